package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import ff.supersdk.PFMessageType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
    public void theAppLoadsTheChannelAndInitFinishes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YH_Application);
        host.launch();
        assertTrue(ChannelAPI.getInstance().getIAppStatus() instanceof Mi_YingHunSDK);
        assertEquals(100, host.next(PFMessageType.INIT_FINISHED).optInt("code"));
        host.awaitEvent("START");
        assertEquals("1.0.0", host.server.received("/app/init/v2").get(0).get("gameVersion"));
    }

    @Test
    public void aNoticeStopsTheStart() {
        host.server.boardMsg = "停服维护中";
        host.launch();
        host.awaitEvent("START");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.getWindow().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof NoticeDialogView);
        assertFalse(host.received(PFMessageType.INIT_FINISHED));
    }

    @Test
    public void anUpdateOpensTheDownloadThenTheGameGoesOn() {
        host.server.updateUrl = "http://download.example/game.apk";
        YHSuperSDKActivity activity = host.launch();
        host.awaitEvent("START");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前游戏有更新", shadowOf(dialog).getTitle().toString());
        assertFalse(host.received(PFMessageType.INIT_FINISHED));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idleUntil(() -> true);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://download.example/game.apk", view.getDataString());
        host.next(PFMessageType.INIT_FINISHED);
    }

    @Test
    public void aRefusedConfigStopsTheStart() {
        host.server.refuseInit = true;
        host.launch();
        host.awaitEvent("START");
        assertFalse(host.received(PFMessageType.INIT_FINISHED));
    }
}
