/*
 * Builds signed GET requests for the statistics URL: baseParams adds the type, the user id,
 * URL-encoded JSON of the app and device info, and a time, then signed adds a signature over all
 * of them. Events go through HttpRetry. Online time is tracked from markSessionStart to
 * uploadOnlineTime and written to private preferences before it is sent. Only a successful
 * response removes it, so a session whose send fails is sent again when resendStoredOnlineTimes
 * runs.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.common.TimeUtil;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.UrlConfig;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.network.AsyncHttpClientInstance;
import prj.iyinghun.platform.sdk.network.HttpRetry;

/**
 * Sends events and session online time to the statistics server. An online time stays stored
 * until the server has taken it, and stored ones are sent again at the next start.
 */
public final class StatisticsUploader {

	/**
	 * Each key is a session's start in whole seconds as text, and each value is its length in
	 * seconds. Two sessions that start in the same second share a key, so the later one overwrites
	 * the earlier.
	 */
	private static final String ONLINE_TIME_PREFS = "yh_online_time";

	/** Start of the current session in ms, 0 when no session is open. */
	private static long sessionStart = 0;

	/**
	 * The integrator info, sent as "channel".
	 */
	public static HashMap<String, Object> getAppInfo() {
		ChannelManager channel = ChannelManager.getInstance();
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("gameId", channel.getGameID());
		info.put("channelId", channel.getChannelID());
		info.put("appId", channel.getAppID());
		info.put(SdkInfo.SDK_TYPE, SdkInfo.getSDKType());
		info.put(SdkInfo.MY_SDK_VERSION, channel.getMySDKVersion());
		info.put(SdkInfo.SDK_VERSION, channel.getAndroidSDKLevel());
		info.put("gameVersion", channel.getGameVersion());
		info.put("packageName", channel.getApkPackageName());
		return info;
	}

	/**
	 * The phone info, sent as "info".
	 */
	public static HashMap<String, Object> getDeviceInfo() {
		ChannelManager channel = ChannelManager.getInstance();
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("deviceId", channel.getDeviceId());
		info.put("deviceName", channel.getDeviceName());
		info.put("imei", channel.getIMEI());
		info.put("adId", channel.getADID());
		info.put("androidId", channel.getAndroidID());
		info.put("ip", channel.getLocalIpAddress());
		info.put("mac", channel.getMACAddress());
		info.put("androidVersion", channel.getAndroidVersion());
		info.put("androidSdkLevel", channel.getAndroidSDKLevel());
		return info;
	}

	/**
	 * Sends one event; userInfo (the role) and orderInfo may be null.
	 */
	public static void uploadEvent(String type, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo) {
		// Every event carries the shared fields, and role and order are added only when the caller
		// gives them.
		Map<String, Object> params = baseParams(type);
		if (userInfo != null) {
			// Nested maps are sent as one URL-encoded JSON string under a single parameter.
			params.put("role", HttpParam.map2JsonURLEncodeString(userInfo));
		}
		if (orderInfo != null) {
			params.put("order", HttpParam.map2JsonURLEncodeString(orderInfo));
		}
		HttpRetry.getWithRetry(UrlConfig.Urls.getStatisticsUrl(), signed(params), 1);
	}

	public static void markSessionStart() {
		sessionStart = System.currentTimeMillis();
	}

	/**
	 * Closes the current session: its online time is stored, then sent.
	 */
	public static void uploadOnlineTime() {
		Activity activity = YH_Common.getCurrentActivity();
		// When there is no activity the session is left open and its start is kept, so a later
		// call can still close it.
		if (sessionStart == 0 || activity == null) {
			return;
		}
		// Example: sessionStart 125400 ms, closed at 185900 ms, gives start "125" and seconds 60,
		// because both divisions truncate.
		String start = String.valueOf(sessionStart / 1000L);
		long seconds = (System.currentTimeMillis() - sessionStart) / 1000L;
		// Cleared before the send, so a second call without a new markSessionStart returns at the
		// check above instead of counting the same time twice.
		sessionStart = 0;
		// commit writes synchronously, so the entry exists before the request that may later
		// remove it is sent.
		prefs(activity).edit().putLong(start, seconds).commit();
		sendOnlineTime(activity, start, seconds);
	}

	public static void resendStoredOnlineTimes(Activity activity) {
		for (Map.Entry<String, ?> entry : prefs(activity).getAll().entrySet()) {
			// The cast expects every stored value to be a long, as uploadOnlineTime writes them.
			sendOnlineTime(activity, entry.getKey(), (Long) entry.getValue());
		}
	}

	private static void sendOnlineTime(final Context context, final String start, long seconds) {
		Map<String, Object> params = baseParams("ONLINE");
		params.put("startTime", start);
		params.put("onlineTime", seconds);
		AsyncHttpClientInstance.get(UrlConfig.Urls.getStatisticsUrl(), signed(params), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.d("Online Time Sent , Start : " + start);
				// Only a success removes the entry. A failure leaves it for the next resend, so a
				// session can be sent more than once if a success response is lost.
				prefs(context).edit().remove(start).commit();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d("Online Time Not Sent , Kept For The Next Start : " + start);
			}
		});
	}

	private static Map<String, Object> baseParams(String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("userId", UserInfo.getInstance().getUid());
		params.put("channel", HttpParam.map2JsonURLEncodeString(getAppInfo()));
		params.put("info", HttpParam.map2JsonURLEncodeString(getDeviceInfo()));
		params.put("time", TimeUtil.unixTimeString());
		return params;
	}

	/**
	 * The signature is computed before "sign" is put into the map, so it covers every other
	 * parameter. The caller's map is changed in place.
	 */
	private static RequestParams signed(Map<String, Object> params) {
		params.put("sign", MyCommon.getSign(params));
		return new RequestParams(MyCommon.getMapString(params));
	}

	/**
	 * Private mode keeps the stored online times readable only by this app.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(ONLINE_TIME_PREFS, Context.MODE_PRIVATE);
	}
}
