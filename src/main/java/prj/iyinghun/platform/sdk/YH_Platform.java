/*
 * The single entry point a game calls for SDK work. It forwards init, login, logout, role reports
 * and each Activity lifecycle event to the YH_Common singleton, and reads the game, channel and
 * app IDs from ChannelManager. Payment and exit are the calls whose results it wraps: it adds
 * failure reporting to purchase results, and adds an online-time upload plus a fallback quit
 * dialog to exit, before passing results back through the caller's ICallback. The instance is
 * created eagerly and holds no state of its own.
 */
package prj.iyinghun.platform.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.statistics.StatisticsUploader;

@SuppressLint("InlinedApi")
public class YH_Platform implements IAppStatus, IAppStatus.GameInfo, IAppStatus.Update {

	/**
	 * Screen orientations callers can pass to init; each follows the device sensor, and LANDSCAPE
	 * and PORTRAIT limit it to the two directions of one axis.
	 */
	public static final int SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

	/**
	 * Built when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static final YH_Platform instance = new YH_Platform();

	public static YH_Platform getInstance() {
		return instance;
	}

	@Override
	public void init(Activity activity, int orientation, boolean isDebug,
			String versionName, ICallback callback) {
		YH_Common.getInstance().init(activity, orientation, isDebug,
				versionName, callback);
	}

	@Override
	public void login(Activity activity, ICallback callback) {
		YH_Common.getInstance().login(activity, callback);
	}

	@Override
	public void onLoginRsp(String loginRspData, ICallback callback) {
		YH_Common.getInstance().onLoginRsp(loginRspData, callback);
	}

	@Override
	public void logout(Activity activity, ICallback callback) {
		YH_Common.getInstance().logout(activity, callback);
	}

	@Override
	public void buy(final Activity activity, HashMap<String, Object> map,
			final ICallback callback) {
		// The caller's callback receives every purchase result first; cancel and fail results are
		// then also reported to YH_Common as payment failures.
		YH_Common.getInstance().buy(activity, map, new ICallback() {

			@Override
			public void onFinished(int what, JSONObject extra) {
				callback.onFinished(what, extra);
				// On cancel, the reported message stays 支付失败 unless extra holds a "msg" key; the
				// order ID, code and class become empty strings when extra is null or lacks their
				// key.
				if (what == Constants.Buy.BUY_CANCEL) {
					String msg = "支付失败";
					String yh_order_id = "";
					String code = "";
					String clas = "";
					if (extra != null) {
						if (extra.has("msg")) {
							msg = extra.optString("msg", "支付取消");
						}
						if (extra.has("yh_order_id")) {
							yh_order_id = extra.optString("yh_order_id", "");
						}
						if (extra.has("code")) {
							code = extra.optString("code", "");
						}
						if (extra.has("class")) {
							clas = extra.optString("class", "");
						}
					}
					YH_Common.getInstance().onPayFail(activity,
							getOrderInfo(msg, yh_order_id, code, clas));
				} else if (what == Constants.Buy.BUY_FAIL) {
					String msg = "支付失败";
					String yh_order_id = "";
					String code = "";
					String clas = "";
					if (extra != null) {
						if (extra.has("msg")) {
							msg = extra.optString("msg", "支付失败");
						}
						if (extra.has("yh_order_id")) {
							yh_order_id = extra.optString("yh_order_id", "");
						}
						if (extra.has("code")) {
							code = extra.optString("code", "");
						}
						if (extra.has("class")) {
							clas = extra.optString("class", "");
						}
					}
					YH_Common.getInstance().onPayFail(activity,
							getOrderInfo(msg, yh_order_id, code, clas));
				}
			}
		});
	}

	/**
	 * Packs failure details under the keys onPayFail receives: the message goes under "error"
	 * rather than "msg", while the order ID, code and class keep the names they had in extra.
	 */
	private HashMap<String, Object> getOrderInfo(String msg,
			String yh_order_id, String code, String clas) {
		HashMap<String, Object> orderInfo = new HashMap<String, Object>();
		orderInfo.put("yh_order_id", yh_order_id);
		orderInfo.put("error", msg);
		orderInfo.put("code", code);
		orderInfo.put("class", clas);
		return orderInfo;
	}

	@Override
	public void exit(final Activity activity, final ICallback callback) {
		// Only QUIT_GAME reaches the caller's callback, always with a null extra; any other result
		// code from the channel is dropped, so the caller hears nothing when the player stays.
		YH_Common.getInstance().exit(activity, new ICallback() {
			@Override
			public void onFinished(int what, JSONObject extra) {
				if (what == Constants.User.QUIT_GAME) {
					// The online-time upload call runs before the caller is told to quit.
					StatisticsUploader.uploadOnlineTime();
					callback.onFinished(Constants.User.QUIT_GAME, null);
				} else if (what == Constants.User.NO_QUIT_VIEW) {
					// no exit dialog from the channel, show our own
					onQuitGameView(activity, new ICallback() {
						@Override
						public void onFinished(int what, JSONObject extra) {
							if (what == Constants.User.QUIT_GAME) {
								StatisticsUploader.uploadOnlineTime();
								callback.onFinished(Constants.User.QUIT_GAME, null);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Shows a fallback confirmation dialog when the channel has no exit screen of its own. The
	 * dialog is built inside a post to the main looper because Android views must be created on
	 * the UI thread, so this method can be reached from any thread.
	 */
	private void onQuitGameView(final Activity activity, final ICallback callback) {
		try {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					new AlertDialog.Builder(activity).setTitle("系统提示")
							.setMessage("请确认是否要退出游戏！")
							.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface,
										int paramInt) {
									// Only the confirm button reports QUIT_GAME to the callback.
									callback.onFinished(Constants.User.QUIT_GAME, null);
								}
							}).setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
								// Empty handler: choosing to continue closes the dialog and
								// reports nothing, so the callback stays unused.
								@Override
								public void onClick(DialogInterface paramDialogInterface,
										int paramInt) {
								}
							}).show();
				}
			});

		} catch (Exception e) {
			// Errors from creating the Handler or posting are only logged, and the callback is
			// then never called.
			e.printStackTrace();
		}
	}

	/**
	 * These IDs come from ChannelManager rather than YH_Common.
	 */
	@Override
	public String getGameID() {
		return ChannelManager.getInstance().getGameID();
	}

	@Override
	public String getChannelID() {
		return ChannelManager.getInstance().getChannelID();
	}

	@Override
	public String getAppID() {
		return ChannelManager.getInstance().getAppID();
	}

	/**
	 * Each lifecycle method forwards its arguments unchanged to the YH_Common method of the same
	 * name.
	 */
	@Override
	public void onCreate(Activity activity) {
		YH_Common.getInstance().onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) {
		YH_Common.getInstance().onStart(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		YH_Common.getInstance().onRestart(activity);
	}

	@Override
	public void onPause(Activity activity) {
		YH_Common.getInstance().onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		YH_Common.getInstance().onResume(activity);
	}

	@Override
	public void onStop(Activity activity) {
		YH_Common.getInstance().onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		YH_Common.getInstance().onDestroy(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		YH_Common.getInstance().onNewIntent(activity, intent);
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		YH_Common.getInstance().onWindowFocusChanged(activity, hasFocus);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		YH_Common.getInstance().onActivityResult(activity, requestCode,
				resultCode, data);
	}

	/**
	 * Role reports pass the game's map through unchanged, so which keys matter is decided in
	 * YH_Common.
	 */
	@Override
	public void onUploadCreateRole(Activity activity,
			HashMap<String, Object> map) {
		YH_Common.getInstance().onUploadCreateRole(activity, map);
	}

	@Override
	public void onLoginRoleInfo(Activity activity, HashMap<String, Object> map) {
		YH_Common.getInstance().onLoginRoleInfo(activity, map);
	}

	@Override
	public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> map) {
		YH_Common.getInstance().onUpdateRoleInfo(activity, map);
	}

	/**
	 * Forwards both maps to YH_Common; unlike buy, this report takes no callback and gets no
	 * failure handling here.
	 */
	@Override
	public void onBuyItem(Activity activity, HashMap<String, Object> orderInfo,
			HashMap<String, Object> userInfo) {
		YH_Common.getInstance().onBuyItem(activity, orderInfo, userInfo);
	}

}
