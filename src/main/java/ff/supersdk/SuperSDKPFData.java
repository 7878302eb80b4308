/*
 * Holds the login and configuration values the standard SDK reads. Each string is kept URL-encoded
 * and each flag as the text "true" or "false", so update and toJson move the stored form to and
 * from JSON unchanged. Getters decode or parse on read, and setters encode or stringify on write.
 * The constructor runs update on an empty object, so every field starts at its default. Because
 * update copies JSON strings without encoding them, its input must already hold the encoded form,
 * such as one produced by toJson.
 */
package ff.supersdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给接入标准SDK访问的数据
 */
public class SuperSDKPFData {
    /**
     * Fields sdkVersion through code hold URL-encoded text, which leaves the class decoded through
     * their getters or as stored through toJson.
     */
    private String sdkVersion;    //SDK版本
    private String userName;    //用户名
    private String sid;    //平台用户ID
    private String uid;    //游戏用户ID
    private String aid;
    private String accessHost;    //平台认证地址
    private String accessName;    //角色访问接口
    private String marking;
    private String code;
    /**
     * The flags below are kept as strings, so toJson writes them as JSON strings;
     * Boolean.parseBoolean in the getters treats any text other than a case-insensitive "true" as
     * false.
     */
    private String logined;
    private String guideEnable; //是否显示引导
    private String payEnable; //是否需要插件支付
    private String needRequestBuyGoods; //是否需要请求支付参数
    private String needManualDelivery; //是否需要手工定制发货流程
    /**
     * Stored and returned as given, with no URL encoding, unlike the strings above.
     */
    private String noLoginText;
    private PFParamList authExtParams; //认证扩展参数

    public SuperSDKPFData() {
        update(new JSONObject());
    }

    public String getSdkVersion() {
        return SuperSDKUtils.urlDecode(sdkVersion);
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = SuperSDKUtils.urlEncode(sdkVersion);
    }

    public String getUserName() {
        return SuperSDKUtils.urlDecode(userName);
    }

    public void setUserName(String userName) {
        this.userName = SuperSDKUtils.urlEncode(userName);
    }

    public String getSid() {
        return SuperSDKUtils.urlDecode(sid);
    }

    public void setSid(String sid) {
        this.sid = SuperSDKUtils.urlEncode(sid);
    }

    public String getUid() {
        return SuperSDKUtils.urlDecode(uid);
    }

    public void setUid(String uid) {
        this.uid = SuperSDKUtils.urlEncode(uid);
    }

    public String getAid() {
        return SuperSDKUtils.urlDecode(aid);
    }

    public void setAid(String aid) {
        this.aid = SuperSDKUtils.urlEncode(aid);
    }

    public String getAccessHost() {
        return SuperSDKUtils.urlDecode(accessHost);
    }

    public void setAccessHost(String accessHost) {
        this.accessHost = SuperSDKUtils.urlEncode(accessHost);
    }

    public String getAccessName() {
        return SuperSDKUtils.urlDecode(accessName);
    }

    public void setAccessName(String accessName) {
        this.accessName = SuperSDKUtils.urlEncode(accessName);
    }

    public String getMarking() {
        return SuperSDKUtils.urlDecode(marking);
    }

    public void setMarking(String marking) {
        this.marking = SuperSDKUtils.urlEncode(marking);
    }

    public String getCode() {
        return SuperSDKUtils.urlDecode(code);
    }

    public void setCode(String code) {
        this.code = SuperSDKUtils.urlEncode(code);
    }

    public boolean getLogined() {
        return Boolean.parseBoolean(logined);
    }

    public void setLogined(boolean logined) {
        this.logined = String.valueOf(logined);
    }

    public boolean getGuideEnable() {
        return Boolean.parseBoolean(guideEnable);
    }

    public void setGuideEnable(boolean guideEnable) {
        this.guideEnable = String.valueOf(guideEnable);
    }

    public boolean getPayEnable() {
        return Boolean.parseBoolean(payEnable);
    }

    public void setPayEnable(boolean payEnable) {
        this.payEnable = String.valueOf(payEnable);
    }

    public boolean getNeedRequestBuyGoods() {
        return Boolean.parseBoolean(needRequestBuyGoods);
    }

    public void setNeedRequestBuyGoods(boolean needRequestBuyGoods) {
        this.needRequestBuyGoods = String.valueOf(needRequestBuyGoods);
    }

    public boolean getNeedManualDelivery() {
        return Boolean.parseBoolean(needManualDelivery);
    }

    public void setNeedManualDelivery(boolean needManualDelivery) {
        this.needManualDelivery = String.valueOf(needManualDelivery);
    }

    public String getNoLoginText() {
        return noLoginText;
    }

    public void setNoLoginText(String noLoginText) {
        this.noLoginText = noLoginText;
    }

    public PFParamList getAuthExtParams() {
        return authExtParams;
    }

    /**
     * 通过json更新成员变量
     *
     * @param json 数据来源的json对象
     */
    public void update(JSONObject json) {
        // Missing keys fall back to defaults: the encoded "v1.0" for the version, an empty string
        // for the other texts, and "false" for every flag except guideEnable, which defaults to
        // "true", so a fresh object reports getGuideEnable() as true and getLogined() as false.
        sdkVersion = json.optString("sdkVersion", SuperSDKUtils.urlEncode("v1.0"));
        userName = json.optString("userName");
        sid = json.optString("sid");
        uid = json.optString("uid");
        aid = json.optString("aid");
        accessHost = json.optString("accessHost");
        accessName = json.optString("accessName");
        marking = json.optString("marking");
        code = json.optString("code");
        logined = json.optString("logined", "false");
        guideEnable = json.optString("guideEnable", "true");
        payEnable = json.optString("payEnable", "false");
        needRequestBuyGoods = json.optString("needRequestBuyGoods", "false");
        needManualDelivery = json.optString("needManualDelivery", "false");
        noLoginText = json.optString("noLoginText");
        // optJSONObject yields null when the key is absent or not an object; the parameter list is
        // rebuilt on every update, replacing any earlier one.
        authExtParams = new PFParamList(json.optJSONObject("authExtParams"));
    }

    /**
     * 将成员变量序列化为json对象
     *
     * @return json对象
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Values are written exactly as stored, so encoded strings stay encoded and passing
            // this object back to update restores the same state.
            json.put("sdkVersion", sdkVersion);
            json.put("userName", userName);
            json.put("sid", sid);
            json.put("uid", uid);
            json.put("aid", aid);
            json.put("accessHost", accessHost);
            json.put("accessName", accessName);
            json.put("marking", marking);
            json.put("code", code);
            json.put("logined", logined);
            json.put("guideEnable", guideEnable);
            json.put("payEnable", payEnable);
            json.put("needRequestBuyGoods", needRequestBuyGoods);
            json.put("needManualDelivery", needManualDelivery);
            json.put("noLoginText", noLoginText);
            json.put("authExtParams", authExtParams.toJson());
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
