/*
 * List of PFDeliveryInfo entries, serialized as {"itemList":[...]} with each element in
 * PFDeliveryInfo's own JSON form; SuperSDK keeps one as its pending delivery queue.
 */
package ff.supersdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PFDeliveryInfo 列表
 */
public class PFDeliveryInfoList {
    private List<PFDeliveryInfo> itemList;

    public PFDeliveryInfoList() {
        itemList = new ArrayList<PFDeliveryInfo>();
    }

    public PFDeliveryInfoList(JSONObject obj) {
        itemList = new ArrayList<PFDeliveryInfo>();
        JSONArray array = obj.optJSONArray("itemList");
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not JSON objects are logged and skipped, so the list can be
            // shorter than the array.
            try {
                itemList.add(new PFDeliveryInfo(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<PFDeliveryInfo> getItemList() {
        return itemList;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // Attaching the array before filling it works because the object keeps this same
            // JSONArray instance, which the loop then fills.
            obj.put("itemList", array);
            for (PFDeliveryInfo param : itemList) {
                array.put(param.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

}
