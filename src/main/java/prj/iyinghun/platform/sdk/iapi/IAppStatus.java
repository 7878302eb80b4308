/*
 * Declares the contract between the game and a channel SDK: account and purchase calls that report
 * back through an ICallback, Activity lifecycle hooks the host forwards, and nested interfaces for
 * role and statistics reporting and for identifiers. ChannelAPI implements IAppStatus, Update and
 * YH_Update with empty bodies, but not GameInfo.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public interface IAppStatus {
	/**
	 *游戏初始化
	 */
	public void init(Activity activity, int orientation, boolean isDebug, String versionName, ICallback callback);
	/**
	 * 游戏登录接口
	 */
	public void login(Activity activity, ICallback callback);
	/**
	 * 登录成功后游戏方服务器返回的信息
	 * info 服务器返回数据
	 */
	public void onLoginRsp(String info, ICallback callback);
	/**
	 * 游戏注销接口
	 */
	public void logout(Activity activity, ICallback callback);
	/**
	 * 内购调用
	 */
	public void buy(Activity activity, HashMap<String, Object> params, ICallback callback);
	/**
	 * 退出游戏接口
	 */
	public void exit(Activity activity, ICallback callback);

	
	/*************************Activity生命周期对应的方法************************/
	public void onCreate(Activity activity);
	/**
	 * These mirror the Activity callbacks of the same name; the host Activity is expected to call
	 * each from its own override and pass itself in.
	 */
	public void onStart(Activity activity);
	public void onRestart(Activity activity);
	public void onPause(Activity activity);
	public void onResume(Activity activity);
	public void onStop(Activity activity);
	public void onDestroy(Activity activity);
	public void onNewIntent(Activity activity, Intent paramIntent);
	public void onWindowFocusChanged(Activity activity, boolean hasFocus);
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent paramIntent);

	/**
	 * Role and purchase data travel as loose key-value maps, so the expected keys are an agreement
	 * with the implementer and are not checked by these signatures.
	 */
	interface Update{
		/**
		 * 创建角色上报/更新服务器数据
		 */
		public void onUploadCreateRole(Activity activity, HashMap<String, Object> info);
		/**
		 * 在角色登录成功后调用,请将需要参数传入
		 */
		public void onLoginRoleInfo(Activity activity, HashMap<String, Object> info);
		/**
		 * 在角色升级时调用,请将需要参数传入
		 */
		public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> info);
		/**
		 * 在购买物品的时候调用此方法,获取购买物品的信息
		 */
		public void onBuyItem(Activity activity, HashMap<String, Object> info, HashMap<String, Object> userData);
	}
	
	interface YH_Update{
		/**
		 * 统计信息接口
		 * @param activity
		 * @param info 包含Key-Value 的HashMap
		 */
		public void onUploadGameStart(Activity activity, HashMap<String, Object> info);

		/**
		 * 统计信息接口
		 * @param activity
		 * @param info 包含Key-Value 的HashMap
		 */
		public void onUploadLoginRsp(Activity activity, HashMap<String, Object> info);

		/**
		 * 统计信息接口
		 * @param activity
		 * @param info 包含Key-Value 的HashMap
		 */
		public void onPayFail(Activity activity, HashMap<String, Object> info);
	}

	/**
	 * Read-only identifier accessors; ChannelManager offers methods with the same names but does
	 * not implement this interface.
	 */
	interface GameInfo{
		public String getGameID();
		public String getAppID();
		public String getChannelID();
	}

}
