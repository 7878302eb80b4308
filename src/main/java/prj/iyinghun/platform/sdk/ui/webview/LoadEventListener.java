package prj.iyinghun.platform.sdk.ui.webview;

/**
 * 页面加载监听事件
 */
public interface LoadEventListener {
	/**
	 * 页面打开开始回调
	 */
	public void onLoadStart();

	/**
	 * 页面打开成功
	 */
	public void onLoadDone();

	/**
	 * 页面打开失败
	 */
	public void onLoadError();
}
