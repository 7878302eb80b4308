/*
 * Callbacks for when a page starts loading, finishes or fails.
 */
package prj.iyinghun.platform.sdk.ui.webview;

public interface PageLoadListener {
	/**
	 * 页面打开开始回调
	 */
	public void onPageStart();

	/**
	 * 页面打开成功
	 */
	public void onPageFinish();

	/**
	 * 页面打开失败
	 */
	public void onPageError();
}
