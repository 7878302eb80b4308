/*
 * Push operations that SuperPushSDK forwards to a platform-specific implementation.
 */
package ff.supersdk;

public interface SuperPushSDKPFAgent {

    /**
     * 注册推送
     */
    void register();

    void unregister();
}
