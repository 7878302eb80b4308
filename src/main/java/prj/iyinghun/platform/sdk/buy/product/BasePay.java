/*
 * Defines the base purchase hooks that H5Buy overrides, plus a singleton PayOrderManager that
 * creates an order on the payment server. requestOrder turns the caller's snake_case params into a
 * camelCase request, adds channel, user, app and device data, signs it and posts it
 * asynchronously. The outcome reaches the supplied ICallback as GET_ORDER_SUCCESS with the
 * server's content object, GET_ORDER_FAIL, or BUY_NET_WORK_ERROR. The static isWeChatInstalled is
 * used by H5Buy to decide whether a weixin pay URL can be opened.
 */
package prj.iyinghun.platform.sdk.buy.product;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.network.AsyncHttpClientInstance;
import prj.iyinghun.platform.sdk.statistics.StatisticsUploader;

public class BasePay {

    private static String platformTag = "YINGHUN";

    /**
     * Result sink for the current purchase; H5Buy sets it in startBuy and reports through it, and
     * OrderCheckTask also calls it.
     */
    protected ICallback callback;

    /**
     * The base versions do nothing; H5Buy calls super.startBuy first, so any code added here runs
     * before its order request.
     */
    public void startBuy(Activity context, HashMap<String, Object> params, final ICallback callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * No-op here; H5Buy overrides it to deliver the pending purchase result.
     */
    public void checkBuyResult() {
    }

    public static final class PayOrderManager {
        private static PayOrderManager instance = new PayOrderManager();

        private PayOrderManager() {
        }

        public static PayOrderManager getInstance() {
            return instance;
        }

        /**
         * 请求下单接口<br/>
         * 服务端返回订单信息时,异步返回订单信息和对应的错误码. <br/>
         * 异步返回给予 CallBack 形式展现
         */
        public final void requestOrder(final Activity context, final int payType, final HashMap<String, Object> params, final ICallback callback) {
            Log.i("IPay, requestOrder, params from web: " + params);

            // Device info is flattened to a URL-encoded JSON string so it travels as one form
            // field; app info under channel is encoded the same way below.
            String deviceInfo = HttpParam.map2JsonURLEncodeString(StatisticsUploader.getDeviceInfo());

            Map<String, Object> productParams = new HashMap<String, Object>();
            productParams.put("gameId", ChannelManager.getInstance().getGameID());// 游戏ID
            productParams.put("channelId", ChannelManager.getInstance().getChannelID());// 渠道ID
            productParams.put("appId", ChannelManager.getInstance().getAppID());// appId
            // Values are copied by key from the caller's map, so a key the caller left out becomes
            // a null entry in the request map.
            productParams.put("roleUid", params.get("role_id"));// 角色ID
            productParams.put("roleName", params.get("role_name"));// 角色名称
            productParams.put("serverId", params.get("server_id"));// serverId
            productParams.put("payType", payType);
            productParams.put("productId", params.get("product_id"));// 产品ID
            productParams.put("productName", params.get("product_name"));// 产品名称
            productParams.put("productCount", params.get("product_count"));// 购买数量
            productParams.put("amount", params.get("amount"));// 购买金额
            productParams.put("notifyUrl", params.get("notify_url"));
            productParams.put("cpOrderId", params.get("cp_order_id"));
            productParams.put("userId", UserInfo.getInstance().getUid());
            productParams.put("callbackInfo", params.get("callback_info"));

            productParams.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsUploader.getAppInfo()));// 接入商信息
            productParams.put("info", deviceInfo);// 用户手机信息


            // 支付宝客户端直接拉起
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            // If some installed activity resolves the alipays: scheme, aliAppPay=Y is sent;
            // otherwise the field is absent from the request.
            boolean hasAliClient = componentName != null;
            if (hasAliClient) {
                productParams.put("aliAppPay", "Y");// 是否自行拉起支付宝APP
            }


            // The sign is computed after every field above, aliAppPay included, is in place, so
            // all of them are covered; anything put into productParams after this line would not
            // be.
            String sign = MyCommon
                    .getSign(productParams); // 获取 sign 步骤
            productParams.put("sign", sign);

            // 为了调试 sandbox
            String sandBoxMode = ChannelManager.getInstance().getChannelXml(context, "YH_IS_SANDBOX");
            // The YH_IS_SANDBOX channel setting, when non-empty, is stored as sandbox, otherwise
            // the number 2; it is written into the caller's params map, so the caller sees it
            // after the call.
            if (!TextUtils.isEmpty(sandBoxMode)) {
                params.put("sandbox", sandBoxMode);
            } else {
                params.put("sandbox", 2);
            }

            String url = "https://pay.sdkhost.example/pay/request";

            RequestParams requestParams = new RequestParams(MyCommon.getMapString(productParams));

            AsyncHttpClientInstance.post(url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("requestOrder, server response: " + responseString);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // A missing or non-numeric ret falls back to CODE_FAIL, so only an
                        // explicit CODE_OK counts as an order; the content object, possibly null,
                        // is passed on unchanged.
                        int nRet = jsonObject.optInt("ret", Constants.Server.CODE_FAIL);
                        if (nRet == Constants.Server.CODE_OK) {// 返回订单 url 连接
                            JSONObject content = jsonObject.optJSONObject("content");
                            callback.onFinished(Constants.Buy.GET_ORDER_SUCCESS, content);// 下单成功
                        } else {
                            JSONObject data = new JSONObject();
                            // getString throws when msg is missing, which drops to the catch and
                            // reports GET_ORDER_FAIL with null data instead of a message.
                            data.put("msg", jsonObject.getString("msg"));
                            callback.onFinished(Constants.Buy.GET_ORDER_FAIL, data);// 下单失败
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFinished(Constants.Buy.GET_ORDER_FAIL, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e("connect to server fail, header: " + headers + "\n,"
                            + " errorBody: " + responseString + ", exception: " + throwable.getMessage());
                    // Transport failures report BUY_NET_WORK_ERROR with no data and also show a
                    // short toast with the status code and exception message.
                    callback.onFinished(Constants.Buy.BUY_NET_WORK_ERROR,
                            null);// 网络请求失败
                    Toast.makeText(context, "状态码:" + statusCode + "\n信息:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();

                }

            });

        }


        /**
         * 是否有支付宝客户端
         * @param context
         * @return
         */
        private static boolean isAlipayInstalled(Context context) {
            // Same resolveActivity probe as in requestOrder: true when some installed activity
            // handles the alipays: URI.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            return componentName != null;
        }

        private static Bundle identityBundle(Bundle bundle) {
            return bundle;
        }

        /**
         * 判断微信是否安装
         *
         * @param context
         * @return boolean
         */
        public static boolean isWeChatInstalled(Context context) {
            // Linear scan of all installed packages for com.tencent.mm; a null list or no match
            // gives false, and the loop stops at the first match.
            PackageManager pm = context.getPackageManager();
            boolean installed = false;
            List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
            if (packageInfo != null) {
                for (int i = 0; i < packageInfo.size(); i++) {
                    String pn = packageInfo.get(i).packageName;
                    if (pn.equals("com.tencent.mm")) {
                        installed = true;
                        break;
                    }
                }
            }
            return installed;
        }


    }


}
