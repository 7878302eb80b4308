/*
 * Declares a no-argument, no-result completion hook named onComplete.
 */
package prj.iyinghun.platform.sdk.buy.common;

public interface Callback {

    void onComplete();
}
