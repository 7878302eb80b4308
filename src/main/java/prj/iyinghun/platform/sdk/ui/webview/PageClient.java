/*
 * Decides where clicked links open, reports a finished or failed page load to a BuyEventListener,
 * and cancels loads that hit certificate errors.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import prj.iyinghun.platform.sdk.buy.common.BuyEventListener;

public final class PageClient extends WebViewClient {
	private BuyEventListener listener;

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only the opened site's own pages load here, beside the page's native interface; any
		// other link goes to the browser.
		String page = view.getUrl();
		if (page == null || TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(url).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// If no app can open the link, the exception is only logged, the link is dropped
				// and the page stays.
				e.printStackTrace();
			}
		}
		// Returning true from both branches means WebView never loads the URL on its own.
		return true;
	}

	/**
	 * 页面加载完成
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// setListener must have run before any page finishes, since listener is dereferenced here.
		listener.onSuccess();
	}

	public final void setListener(BuyEventListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// In WebViewActivity this is onFail, which closes the activity and reports BUY_FAIL.
		listener.onFail();
	}
}
