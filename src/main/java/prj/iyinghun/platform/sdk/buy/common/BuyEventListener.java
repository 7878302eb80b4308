package prj.iyinghun.platform.sdk.buy.common;

/**
 * description：购买事件监听
 */

public interface BuyEventListener {

    /**
     * 开始购买
     */
    void onLoadBegin();

    /**
     * 购买成功
     */
    void onSuccess();

    /**
     * 购买失败
     */
    void onFail();
}
