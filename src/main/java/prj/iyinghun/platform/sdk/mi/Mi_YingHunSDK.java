/*
 * Connects the platform's ChannelAPI calls to MiCommplatform. Init only checks that the channel
 * config has an app id and key. Login and buy open MiCommplatform's login and payment flows and
 * turn their integer result codes into Constants values for the caller. Each entry point calls
 * super first, then stores its callback in a field that the async listener reads later. So a
 * second login or buy made before the first finishes replaces the callback the first listener will
 * report to. Role calls write vip level, coin and party into static fields shared by every
 * instance.
 */
package prj.iyinghun.platform.sdk.mi;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class Mi_YingHunSDK extends ChannelAPI {
	private Activity initActivity;
	private ICallback initCallback;
	private Activity loginActivity;
	private ICallback loginCallback;
	private ICallback logoutCallback;
	private ICallback payCallback;
	private ICallback exitCallback;
	/**
	 * Simple class name; jsonData puts it, with ",buy()" appended, in the "class" field of payment
	 * cancel and failure payloads.
	 */
	private String className = this.getClass().getSimpleName();

	private static String vipLevel;
	private static String remainCoin;
	/**
	 * party starts as an empty string, while vipLevel and remainCoin stay null until
	 * onLoginRoleInfo or onUpdateRoleInfo runs.
	 */
	private static String party = "";

	@Override
	public void init(final Activity activity, final int orientation,
			boolean isDebug, String versionName, ICallback callback) {
		super.init(activity, orientation, isDebug, versionName, callback);
		this.initActivity = activity;
		this.initCallback = callback;
		// The platform tag is set before the config check, so it is set even when init then fails.
		ChannelManager.getInstance().setPlatform("mi");

		boolean isSuccess = true;
		String appId = ChannelManager.getInstance().getChannelXml(activity,
				"YHC_APP_ID");
		String appKey = ChannelManager.getInstance().getChannelXml(activity,
				"YHC_APP_KEY");
		// A missing or empty value for either key fails init: the callback gets INIT_FAIL and the
		// init status is left unset.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			isSuccess = false;
		}

		if (!isSuccess) {
			callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("渠道配置文件缺失"));
			return;
		}

		Log.d("Platform Init Success");
		YH_Common.getInstance().setInitStatus(true);
		callback.onFinished(Constants.Init.INIT_OK, null);

	}

	@Override
	public void login(Activity activity, ICallback callback) {
		super.login(activity, callback);
		this.loginActivity = activity;
		this.loginCallback = callback;

		MiCommplatform.getInstance().miLogin(activity,
				new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code, MiAccountInfo userInfo) {
						// Code 0 reports success; -12 reports LOGIN_CANCEL; -102 and any unlisted
						// code report LOGIN_FAIL; -18006 only logs, so the caller gets no callback
						// for it.
						switch (code) {
						case -18006:
							Log.d("Platform Login Fail Action Executed");
							break;
						case -102:
							Log.d("Platform Login Fail");
							loginCallback.onFinished(Constants.User.LOGIN_FAIL,
									MyCommon.jsonMsg("登录失败"));
							break;
						case -12:
							Log.d("Platform Login Cancel");
							loginCallback.onFinished(Constants.User.LOGIN_CANCEL,
									MyCommon.jsonMsg("登录取消"));
							break;
						case 0:
							String uid = String.valueOf(userInfo.getUid());
							String sid = userInfo.getSessionId();
							onLoginSuccess(sid, uid);
							break;
						default:
							Log.d("Platform Login Fail_1");
							loginCallback.onFinished(Constants.User.LOGIN_FAIL,
									MyCommon.jsonMsg("登录失败"));
							break;
						}
					}
				});
	}

	/**
	 * Builds the success payload {sid, uid, msg} and stores the session id in UserInfo before
	 * calling back, so the callback can already read it. If a JSON put throws, the error is only
	 * printed and the partly filled object is still sent.
	 */
	public void onLoginSuccess(String sessionID, String uid) {
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sessionID);
			json.put("uid", uid);
			json.put("msg", "登录成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("Platform Login Success");
		UserInfo.getInstance().setSessionID(sessionID);
		// Reads the loginCallback field, so a login call must have stored a callback first.
		this.loginCallback.onFinished(Constants.User.LOGIN_SUCCESS, json);
	}

	@Override
	public void onLoginRsp(String jsonRsp, ICallback callback) {
		super.onLoginRsp(jsonRsp, callback);
	}

	@Override
	public void logout(Activity activity, ICallback callback) {
		// Logout is local only: it clears UserInfo and reports LOGOUT_SUCCESS at once, with no
		// MiCommplatform call.
		super.logout(activity, callback);
		this.logoutCallback = callback;

		Log.d("Platform Logout Success");
		UserInfo.getInstance().Logout();
		callback.onFinished(Constants.User.LOGOUT_SUCCESS, null);
	}

	@Override
	public void buy(final Activity activity,
			HashMap<String, Object> order_info, final ICallback callback) {
		super.buy(activity, order_info, callback);
		this.payCallback = callback;

		// The amount is parsed as a double and truncated twice. For example, "650" or "650.0"
		// gives fen 650, then 650 / 100.0 = 6.5 gives yuan 6.
		int fen = new Double(order_info.get("amount")
				.toString()).intValue();
		int yuan = new Double(fen / 100.0).intValue();
		// Each key read here must be present, or toString throws NullPointerException before the
		// payment flow opens.
		final String yh_order_id = order_info.get("yh_order_id")
				.toString();
		String yh_notify_url = order_info.get("yh_notify_url").toString();
		String role_id = order_info.get("role_id").toString(); // 角色ID
		String role_name = order_info.get("role_name").toString(); // 角色名称
		String role_level = order_info.get("role_level").toString(); // 角色等级
		String server_id = order_info.get("server_id").toString(); // 区服ID
		String server_name = order_info.get("server_name").toString(); // 区服名称
		String product_id = order_info.get("product_id").toString(); // 商品ID
		String product_count = order_info.get("product_count").toString();
		String product_name = order_info.get("product_name").toString(); // 商品名称
		String product_desc = order_info.get("desc").toString(); // 商品描述
		String product_type = order_info.get("product_type").toString(); // 商品类型
		String product_rate = order_info.get("rate").toString();
		String sign = order_info.get("sign").toString(); // 签名

		// MiBuyInfo receives only the order id, an empty cp user info and the whole-yuan amount.
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(yh_order_id);
		miBuyInfo.setCpUserInfo("");
		miBuyInfo.setAmount(yuan);

		try {
			MiCommplatform.getInstance().miUniPay(activity, miBuyInfo,
					new OnPayProcessListener() {
						@Override
						public void finishPayProcess(int code) {
							// Code 0 reports BUY_SUCCESS with null data; -18004 reports
							// BUY_CANCEL; -18003 and any unlisted code report BUY_FAIL; -18006
							// only logs and sends no callback. Cancel and failure payloads carry
							// the order id and the raw code.
							switch (code) {
							case -18004:
								Log.d("Platform Buy Cancel");
								payCallback.onFinished(Constants.Buy.BUY_CANCEL,
										jsonData("支付取消", yh_order_id, code,
												className + ",buy()"));
								break;
							case 0:
								Log.d("Platform Buy Success");
								payCallback.onFinished(Constants.Buy.BUY_SUCCESS, null);
								break;
							case -18003:
								Log.d("Platform Buy Fail");
								payCallback.onFinished(Constants.Buy.BUY_FAIL,
										jsonData("支付失败", yh_order_id, code,
												className + ",buy()"));
								break;
							case -18006:
								Log.d("Platform Action Executed");
								break;
							default:
								Log.d("Platform Buy Fail");
								payCallback.onFinished(Constants.Buy.BUY_FAIL,
										jsonData("支付失败", yh_order_id, code,
												className + ",buy()"));
								break;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Platform Buy Fail , Channel Interface Wrong");
		}
	}

	@Override
	public void onLoginRoleInfo(Activity activity,
			HashMap<String, Object> user_info) {
		super.onLoginRoleInfo(activity, user_info);
		Log.d("Platform onLoginRoleInfo");
		// The keys vl, rcoin and party must each be present; each call overwrites the static
		// values.
		vipLevel = user_info.get("vl").toString();
		remainCoin = user_info.get("rcoin").toString();
		party = user_info.get("party").toString();
	}

	@Override
	public void onUpdateRoleInfo(Activity activity,
			HashMap<String, Object> user_info) {
		super.onUpdateRoleInfo(activity, user_info);
		Log.d("Platform onUpdateRoleInfo");
		vipLevel = user_info.get("vl").toString();
		remainCoin = user_info.get("rcoin").toString();
		party = user_info.get("party").toString();
	}

	public void onUploadRoleInfo(Activity activity,
			HashMap<String, Object> user_info) {
		Log.d("Platform onUpdateRole");
		String uid = UserInfo.getInstance().getcUid();
		String sid = user_info.get("sid").toString();
		String serverName = user_info.get("sn").toString();
		String roleId = user_info.get("rid").toString();
		String roleName = user_info.get("rn").toString();
		String roleLevel = user_info.get("rl").toString();
		String roleCreateTime = user_info.get("rctime").toString();
		String roleVipLevel = user_info.get("vl").toString();
		String roleRemainCoin = user_info.get("rcoin").toString();
		String roleParty = user_info.get("party").toString();

	}

	@Override
	public void exit(final Activity activity, final ICallback callback) {
		super.exit(activity, callback);
		this.exitCallback = callback;

		MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

			@Override
			public void onExit(int code) {
				// Only code 10001 reaches the exit callback; any other code is ignored.
				if (code == 10001) {
					Log.d("Platform Exit Game");
					exitCallback.onFinished(Constants.User.QUIT_GAME, null);
				}
			}
		});
	}

	public void show(final String text) {
		// A Handler made with no arguments needs a Looper on the calling thread. The toast uses
		// initActivity, so init must have run first.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(initActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds the payload for a cancelled or failed payment. If a put throws, the error is printed
	 * and the object is returned as far as it was filled.
	 */
	private JSONObject jsonData(String msg, String yh_order_id, int code,
			String className) {
		JSONObject json = new JSONObject();
		try {

			json.put("msg", msg);
			json.put("yh_order_id", yh_order_id);
			json.put("code", code);
			json.put("class", className);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
