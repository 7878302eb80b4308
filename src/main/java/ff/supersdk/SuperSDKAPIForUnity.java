/*
 * Static entry points for Unity: each forwards to the SuperSDK singleton, parsing JSON string
 * arguments with SuperSDKUtils.toJSON into order, parameter or data objects, and returning results
 * to Unity as JSON text. Calls that read data objects depend on nativeInit having run first.
 */
package ff.supersdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * 供Unity侧直接调用的静态接口
 */
public class SuperSDKAPIForUnity {

	/**
	 * 初始化
	 * 
	 * @param unityHubName
	 *            Unity侧的接受物体名称
	 * @param unityMethodName
	 *            Unity侧的接受函数名称
	 */
	public static void Init(String unityHubName, String unityMethodName) {
		// gameInit may in turn call pfInit and, if that reports success at once, send
		// INIT_FINISHED before this method logs.
		SuperSDKAPIForUnity.SDK().gameInit(unityHubName, unityMethodName);
		Log.d("SuperSDKAPIForUnity","游戏名字 -->> " + SuperSDKUtils.getAppName());
	}

	/**
	 * 调用平台登录接口
	 */
	public static void Login() {
		SuperSDKAPIForUnity.SDK().pfLogin();
	}

	/**
	 * 调用平台登出
	 */
	public static void Logout() {
		SuperSDKAPIForUnity.SDK().pfLogout();
	}

	/**
	 * 调用平台获得购买商品参数接口
	 */
	public static String GetBuyGoodsParams(String orderInfoJson) {
		// The order JSON reaches PFOrderInfo unchanged, so productID and productName must arrive
		// URL-encoded; the agent's result, or an empty list when there is no agent, is returned as
		// {"itemList":[...]}.
		PFOrderInfo info = new PFOrderInfo(SuperSDKUtils.toJSON(orderInfoJson));
		PFParamList list = SuperSDKAPIForUnity.SDK().getBuyGoodsParams(info);
		return list.toJson().toString();
	}

	/**
	 * 调用平台支付
	 */
	public static void Pay(String orderInfoJson, String paramListJson) {
		PFOrderInfo info = new PFOrderInfo(SuperSDKUtils.toJSON(orderInfoJson));
		// If toJSON returns null, PFParamList yields an empty list.
		PFParamList list = new PFParamList(SuperSDKUtils.toJSON(paramListJson));
		SuperSDKAPIForUnity.SDK().pfPay(info, list);
	}

	/**
	 * 显示工具栏
	 */
	public static void ShowToolBar() {
		SuperSDKAPIForUnity.SDK().pfShowToolBar();
	}

	/**
	 * 隐藏工具栏
	 */
	public static void HideToolBar() {
		SuperSDKAPIForUnity.SDK().pfHideToolBar();
	}

	/**
	 * 提示信息
	 *
	 * @param text
	 *            提示信息
	 */
	public static void ShowTips(String text) {
		SuperSDKUtils.showTips(text);
	}

	/**
	 * 取得未处理发货列表
	 */
	public static String GetPendingDeliveryList() {
		// The list is created by nativeInit; its JSON holds key and paramList entries under
		// itemList, with keys still encoded.
		PFDeliveryInfoList pfPendingDelivery = SuperSDKAPIForUnity.SDK().getPendingDeliveryList();
		return pfPendingDelivery.toJson().toString();
	}

	/**
	 * 更新游戏数据
	 */
	public static void UpdateGameData(String gameDataJson) {
			// update overwrites every field, so fields missing from the JSON return to their
			// defaults rather than keeping earlier values.
			JSONObject obj= SuperSDKUtils.toJSON(gameDataJson);
			//修改为直接从游戏更新
			SDK().getGameData().update(obj);
	}

	/**
	 * 更新平台游戏数据
	 */
	public static void UpdatePFData(String pfDataJson) {
		JSONObject obj = SuperSDKUtils.toJSON(pfDataJson);
		SDK().getPfData().update(obj);
	}

	/**
	 * 取得平台游戏数据
	 */
	public static String GetPFData() {
		return SDK().getPfData().toJson().toString();
	}

	/**
	 * 取得程序的名称
	 */
	public static String GetAppName() {
		return SuperSDKUtils.getAppName();
	}

	/**
	 * 取得程序的版本（Version Name）
	 */
	public static String GetAppVersion() {
		return SuperSDKUtils.getVersionName();
	}

	/**
	 * 取得程序的包名
	 */
	public static String GetPackageName() {
		return UnityPlayer.currentActivity.getPackageName();
	}

	/**
	 * 当取得新的合法的Token时的回调
	 */
	public static void OnPFTokenOK() {
		SDK().onPFTokenOK();
	}


	/**
	 * 当取得新的合法的GamesToken时回调
	 */
	public static void OnGamesTokenOK() {
		SDK().onGamesTokenOK();
	}



	/**
	 * 调用平台的进入游戏接口
	 */
	public static void OnGameDataOK() {
		SDK().onGameDataOK();
	}



	/**
	 * 当角色进入游戏时调用
	 */
	public static void OnEnterGame() {
		SDK().onEnterGame();
	}

	/**
	 * 当创建角色时调用
	 */
	public static void OnCreatePlayer() {
		SDK().onCreatePlayer();
	}

	/**
	 * 当等级提升时调用
	 */
	public static void OnPlayerLevelUp() {
		SDK().onPlayerLevelUp();
	}

	/**
	 * 当游戏即将退出时调用
	 */
	public static boolean OnWillExit() {
		return SDK().onWillExit();
	}

	/**
	 * 当新手引导的时调用
	 */
	public static void OnGuideOK() {
		SDK().onGuideOK();
	}

	/**
	 * 当发货完毕后调用
	 */
	public static void OnDeliveredSucceed(final String key) {
		// key is compared against each entry's decoded key.
		SDK().onDeliveredSucceed(key);
	}

	/**
	 * Shorthand for SuperSDK.get() used by the forwarding methods here.
	 */
	static SuperSDK SDK() {
		return SuperSDK.get();
	}
}
