/*
 * Pay with the server's pay switch closed: the bridge first creates the platform's order, then
 * calls the channel's pay. The channel's result comes from MiCommplatform.payCode, which GameHost
 * resets before each test to -18003. The tests check the order fields the server receives, a
 * second pay after the waiting dialog was dismissed early, and success once payCode is 0.
 */
package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import ff.supersdk.PFMessageType;
import ff.supersdk.SuperSDKAPIForUnity;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pay with the pay switch closed: the platform's order, then the channel's pay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Shared with the other pay tests: amount 6.0, and productName is URL-encoded.
     */
    static final String ORDER = "{\"billID\":\"880001\",\"amount\":\"6.0\",\"number\":\"1\","
            + "\"productID\":\"gem60\",\"productName\":\"%E9%92%BB%E7%9F%B3\"}";

    @Rule
    public final GameHost host = new GameHost();

    @Before
    public void setUp() throws Exception {
        host.login("u100");
    }

    @Test
    public void anUnpaidOrderFailsAndTheOrderCarriesTheGameData() {
        SuperSDKAPIForUnity.Pay(ORDER, "{\"itemList\":[]}");
        // payCode is left at its reset value, so the pay ends with code 500.
        assertEquals(500, host.next(PFMessageType.PAY_FINISHED).optInt("code"));

        Map<String, String> order = host.server.received("/api/request").get(0);
        assertEquals("880001", order.get("cpOrderId"));
        assertEquals("gem60", order.get("productId"));
        assertEquals("钻石", order.get("productName"));
        // The order sends the amount scaled by a hundred: 6.0 becomes "600.0".
        assertEquals("600.0", order.get("amount"));
        // The role fields come from GameHost.gameData: playerID 7001, the decoded playerName,
        // entryID 3 and the decoded notiURL.
        assertEquals("7001", order.get("roleUid"));
        assertEquals("小明", order.get("roleName"));
        assertEquals("3", order.get("serverId"));
        assertEquals("u100", order.get("userId"));
        assertEquals("http://game.example/notify", order.get("notifyUrl"));
        host.awaitEvent("PAYFAIL");
    }

    @Test
    public void aPayWhoseWaitingDialogWasAlreadyGoneDoesNotBlockTheNext() {
        SuperSDKAPIForUnity.Pay(ORDER, "{\"itemList\":[]}");
        // The test dismisses the waiting dialog before the pay ends; the next Pay must still reach
        // PAY_FINISHED.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog);
        waiting.dismiss();
        host.next(PFMessageType.PAY_FINISHED);
        SuperSDKAPIForUnity.Pay(ORDER, "{\"itemList\":[]}");
        assertEquals(500, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
    }

    @Test
    public void aPaidOrderSucceeds() {
        // Set before Pay so the channel reports success, which gives code 100.
        MiCommplatform.payCode = 0;
        SuperSDKAPIForUnity.Pay(ORDER, "{\"itemList\":[]}");
        assertEquals(100, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
    }
}
