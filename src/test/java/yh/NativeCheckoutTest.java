/*
 * Tests the checkout activity that opens when native checkout is switched on. During setup, a Pay
 * call queues an activity start, and the test captures its intent. Each test then builds
 * BuyActivity from that intent by hand. The cases are the order shown and the pay type sent,
 * cancelling with back, and an order whose amount cannot be read; cancel and failure both report
 * code 500 in PAY_FINISHED.
 */
package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lqg.jlzdy.R;

import ff.supersdk.PFMessageType;
import ff.supersdk.SuperSDKAPIForUnity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prj.iyinghun.platform.sdk.buy.BuyActivity;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/** The native checkout, chosen by ChannelManager.setBuyActivity(true). */
@RunWith(RobolectricTestRunner.class)
public class NativeCheckoutTest {
    @Rule
    public final GameHost host = new GameHost();
    private Intent order;

    @Before
    public void setUp() throws Exception {
        // Opens the server's pay switch before login; PayTest runs with it closed.
        host.server.payOpen = true;
        host.login("u600");
        // Set after login because GameHost's process reset sets it back to false at each test
        // start.
        ChannelManager.getInstance().setBuyActivity(true);
        SuperSDKAPIForUnity.Pay(PayTest.ORDER, "{\"itemList\":[]}");
        // Robolectric only records started activities, so the test waits until one is queued and
        // keeps its intent.
        host.idleUntil(() -> shadowOf(host.controller.get()).peekNextStartedActivity() != null);
        order = shadowOf(host.controller.get()).getNextStartedActivity();
    }

    @Test
    public void theCheckoutShowsTheOrderAndOrdersWithThePickedPayType() {
        BuyActivity checkout = Robolectric.buildActivity(BuyActivity.class, order).setup().get();
        // The product name is ORDER's URL-encoded productName shown decoded, and the amount is
        // ORDER's 6.0.
        assertEquals("钻石", ((TextView) checkout.findViewById(R.id.iyh_tv_product_name)).getText().toString());
        assertEquals("6.0", ((TextView) checkout.findViewById(R.id.iyh_tv_product_amount)).getText().toString());

        // Picks the iyh_wx_view option, then OK; the pay request must carry payType 2000 and
        // billID 880001 as cpOrderId.
        checkout.findViewById(R.id.iyh_wx_view).performClick();
        checkout.findViewById(R.id.iyh_btn_ok).performClick();
        host.idleUntil(() -> host.server.received("/pay/request").size() == 1);
        assertEquals("2000", host.server.received("/pay/request").get(0).get("payType"));
        assertEquals("880001", host.server.received("/pay/request").get(0).get("cpOrderId"));
    }

    @Test
    public void backCancels() {
        BuyActivity checkout = Robolectric.buildActivity(BuyActivity.class, order).setup().get();
        checkout.onBackPressed();
        assertEquals(500, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void anUnreadableOrderFails() {
        // Replaces order_info so the amount is not a number; the checkout must report failure and
        // finish during setup alone.
        order.putExtra("order_info", "{\"product_name\":\"钻石\",\"amount\":\"six\"}");
        BuyActivity checkout = Robolectric.buildActivity(BuyActivity.class, order).setup().get();
        assertEquals(500, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
        assertTrue(checkout.isFinishing());
    }
}
