/*
 * Runs a purchase through a web pay URL: startBuy asks PayOrderManager for an order, then opens
 * the returned URL either in an external app or in the in-app BuyWebViewActivity. Weixin pay links
 * and links starting with JavaInterface.getStartUrl() go to an external app. The path taken is
 * recorded in launchedExternal or webOpened. A later checkBuyResult call reads those flags and the
 * static BuyJSInterface.buyCode: a code set by the web page is mapped straight to a result, while
 * -1 schedules an OrderCheckTask that asks the server. The static orderId is shared with
 * OrderCheckTask and every error payload, so only one purchase can be tracked at a time.
 */
package prj.iyinghun.platform.sdk.buy.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.ui.webview.BuyJSInterface;
import prj.iyinghun.platform.sdk.ui.webview.BuyWebViewActivity;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;

public class H5Buy extends BasePay {

    /**
     * This flag and webOpened gate checkBuyResult; both start false and are cleared once a result
     * is reported, so a call with no pending launch does nothing.
     */
    boolean launchedExternal = false; // 是否已经调起第三方购买平台
    boolean webOpened = false; // 是否打开了内部支付页面

    private WebView webView;
    /**
     * Static, like orderId, so a startBuy on any instance replaces them; OrderCheckTask reads
     * orderId directly.
     */
    private static String payUrl;
    String logTag = "CommonH5Buy";
    static String orderId = "";

    private Activity activity;

    @Override
    public final void startBuy(final Activity context,
                               HashMap<String, Object> pars, final ICallback callback) {
        super.startBuy(context, pars, callback);

        this.callback = callback;
        this.activity = context;
        // Cleared before the request so failure payloads of this attempt never carry the previous
        // order id; e.g. a GET_ORDER_FAIL reports an empty id.
        orderId = "";// 清空上一次的订单号

        /**
         * 请求下单接口<br/>
         * 
         * 服务端返回订单信息时,异步返回订单信息和对应的错误码. <br/>
         * 异步返回给予 CallBack 形式展现
         */

        PayOrderManager.getInstance().requestOrder(context , JavaInterface.getType() , pars, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {

                Log.i(H5Buy.class.getSimpleName() + ", requestOrder, retCode: "
                        + code + ", data: " + data);

                switch (code) {
                    case Constants.Buy.GET_ORDER_SUCCESS:// 下单成功
                        // optString yields an empty string for a missing field, so a response
                        // without url falls into the Url为空 branch below.
                        payUrl = data.optString("url");
                        orderId = data.optString("bnOrderId");

                        if (!TextUtils.isEmpty(payUrl)) {

                            // A weixin pay link is opened with ACTION_VIEW only when the WeChat
                            // package is present; otherwise BUY_FAIL is reported at once and no
                            // flag is set, so checkBuyResult stays silent.
                            if (payUrl.startsWith("weixin://wap/pay?")) {
                                boolean isWeChatInstalled = PayOrderManager.isWeChatInstalled(H5Buy.this.activity);
                                if (isWeChatInstalled) {

                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(H5Buy.payUrl);
                                    intent.setData(content_url);
                                    H5Buy.this.activity.startActivity(intent);
                                    launchedExternal = true;
                                } else {
                                    callback.onFinished(Constants.Buy.BUY_FAIL,
                                            MyCommon.jsonData("请检查是否已安装 微信客户端APP", orderId, Constants.Buy.BUY_FAIL, logTag + ",requestOrder()"));
                                }
                            } else if (payUrl.startsWith(JavaInterface.getStartUrl())) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(payUrl);
                                intent.setData(content_url);
                                H5Buy.this.activity.startActivity(intent);
                                launchedExternal = true;
                            } else {// 打开内嵌的 webView 页面
                                // Any other URL loads in BuyWebViewActivity, passed as the
                                // PARAM_URL extra.
                                webOpened = true;
                                Intent payIntent = new Intent(activity, BuyWebViewActivity.class);
                                payIntent.putExtra("PARAM_URL", payUrl);
                                activity.startActivity(payIntent);
                            }
                        } else {
                            JSONObject result = MyCommon.jsonData("Url为空", orderId, Constants.Buy.BUY_FAIL, logTag + ",requestOrder()");
                            callback.onFinished(Constants.Buy.BUY_FAIL, result);

                        }
                        break;
                    case Constants.Buy.GET_ORDER_FAIL:
                        // GET_ORDER_FAIL reaches the caller as BUY_FAIL, with the finer code kept
                        // inside the JSON payload.
                        JSONObject result = MyCommon.jsonData("创建订单失败", orderId, Constants.Buy.GET_ORDER_FAIL, logTag + ",requestOrder()");
                        callback.onFinished(Constants.Buy.BUY_FAIL, result);
                        break;
                    // Only this code maps to BUY_NET_WORK_ERROR; any code not listed falls to
                    // default and is reported as BUY_FAIL.
                    case Constants.NET_WORK_REQUEST_FAIL: // 下单超时
                        result = MyCommon.jsonData("下单请求超时", orderId, Constants.Buy.BUY_NET_WORK_ERROR, logTag + ",requestOrder()");
                        callback.onFinished(Constants.Buy.BUY_NET_WORK_ERROR, result);
                        break;
                    default:
                        result = MyCommon.jsonData("下单失败", orderId, Constants.Buy.GET_ORDER_FAIL, logTag + ",requestOrder()");
                        callback.onFinished(Constants.Buy.BUY_FAIL, result);
                        break;
                }
            }
        });
    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode,
                                       int resultCode, Intent data) {
    }

    @Override
    public final void checkBuyResult() {
        // 检测购买结果
        // 如果从第三方平台返回 需要自己查询订单

        if (webOpened || launchedExternal) {
            Log.d("IS Client Buy CallBack , BuyCode : " + BuyJSInterface.buyCode);
            // buyCode -1 means the web page has reported nothing; any other value is consumed here
            // and reset so it cannot be delivered twice.
            if (BuyJSInterface.buyCode != -1) {
                int result = BuyJSInterface.buyCode;

                launchedExternal = false; // 是否已经调起第三方购买平台
                webOpened = false; // 是否打开了内部支付页面
                BuyJSInterface.buyCode = -1;// reset buy code after used

                /*
                 * 购买码: 1 购买成功 2 购买失败 3 取消购买
                 */

                switch (result) {
                    // Mapping: 1 gives BUY_SUCCESS with null data, 2 BUY_FAIL, 3 BUY_CANCEL, and
                    // any other value such as 4 BUY_UNKNOWN, each non-success carrying orderId in
                    // its payload.
                    case 1:
                        Log.d("Client Buy CallBack , Buy Success");
                        this.callback.onFinished(
                                Constants.Buy.BUY_SUCCESS, null);
                        break;
                    case 2:
                        Log.d("Client Buy CallBack , Buy Fail");
                        this.callback.onFinished(Constants.Buy.BUY_FAIL,
                                MyCommon.jsonData("支付失败", orderId, Constants.Buy.BUY_FAIL, logTag + ",buyCallBack()"));
                        break;
                    case 3:
                        Log.d("Client Buy CallBack , Buy Cancel");
                        this.callback.onFinished(Constants.Buy.BUY_CANCEL,
                                MyCommon.jsonData("支付取消", orderId, Constants.Buy.BUY_CANCEL, logTag + ",buyCallBack()"));
                        break;
                    default:
                        Log.d("Client Buy CallBack , Buy Unknown");
                        this.callback.onFinished(Constants.Buy.BUY_UNKNOWN,
                                MyCommon.jsonData("支付结果未知", orderId, Constants.Buy.BUY_UNKNOWN, logTag + ",buyCallBack()"));
                        break;
                }
            } else {
                // 查询订单信息
                new Handler().postDelayed(new OrderCheckTask(this), 2000);
            }
        }
    }

    /**
     * 构建返回结果
     *
     * @param msg
     * @return JSONObject
     */
    private static JSONObject buildResult(String msg) {
        // Any JSONException from put is ignored, so a partially filled object may be returned.
        JSONObject result = new JSONObject();
        try {
            result.put("msg", msg);
            result.put("yh_order_id", orderId);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Same mapping as the inline branch of checkBuyResult: flags and buyCode are reset first, then
     * 1, 2, 3 or anything else is reported.
     */
    private void handleBuyCode(int result) {
        launchedExternal = false; // 是否已经调起第三方购买平台
        webOpened = false; // 是否打开了内部支付页面
        BuyJSInterface.buyCode = -1;// reset buy code after used

        /*
         * 购买码: 1 购买成功 2 购买失败 3 取消购买
         */

        switch (result) {
            case 1:
                Log.d("Client Buy CallBack , Buy Success");
                this.callback.onFinished(
                        Constants.Buy.BUY_SUCCESS, null);
                break;
            case 2:
                Log.d("Client Buy CallBack , Buy Fail");
                this.callback.onFinished(Constants.Buy.BUY_FAIL,
                        MyCommon.jsonData("支付失败", orderId, Constants.Buy.BUY_FAIL, logTag + ",buyCallBack()"));
                break;
            case 3:
                Log.d("Client Buy CallBack , Buy Cancel");
                this.callback.onFinished(Constants.Buy.BUY_CANCEL,
                        MyCommon.jsonData("支付取消", orderId, Constants.Buy.BUY_CANCEL, logTag + ",buyCallBack()"));
                break;
            default:
                Log.d("Client Buy CallBack , Buy Unknown");
                this.callback.onFinished(Constants.Buy.BUY_UNKNOWN,
                        MyCommon.jsonData("支付结果未知", orderId, Constants.Buy.BUY_UNKNOWN, logTag + ",buyCallBack()"));
                break;
        }
    }

    private void scheduleOrderCheck() {
        // Same 2000 ms delayed server query as checkBuyResult, on the calling thread's Looper.
        new Handler().postDelayed(new OrderCheckTask(this), 2000);
    }

    private void openExternalUrl(String url) {
        Intent buyIntent = new Intent();
        buyIntent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        buyIntent.setData(content_url);
        activity.startActivity(buyIntent);
        // Marks the launch so a later checkBuyResult knows a result is pending.
        launchedExternal = true;
    }

    /**
     * Routes pages loaded in a WebView: pay links that must leave the app are opened externally,
     * and load errors become BUY_FAIL.
     */
    final class BuyWebViewClient extends WebViewClient {



        private H5Buy buy;

        private BuyWebViewClient() {
            // Keeps the enclosing H5Buy so callbacks reach its activity, flags and callback.
            buy = H5Buy.this;
        }

        /**
         * @param view
         * @param url
         * @return
         * true 表示不走自动加载的流程 所有的工作由当前实现接手 <br/>
         * false 走自动的加载流程
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Checked when a page starts loading: weixin pay links and start-prefix links are
            // opened via ACTION_VIEW, launchedExternal is set, and the webView field is destroyed
            // if non-null.
            if (url.startsWith("weixin://wap/pay?")) {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                buy.activity.startActivity(intent);
                buy.launchedExternal = true;
                if (webView != null) {
                    webView.destroy();
                }

            } else if (url.startsWith(JavaInterface.getStartUrl())) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                buy.activity.startActivity(intent);
                buy.launchedExternal = true;
                if (webView != null) {
                    webView.destroy();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Each load error reported here becomes BUY_FAIL for the caller, with message 加载失败 and
            // the current orderId.
            super.onReceivedError(view, errorCode, description, failingUrl);

            JSONObject data = MyCommon
                    .jsonData("加载失败", orderId, Constants.Buy.BUY_FAIL, buy.logTag + ",onReceivedError()");
            buy.callback.onFinished(Constants.Buy.BUY_FAIL,
                    data);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancels the load on any certificate error instead of proceeding.
            handler.cancel();
        }

    }

}
