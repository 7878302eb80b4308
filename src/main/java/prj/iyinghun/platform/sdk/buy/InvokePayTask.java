/*
 * Runs one confirmed payment: shows the shared progress dialog, tells the web interface which
 * channel was picked, rebuilds the order JSON and passes it to PayManager.invokePay with a result
 * callback. That callback turns each result code into a toast plus a report to the game callback
 * stored in PayManager, and finishes BuyActivity in every branch except network error. Every
 * branch ends in BuyActivity.dismissProgress, which also lets the confirm button work again. If
 * showing the dialog, parsing the order or invokePay throws, an error toast is shown and the
 * dialog dismissed, with no report to the game callback.
 */
package prj.iyinghun.platform.sdk.buy;

import android.app.ProgressDialog;
import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

final class InvokePayTask implements Runnable {
    private final int payType;
    private final String params;
    /**
     * Used for the dialog's window, for toasts and for finishing the screen once a result arrives.
     */
    private BuyActivity buyActivity;

    InvokePayTask(BuyActivity buyActivity, int payType, String params) {
        this.buyActivity = buyActivity;
        this.payType = payType;
        this.params = params;
    }

    @Override
    public final void run() {
        Log.d("BuyActivity, invokePay");
        try {
            // Stored in BuyActivity's static field so dismissProgress can close it from the
            // callback; the trailing arguments make it indeterminate and not cancelable by the
            // user.
            BuyActivity.progressDialog = ProgressDialog
                    .show(buyActivity.activity, null, "努力加载中，请稍候……", true,
                            false);
            // The buy type given to invokePay comes from applyPayType, not from payType itself.
            PaymentFactory.BuyType buyType = BuyActivity.applyPayType(payType);
            // params was produced by HttpParam.map2JsonString in BuyActivity; malformed text
            // throws JSONException, which the catch below handles.
            JSONObject orderParams = new JSONObject(params);
            PayManager.getInstance().invokePay(buyActivity.activity, buyType, orderParams, new ICallback() {
                @Override
                public final void onFinished(int resultCode, JSONObject json) {
                    Log.i("BuyActivity, buy finished. retCode: " + resultCode
                            + ", data: " + json);
                    switch (resultCode) {
                        case Constants.Buy.BUY_SUCCESS:
                            MyCommon.showText(buyActivity.activity, "支付成功");
                            PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_SUCCESS,
                                    BuyActivity.buildMsgJson("支付成功"));
                            buyActivity.activity.finish();
                            break;
                        case Constants.Buy.BUY_FAIL:
                            // A non-empty "msg" from the pay handler is shown as is; otherwise a
                            // generic failure toast is used, and json is forwarded to the game
                            // unchanged.
                            if (json.has("msg") && !TextUtils.isEmpty(json.optString("msg"))) {
                                MyCommon.showText(buyActivity.activity, json.optString("msg"));
                            } else {
                                MyCommon.showText(buyActivity.activity, "支付失败");
                            }
                            PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL,
                                    json);
                            buyActivity.activity.finish();
                            break;
                        // Reported to the game as BUY_FAIL, but the screen stays open; once
                        // dismissProgress clears the guard, confirm can be tapped again.
                        case Constants.Buy.BUY_NET_WORK_ERROR:
                            MyCommon.showText(buyActivity.activity, "网络异常~");
                            PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL,
                                    json);
                            break;
                        case Constants.Buy.BUY_CANCEL:
                            MyCommon.showText(buyActivity.activity, "支付取消");
                            PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_CANCEL,
                                    json);
                            buyActivity.activity.finish();
                            break;
                        // BUY_UNKNOWN is forwarded unchanged, with a toast telling the user to go
                        // by whether the currency arrived.
                        case Constants.Buy.BUY_UNKNOWN:
                            MyCommon.showText(buyActivity.activity, "支付关闭,结果请以游戏币到账为准");
                            PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_UNKNOWN, json);
                            buyActivity.activity.finish();
                            break;
                        // Any other result code is reported to the game as BUY_FAIL and the screen
                        // closes.
                        default:
                            PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL,
                                    json);
                            buyActivity.activity.finish();

                    }
                    // Runs after every switch branch, clearing the dialog and the payInProgress
                    // guard.
                    BuyActivity.dismissProgress();
                }
            });
        } catch (Exception e) {
            // This path reports nothing to the game callback; it only shows a toast, logs and
            // dismisses the dialog.
            MyCommon.showText(buyActivity.activity, "获取订单参数出错");
            e.printStackTrace();
            Log.e("WebViewActivity, invokePay error: " + e.getMessage());
            BuyActivity.dismissProgress();
        }
    }
}
