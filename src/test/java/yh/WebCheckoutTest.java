/*
 * Drives the platform's web checkout end to end in Robolectric. With the pay switch opened on the
 * local server, setUp logs in, calls Pay and builds the checkout WebViewActivity from the intent
 * the SDK starts. Each test then stands in for the page's JavaScript by calling the object
 * registered under "android", or the WebViewClient, directly. It reads the outcome from the
 * PAY_FINISHED message the SDK sends the game and from whether each screen is finishing.
 */
package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lqg.jlzdy.R;

import ff.supersdk.PFMessageType;
import ff.supersdk.SuperSDKAPIForUnity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import prj.iyinghun.platform.sdk.ui.webview.BuyJSInterface;
import prj.iyinghun.platform.sdk.ui.webview.BuyWebViewActivity;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;
import prj.iyinghun.platform.sdk.ui.webview.WebViewActivity;

/** Pay with the switch open: the platform's web checkout; the pages' parts are played by their interfaces. */
@RunWith(RobolectricTestRunner.class)
public class WebCheckoutTest {
    @Rule
    public final GameHost host = new GameHost();
    private ActivityController<WebViewActivity> checkout;

    @Before
    public void setUp() throws Exception {
        // Opened before login, since the test server answers /api/init from this flag at request
        // time.
        host.server.payOpen = true;
        host.login("u500");
        SuperSDKAPIForUnity.Pay(PayTest.ORDER, "{\"itemList\":[]}");
        // Pay reaches the activity start only after its server round trips, so the main looper is
        // idled until an intent is recorded.
        host.idleUntil(() -> shadowOf(host.controller.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host.controller.get()).getNextStartedActivity();
        assertTrue(intent.getStringExtra("PARAM_URL").startsWith("https://pay.gamesdk.example/pay/center?total_fee=600.0"));
        // The checkout is built from the very intent the SDK started, so it gets the SDK's extras.
        checkout = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    private static WebView webView(Activity activity) {
        // The WebView is taken to be the first child of the content root.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Object pageInterface(Activity activity) {
        // ShadowWebView returns the object the activity registered with addJavascriptInterface
        // under "android", so calling it acts as the page script would.
        return shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    /** The pay center page asks for the order; the pay page it opens is returned. */
    private ActivityController<BuyWebViewActivity> openPayPage() {
        ((JavaInterface) pageInterface(checkout.get())).invokePay(1000, "{}");
        // invokePay posts /pay/request; the server's answer carries a BN order id and a /pay/page
        // URL, which the asserts below check.
        host.idleUntil(() -> shadowOf(checkout.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(checkout.get()).getNextStartedActivity();
        assertEquals("880001", host.server.received("/pay/request").get(0).get("cpOrderId"));
        assertTrue(intent.getStringExtra("PARAM_URL").startsWith(host.server.url() + "/pay/page?order=BN"));
        return Robolectric.buildActivity(BuyWebViewActivity.class, intent).setup();
    }

    @Test
    public void thePayPageReportsPaid() {
        ActivityController<BuyWebViewActivity> payPage = openPayPage();
        // The checkout is stopped as it would be under the pay page, so the result must wait until
        // it is resumed.
        checkout.pause().stop();
        ((BuyJSInterface) pageInterface(payPage.get())).back2Game(1);
        assertTrue(payPage.get().isFinishing());
        checkout.restart().start().resume();
        // Code 100 appears only after the checkout comes back to the front and finishes itself.
        assertEquals(100, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
        assertTrue(checkout.get().isFinishing());
    }

    @Test
    public void withoutAnAnswerFromThePageTheOrderCheckFindsItUnpaid() {
        openPayPage();
        // The checkout returns without any word from the pay page.
        checkout.pause().stop().restart().start().resume();
        // Two seconds of main-looper time lets the delayed order check run; the server never
        // marked the BN order paid, so it reports status 0 and the game gets 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(500, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
        assertEquals(1, host.server.received("/api/getOrderInfo").size());
    }

    @Test
    public void backOnThePayCenterAsksAndClosingCancels() {
        // Back shows the quit dialog instead of closing at once.
        checkout.get().onBackPressed();
        host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iyh_dialog_buy_quit_btn_close).performClick();
        assertEquals(500, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
        assertTrue(checkout.get().isFinishing());
    }

    @Test
    public void thePayCenterReportsItsResultToTheGame() {
        ((JavaInterface) pageInterface(checkout.get())).onPayResult(1);
        assertEquals(100, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
        assertTrue(checkout.get().isFinishing());
    }

    @Test
    public void aSecondScreenOpenedByThePageLeavesTheFirstItsOwnBridge() {
        ((JavaInterface) pageInterface(checkout.get())).openWebUrl("https://pay.gamesdk.example/pay/help");
        Intent intent = shadowOf(checkout.get()).getNextStartedActivity();
        // The second screen runs its whole life, destroy included, while the first is only paused.
        checkout.pause();
        Robolectric.buildActivity(WebViewActivity.class, intent).setup().pause().stop().destroy();
        checkout.resume();
        ((JavaInterface) pageInterface(checkout.get())).back2Game();
        assertTrue(checkout.get().isFinishing());
    }

    @Test
    public void onlyThePaySitesOwnLinksOpenBesideTheBridge() {
        WebView view = webView(checkout.get());
        String payCenter = view.getUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A foreign host is handed to the system as an ACTION_VIEW intent and the WebView keeps
        // the pay center URL.
        client.shouldOverrideUrlLoading(view, "https://elsewhere.example/offer");
        assertEquals(payCenter, view.getUrl());
        Intent browser = shadowOf(checkout.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/offer", browser.getDataString());

        // A link on the pay host is loaded in the same WebView.
        client.shouldOverrideUrlLoading(view, "https://pay.gamesdk.example/pay/list");
        assertEquals("https://pay.gamesdk.example/pay/list", view.getUrl());
    }

    @Test
    public void aPayAppThatIsNotInstalledClosesThePayPage() {
        ActivityController<BuyWebViewActivity> payPage = openPayPage();
        // With this set, starting an intent that no activity resolves throws, as on a device
        // without the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView view = webView(payPage.get());
        shadowOf(view).getWebViewClient().onPageStarted(view, "unionpay://pay?order=1", null);
        assertTrue(payPage.get().isFinishing());
    }

    @Test
    public void aPageThatNeverLoadsTimesOut() {
        // The page never signals that it loaded, so after ten seconds the timeout reports 500 and
        // closes the checkout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(500, host.next(PFMessageType.PAY_FINISHED).optInt("code"));
        assertTrue(checkout.get().isFinishing());
    }
}
