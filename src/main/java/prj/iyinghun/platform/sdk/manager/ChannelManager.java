/*
 * Holds SDK-wide state in a singleton: the Activity given to init, device details, and values the
 * game sets such as platform, game version and init data. Most getters forward to SdkInfo,
 * ApkInfo, DeviceInfo or AndroidOSInfo using the stored Activity, so init must run before them;
 * until then the DeviceInfo getters would work on a null field. getChannelConfig reads the channel
 * JSON once and looks keys up in it, while getChannelXml queries SdkInfo every time.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.AndroidOSInfo;
import prj.iyinghun.platform.sdk.common.ApkInfo;
import prj.iyinghun.platform.sdk.common.DeviceInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;

public class ChannelManager{

	//SDK版本号
	private final static String MY_SDK_VERSION = "1.0.4.3";
	/**
	 * Static and set only by init; it also serves as the already-initialized flag.
	 */
	private static Activity context;
	private static DeviceInfo deviceInfo;
	private static ChannelManager ourInstance = new ChannelManager();
	private String platform;
	private String gameVersion;
	private String h5GameUrl;
	private String toBnAppKey;
	/**
	 * Raw channel configuration JSON text, loaded lazily by getChannelConfig.
	 */
	private String config;
	private boolean isBuyActivity = false;
	private JSONObject initData;
	
	public static ChannelManager getInstance() {
		return ourInstance;
	}

	//初始化
	public void init(Activity act) {
		//不重复初始化
		if (context == null) {
			Log.i("YINGHUN SDK INIT");
			Log.i("YINGHUN SDK Version: " + MY_SDK_VERSION);
			this.context = act;
			deviceInfo = DeviceInfo.getInstance(context);
			// Asks DeviceInfo to fetch the advertising ID that getADID later reads back.
			deviceInfo.fetchAdvertisingId();

		}else
			Log.d("ChannelManager init 不重复初始化");
	}
	/**
	 * 获取游戏ID
	 * 
	 * @return GameID
	 */
	public String getGameID() {
		return SdkInfo.getInstance().getGameID(context);
	};


	/**
	 * 获取渠道ID
	 * 
	 * @return ChannelID
	 */
	public String getChannelID() {
		return SdkInfo.getInstance().getChannelId(context);
	}

	public String getPaySign() {
		return SdkInfo.getInstance().getPaySign(context);
	}

	/**
	 * 获取AppID
	 * 
	 * @return AppID
	 */
	public String getAppID() {
		return SdkInfo.getInstance().getAppID(context);
	}
	/**
	 * 获取BnAppKey
	 */
	public String getBnAppKey() {
		return  SdkInfo.getInstance().getBnAppKey(context);
	}

	/**
	 * 获取JHChannel
	 */
	public String getJHChannel() {
		return SdkInfo.getInstance().getJHChannel(context);
	}

	public String getDeviceId() {
		return deviceInfo.getDeviceUUID();
	}

	public String getADID() {
		return deviceInfo.getAdvertisingId();
	}
	public String getAndroidID() {
		return deviceInfo.getAndroidID();
	}
	public String getIMEI(){
		return deviceInfo.getIMEI();
	}

	public String getApkPackageName() {
		return ApkInfo.getApkPackageName(context);
	}

	public String getApkVersion() {
		return ApkInfo.getApkVersion(context);
	}

	public int getApkVersionCode() {
		return ApkInfo.getVersionCode(context);
	}

	public String getDeviceName() {
		return deviceInfo.getDeviceName();
	}
	
	public String getLocalIpAddress(){
		return deviceInfo.getLocalIpAddress();
	}
	public String getMACAddress(){
		return deviceInfo.getMACAddress();
	}

	public String getAndroidVersion() {
		return AndroidOSInfo.getAndroidVersion();
	}

	public String getAndroidSDKLevel() {
		// Prefixing an empty string turns the int from AndroidOSInfo into text.
		return  ""+AndroidOSInfo.getAndroidSDKInt();
	}

	public static boolean isDebugEnble(Context context){
		return SdkInfo.isDebugEnable(context);
	} 

	
	public String getMySDKVersion(){
		return MY_SDK_VERSION;
	}
	
	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public void setGameVersion(String version) {
		this.gameVersion = version;
	}
	public String getGameVersion() {
		return gameVersion;
	}
	public String getH5GameUrl() {
		return h5GameUrl;
	}
	public void setH5GameUrl(String h5GameUrl) {
		this.h5GameUrl = h5GameUrl;
	}

	public String getToBnAppKey() {
		return toBnAppKey;
	}
	public void setToBnAppKey(String bnAppKey) {
		toBnAppKey = bnAppKey;
	}

	public JSONObject getInitData() {
		return initData;
	}

	public void setInitData(JSONObject initData) {
		this.initData = initData;
	}
	public boolean isBuyActivity() {
		return isBuyActivity;
	}

	public void setBuyActivity(boolean isBuyActivity) {
		this.isBuyActivity = isBuyActivity;
	}
	/**
	 * 从渠道配置信息(JSON)中获取指定key的值，不存在时返回空字符串
	 */
	public String getChannelConfig(Context context, String key){
		// The config string is fetched only while it is empty, so a value once loaded is reused;
		// the context argument matters only for that load.
		if (TextUtils.isEmpty(config)) { //读取渠道配置信息
			config = SdkInfo.getInstance().getConfig(context);
		}
		String value = "";
		try {
			// The text is parsed again on each call; invalid JSON or a missing key leaves the
			// result as the empty string, and non-string values come back as text through
			// optString.
			JSONObject data_json = new JSONObject(config);

			if (data_json.has(key)) {
				value = data_json.optString(key,"");
			}
		}catch (Exception e){}

		Log.i("Get Channel Config Info : "+key+" ===> "+value);
		return value;
	}

	public String  getChannelXml(Context context,  String key){

		// No caching here: each call goes to SdkInfo, and the result is logged.
		String value = SdkInfo.getInstance().getChannelXml(context,key);
		Log.i("Get Channel XML , Config Info : "+key+" ===> "+value);
		return value;
	}
}
