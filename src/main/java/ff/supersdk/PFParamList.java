/*
 * List of PFParam pairs serialized as one itemList array; SuperSDKAPIForUnity uses it for pay
 * parameters and buy-goods results, and PFDeliveryInfo for its own parameters.
 */
package ff.supersdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ex:{"itemList":[{"name":"name1","value":"value1"},{"name":"name2","value":"value2"}]}
 */
public class PFParamList {

    List<PFParam> itemList;

    public PFParamList() {
        itemList = new ArrayList<PFParam>();
    }

    public PFParamList(JSONObject obj) {
        itemList = new ArrayList<PFParam>();
        // A null object yields an empty list, which PFDeliveryInfo relies on when its JSON has no
        // paramList.
        if( obj != null ){
	        JSONArray array = obj.optJSONArray("itemList");
	        for (int i = 0; i < array.length(); i++) {
	            try {
	                // An element that is not a JSON object is logged and skipped rather than
	                // failing the whole list.
	                itemList.add(new PFParam(array.getJSONObject(i)));
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
        }
    }

    public List<PFParam> getItemList() {
        return itemList;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            obj.put("itemList", array);
            for (PFParam param : itemList) {
                array.put(param.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
