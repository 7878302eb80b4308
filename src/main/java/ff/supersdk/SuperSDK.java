/*
 * Central singleton bridging Unity and the platform agent: Unity calls arrive through
 * SuperSDKAPIForUnity and are forwarded to the agent, and the agent's outcomes return to Unity as
 * JSON messages with code 100 for success and 500 for failure. Startup needs both gameInit, which
 * stores Unity's receiver object and method, and nativeInit, which installs the agent and creates
 * the game data, platform data and pending delivery list. Whichever comes second triggers pfInit,
 * and INIT_FINISHED is sent only once onPFInitSucceed has also run; three volatile flags record
 * these stages.
 */
package ff.supersdk;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * 内部管理核心类，一般并不需要针对不同渠道进行改写该类的代码
 */
public final class SuperSDK {

	private static final String TAG = "SuperSDK";

	private static SuperSDK ins = null;

	/**
	 * Unity接受消息的物体名称
	 */
	private String unityHubName;
	/**
	 * Unity接受消息的方法名
	 */
	private String unityMethodName;

	/**
	 * 游戏数据
	 */
	private volatile SuperSDKGameData gameData;
	/**
	 * 保存渠道方数据
	 */
	private volatile SuperSDKPFData pfData;

	/**
	 * 待处理发货信息
	 */
	private volatile PFDeliveryInfoList pendingDeliveryList;

	/**
	 * Set by nativeInit; most public methods check it for null and do nothing without it, while
	 * getBuyGoodsParams and onWillExit fall back to an empty list and true.
	 */
	private SuperSDKPFAgent pfAgent;

	/**
	 * Each flag is set once by its stage and never cleared, so after startup completes pfInit is
	 * not called again.
	 */
	private volatile boolean gameInited = false;
	private volatile boolean nativeInited = false;
	private volatile boolean pfInited = false;

	private SuperSDK() {
	}

	public static SuperSDK get() {
		if (ins == null) {
			ins = new SuperSDK();
		}
		return ins;
	}

	/**
	 * 获取游戏数据
	 *
	 * @return 游戏数据
	 */
	public SuperSDKGameData getGameData() {
		return gameData;
	}

	/**
	 * 获取平台数据
	 *
	 * @return 平台数据
	 */
	public SuperSDKPFData getPfData() {
		return pfData;
	}

	/**
	 * 获取待处理的发货信息
	 *
	 * @return 待处理的发货信息
	 */
	public PFDeliveryInfoList getPendingDeliveryList () {
        return pendingDeliveryList;
    }

	/**
	 * 游戏侧初始化
	 * 
	 * @param unityHubName
	 *            Unity接收Native消息的物体名称
	 * @param unityMethodName
	 *            Unity接收Native消息的方法名
	 */
	public synchronized void gameInit(String unityHubName, String unityMethodName) {
		// Storing the receiver first means INIT_FINISHED, which may go out during tryToInitPF if
		// pfInit reports success at once, already has a target.
		this.unityHubName = unityHubName;
		this.unityMethodName = unityMethodName;
		this.gameInited = true;
		tryToInitPF();
	}

	/**
	 * 原生渠道方接入代码初始了
	 * 
	 * @param delegate
	 *            原生侧渠道方的代理类
	 */
	public synchronized void nativeInit(SuperSDKPFAgent delegate) {

		// Each call builds new data objects and an empty delivery list, so calling it again drops
		// earlier game data, platform data and pending deliveries.
		gameData = new SuperSDKGameData();
		pfData = new SuperSDKPFData();
		
		pendingDeliveryList = new PFDeliveryInfoList();

		pfAgent = delegate;

		this.nativeInited = true;
		tryToInitPF();
	}

	private void tryToInitPF() {
		// Called from both gameInit and nativeInit, so pfInit fires on whichever arrives second,
		// e.g. nativeInit from onCreate, then gameInit from Unity.
		if (gameInited && nativeInited && !pfInited) {
			// 从正确流程走到这里，说明PFInit 肯定没有被调用过，需要调用一次
			pfAgent.pfInit();
		}
	}

	private void checkInited() {
		// INIT_FINISHED needs all three stages; onPFInitSucceed arriving before the other two
		// sends nothing.
		if (gameInited && nativeInited && pfInited) {
			sendToUnity(PFMessageType.INIT_FINISHED, 100, "");
		}
	}

	/**
	 * 调用渠道方登录
	 */
	public synchronized void pfLogin() {
		if (pfAgent != null) {
			pfAgent.pfLogin();
		}
	}

	/**
	 * 调用渠道方登出
	 */
	public synchronized void pfLogout() {
		if (pfAgent != null) {
			pfAgent.pfLogout();
		}
	}

	/**
	 * 购买商品操作
	 * 
	 * @param pfOrderInfo
	 *            商品数据
	 */
	public synchronized void pfPay(PFOrderInfo pfOrderInfo, PFParamList roleInfo) {
		if (pfAgent != null) {
			pfAgent.pfPay(pfOrderInfo, roleInfo);
		}
	}

	/**
	 * 取得购买商品参数
	 * 
	 * @param pfOrderInfo
	 *            商品数据
	 */
	public synchronized PFParamList getBuyGoodsParams(PFOrderInfo pfOrderInfo) {
		return (pfAgent != null) ? pfAgent.getBuyGoodsParams(pfOrderInfo) : new PFParamList();
	}

	/**
	 * 调用渠道方显示工具栏
	 */
	public synchronized void pfShowToolBar() {
		if (pfAgent != null) {
			pfAgent.pfShowToolBar();
		}
	}

	/**
	 * 调用渠道方隐藏工具栏
	 */
	public synchronized void pfHideToolBar() {
		if (pfAgent != null) {
			pfAgent.pfHideToolBar();
		}
	}

	/**
	 * 通知原生侧PFSDK初始化完毕
	 */
	public synchronized void onPFInitSucceed() {
		this.pfInited = true;
		checkInited();
	}

	/**
	 * 授权参数成功
	 */
	public synchronized void onPFAuthParamsOK() {
		sendToUnity(PFMessageType.AUTH_PARAMS_OK, 100, "");
	}

	/**
	 * 通知原生侧PFSDK登录成功
	 */
	public synchronized void onPFLoginSucceed() {
		// pfData exists only after nativeInit, so the login and logout callbacks need it to have
		// run.
		pfData.setLogined(true);
		sendToUnity(PFMessageType.LOGIN_FINISHED, 100, "");
	}

	/**
	 * 通知原生侧PFSDK登录失败
	 */
	public synchronized void onPFLoginFail() {
		sendToUnity(PFMessageType.LOGIN_FINISHED, 500, "");
	}

	/**
	 * 通知原生侧PFSDK注销成功
	 */
	public synchronized void onPFLogoutSucceed() {
		pfData.setLogined(false);
		//注销关闭推送
		SuperPushSDK.get().unregister();
		sendToUnity(PFMessageType.LOGOUT_FINISHED, 100, "");
	}

	/**
	 * 通知原生侧PFSDK注销失败
	 */
	public synchronized void onPFLogoutFail() {
		sendToUnity(PFMessageType.LOGOUT_FINISHED, 500, "");
	}

	/**
	 * 通知原生侧PFSDK支付成功
	 */
	public synchronized void onPFPaySucceed() {
		sendToUnity(PFMessageType.PAY_FINISHED, 100, "");
	}

	/**
	 * 通知原生侧PFSDK支付失败
	 */
	public synchronized void onPFPayFail() {
		sendToUnity(PFMessageType.PAY_FINISHED, 500, "");
	}

	/**
	 * 当SDK取得了新的合法Token时的回调
	 */
	public synchronized void onPFTokenOK() {
		if (pfAgent != null) {
			pfAgent.onPFTokenOK();
		}
	}

	/**
	 * 当渠道取得了合法的GamesToken时回调
	 */
	public synchronized void onGamesTokenOK() {
		if (pfAgent != null) {
			pfAgent.onGamesTokenOK();
		}
	}

	/**
	 * 调用平台的游戏开始
	 */
	public synchronized void onGameDataOK() {
		//登录开启推送
		SuperPushSDK.get().register();
		if (pfAgent != null) {
			pfAgent.onGameDataOK();
		}
	}

	/**
	 * 调用平台的创建角色接口
	 */
	public synchronized void onCreatePlayer() {
		if (pfAgent != null) {
			pfAgent.onCreatePlayer();
		}
	}

	/**
	 * 调用平台的角色进入游戏接口
	 */
	public synchronized void onEnterGame() {
		if (pfAgent != null) {
			pfAgent.onEnterGame();
		}
	}

	/**
	 * 当角色在游戏中升级时调用
	 */
	public synchronized void onPlayerLevelUp() {
		if (pfAgent != null) {
			pfAgent.onPlayerLevelUp();
		}
	}

	/**
	 * 当退出游戏，渠道方回调时使用
	 */
	public synchronized boolean onWillExit() {
		return (pfAgent != null) ? pfAgent.onWillExit() : true;
	}

	/**
	 * 告知原生侧，发货信息已经发放完毕
	 */
	public synchronized void onDeliveredSucceed(String key) {
		// Removes only the first entry whose decoded key equals key, then tells the agent; an
		// unknown key, or a repeat call for one already removed, changes nothing.
		List<PFDeliveryInfo> item = pendingDeliveryList.getItemList();
		
		for( int i = 0; i < item.size(); i++ ){
			if( item.get(i).getKey().equals(key) ){
				item.remove(i);
				pfAgent.onDeliveredSucceed(key);
				break;
			}
		}
	}

	/**
	 * 通知平台新手引导结束
	 */
	public synchronized void onGuideOK() {
		if (pfAgent != null) {
			pfAgent.onGuideOK();
		}
	}

	/**
	 * 添加待发货信息
	 *
	 * @param item 待发货信息
	 */
	public void AddPendingDelivery(final PFDeliveryInfo item){
		// Appends without checking for duplicates, so the same key can be queued twice, and
		// onDeliveredSucceed then removes one copy per call.
		pendingDeliveryList.getItemList().add(item);
	}

	/**
	 * 告知Unity侧发货
	 */
	public synchronized void delivery(){
		// Carries empty content; the queued items are read separately through
		// getPendingDeliveryList.
		sendToUnity(PFMessageType.DELIVERY, 100, "");
	}

	/**
	 * 强迫退出游戏
	 */
	public synchronized void exitGame(){
		sendToUnity(PFMessageType.EXIT_GAME, 100, "");
	}

	/**
	 * 向Unity侧发送消息
	 *
	 * @param msgType    消息类型
	 * @param pfCode 消息码
	 * @param pfContent  消息内容
	 */
	public void sendToUnity(PFMessageType msgType, int pfCode, String pfContent) {
		// Builds a PFMessage from type, code and content and sends its JSON text to the object and
		// method stored by gameInit; before gameInit both names are null.
		PFMessage msg = new PFMessage();
		msg.setType(msgType);
		msg.setCode(pfCode);
		msg.setContent(pfContent);

		UnityPlayer.UnitySendMessage(unityHubName, unityMethodName, msg.toJson().toString());
	}

}
