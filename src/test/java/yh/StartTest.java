/*
 * Checks startup: the launched activity fetches the init config from the platform server, then
 * runs the channel's init, which reaches Unity as INIT_FINISHED. The cases are a normal start that
 * reports the device's Wi-Fi address in statistics, an unreachable server that ends after retries,
 * a notice from the server, an update prompt that opens a download before init finishes, and a
 * refused config. A stopped start is proven by INIT_FINISHED being absent from all the Unity
 * messages.
 */
package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;

import ff.supersdk.PFMessageType;

import java.net.InetAddress;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import prj.iyinghun.platform.sdk.YH_Application;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.mi.Mi_YingHunSDK;
import prj.iyinghun.platform.sdk.ui.NoticeDialogView;

/** Start: the init config from the platform server, then the channel's init. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final GameHost host = new GameHost();

    @Test
    public void theAppLoadsTheChannelAndInitFinishes() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YH_Application);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        host.launch();
        // The channel implementation chosen at launch is Mi_YingHunSDK.
        assertTrue(ChannelAPI.getInstance().getIAppStatus() instanceof Mi_YingHunSDK);
        assertEquals(100, host.next(PFMessageType.INIT_FINISHED).optInt("code"));
        host.awaitEvent("START");
        // gameVersion matches the app version "1.0.0" that the bridge also reports.
        assertEquals("1.0.0", host.server.received("/app/init/v2").get(0).get("gameVersion"));
        assertEquals("192.168.1.23", new JSONObject(host.server.received("/fxapp").get(0).get("info")).getString("ip"));
    }

    @Test
    public void anUnreachableServerEndsTheStartAfterTheRetries() {
        // Stopped before launch, so every init config request fails.
        host.server.stop();
        host.launch();
        host.idleUntil(() -> {
            // idleFor moves the looper clock on by a second each poll, so delayed retries run
            // without real waiting; the plain idle inside idleUntil only runs tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return GameHost.logged("YINGHUN", "init Config INIT_FAIL");
        });
        assertFalse(host.received(PFMessageType.INIT_FINISHED));
    }

    @Test
    public void aNoticeStopsTheStart() {
        host.server.boardMsg = "停服维护中";
        host.launch();
        // Waiting for START gives the config answer time to arrive before the dialog is read.
        host.awaitEvent("START");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.getWindow().findViewById(android.R.id.content);
        // The notice dialog's first content view is NoticeDialogView, and init stops there.
        assertTrue(content.getChildAt(0) instanceof NoticeDialogView);
        assertFalse(host.received(PFMessageType.INIT_FINISHED));
    }

    @Test
    public void anUpdateOpensTheDownloadThenTheGameGoesOn() {
        host.server.updateUrl = "http://download.example/game.apk";
        YHSuperSDKActivity activity = host.launch();
        host.awaitEvent("START");
        // The update prompt appears before init finishes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前游戏有更新", shadowOf(dialog).getTitle().toString());
        assertFalse(host.received(PFMessageType.INIT_FINISHED));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is already true runs the main looper once, so the click's work
        // completes.
        host.idleUntil(() -> true);
        // The started intent is a chooser; the view intent inside it holds the download URL as its
        // data.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://download.example/game.apk", view.getDataString());
        // After the download opens, the start goes on to INIT_FINISHED.
        host.next(PFMessageType.INIT_FINISHED);
    }

    @Test
    public void aRefusedConfigStopsTheStart() {
        // The server refuses the config: the START event is still sent, but init never finishes.
        host.server.refuseInit = true;
        host.launch();
        host.awaitEvent("START");
        assertFalse(host.received(PFMessageType.INIT_FINISHED));
    }
}
