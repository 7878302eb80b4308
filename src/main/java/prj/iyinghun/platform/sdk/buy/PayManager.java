/*
 * Single shared coordinator for purchases: startBuy stores the game's callback, publishes the
 * order to the web interface and opens either BuyActivity or WebViewActivity depending on a
 * ChannelManager flag. invokePay later builds a pay handler from PaymentFactory for the chosen
 * type and starts it with order fields taken either from the given JSON (BuyActivity route) or
 * from the WebViewActivity's basic params, and onResume asks that handler to check its result.
 * getCallback returns null until startBuy has run, yet BuyActivity and InvokePayTask call
 * onFinished on it, so startBuy has to come first in each purchase.
 */
package prj.iyinghun.platform.sdk.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.buy.product.BasePay;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;
import prj.iyinghun.platform.sdk.ui.webview.WebViewActivity;

public final class PayManager {
    /**
     * Created eagerly when the class loads; every caller shares this one instance and its fields.
     */
    private static PayManager instance = new PayManager();
    private boolean initialized = false;
    /**
     * Replaced on each invokePay and kept so onResume can ask it for the outcome.
     */
    private BasePay productHandler;
    /**
     * Overwritten by each startBuy, so only the most recent purchase's callback receives results.
     */
    private ICallback callback;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return instance;
    }

    public final void startBuy(Activity activity, HashMap<String, Object> orderParams, ICallback callback) {
        this.callback = callback;
        Log.i("buy params: " + orderParams);
        setPayParams(orderParams);
        // Values are encoded into the URL's query.
        String buyUrl = "https://pay.gamesdk.example/pay/center?total_fee=" + Uri.encode(String.valueOf(orderParams.get("amount")))
                + "&product=" + Uri.encode(String.valueOf(orderParams.get("product_name")));
        if (ChannelManager.getInstance().isBuyActivity()) {
            Intent intent = new Intent(activity, BuyActivity.class);
            // The extra key "order_info" is the one BuyActivity reads its order from.
            intent.putExtra("order_info", HttpParam.map2JsonString(orderParams));
            activity.startActivity(intent);
        } else {
            Intent mIntent = new Intent(activity, WebViewActivity.class);
            Log.i("buy url: " + buyUrl);
            Log.i("启动 WebViewActivity..................................................");
            mIntent.putExtra("PARAM_URL", buyUrl);
            // The web route receives both the pay URL and the full order as JSON.
            mIntent.putExtra("BASIC_PARAMS", HttpParam.map2JsonString(orderParams));
            activity.startActivity(mIntent);
        }
    }

    private static void setPayParams(HashMap<String, Object> orderParams) {
        Log.i("buy params: " + orderParams);
        // Sends the same JSON the activities receive to the web interface before either screen
        // opens.
        JavaInterface.setPayParams(HttpParam.map2JsonString(orderParams));
    }

    public final ICallback getCallback() {
        return callback;
    }

    public final void invokePay(Activity activity, PaymentFactory.BuyType type,
                                 JSONObject orderParams, ICallback callback) {
        Log.i(getClass().getSimpleName() + ", invokePay(context, buyType, prams), buyType: "
                + type + ", params: " + orderParams);
        // The factory is reset before each create, and the new handler replaces the previous one.
        PaymentFactory.reset();
        productHandler = PaymentFactory.create(type);
        if (productHandler != null) {
            if (ChannelManager.getInstance().isBuyActivity()) {
                Log.d(orderParams.toString());
                productHandler.startBuy(activity, HttpParam.jsonToMap(orderParams), callback);
            } else {
                // On this route the activity must be a WebViewActivity, and the handler gets that
                // activity's basic params rather than orderParams.
                productHandler.startBuy(activity, ((WebViewActivity) activity).getBasicParams(), callback);
            }
        } else {
            // With no handler for the type, the user sees a toast and the supplied callback is
            // never called.
            Toast.makeText(activity, "不支持的支付类型", Toast.LENGTH_SHORT).show();
            Log.e("invalid buy type");
        }
    }

    private void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (this.productHandler != null) {
            BasePay productHandler = this.productHandler;
        }
    }

    public final void onResume(Context context) {
        // Does nothing until invokePay has created a handler; after that, each resume asks the
        // handler to check its buy result.
        if (productHandler != null) {
            productHandler.checkBuyResult();
        }
    }


    /**
     * Shows text as a toast and reports BUY_FAIL with {"msg": text}; if building that JSON throws,
     * it reports BUY_FAIL with null data and shows a second toast.
     */
    private static void showToastAndFail(Activity activity, String text, ICallback buyResult) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        JSONObject data = new JSONObject();
        try {
            data.put("msg", text);
            buyResult.onFinished(Constants.Buy.BUY_FAIL, data);
        } catch (Exception e) {
            e.printStackTrace();
            buyResult.onFinished(Constants.Buy.BUY_FAIL, null);
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
