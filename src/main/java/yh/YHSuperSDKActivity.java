/*
 * Connects a game's SuperSDK layer to the YH_Platform channel SDK and to XGPushManager push.
 * Startup counts as done only after both the channel init callback from onCreate and pfInit have
 * run, and whichever of the two runs second calls onPFInitSucceed. Login has two phases: pfLogin
 * gets uid and sid from the channel and hands them to SuperSDK as auth params, then onPFTokenOK
 * sends the resulting token back to the channel to be checked. A channel account switch stores the
 * new uid and sid and reports a logout, so the next pfLogin reuses them without opening the
 * channel login. Most channel calls are posted to the UI thread, and each lifecycle callback is
 * forwarded to the channel after the super call.
 */
package yh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import ff.supersdk.BasicSuperSDKActivity;
import ff.supersdk.PFOrderInfo;
import ff.supersdk.PFParam;
import ff.supersdk.PFParamList;
import ff.supersdk.SuperPushSDK;
import ff.supersdk.SuperPushSDKPFAgent;
import ff.supersdk.SuperSDK;
import ff.supersdk.SuperSDKGameData;
import ff.supersdk.SuperSDKUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

public class YHSuperSDKActivity extends BasicSuperSDKActivity implements SuperPushSDKPFAgent {

	/**
	 * The init callback and pfInit each set one of these flags and then test both, so volatile
	 * keeps each write visible to the other path.
	 */
	private volatile boolean channelInited = false;
	private volatile boolean superSDKInited = false;

	/**
	 * 记录是否切换账号，还是退出登录
	 */
	private volatile boolean switchAccount = false;
	/**
	 * Account saved from a SWITCH_ACCOUNT callback and read by the next pfLogin; a normal login
	 * success uses same-named locals and leaves these fields unchanged.
	 */
	private String uid = "";
	private String sid = "";

	/**
	 * 是否测试模式
	 */
	private boolean isDebug = false;
	/**
	 * Token from a successful push registration; null means unregistered, and unregister then
	 * returns early.
	 */
	private String pushToken = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Platform data is filled in before the channel init starts, ahead of any login or auth
		// step that reads it.
		SuperSDK.get().getPfData().setNoLoginText("未登录");
		SuperSDK.get().getPfData().setPayEnable(true);
		SuperSDK.get().getPfData().setGuideEnable(true);
		SuperSDK.get().getPfData().setMarking("yinghun");
		SuperSDK.get().getPfData().setCode("gj/yinghun/android");
		SuperSDK.get().getPfData().setAccessName("access");
		SuperSDK.get().getPfData().setAccessHost("http://access.gj.example");

		final String version = SuperSDKUtils.getVersionName();
		YH_Platform.getInstance().onCreate(this);
		// Only INIT_OK sets the channel flag; any other code leaves init pending, and
		// onPFInitSucceed is never called from this path.
		YH_Platform.getInstance().init(this, YH_Platform.PORTRAIT, isDebug, version, new ICallback() {
			@Override
			public void onFinished(int code, JSONObject jsonObject) {
				if (Constants.Init.INIT_OK == code) {
					channelInited = true;
					// pfInit may already have run; for example, if pfInit sets superSDKInited
					// first, this callback sees both flags true and reports success.
					if (channelInited && superSDKInited)
						SuperSDK.get().onPFInitSucceed();
				}
			}
		});

		// Makes this activity the push agent, so SuperPushSDK sends register and unregister calls
		// here.
		SuperPushSDK.get().setAgent(this);


	}


	@Override
	public void pfInit() {
		superSDKInited = true;
		// Same test as the channel callback, covering the case where channel init finished first.
		if (channelInited && superSDKInited)
			SuperSDK.get().onPFInitSucceed();
	}

	@Override
	public void pfLogin() {
		// The switch branch skips the channel login UI and submits the account stored by the
		// SWITCH_ACCOUNT callback; the flag is cleared first, so only one login reuses it.
		if (switchAccount) {
			switchAccount = false;
			SuperSDK.get().getPfData().setAid(YH_Platform.getInstance().getGameID());
			SuperSDK.get().getPfData().setUid(uid);
			SuperSDK.get().getPfData().setSid(sid);
			SuperSDK.get().getPfData().getAuthExtParams().getItemList().add(new PFParam("pid", ChannelManager.getInstance().getAppID()));
			SuperSDK.get().getPfData().getAuthExtParams().getItemList().add(new PFParam("chid", ChannelManager.getInstance().getChannelID()));
			// Signals that auth params are ready; once SuperSDK has a token, onPFTokenOK is
			// called.
			SuperSDK.get().onPFAuthParamsOK();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					YH_Platform.getInstance().login(YHSuperSDKActivity.this, new ICallback() {
						@Override
						public void onFinished(int code, JSONObject jsonObject) {
							//登录成功
							if (code == Constants.User.LOGIN_SUCCESS) {
								// optString returns an empty string for a missing key, so an
								// absent uid or sid is passed on as empty.
								final String uid = jsonObject.optString("uid");
								final String sid = jsonObject.optString("sid");
								if (isDebug) {
									SuperSDKUtils.showTips("uid -> " + uid);
									SuperSDKUtils.showTips("sid -> " + sid);
								}

								SuperSDK.get().getPfData().setAid(YH_Platform.getInstance().getGameID());
								SuperSDK.get().getPfData().setUid(uid);
								SuperSDK.get().getPfData().setSid(sid);
								SuperSDK.get().getPfData().getAuthExtParams().getItemList().add(new PFParam("pid", ChannelManager.getInstance().getAppID()));
								SuperSDK.get().getPfData().getAuthExtParams().getItemList().add(new PFParam("chid", ChannelManager.getInstance().getChannelID()));
								SuperSDK.get().getPfData().getAuthExtParams().getItemList().add(new PFParam("app_mark", getPackageName()));
								SuperSDK.get().onPFAuthParamsOK();

							} else if (Constants.User.LOGIN_CANCEL == code) {
								// A cancelled login reports nothing to SuperSDK; at most it shows
								// a debug tip.
								if (isDebug) {
									SuperSDKUtils.showTips("登录取消");

								}
							} else if (Constants.User.SWITCH_ACCOUNT == code) {
								// Stores the new account, sets the flag and reports a logout, so
								// the next pfLogin takes the switch branch.
								uid = jsonObject.optString("uid");
								sid = jsonObject.optString("sid");
								switchAccount = true;
								SuperSDK.get().onPFLogoutSucceed();
							} else if (Constants.User.LOGOUT == code) {
								// A logout started from the channel UI is reported as if SuperSDK
								// had asked for it.
								SuperSDK.get().onPFLogoutSucceed();
							} else {
								if (isDebug) {
									SuperSDKUtils.showTips("登录失败");
								}
								// Any code not handled above counts as a login failure.
								SuperSDK.get().onPFLoginFail();
							}
						}
					});
				}
			});
		}
	}

	@Override
	public void pfLogout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YH_Platform.getInstance().logout(YHSuperSDKActivity.this, new ICallback() {
					@Override
					public void onFinished(int code, JSONObject jsonObject) {
						// Codes other than LOGOUT_SUCCESS and LOGOUT_FAIL produce no callback to
						// SuperSDK.
						if (Constants.User.LOGOUT_SUCCESS == code) {
							SuperSDK.get().onPFLogoutSucceed();
						} else if (Constants.User.LOGOUT_FAIL == code) {
							SuperSDK.get().onPFLogoutFail();
						}
					}
				});
			}
		});

	}

	@Override
	public void pfPay(final PFOrderInfo orderInfo, PFParamList ext) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Channel order parameters, filled from the order and the current game data; the
				// amount is sent in fen, so an order of 6 becomes 600.0.
				HashMap<String, Object> param = new HashMap<>();
				//传入订单号
				param.put("cp_order_id", orderInfo.getBillID());
				//传入游戏角色的ID
				param.put("role_id", SuperSDK.get().getGameData().getPlayerID());
				//传入游戏角色的名称
				param.put("role_name", SuperSDK.get().getGameData().getPlayerName());
				//传入游戏角色的等级
				param.put("role_level", SuperSDK.get().getGameData().getPlayerLevel());
				//传入游戏区区ID
				param.put("server_id", SuperSDK.get().getGameData().getEntryID());
				//传入游戏服务器区名称
				param.put("server_name", SuperSDK.get().getGameData().getEntryName());
				//传入游戏角色的vip等级
				param.put("vip_level", SuperSDK.get().getGameData().getPlayerVipLevel());
				//传入支付总金额, float型, 单位为：分
				param.put("amount", orderInfo.getAmount() * 100.0F);
				//传入购买的商品个数
				param.put("product_count", orderInfo.getNumber());
				//传入商品名称
				param.put("product_name", orderInfo.getProductName());
				//传入商品单位
				param.put("product_type", "钻石");
				//传入支付被要求提供的商品信息的id
				param.put("product_id", orderInfo.getProductID());
				//传入商品实际描述
				param.put("desc", orderInfo.getProductName());
				//传入支付金额与游戏钻石的汇率
				param.put("rate", 10);
				//传入我方CP服务器回调地址
				param.put("notify_url", SuperSDK.get().getGameData().getNotiURL());

				// The package name goes along with the order and comes back to the notify server.
				param.put("callback_info", getPackageName());

				YH_Platform.getInstance().buy(YHSuperSDKActivity.this, param, new ICallback() {

					@Override
					public void onFinished(int code, JSONObject jsonObject) {
						//同步的支付成功
						if (Constants.Buy.BUY_SUCCESS == code) {
							// Success is reported from the client result; cancel and every other
							// code fall to onPFPayFail.
							SuperSDK.get().onPFPaySucceed();
						} else if (Constants.Buy.BUY_CANCEL == code) {
							SuperSDK.get().onPFPayFail();
						} else
						{
							SuperSDK.get().onPFPayFail();
						}
					}
				});
			}
		});
	}

	@Override
	public boolean onWillExit() {

		// The exit decision is made asynchronously in the channel callback, so the method returns
		// before the user chooses.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YH_Platform.getInstance().exit(YHSuperSDKActivity.this, new ICallback() {
					@Override
					public void onFinished(int code, JSONObject jsonObject) {
						// The channel has confirmed the exit in its own UI: the activity finishes,
						// then the process kills itself.
						if (Constants.User.QUIT_GAME == code) {
							//渠道已确认退出，结束进程
							finish();
							int pid = android.os.Process.myPid();
							// Kills the process only when myPid returned a non-zero id.
							if (pid != 0)
								android.os.Process.killProcess(pid);
						} else if (Constants.User.NO_QUIT_VIEW == code) {
							//渠道没有退出界面，由游戏弹窗确认
							final AlertDialog.Builder builder = new AlertDialog.Builder(YHSuperSDKActivity.this);
							// Without a channel quit view the game asks the user itself; only the
							// confirm button calls exitGame, and cancel just closes the dialog.
							builder.setMessage("是否确认退出游戏?");
							builder.setTitle("提示");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									SuperSDK.get().exitGame();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
					}
				});
			}
		});

		// Returns false immediately, whatever the user later chooses in the callback.
		return false;
	}

	@Override
	public void onCreatePlayer() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Role creation, level-up and game-data-ready each send the same role snapshot to
				// a different channel report call.
				YH_Platform.getInstance().onUploadCreateRole(YHSuperSDKActivity.this, createRoleInfo());
			}
		});
	}

	@Override
	public void onPlayerLevelUp() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YH_Platform.getInstance().onUpdateRoleInfo(YHSuperSDKActivity.this, createRoleInfo());
			}
		});
	}

	@Override
	public void onGameDataOK() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YH_Platform.getInstance().onLoginRoleInfo(YHSuperSDKActivity.this, createRoleInfo());
			}
		});

	}

	/**
	 * Builds the role map at call time from the current game data, so each report holds the values
	 * as they are at that moment.
	 */
	HashMap<String, Object> createRoleInfo() {
		HashMap<String, Object> param = new HashMap<>();
		param.put("rid", SuperSDK.get().getGameData().getPlayerID());
		param.put("rn", SuperSDK.get().getGameData().getPlayerName());
		param.put("rl", SuperSDK.get().getGameData().getPlayerLevel());
		param.put("vl", SuperSDK.get().getGameData().getPlayerVipLevel());
		param.put("sid", SuperSDK.get().getGameData().getEntryID());
		param.put("sn", SuperSDK.get().getGameData().getEntryName());
		param.put("rcoin", SuperSDK.get().getGameData().getRealMoney());
		param.put("party", SuperSDK.get().getGameData().getLegionName());
		param.put("rctime", SuperSDK.get().getGameData().getPlayerCreateTime());
		param.put("uid", SuperSDK.get().getGameData().getOpenID());
		return param;
	}

	/**
	 * 拿到平台登录token后，交给渠道校验，校验通过才算登录成功
	 */
	@Override
	public void onPFTokenOK() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sends the token extra for channel checking; SuperSDK reports the login as
				// succeeded only when the channel returns LOGIN_RSP_SUCCESS.
				YH_Platform.getInstance().onLoginRsp(SuperSDK.get().getGameData().getPFTokenExtra(), new ICallback() {
					@Override
					public void onFinished(int code, JSONObject jsonObject) {
						//登录成功
						if (code == Constants.User.LOGIN_RSP_SUCCESS) {
							SuperSDK.get().onPFLoginSucceed();
						} else {
							// Unlike the tips in pfLogin, this one is shown even when isDebug is
							// false.
							SuperSDKUtils.showTips("登录失败");
							SuperSDK.get().onPFLoginFail();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle override calls super first and then forwards the same event to the
		// channel.
		YH_Platform.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YH_Platform.getInstance().onRestart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YH_Platform.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		YH_Platform.getInstance().onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		YH_Platform.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YH_Platform.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YH_Platform.getInstance().onNewIntent(this, intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		YH_Platform.getInstance().onWindowFocusChanged(this, hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YH_Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}


	@Override
	public void register() {
		// Account and tags are read when register is called, not when registration succeeds.
		final SuperSDKGameData data = SuperSDK.get().getGameData();
		//注册账号/设备
		final String account = data.getAccountForPush();
		//加标签
		final List<String> tags = data.getTagsForPush();

		XGPushManager.registerPush(this, account, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				// The callback data is cast to String and kept as the token.
				pushToken = (String) data;
				Log.d("XGPush", "信鸽推送注册成功");
				Log.d("XGPush", "token:" + pushToken);
				Log.d("XGPush", "account:" + account);
				//给注册的设备添加标签
				for (String tag : tags) {
					XGPushManager.setTag(YHSuperSDKActivity.this, tag);
					Log.d("XGPush", "设置Tag:" + tag);
				}
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.w("XGPush", "信鸽推送注册失败！ 错误码:" + errCode + ",错误信息：" + msg);
			}
		});
	}

	@Override
	public void unregister() {
		// Unregistering is skipped when no token was ever stored or the token is empty.
		if (pushToken == null || pushToken.isEmpty()) {
			return;
		}
		final SuperSDKGameData data = SuperSDK.get().getGameData();
		// Deletes the tags that game data returns now, which may differ from those set at
		// registration.
		final List<String> tags = data.getTagsForPush();
		for (String tag : tags) {
			XGPushManager.deleteTag(YHSuperSDKActivity.this, tag);
			Log.d("XGPush", "删除Tag:" + tag);
		}
		XGPushManager.unregisterPush(this);
		// Clearing the token makes any later unregister call return early.
		pushToken = null;
	}
}
