/*
 * Sets up a WebView for the payment pages: the constructor enables JavaScript, script-opened
 * windows, app cache and cookies, exposes a JavaInterface to page scripts, and installs a
 * PageClient and a ChromeClient. Owners wire the callbacks afterwards: setListener reaches both
 * clients, while the quit and web-pay setters are stored on the script interface.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import prj.iyinghun.platform.sdk.buy.common.BuyEventListener;

/**
 * h5交互页面 1.页面退出监听 2.js方法
 */

public final class JsWebView extends WebView {
	private WebSettings settings;

	/**
	 * These are created in the field initializers, which run before the constructor body, so all
	 * three objects exist when the constructor registers them.
	 */
	private JavaInterface jsInterface = new JavaInterface();
	private PageClient pageClient = new PageClient();
	private ChromeClient chromeClient = new ChromeClient();

	private Context context;

	@SuppressWarnings("deprecation")
	public JsWebView(Context context) {
		super(context);
		this.context = context;

		settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAppCacheEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);

		// Page scripts see jsInterface as a global object named android.
		addJavascriptInterface(jsInterface, "android");

		this.setWebViewClient(pageClient);
		this.setWebChromeClient(chromeClient);

		// Remote contents debugging is turned on only for debuggable builds on KitKat or later,
		// where the call exists; it applies to every WebView in the process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				setWebContentsDebuggingEnabled(true);
			}
		}
	}

	/**
	 * Repeats the constructor's setup steps against the same settings object and clients.
	 */
	@SuppressLint("NewApi")
	private void initSettings() {
		this.settings = getSettings();
		// 支持js脚本
		this.settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAppCacheEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);

		addJavascriptInterface(jsInterface, "android");

		this.setWebViewClient(pageClient);
		this.setWebChromeClient(chromeClient);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				setWebContentsDebuggingEnabled(true);
			}
		}
	}

	public void setQuitListener(BuyJSInterface.QuitCallback quitCallback) {
		jsInterface.setQuitCallback(quitCallback);
	}

	private JavaInterface getJsInterface() {
		return jsInterface;
	}

	// for webpay callback
	public void setWebPayCallback(JavaInterface.WebPayCallback webPayCallback) {
		jsInterface.setWebPayInterface(webPayCallback);
	}

	/**
	 * One listener serves both clients; PageClient is the one that reports load success and
	 * failure to it.
	 */
	public final void setListener(BuyEventListener listener) {
		pageClient.setListener(listener);
		chromeClient.setListener(listener);
	}
}
