/*
 * Starts the YH_Common singleton and its application hook before ProxyApplication's own onCreate
 * runs.
 */
package prj.iyinghun.platform.sdk;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class YH_Application extends ProxyApplication {

	@Override
	public void onCreate() {
		YH_Common.getInstance();
		YH_Common.onApplicationCreate();
		super.onCreate();
	}
}
