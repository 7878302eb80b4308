package prj.iyinghun.platform.sdk.ui.webview;

/**
 * 退出监听
 **/
public interface QuitListener {

	/**
	 * 支付退出
	 */
	public void onQuit();
}
