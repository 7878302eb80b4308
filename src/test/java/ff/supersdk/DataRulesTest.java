/*
 * Checks how the bridge's data classes turn JSON into fields and back. Numbers given as strings
 * are parsed, missing values take defaults, text travels URL-encoded in UTF-8, and update replaces
 * every field instead of merging.
 */
package ff.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The data the game's calls carry: JSON in and out, text stored URL-encoded. */
public class DataRulesTest {

    @Test
    public void orderInfoDecodesItsTextAndDefaultsItsNumbers() throws Exception {
        // All numbers are given as JSON strings, and number and balance are left out on purpose to
        // check their defaults.
        PFOrderInfo order = new PFOrderInfo(new JSONObject(
                "{\"billID\":\"42\",\"amount\":\"6.5\",\"productID\":\"gem%2B60\",\"productName\":\"%E9%92%BB%E7%9F%B3+60\"}"));
        assertEquals(42L, order.getBillID());
        assertEquals(6.5f, order.getAmount(), 0f);
        // "%2B" decodes to a literal plus, while the plus in productName below decodes to a space,
        // as URLDecoder does.
        assertEquals("gem+60", order.getProductID());
        assertEquals("钻石 60", order.getProductName());
        // Missing numeric fields give 0 rather than failing the parse.
        assertEquals(0, order.getNumber());
        assertEquals(0L, order.getBalance());
    }

    @Test
    public void paramListRoundTripsEncodedAndTreatsNullAsEmpty() {
        PFParamList list = new PFParamList();
        list.getItemList().add(new PFParam("app mark", "a&b=中"));
        JSONObject json = list.toJson();
        // URLEncoder turns the space into "+", so the name on the wire is "app+mark".
        assertEquals("app+mark", json.optJSONArray("itemList").optJSONObject(0).optString("name"));

        PFParam back = new PFParamList(json).getItemList().get(0);
        assertEquals("app mark", back.getName());
        assertEquals("a&b=中", back.getValue());
        // toJSON gives null for text that cannot be parsed, and a list built from null is empty
        // instead of throwing.
        assertTrue(new PFParamList(SuperSDKUtils.toJSON("not json")).getItemList().isEmpty());
    }

    @Test
    public void deliveryListRoundTripsKeysAndParams() {
        PFParamList params = new PFParamList();
        params.getItemList().add(new PFParam("gem", "60"));
        PFDeliveryInfoList list = new PFDeliveryInfoList();
        list.getItemList().add(new PFDeliveryInfo("order 1/2", params));
        list.getItemList().add(new PFDeliveryInfo("order 2", null));

        JSONObject json = list.toJson();
        // The slash is percent-encoded as %2F and the space becomes "+".
        assertEquals("order+1%2F2", json.optJSONArray("itemList").optJSONObject(0).optString("key"));
        PFDeliveryInfoList back = new PFDeliveryInfoList(json);
        assertEquals("order 1/2", back.getItemList().get(0).getKey());
        assertEquals("60", back.getItemList().get(0).getParamList().getItemList().get(0).getValue());
        // A delivery made with a null param list comes back with an empty list, not null.
        assertTrue(back.getItemList().get(1).getParamList().getItemList().isEmpty());
    }

    @Test
    public void pfDataDefaultsAndRoundTrip() {
        SuperSDKPFData data = new SuperSDKPFData();
        assertEquals("v1.0", data.getSdkVersion());
        assertTrue(data.getGuideEnable());
        assertFalse(data.getLogined());
        assertFalse(data.getPayEnable());

        data.setUid("u 1");
        data.setLogined(true);
        data.getAuthExtParams().getItemList().add(new PFParam("pid", "2001"));
        data.setNoLoginText("未登录");
        JSONObject json = data.toJson();
        assertEquals("u+1", json.optString("uid"));
        // noLoginText comes out unencoded, unlike uid above.
        assertEquals("未登录", json.optString("noLoginText"));

        SuperSDKPFData back = new SuperSDKPFData();
        back.update(json);
        assertEquals("u 1", back.getUid());
        assertTrue(back.getLogined());
        assertEquals("2001", back.getAuthExtParams().getItemList().get(0).getValue());

        // The string "1" does not count as true, and a JSON object without authExtParams empties
        // the list, so update resets fields that are absent.
        back.update(SuperSDKUtils.toJSON("{\"logined\":\"1\"}"));
        assertFalse(back.getLogined());
        assertTrue(back.getAuthExtParams().getItemList().isEmpty());
    }

    @Test
    public void gameDataDefaultsAndTagsAreReplacedOnUpdate() throws Exception {
        SuperSDKGameData data = new SuperSDKGameData();
        assertFalse(data.getNewUser());
        assertEquals(0, data.getEntryID());
        assertEquals(0L, data.getPlayerID());
        assertEquals(0, data.getPlayerLevel());
        assertEquals(0L, data.getRealMoney());
        assertEquals("", data.getPlayerName());
        assertEquals("", data.getPFTokenExtra());
        assertTrue(data.getTagsForPush().isEmpty());
        assertEquals(0, data.getGender());

        // playerLevel and gender are given as strings and still parse to ints, and the player name
        // is decoded from UTF-8 percent escapes.
        data.update(new JSONObject("{\"playerName\":\"%E5%B0%8F%E6%98%8E\",\"playerLevel\":\"7\",\"gender\":\"1\",\"tagsForPush\":[\"vip\",\"s1\"]}"));
        assertEquals("小明", data.getPlayerName());
        assertEquals(7, data.getPlayerLevel());
        assertEquals(1, data.getGender());
        assertEquals(2, data.getTagsForPush().size());
        // The second update replaces the tags instead of appending to them, and because
        // playerLevel is absent it drops back to 0.
        data.update(new JSONObject("{\"tagsForPush\":[\"s2\"]}"));
        assertEquals(1, data.getTagsForPush().size());
        assertEquals(0, data.getPlayerLevel());
    }
}
