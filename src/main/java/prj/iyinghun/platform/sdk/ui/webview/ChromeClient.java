/*
 * Keeps WebChromeClient's default progress handling and stores the BuyEventListener that JsWebView
 * hands it together with the page client.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import prj.iyinghun.platform.sdk.buy.common.BuyEventListener;

public final class ChromeClient extends WebChromeClient {
	private BuyEventListener listener;

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	public final void setListener(BuyEventListener listener) {
		this.listener = listener;
	}

}
