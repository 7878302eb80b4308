/*
 * Application subclass that publishes itself as a static context on create, then initializes the
 * MiCommplatform game SDK from two channel XML values.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import prj.iyinghun.platform.sdk.common.Log;

public class ProxyApplication extends Application {
	public static ProxyApplication context;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before onInitSDK because the inner class passes this static field to ChannelManager
		// and MiCommplatform.
		context = this;

		new  ImplMiApplication().onInitSDK();
	}

	public class ImplMiApplication {
		public void onInitSDK() {
			Log.i("MI SDK Application Start");
			String miAppID = ChannelManager.getInstance().getChannelXml(context, "YHC_APP_ID");
			String miAppKey = ChannelManager.getInstance().getChannelXml(context, "YHC_APP_KEY");

			// Initialization is skipped when either the app ID or the app key is empty, and an
			// exception thrown during it is only logged.
			if(!TextUtils.isEmpty(miAppID) && !TextUtils.isEmpty(miAppKey)){
				try {
					MiAppInfo appInfo = new MiAppInfo();
					appInfo.setAppId(miAppID);
					appInfo.setAppKey(miAppKey);
					MiCommplatform.Init(context, appInfo);
				} catch (Exception e) {
					Log.d("Platform Init Fail");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


}
