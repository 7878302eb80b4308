/*
 * Default platform agent for the Unity activity: it hands itself to SuperSDK on creation and
 * answers init, login, logout and token callbacks by reporting success straight back, while the
 * pay, toolbar and game-event hooks do nothing.
 */
package ff.supersdk;

import android.os.Bundle;

import com.lqg.jlzdy.UnityPlayerActivity;

/*
 *ACTIVITY 基类
 */
public class BasicSuperSDKActivity extends UnityPlayerActivity implements SuperSDKPFAgent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // nativeInit comes first so SuperSDK holds this agent and new data before the inherited
        // startup; if gameInit has already run, pfInit fires here, and because pfInit reports
        // success at once, INIT_FINISHED follows.
        SuperSDK.get().nativeInit(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void pfInit() {
        SuperSDK.get().onPFInitSucceed();
    }

    @Override
    public void pfLogin() {
        SuperSDK.get().onPFLoginSucceed();
    }

    @Override
    public void pfLogout() {
        SuperSDK.get().onPFLogoutSucceed();
    }

    @Override
    public PFParamList getBuyGoodsParams(PFOrderInfo pfOrderInfo) {
        PFParamList list = new PFParamList();
        return list;
    }

    @Override
    public void pfPay(PFOrderInfo pfOrderInfo, PFParamList pfParamList) {
    }

    @Override
    public void pfShowToolBar() {
    }

    @Override
    public void pfHideToolBar() {
    }

    @Override
    public void onPFTokenOK() {
        SuperSDK.get().onPFLoginSucceed();
    }

    @Override
    public void onGamesTokenOK() {
    }

    @Override
    public void onGameDataOK() {
    }

    @Override
    public void onCreatePlayer() {
    }

    @Override
    public void onEnterGame() {
    }

    @Override
    public void onPlayerLevelUp() {
    }

    /**
     * Always allows exit, matching SuperSDK's own answer when no agent is set.
     */
    @Override
    public boolean onWillExit() {
        return true;
    }

    @Override
    public void onDeliveredSucceed(String key) {
    }

    @Override
    public void onGuideOK() {
    }

}
