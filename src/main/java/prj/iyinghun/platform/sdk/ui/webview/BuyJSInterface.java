/*
 * Exposes methods that page JavaScript can call to leave the purchase page. Both back2Game
 * variants ask the registered QuitCallback to close; the int variant first stores the page's code
 * in the static buyCode.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.webkit.JavascriptInterface;

import prj.iyinghun.platform.sdk.common.Log;

public class BuyJSInterface {

    private QuitCallback quitInterface;

    public interface QuitCallback {
        public void finishActivity();

        public void closeGame();

        public void goBackPage();
    }

    /**
     * Static, so every instance shares it; it stays -1 until a page calls back2Game(int).
     */
    public static int buyCode = -1;

    @JavascriptInterface
    public void back2Game(int code) {
        buyCode = code;
        Log.d("Buy a Callback For The Client Callback , Code : " + code);
        quitInterface.closeGame();
    }

    @JavascriptInterface
    public void back2Game() {
        quitInterface.closeGame();
    }

    public void setQuitInterface(QuitCallback quitInterface) {
        this.quitInterface = quitInterface;
    }
}
