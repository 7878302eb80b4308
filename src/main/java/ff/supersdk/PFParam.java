/*
 * Name-value pair whose strings are held URL-encoded: the setters and the two-string constructor
 * encode, the getters decode, and JSON carries the encoded form.
 */
package ff.supersdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * key-value对象
 */
public class PFParam {
    /**
     * 参数名
     */
    private String name;
    /**
     * 参数值
     */
    private String value;

    public PFParam() {
        name = "";
        value = "";
    }

    public PFParam(String name, String value) {
        setName(name);
        setValue(value);
    }

    /**
     * Reads already-encoded strings without re-encoding, so a pair written by toJson comes back
     * with the same getName and getValue.
     */
    public PFParam(JSONObject obj) {
        name = obj.optString("name", "");
        value = obj.optString("value", "");
    }

    public String getName() {
        return SuperSDKUtils.urlDecode(name);
    }

    public void setName(String name) {
        this.name = SuperSDKUtils.urlEncode(name);
    }

    public String getValue() {
        return SuperSDKUtils.urlDecode(value);
    }

    public void setValue(String value) {
        this.value = SuperSDKUtils.urlEncode(value);
    }

    /**
     * Writes the stored encoded strings, the same form the JSON constructor expects.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
