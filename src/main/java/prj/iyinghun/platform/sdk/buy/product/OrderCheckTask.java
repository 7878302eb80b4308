/*
 * Asks the payment server for the status of the current order and turns the answer into a final
 * result for an H5Buy. H5Buy.checkBuyResult posts it with a 2000 ms delay when the web page has
 * reported no code. run builds a signed request from the static H5Buy.orderId and the channel IDs.
 * The response handler reports through buy.callback and clears the buy's launch flags on every
 * path.
 */
package prj.iyinghun.platform.sdk.buy.product;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.network.AsyncHttpClientInstance;

final class OrderCheckTask implements Runnable {

    /**
     * The purchase whose callback and flags are updated; orderId itself is read statically from
     * H5Buy.
     */
    private H5Buy buy;

    OrderCheckTask(H5Buy buy) {
        this.buy = buy;
    }

    @Override
    public final void run() {
        String url = "https://pay.sdkhost.example/api/getOrderInfo"; // 查询订单
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", H5Buy.orderId);// 订单号
        params.put("gameId", ChannelManager.getInstance().getGameID()); // 游戏ID
        params.put("channelId", ChannelManager.getInstance()
                .getChannelID());// 渠道ID
        params.put("appId", ChannelManager.getInstance().getAppID());// appId
        // The sign covers the four fields added above and is then added itself.
        params.put("sign", MyCommon.getSign(params));
        RequestParams requestParams = new RequestParams(MyCommon.getMapString(params));
        AsyncHttpClientInstance.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing ret counts as CODE_FAIL, which leads to BUY_UNKNOWN rather than a
                    // failure result.
                    int ret = jsonObject.optInt("ret", Constants.Server.CODE_FAIL);
                    if (ret == Constants.Server.CODE_OK) {
                        JSONObject content = jsonObject.optJSONObject("content");
                        // A status above 1 is treated as paid: e.g. 2 gives BUY_SUCCESS, while 0,
                        // 1 or a missing status (optInt gives 0) gives BUY_UNKNOWN; a null content
                        // throws here and is handled by the catch.
                        int status = content.optInt("status");
                        if (status > 1) {
                            //支付成功
                            buy.callback.onFinished(Constants.Buy.BUY_SUCCESS, null);
                        } else {
                            JSONObject data = MyCommon.jsonData(
                                    "支付关闭,结果以游戏币到账为准", H5Buy.orderId,
                                    Constants.Buy.BUY_UNKNOWN,
                                    buy.logTag + ",checkingOrder()");
                            buy.callback.onFinished(Constants.Buy.BUY_UNKNOWN, data);
                        }
                    } else {
                        JSONObject data = MyCommon.jsonData(
                                "查询订单异常,结果以游戏币到账为准", H5Buy.orderId,
                                Constants.Buy.BUY_UNKNOWN,
                                buy.logTag + ",checkingOrder()");
                        buy.callback.onFinished(Constants.Buy.BUY_UNKNOWN, data);
                    }
                    // Flags are cleared so a later checkBuyResult does not query again for this
                    // order.
                    buy.launchedExternal = false;
                    buy.webOpened = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and a null content object end here as BUY_UNKNOWN too.
                    buy.launchedExternal = false;
                    buy.webOpened = false;
                    JSONObject data = MyCommon.jsonData(
                            "查询订单异常,结果以游戏币到账为准", H5Buy.orderId,
                            Constants.Buy.BUY_UNKNOWN,
                            buy.logTag + ",checkingOrder()");
                    buy.callback.onFinished(Constants.Buy.BUY_UNKNOWN, data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure is reported as BUY_UNKNOWN as well, after the flags are
                // cleared.
                buy.launchedExternal = false;
                buy.webOpened = false;
                JSONObject data = MyCommon.jsonData(
                        "查询订单失败,网络异常~", H5Buy.orderId,
                        Constants.Buy.BUY_UNKNOWN,
                        buy.logTag + ",checkingOrder()");
                buy.callback.onFinished(Constants.Buy.BUY_UNKNOWN, data);
            }
        });

    }
}
