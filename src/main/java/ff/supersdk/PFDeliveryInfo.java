/*
 * Pending delivery record, a key plus a parameter list, that SuperSDK queues and Unity reads as
 * JSON; the key is held URL-encoded and decoded on read.
 */
package ff.supersdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存待发货商品的信息
 */
public class PFDeliveryInfo {
    /**
     * 发货信息的唯一关键字
     */
    private String key;
    /**
     * 与发货信息相关的一系列参数
     */
    private PFParamList paramList;

    public PFDeliveryInfo(String key, PFParamList paramList) {
        // Encoded here; the JSON constructor reads the already-encoded form back, so toJson
        // followed by new PFDeliveryInfo(json) leaves getKey unchanged.
        this.key = SuperSDKUtils.urlEncode(key);
        this.paramList = paramList;
        if (this.paramList == null) {
            this.paramList = new PFParamList();
        }
    }

    public PFDeliveryInfo(JSONObject obj) {
        key = obj.optString("key", "");
        // A missing paramList object passes null, which PFParamList turns into an empty list.
        paramList = new PFParamList(obj.optJSONObject("paramList"));
    }

    public String getKey() {
        return SuperSDKUtils.urlDecode(key);
    }

    public PFParamList getParamList() {
        return paramList;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", key);
            obj.put("paramList", paramList.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

}
