/*
 * Game and player data that Unity pushes in as JSON through update and the platform agent reads
 * through typed getters. Every field except the push tags is held as a string: text fields are
 * URL-encoded by setters and decoded by getters, numbers are kept as decimal text and parsed on
 * each read, and the push account and alias are stored unencoded. update replaces all fields at
 * once, and the constructor runs it on an empty object to set defaults.
 */
package ff.supersdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏数据
 */
public class SuperSDKGameData {
	
	/**
	 * 是否创建角色
	 */
	private String newUser;
	/**
	 * openID
	 */
	private String openID;
	/**
	 * 回调地址
	 */
	private String notiURL;

	/**
	 * 游戏入口号
	 */
	private String entryID;
	/**
	 * 服务器名称
	 */
	private String entryName;

	/**
	 * 授权参数的信息
	 */
	private String pfTokenExtra;

	/**
	 * 角色ID
	 */
	private String playerID;
	/**
	 * 游戏角色名称
	 */
	private String playerName;
	/**
	 * 履历等级
	 */
	private String playerLevel;
	/**
	 * VIP等级
	 */
	private String playerVipLevel;
	/**
	 * 角色创建时间(秒)
	 */
	private String playerCreateTime;
	/**
	 * 游戏货币
	 */
	private String gameMoney;
	/**
	 * 真实货币
	 */
	private String realMoney;
	/**
	 * 公会名称
	 */
	private String legionName;

	/**
	 * Push帐号
	 */
	private String accountForPush;
	/**
	 * Push别名
	 */
	private String aliasForPush;

	/**
	 * Push标签
	 */
	private List<String> tagsForPush;

	/**
	 * 角色性别
	 */
	private String gender;

	/**
	 * An empty object gives newUser "false", numeric fields "0", text fields "" and an empty tag
	 * list, so no getter starts from null.
	 */
	public SuperSDKGameData(){
		update(new JSONObject());
	}

	/**
	 * 取得是否创建角色
	 */
	public boolean getNewUser() { return Boolean.parseBoolean(newUser); }

	/**
	 * 设置是否创建角色
	 */
	public void setNewUser(boolean newUser) { this.newUser = String.valueOf(newUser);}

	/**
	 * 取得openID
	 */
	public String getOpenID() {
		return SuperSDKUtils.urlDecode(openID);
	}

	/**
	 * 设置openID
	 */
	public void setOpenID(String openID) {
		this.openID = SuperSDKUtils.urlEncode(openID);
	}
	
	/**
	 * 取得回调地址
	 */
	public String getNotiURL() {
		return SuperSDKUtils.urlDecode(notiURL);
	}
	
	/**
	 * 设置回调地址
	 */
	public void setNotiURL(String notiURL) {
		this.notiURL = SuperSDKUtils.urlEncode(notiURL);
	}

	/**
	 * 取得游戏入口号
	 */
	public int getEntryID() {
        // Integer.parseInt throws NumberFormatException when the stored text is not an integer,
        // such as "" or "12a"; update defaults entryID to "0" only when the key is absent.
        return Integer.parseInt(entryID);
	}

	/**
	 * 设置游戏入口号
	 */
	public void setEntryID(int entryID) {
		this.entryID = String.valueOf(entryID);
	}

	/**
	 * 取得服务器名称
	 */
	public String getEntryName() {
		return SuperSDKUtils.urlDecode(entryName);
	}

	/**
	 * 设置服务器名称
	 */
	public void setEntryName(String entryName) {
		this.entryName = SuperSDKUtils.urlEncode(entryName);
	}

	/**
	 * 取得pfTokenExtra
	 */
	public String getPFTokenExtra() { return SuperSDKUtils.urlDecode(pfTokenExtra);	}

	/**
	 * 设置pfTokenExtra
	 */
	public void setPFTokenExtra(String pfTokenExtra) {
		this.pfTokenExtra = SuperSDKUtils.urlEncode(pfTokenExtra);
	}

	/**
	 * 取得玩家的ＩＤ
	 */
	public long getPlayerID() {
		return Long.parseLong(playerID);
	}

	/**
	 * 设置玩家的ＩＤ
	 */
	public void setPlayerID(long playerID) {
		this.playerID = String.valueOf(playerID);
	}

	/**
	 * 取得角色名称
	 */
	public String getPlayerName() {
		return SuperSDKUtils.urlDecode(playerName);
	}

	/**
	 * 设置角色名称
	 */
	public void setPlayerName(String playerName) {
		this.playerName = SuperSDKUtils.urlEncode(playerName);
	}

	/**
	 * 取得履历等级
	 */
	public int getPlayerLevel() {
		// Integer.parseInt also rejects values beyond int range, e.g. "3000000000".
		return Integer.parseInt(playerLevel);
	}

	/**
	 * 设置履历等级
	 */
	public void setPlayerLevel(int playerLevel) {
		this.playerLevel = String.valueOf(playerLevel);
	}

	/**
	 * 取得VIP等级
	 */
	public int getPlayerVipLevel() {
        return Integer.parseInt(playerVipLevel);
	}

	/**
	 * 设置VIP等级
	 */
	public void setPlayerVipLevel(int playerVipLevel) {
		this.playerVipLevel = String.valueOf(playerVipLevel);
	}

	/**
	 * 取得角色创建时间(秒)
	 */
	public long getPlayerCreateTime() {
		return Long.parseLong(playerCreateTime);
	}

	/**
	 * 设置角色创建时间(秒)
	 */
	public void setPlayerCreateTime(long playerCreateTime) {
		this.playerCreateTime = String.valueOf(playerCreateTime);
	}

	/**
	 * 取得游戏货币
	 */
	public long getGameMoney() {
		return Long.parseLong(gameMoney);
	}

	/**
	 * 设置游戏货币
	 */
	public void setGameMoney(long gameMoney) {
		this.gameMoney = String.valueOf(gameMoney);
	}

	/**
	 * 取得真实货币
	 */
	public long getRealMoney() {
		return Long.parseLong(realMoney);
	}

	/**
	 * 设置真实货币
	 */
	public void setRealMoney(long realMoney) {
		this.realMoney = String.valueOf(realMoney);
	}

	/**
	 * 取得公会名称
	 */
	public String getLegionName() {
		return SuperSDKUtils.urlDecode(legionName);
	}

	/**
	 * 设置公会名称
	 */
	public void setLegionName(String legionName) {
		this.legionName = SuperSDKUtils.urlEncode(legionName);
	}

	/**
	 * 取得角色性别
	 */
	public int getGender() {
		return Integer.parseInt(gender);
	}

	/**
	 * 设置角色性别
	 */
	public void setGender(int gender) {
		this.gender = String.valueOf(gender);
	}

	/**
	 * 取得Push帐号
	 */
	public String getAccountForPush() {
		// Returned as stored, not URL-decoded like the other text fields, because update and
		// setAccountForPush store it unencoded.
		return accountForPush;
	}

	/**
	 * 设置push帐号
	 */
	public void setAccountForPush(String accountForPush) {
		this.accountForPush = accountForPush;
	}

	/**
	 * 取得Push别名
	 */
	public String getAliasForPush() {
		return aliasForPush;
	}

	/**
	 * 设置Push别名
	 */
	public void setAliasForPush(String aliasForPush) {
		this.aliasForPush = aliasForPush;
	}

	/**
	 * 取得Push标签
	 */
	public List<String> getTagsForPush() {
		// Returns the live list; changes made by the caller show up here until the next update
		// replaces it with a new list.
		return tagsForPush;
	}

	/**
	 * 设置Push标签
	 */
	public void setTagsForPush(List<String> tagsForPush) {
		// Keeps the caller's list itself, so later changes to it are visible here.
		this.tagsForPush = tagsForPush;
	}

	/**
	 *
	 * 更新数据
	 * 
	 * @param obj
	 *            更新必须的数据
	 */
	public void update(JSONObject obj) {
		// Each field is overwritten whether present or not: update({"playerLevel":5}) sets
		// playerLevel to "5" and resets playerName to "" and entryID to "0".
		newUser = obj.optString("newUser", "false");
		// Text fields are copied as given, so the JSON must already hold the encoded form that the
		// getters decode.
		openID = obj.optString("openID");
		notiURL = obj.optString("notiURL");
		entryID = obj.optString("entryID", "0");
		entryName = obj.optString("entryName");
		pfTokenExtra = obj.optString("pfTokenExtra", "");
		playerID = obj.optString("playerID", "0");
		playerName = obj.optString("playerName");
		playerLevel = obj.optString("playerLevel", "0");
		playerVipLevel = obj.optString("playerVipLevel", "0");
		playerCreateTime = obj.optString("playerCreateTime", "0");
		gameMoney = obj.optString("gameMoney", "0");
		realMoney = obj.optString("realMoney", "0");
		legionName = obj.optString("legionName");
		gender = obj.optString("gender", "0");


		accountForPush = obj.optString("accountForPush", "");
		aliasForPush = obj.optString("aliasForPush", "");
		// A new list is made on every update, so tags absent from the JSON leave it empty, and a
		// list handed out earlier no longer changes with this object.
		tagsForPush = new ArrayList<String>();
		JSONArray tagsJsonArray = obj.optJSONArray("tagsForPush");
		if (tagsJsonArray != null) {
			for (int i = 0; i < tagsJsonArray.length(); i++) {
				try {
					// A tag element that getString rejects is logged and skipped, and the
					// remaining tags are kept.
					tagsForPush.add(tagsJsonArray.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
