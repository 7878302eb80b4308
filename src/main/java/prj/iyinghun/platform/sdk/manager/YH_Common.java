/*
 * Serves as the single entry point the game calls, passing each request first to SdkManager and
 * then to the channel implementation held in channelApi. All state is static and shared: the
 * loaded channel, the activities recorded by init and login, the initialized flag, and the buying
 * flag with its progress dialog. loadChannel must run before the forwarding calls because they
 * dereference channelApi. Account and reporting calls also need setInitStatus(true) first, and
 * every reporting call except onUploadGameStart needs a user id stored by onLoginRsp. buy picks a
 * payment route by platform name and allows only one pending purchase at a time.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.StatisticsUploader;
import prj.iyinghun.platform.sdk.test.TestInstantializer;
import prj.iyinghun.platform.sdk.ui.NoticeDialogView;

public class YH_Common implements IAppStatus,IAppStatus.Update,IAppStatus.YH_Update{
	
	
	/**
	 * Returns the eagerly built singleton; because every field but tag is static, all callers
	 * share the same state.
	 */
	public static YH_Common getInstance(){
		return instance;
	}
	
	/**
	 * Used only as the source label in failure payloads, for example "YH_Common,buy()".
	 */
	private String tag = this.getClass().getSimpleName();
	private final static YH_Common instance = new YH_Common();		
	/**
	 * Set by init once its parameter checks pass; exit refuses to run while it is null, and
	 * onLoginRsp passes it to onUploadLoginRsp.
	 */
	private static Activity currentActivity;
	/**
	 * Recorded by login before the request is forwarded; nothing in this class reads it apart from
	 * the getter.
	 */
	private static Activity loginActivity;
	/**
	 * Assigned only by loadChannel, either to the reflectively loaded channel or to the test
	 * fallback; it stays null until loadChannel has run.
	 */
	private static ChannelAPI channelApi;	
	/**
	 * Written only through setInitStatus; init reads it but never sets it.
	 */
	private static boolean initialized = false;
	private static boolean channelLoaded = false;
	/**
	 * True from the moment buy shows its dialog until dismissProgressDialog runs.
	 */
	private static boolean buying = false;
	private static ProgressDialog progressDialog;
	
	public static Activity getCurrentActivity() {
		return currentActivity;
	}
	
	public static Activity getLoginActivity() {
		return loginActivity;
	}
	
	/**
	 * 加载渠道 
	 */
	public static boolean loadChannel(){
		// Looks up a static no-argument instantialize method on a class found by name and calls it
		// with a null receiver. Each of the five caught reflection failures is logged and leaves
		// channelLoaded false, which triggers the test fallback. The return value tells whether
		// the real channel was loaded.
		Log.i("开始加载 SDK 配置");
		try {
			Class<?> classType = Class.forName("prj.iyinghun.platform.sdk.manager.Instantializer");
			Method instantialize = classType.getMethod("instantialize");
			channelApi = (ChannelAPI) instantialize.invoke(null);			
			channelLoaded = true;
			Log.i("加载 渠道 SDK 配置 成功");		
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("while initing current channel imp, 当前为母包 忽略此错误 . error:"+e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("while initing current channel imp, 当前为母包 忽略此错误 . error:"+e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("while initing current channel imp, 当前为母包 忽略此错误 . error:"+e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("while initing current channel imp, 当前为母包 忽略此错误 . error:"+e.getMessage());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("while initing current channel imp, 当前为母包 忽略此错误 . error:"+e.getMessage());
		}
		// A failed or absent channel class still leaves a ChannelAPI in place, so later forwarding
		// goes to the test implementation.
		if(!channelLoaded){
			Log.i("开始加载 test SDK 配置");
			channelApi = TestInstantializer.instantialize();
		}
		return channelLoaded;
	}
	
	/**
	 * Called from the application's onCreate, so the channel is loaded before any activity calls
	 * in.
	 */
	public static void onApplicationCreate(){
		// The success flag from loadChannel is ignored here; it is also available to any caller
		// that invokes loadChannel directly.
		loadChannel();
	}
	
	/**
	 * This is the only way initialized changes, and init returns INIT_OK at once after this has
	 * been set to true.
	 */
	public void setInitStatus(boolean initStatus) {
		initialized = initStatus;
	}
	
	/**
	 * When initialized is false, SdkManager.init runs first, and its result code decides the next
	 * step. ENTER_GAME passes the original callback to the channel's init. NO_OPEN_SERVICE only
	 * shows a notice and never calls the callback. UPDATE_GAME shows the update dialog and goes on
	 * to channel init only if that dialog reports ENTER_GAME. INIT_FAIL forwards the failure.
	 * Other codes do nothing.
	 */
	@Override
	public void init(final Activity activity , final int screenOrientation,final boolean isDebug,final String versionName,final ICallback callback){
		if(initialized){
			callback.onFinished(Constants.Init.INIT_OK, null);
			return;
		}
		if(activity == null || callback == null || TextUtils.isEmpty(versionName)){	
			Log.e("init Fail : Parameter Can Not Be Empty");
			callback.onFinished(Constants.Init.INIT_FAIL , MyCommon.jsonMsg("参数不能为null"));
			return;
		}
		Log.i("init Start");
		currentActivity = activity;
		SdkManager.getInstance().init(activity,screenOrientation,isDebug,versionName,new ICallback() {			
			@Override
			public void onFinished(int code, JSONObject data) {
				
				if(code == Constants.Server.ENTER_GAME){
					Log.i("init Config ENTER_GAME");
					channelApi.getIAppStatus().init(activity,screenOrientation,isDebug,versionName,callback);
				}else if(code == Constants.Server.NO_OPEN_SERVICE){
					Log.i("init Config NO_OPEN_SERVICE");
					NoticeDialogView noticeDialog = new NoticeDialogView(activity);
					// The notice text comes from the boardMsg field of the nested content object.
					noticeDialog.setContent(data.optJSONObject("content").optString("boardMsg"));
					noticeDialog.show();
				}else if(code == Constants.Server.UPDATE_GAME){
					Log.i("init Config UPDATE_GAME");
					String updateUrl = data.optJSONObject("content").optString("updateUrl");
					// isForce is read as an int and passed unchanged to the update dialog, which
					// decides what it means.
					final int isForce = data.optJSONObject("content").optInt("isForce");
					SdkManager.getInstance().showUpdateDialog(activity, updateUrl, isForce,new ICallback() {			
						@Override
						public void onFinished(int code, JSONObject data) {
							if(code == Constants.Server.ENTER_GAME){
								channelApi.getIAppStatus().init(activity,screenOrientation,isDebug,versionName,callback);
							}
						}
					});				
				}else if(code == Constants.Init.INIT_FAIL){
					Log.i("init Config INIT_FAIL");
					callback.onFinished(Constants.Init.INIT_FAIL, data);
				}	
				// Runs after every result code, failures included; the activity was already
				// checked non-null, so the game-start upload is not skipped.
				onUploadGameStart(activity,null);
				StatisticsUploader.resendStoredOnlineTimes(activity);
			}
		});
	}
	
	/**
	 * The same callback object goes to SdkManager and then to the channel in turn.
	 */
	@Override
	public void login(final Activity activity,final ICallback callback){
		if(!initialized){
			Log.e("Login Fail : The Game is Not Initialized");
			callback.onFinished(Constants.User.LOGIN_FAIL,MyCommon.jsonMsg("未初始化"));
			return;
		}
		if(activity == null || callback == null){
			Log.e("Login Fail : Parameter Can Not Be Empty");
			callback.onFinished(Constants.User.LOGIN_FAIL,MyCommon.jsonMsg("参数不能为null"));
			return;
		}
		Log.i("login Start");
		loginActivity = activity;
		SdkManager.getInstance().login(activity, callback);
		channelApi.getIAppStatus().login(activity,callback);
	}
	
	
	/**
	 * Requires userId, accessToken and sdkData.channelUid to be non-empty before storing them in
	 * UserInfo. For example, {"userId":"1","accessToken":"t","sdkData":{"channelUid":"c"}} is
	 * stored and reported as LOGIN_RSP_SUCCESS. If sdkData is missing, optJSONObject returns null,
	 * the chained call throws, and the catch reports LOGIN_RSP_FAIL.
	 */
	@Override
	public void onLoginRsp(String loginRspData,final ICallback callback) {
		if(!initialized){
			Log.e("onLoginRsp Fail : The Game is Not Initialized");
			callback.onFinished(Constants.User.LOGIN_RSP_FAIL,MyCommon.jsonMsg("未初始化"));
			return;
		}
		if(TextUtils.isEmpty(loginRspData) || callback == null){
			Log.e("onLoginRsp Fail : Parameter Can Not Be Empty");
			callback.onFinished(Constants.User.LOGIN_RSP_FAIL,MyCommon.jsonMsg("参数不能为null"));
			return;
		}
		
		try {
			Log.i("onLoginRsp Start : "+loginRspData);
			JSONObject json = new JSONObject(loginRspData);		
			String userId = json.optString("userId", "");
			String accessToken = json.optString("accessToken", "");
			String channelUid = json.optJSONObject("sdkData").optString("channelUid", "");
			if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(channelUid)){
				Log.e("onLoginRsp Fail : Parameter is Empty");
				callback.onFinished(Constants.User.LOGIN_RSP_FAIL,MyCommon.jsonMsg("回传的数据异常 或 格式错误"));
				return;
			}else{
				UserInfo.getInstance().setUid(userId);
				UserInfo.getInstance().setcUid(channelUid);
				UserInfo.getInstance().setToken(accessToken);		
				callback.onFinished(Constants.User.LOGIN_RSP_SUCCESS, MyCommon.jsonMsg("回传成功"));
				// Uses the activity recorded by init; if init never got that far, onUploadLoginRsp
				// only logs.
				onUploadLoginRsp(currentActivity, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("onLoginRsp Fail : Data Exception");
			callback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("回传的数据异常 或 格式错误"));	
			return;
		}
		// Runs only after success, forwarding the raw response to both layers.
		if(!TextUtils.isEmpty(UserInfo.getInstance().getUid())){
			SdkManager.getInstance().onLoginRsp(loginRspData, callback);
			channelApi.getIAppStatus().onLoginRsp(loginRspData, callback);
		}
	}
	
	/**
	 * Both layers receive the same callback, SdkManager first and then the channel.
	 */
	@Override
	public void logout(final Activity activity,final ICallback callback){
		if(!initialized){
			Log.e("Logout Fail : The Game is Not Initialized");						
			callback.onFinished(Constants.User.LOGOUT_FAIL,MyCommon.jsonMsg("未初始化"));
			return;
		}
		if(activity == null || callback == null){
			Log.e("Logout Fail : Parameter Can Not Be Empty");
			callback.onFinished(Constants.User.LOGOUT_FAIL,MyCommon.jsonMsg("参数不能为 null"));
			return;
		}
		Log.i("Logout Start");
		SdkManager.getInstance().logout(activity, callback);
		channelApi.getIAppStatus().logout(activity,callback);
	}
	
	/**
	 * Runs the initialized check and the null check before the buying guard, so these failures
	 * reach the callback even while a purchase is pending.
	 */
	@Override
	public void buy(final Activity activity , final HashMap<String, Object> payInfo, final ICallback callback){
		
		if(!initialized){
			Log.e("Buy Fail : The Game is Not Initialized");
			callback.onFinished(Constants.Buy.BUY_FAIL,MyCommon.jsonData("未初始化", "", Constants.Buy.BUY_FAIL, tag+",buy()"));
			return;
		}
		if(activity == null || payInfo == null || callback == null){
			Log.e("Buy Fail : Parameter Can Not Be Empty");
			callback.onFinished(Constants.Buy.BUY_FAIL,MyCommon.jsonData("参数不能为 null", "", Constants.Buy.BUY_FAIL, tag+",buy()"));
			return;
		}
		
		// A second buy while one is pending returns without calling its callback. The flag is
		// cleared by dismissProgressDialog.
		if(buying){
			return;
		}
		
		// Indeterminate and not cancelable, so the user cannot dismiss it; only
		// dismissProgressDialog closes it.
		progressDialog = ProgressDialog.show(activity, null, "请求订单中，请稍候……", true, false);
		
		buying = true;
		
		Log.i("Buy Start");
		
		// A missing user id ends the purchase here, and dismissProgressDialog also resets buying
		// so a later buy can start.
		if(TextUtils.isEmpty(UserInfo.getInstance().getUid())){
			Log.e("Buy Fail : 用户 UID 为 null");
			MyCommon.showText(activity, "用户信息异常 请尝试重新登陆");
			callback.onFinished(Constants.Buy.BUY_FAIL,MyCommon.jsonData("当前用户 UserID 为 null", "", Constants.Buy.BUY_FAIL, tag+",buy()"));
			dismissProgressDialog();
			return;
		}
		
		// "bingniao" always asks for a server order. "yinghun" always uses SdkManager's own
		// payment. Any other platform asks queryPaySwitch: OPEN_BUY picks SdkManager's payment,
		// and every other code falls back to the server order.
		if(ChannelManager.getInstance().getPlatform().equals("bingniao")){
			
			Log.i("Current Platform : bingniao");
			getOrderInfo(activity , payInfo, callback);
			
		}else if(ChannelManager.getInstance().getPlatform().equals("yinghun")){
			
			Log.i("Current Platform : yinghun");
			SdkManager.getInstance().buy(activity,payInfo, callback);	
			// The dialog and the buying flag end as soon as SdkManager takes over, without waiting
			// for the payment result.
			dismissProgressDialog();
			
		}else{
			
			// On this route payInfo must contain amount, role_level and vip_level, since each
			// value is converted with toString.
			String amount = payInfo.get("amount").toString();
			String role_level = payInfo.get("role_level").toString();
			String vip_level = payInfo.get("vip_level").toString();
			SdkManager.getInstance().queryPaySwitch(amount, role_level, vip_level,new ICallback(){
	
				@Override
				public void onFinished(int code, JSONObject data) {
					if(code == Constants.Buy.OPEN_BUY){
						SdkManager.getInstance().buy(activity,payInfo, callback);	
						dismissProgressDialog();
					} else{
						
						getOrderInfo(activity , payInfo, callback);
						
					}
				}			
			});
			
		}		
		
	}
	
	
	/**
	 * Asks SdkManager for a server order. On GET_ORDER_SUCCESS it enriches payInfo and hands the
	 * purchase to the channel's buy. On any other code it shows the server message and reports
	 * BUY_FAIL. Every branch ends by calling dismissProgressDialog, which is what clears the
	 * pending purchase on both the bingniao route and the fallback route.
	 */
	public final void getOrderInfo(final Activity activity , final HashMap<String, Object> payInfo, final ICallback callback){

		Log.i("GetOrderInfo Start");	
		SdkManager.getInstance().requestOrder(payInfo,new ICallback() {
			
			@Override
			public void onFinished(int code, JSONObject data) {
				if(code == Constants.Buy.GET_ORDER_SUCCESS){
					String yh_order_id = data.optString("orderId", "");
					String sign = data.optString("sign", "");
					String yh_notify_url = data.optString("notifyUrl", "");	
					String rate = data.optString("exchangeRate", "");
					if(TextUtils.isEmpty(yh_order_id) && TextUtils.isEmpty(sign) && TextUtils.isEmpty(yh_notify_url))//三项均为空时判定请求失败
					{
						MyCommon.showText(activity, "订单数据异常");
						MyCommon.jsonData("订单数据异常", "", Constants.Buy.BUY_FAIL,tag+",getOrderInfo()");
						callback.onFinished(Constants.Buy.BUY_FAIL, MyCommon.jsonMsg("订单数据异常"));		
					}else{
						// Writes into the caller's own map under new key names; a response with
						// only orderId "A" and empty sign and notifyUrl still continues, because
						// failure needs all three to be empty.
						payInfo.put("yh_order_id", yh_order_id);
						payInfo.put("sign", sign);
						payInfo.put("yh_notify_url", yh_notify_url);
						payInfo.put("rate", rate);
						channelApi.getIAppStatus().buy(activity, payInfo, callback);
					}		
				}else{
					MyCommon.showText(activity, data.optString("msg"));
					JSONObject callbackData = MyCommon.jsonData(data.optString("msg"), "", Constants.Buy.BUY_FAIL,tag+",getOrderInfo()");
					callback.onFinished(Constants.Buy.BUY_FAIL, callbackData);
				}
				dismissProgressDialog();
			}
		});
		
	}
	

	
	
	/**
	 * Clears buying before touching the dialog, so the flag is reset even if the dismiss throws;
	 * the exception is only printed.
	 */
	public static void dismissProgressDialog() {
		try {
			buying = false;
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void exit(final Activity activity,final ICallback callback) {
		// On failure it returns without calling the callback. It also requires currentActivity,
		// which is only set once init has passed its parameter checks.
		if(activity == null || callback == null || currentActivity == null){
			Log.e("ExitGame Fail : Parameter Can Not Be Empty");
			return;
		}
		Log.i("Exit Start");
		SdkManager.getInstance().exit(activity,callback);
		channelApi.getIAppStatus().exit(activity,callback);

	}

	
	
	/**
	 * This and the lifecycle hooks below follow one pattern: if the activity is non-null, forward
	 * to SdkManager and then to the channel; if it is null, only log.
	 */
	@Override
	public void onCreate(Activity activity) {
		if(activity != null){
			Log.i("onCreate Start");
			SdkManager.getInstance().onCreate(activity);
			channelApi.getIAppStatus().onCreate(activity);
		}else{
			Log.e("onCreate Activity Null");
		}
	}

	@Override
	public void onStart(Activity activity) {
		if(activity != null){
			Log.i("onStart Start");
			SdkManager.getInstance().onStart(activity);
			channelApi.getIAppStatus().onStart(activity);	
		}else{
			Log.e("onStart Activity Null");
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if(activity != null){
			Log.i("onRestart Start");
			SdkManager.getInstance().onRestart(activity);
			channelApi.getIAppStatus().onRestart(activity);
		}else{
			Log.e("onRestart Activity Null");
		}
	}

	@Override
	public void onPause(Activity activity) {
		if(activity != null){
			Log.i("onPause Start");
			SdkManager.getInstance().onPause(activity);
			channelApi.getIAppStatus().onPause(activity);
		}else{
			Log.e("onPause Activity Null");
		}
	}

	@Override
	public void onResume(Activity activity) {
		if(activity != null){
			Log.i("onResume Start");
			SdkManager.getInstance().onResume(activity);
			channelApi.getIAppStatus().onResume(activity);
		}else{
			Log.e("onResume Activity Null");
		}
	}


	@Override
	public void onStop(Activity activity) {
		if(activity != null){
			Log.i("onStop Start");
			SdkManager.getInstance().onStop(activity);
			channelApi.getIAppStatus().onStop(activity);
		}else{
			Log.e("onStop Activity Null");
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if(activity != null){
			Log.i("onDestroy Start");
			SdkManager.getInstance().onDestroy(activity);
			channelApi.getIAppStatus().onDestroy(activity);
		}else{
			Log.e("onDestroy Activity Null");
		}
	}

	/**
	 * Only the activity is checked; the intent is forwarded as given, null included.
	 */
	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		if(activity != null){
			Log.i("onNewIntent Start");
			SdkManager.getInstance().onNewIntent(activity, intent);
			channelApi.getIAppStatus().onNewIntent(activity, intent);
		}else{
			Log.e("onNewIntent Activity Null");
		}
	}
	
	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		if(activity != null){
			Log.i("onWindowFocusChanged Start , hasFocus : "+hasFocus);
			SdkManager.getInstance().onWindowFocusChanged(activity, hasFocus);
			channelApi.getIAppStatus().onWindowFocusChanged(activity, hasFocus);
		}else{
			Log.e("onWindowFocusChanged Activity Null");
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if(activity != null){
			Log.i("onActivityResult Start , requestCode = "+requestCode+",resultCode = "+resultCode+",data = "+data);
			SdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
			channelApi.getIAppStatus().onActivityResult(activity, requestCode, resultCode, data);
		}else{
			Log.e("onActivityResult Activity Null");
		}
	}
	
	/**
	 * Has no initialized or user-id check, so it goes through when init's callback calls it before
	 * initialization is marked.
	 */
	@Override
	public void onUploadGameStart(Activity activity, HashMap<String, Object> info) {
		if(activity != null){
			Log.i("onUploadGameStart Start");
			SdkManager.getInstance().onUploadGameStart(activity,info);
			// Game start, login response and pay failure reach the channel through
			// getIAppsYH_Update, while the role and item reports use getIAppsUpdate.
			channelApi.getIAppsYH_Update().onUploadGameStart(activity,info);
		}else{
			Log.e("onUploadGameStart Parameter is empty , info = "+info);
		}
	}

	/**
	 * All three guards only log and return, because these reporting calls have no callback to
	 * notify.
	 */
	@Override
	public void onUploadLoginRsp(Activity activity, HashMap<String, Object> info) {
		if(!initialized){
			Log.e("onUploadLoginRsp Fail : The Game is Not Initialized");
			return;
		}
		if(TextUtils.isEmpty(UserInfo.getInstance().getUid())){
			Log.e("onUploadLoginRsp Fail : UsetID 为 null ");
			return;
		}
		if(activity != null){
			Log.i("onUploadLoginRsp Start");
			SdkManager.getInstance().onUploadLoginRsp(activity, info);
			channelApi.getIAppsYH_Update().onUploadLoginRsp(activity, info);
		}else{
			Log.e("onUploadLoginRsp Parameter is empty , info = ");
		}
	}


	/**
	 * Both the activity and the role info map must be non-null; failing either skips both layers.
	 */
	@Override
	public void onUploadCreateRole(Activity activity, HashMap<String, Object> info) {
		
		if(!initialized){
			Log.e("onUploadCreateRole Fail : The Game is Not Initialized");
			return;
		}
		if(TextUtils.isEmpty(UserInfo.getInstance().getUid())){
			Log.e("onUploadCreateRole Fail : UsetID 为 null ");
			return;
		}
		if(activity != null && info != null){
			Log.i("onUploadCreateRole Start");
			SdkManager.getInstance().onUploadCreateRole(activity, info);
			channelApi.getIAppsUpdate().onUploadCreateRole(activity, info);
		}else{
			Log.e("onUploadCreateRole Parameter is empty , userInfo = "+info);
		}
	}

	/**
	 * Uses the same guard order as onUploadCreateRole: initialized, then a stored user id, then
	 * non-null arguments.
	 */
	@Override
	public void onLoginRoleInfo(Activity activity, HashMap<String, Object> info) {
		if(!initialized){
			Log.e("onLoginRoleInfo Fail : The Game is Not Initialized");
			return;
		}
		if(TextUtils.isEmpty(UserInfo.getInstance().getUid())){
			Log.e("onLoginRoleInfo Fail : UsetID 为 null ");
			return;
		}
		if(activity != null && info != null){
			Log.i("onLoginRoleInfo Start");
			SdkManager.getInstance().onLoginRoleInfo(activity, info);
			channelApi.getIAppsUpdate().onLoginRoleInfo(activity, info);
		}else{
			Log.e("onLoginRoleInfo Parameter is empty , userInfo = "+info);
		}		
	}

	/**
	 * Uses the same guards and the same forwarding order as the other role reports.
	 */
	@Override
	public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> info) {
		
		if(!initialized){
			Log.e("onUpdateRoleInfo Fail : The Game is Not Initialized");
			return;
		}
		if(TextUtils.isEmpty(UserInfo.getInstance().getUid())){
			Log.e("onUpdateRoleInfo Fail : UsetID 为 null ");
			return;
		}
		if(activity != null && info != null){
			Log.i("onUpdateRoleInfo Start");
			SdkManager.getInstance().onUpdateRoleInfo(activity, info);
			channelApi.getIAppsUpdate().onUpdateRoleInfo(activity, info);
		}else{
			Log.e("onUpdateRoleInfo Parameter is empty , userInfo = "+info);
		}
	}

	/**
	 * All three arguments must be non-null before either layer is told about the purchase.
	 */
	@Override
	public void onBuyItem(Activity activity, HashMap<String, Object> orderInfo , HashMap<String, Object> userInfo) {
		if(!initialized){
			Log.e("onBuyItem Fail : The Game is Not Initialized");
			return;
		}
		if(TextUtils.isEmpty(UserInfo.getInstance().getUid())){
			Log.e("onBuyItem Fail : UsetID 为 null ");
			return;
		}
		if(activity != null && orderInfo != null && userInfo != null){
			Log.i("onBuyItem Start");
			SdkManager.getInstance().onBuyItem(activity, orderInfo, userInfo);
			channelApi.getIAppsUpdate().onBuyItem(activity, orderInfo, userInfo);
		}else{
			Log.e("onBuyItem Parameter is empty , userInfo = "+orderInfo+", orderInfo = "+userInfo);
		}
	}
	
	
	/**
	 * The order map is forwarded unchanged to SdkManager and then to the channel's YH_Update
	 * interface.
	 */
	@Override
	public void onPayFail(Activity activity, HashMap<String, Object> orderInfo) {
		if(!initialized){
			Log.e("onPayFail Fail : The Game is Not Initialized");
			return;
		}
		if(TextUtils.isEmpty(UserInfo.getInstance().getUid())){
			Log.e("onPayFail Fail : UsetID 为 null ");
			return;
		}		
		if(activity != null && orderInfo != null){
			Log.i("onPayFail Start");
			SdkManager.getInstance().onPayFail(activity, orderInfo);
			channelApi.getIAppsYH_Update().onPayFail(activity, orderInfo);
		}else{
			Log.e("onPayFail Parameter is empty , orderInfo = "+orderInfo);
		}
	}

	
	
	
}
