/*
 * Bridge object for a payment page's JavaScript. The getters return channel, game, app and
 * pay-sign values from ChannelManager, or strings stored by the host. Navigation calls go to
 * QuitCallback and payment requests and results go to WebPayCallback, so both must be set before
 * the page calls them. The payment request methods also record type, pay type and start URL in
 * static fields, letting native code read the latest request through getType, getPayType and
 * getStartUrl.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

public class JavaInterface {

    private static String interfaceName = "android";
    private String payOrder;
    /**
     * Static, so values written through any instance are seen by all of them and by the static
     * getters.
     */
    private static int type , action;
    /**
     * Empty defaults; the getters turn empty values into the literal "null".
     */
    private static String payType = "";
    private static String startUrl = "";

    private BuyJSInterface.QuitCallback quitCallback;

    private WebPayCallback webPayCallback;

    @JavascriptInterface
    public void backPress() {
        this.quitCallback.finishActivity();
    }

    @JavascriptInterface
    public void back2LastPage() {
        this.quitCallback.goBackPage();
    }

    @JavascriptInterface
    public String getChannelID() {
    	Log.i("JavaInterface, getChannelID");
        return ChannelManager.getInstance().getChannelID();
    }

    @JavascriptInterface
    public String getGameID() {
    	Log.i("JavaInterface, getGameID");
        return ChannelManager.getInstance().getGameID();
    }

    @JavascriptInterface
    public String getPaySign() {
    	Log.i("JavaInterface, getPaySign");
        return ChannelManager.getInstance().getPaySign();
    }

    @JavascriptInterface
    public void back2Game() {
        this.quitCallback.closeGame();
    }

    @JavascriptInterface
    public void invokePay(int payMethod, String paramMap) {
    	Log.i(this.getClass().getSimpleName() + ", webview call invokePay( type: " + payMethod + ", params: " + paramMap + ")");
    	// type is recorded before startPay so the callback can already read it through getType.
    	type = payMethod;
        this.webPayCallback.startPay(payMethod, paramMap);
    }

    /**
     * 获取支付订单信息接口
     */
    @JavascriptInterface
    public void requestPayOrder(int type, String params, String pay) {
    	Log.i(this.getClass().getSimpleName() + ", webview call requestPayOrder(" 
    			+ "type: " + type 
    			+ ",params: " + params
    			+ ",payType: " + pay
    			+ ",action: " + action + ")");
    	// The parameter shadows the field, so this.type is used, and it writes the shared static
    	// field.
    	this.type = type;
    	payType = pay;
        this.webPayCallback.startPay(type, params);
    }
    
    @JavascriptInterface
    public void requestPayOrder2(int type, String params, String pay, String config) {
    	Log.i(this.getClass().getSimpleName() + ", webview call requestPayOrder(" 
    			+ "type: " + type 
    			+ ",params: " + params
    			+ ",payType: " + pay
    			+ ",action: " + action + ")");
    	this.type = type;
    	payType = pay;
    	// Same as requestPayOrder, except that config is also kept for getStartUrl.
    	startUrl = config;
        this.webPayCallback.startPay(type, params);
    }
    
    private String payInfo;
    
    public void setPayInfo(String data) {
    	// getPayInfo returns null to the page until the host sets this.
    	payInfo = data;
    }
    
    @JavascriptInterface
    public String getPayInfo() {
    	return payInfo;
    }
    
    private static String payParams;

	public void closeDialog() {
		// Any exception from dismissLoading is printed and not rethrown.
		try {
			WebViewActivity.dismissLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @JavascriptInterface
    public String getPayParams() {
        return payParams;
    }

    public static void setPayParams(String data) {
    	payParams = data;
    }

    @JavascriptInterface
    public void onPayResult(int payResult) {
        this.webPayCallback.handlePayResult(payResult);
    }

    @JavascriptInterface
    public String getAppID() {
    	Log.i("JavaInterface, getAppID");
        return ChannelManager.getInstance().getAppID();
    }

    /**
     * 显示支付webview链接页面
     */
    @JavascriptInterface
    public void openWebUrl(String url) {
    	// Uses WebViewActivity's static context and passes the URL under the "PARAM_URL" key.
    	Intent intent = new Intent(WebViewActivity.getAppContext(), WebViewActivity.class);
		intent.putExtra("PARAM_URL", url);
		WebViewActivity.getAppContext().startActivity(intent);
    }
    /**
     * 显示支付webview链接页面
     */
    @JavascriptInterface
    public void openWebUrl2(String url) {
    	// BuyWebViewActivity reads this extra in onCreate, so the key must match its paramUrlKey.
    	Intent intent = new Intent(WebViewActivity.getAppContext(), BuyWebViewActivity.class);
		intent.putExtra("PARAM_URL", url);
		WebViewActivity.getAppContext().startActivity(intent);
    }
    /**
     * 启动浏览器
     */
    @JavascriptInterface
    public void openUrl(String url) {
    	Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		// Nothing here catches an ActivityNotFoundException when no app handles the URI.
		WebViewActivity.getAppContext().startActivity(intent);
    }

    /**
     * 解析参数中的 shareUrl 并构建跳转 Intent（不启动）
     */
    @JavascriptInterface
    public void startOpenUrl(String param) {

    	try {
			// Bad JSON or a missing shareUrl key throws inside the try block, so the exception is
			// printed and the method returns normally.
			JSONObject jsonObject = new JSONObject(param);
			String urlKey = jsonObject.get("shareUrl").toString();

        	Intent intent = new Intent();
        	intent.setAction("android.intent.action.VIEW");
        	Uri uri = Uri.parse(urlKey);
        	intent.setData(uri);

    	}catch(Exception e) {
    		e.printStackTrace();
    	}
	}

    public void setQuitCallback(BuyJSInterface.QuitCallback quitCallback) {
        this.quitCallback = quitCallback;
    }

    /**
     * Implemented by the host; startPay receives the payment method and the raw parameter string
     * from the page.
     */
    public interface WebPayCallback {
        public abstract void startPay(int payMethod, String params);
        public abstract void handlePayResult(int payResult);
        public abstract void showQuitDialog();

    }

    @JavascriptInterface
    public void onQuit() {
        this.quitCallback.finishActivity();
    }

    public void setWebPayInterface(WebPayCallback payCallback) {
        this.webPayCallback = payCallback;
    }


    @JavascriptInterface
    public void showPayQuitDialog() {
    	Log.i("webview call showPayQuitDialog");
        this.webPayCallback.showQuitDialog();
    }
    
    public static int getType() {
    	return type;
    }
    
    public static void setType(int type) {
    	JavaInterface.type = type;
    }
    
    public static String getPayType() {
    	// An empty or null payType is replaced with "null" and stored back. For example, after
    	// requestPayOrder(1, p, "") every call returns "null" until the next request sets a value.
    	if (TextUtils.isEmpty(payType)) {
    		payType = "null";
    	}
    	return payType;
    }
    
    public static int getAction() {
    	return action;
    }
    
    public static String getStartUrl() {
    	// Same replacement as getPayType, so an unset start URL reads as "null".
    	if (TextUtils.isEmpty(startUrl)) {
    		startUrl = "null";
    	}
    	return startUrl;
    }
  
}
