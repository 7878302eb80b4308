package ff.supersdk;

/**
 * 标准接入对象
 */
public interface SuperSDKPFAgent {

    // 标准登录认证
    void pfLogin();

    // 标准注销
    void pfLogout();

    // 标准支付
    void pfPay(PFOrderInfo orderInfo, PFParamList extParamsObj);

    // 获取标准购买参数
    PFParamList getBuyGoodsParams(PFOrderInfo orderInfo);

    // 交付通知
    void onDeliveredSucceed(String orderId);

    // 初始化标准SDK
    void pfInit();

    // 显示标准悬浮窗
    void pfShowToolBar();

    // 隐藏标准悬浮窗
    void pfHideToolBar();

    // 退出前回调
    boolean onWillExit();

    // 访问标准认证成功
    void onPFTokenOK();

    // 访问平台认证成功
    void onGamesTokenOK();

    // 访问数据接口认证成功
    void onGameDataOK();

    // 通知进入游戏
    void onEnterGame();

    // 通知创建游戏角色
    void onCreatePlayer();

    // 通知角色升级
    void onPlayerLevelUp();

    // 通知新手引导结束
    void onGuideOK();
}
