package prj.iyinghun.platform.sdk.buy;

import prj.iyinghun.platform.sdk.buy.product.BasePay;
import prj.iyinghun.platform.sdk.buy.product.H5Buy;

/**
 * Gives the pay handler for a buy type; every type is paid through the H5 flow.
 */
public final class PaymentFactory {

	public enum BuyType {
		UNKNOWN
	}

	private static BasePay handler;

	private PaymentFactory() {
	}

	/**
	 * Drops the handler of the previous pay.
	 */
	public static void reset() {
		handler = null;
	}

	public static BasePay create(BuyType type) {
		// The type is never looked at. The same H5Buy is returned on every call until reset()
		// drops it.
		if (handler == null) {
			handler = new H5Buy();
		}
		return handler;
	}
}
