/*
 * Lazily created singleton that forwards push register and unregister to the agent set through
 * setAgent; SuperSDK registers when game data is ready and unregisters on logout.
 */
package ff.supersdk;

public class SuperPushSDK {
    private static final String TAG = "push->com.lqg.gj";
    private SuperPushSDKPFAgent agent;
    private static SuperPushSDK ins = null;

    private SuperPushSDK() {
    }

    public static SuperPushSDK get() {
        if (ins == null) {
            ins = new SuperPushSDK();
        }
        return ins;
    }

    /**
     * 设置各渠道的实际操作
     */
    public void setAgent(SuperPushSDKPFAgent agent) {
        this.agent = agent;
    }

    /**
     * 注册推送
     */
    public void register() {
        // Does nothing until setAgent has supplied an agent.
        if (agent != null) {
            agent.register();
        }
    }

    public void unregister() {
        if (agent != null) {
            agent.unregister();
        }
    }
}
