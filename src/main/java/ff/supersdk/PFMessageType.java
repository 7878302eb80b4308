/*
 * Message kinds the native side sends to Unity; SuperSDK.sendToUnity tags each outgoing PFMessage
 * with one, and every constant's name string equals the constant's own name.
 */
package ff.supersdk;

/**
 * Native层往Unity发送数据的类型
 */
public enum PFMessageType {
    // SuperSDK初始化成功
    INIT_FINISHED(1, "INIT_FINISHED"),
    // SuperSDK登录事件完成
    LOGIN_FINISHED(2, "LOGIN_FINISHED"),
    // 向服务器取得了合法的授权参数
    AUTH_PARAMS_OK(3, "AUTH_PARAMS_OK"),
    // SuperSDK登出事件完成
    LOGOUT_FINISHED(4, "LOGOUT_FINISHED"),
    // SuperSDK支付事件完成
    PAY_FINISHED(5, "PAY_FINISHED"),
    // 渠道要求强制退出游戏
    EXIT_GAME(6, "EXIT_GAME"),
    // 直接在Native层执行Lua字符串
    EXECUTE_LUA(7, "EXECUTE_LUA"),
    // 告诉Unity侧发货
    DELIVERY(8, "DELIVERY");

    // 指令代号
    private int id;
    // 指令名字
    private String messageName;

    /**
     * Ids run from 1 to 8 in declaration order, one per constant.
     */
    private PFMessageType(int id, String messageName) {
        this.id = id;
        this.messageName = messageName;
    }

    public int getId() {
        return id;
    }

    public String getMessageName() {
        return messageName;
    }
}
