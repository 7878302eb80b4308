/*
 * Covers what the game calls on the bridge after start: exit, game data with the role events, and
 * the data getters with the pending-delivery list. Role checks read the statistics events the
 * server received under /fxapp and the log lines tagged XGPush.
 */
package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ff.supersdk.PFDeliveryInfo;
import ff.supersdk.PFMessageType;
import ff.supersdk.SuperSDK;
import ff.supersdk.SuperSDKAPIForUnity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exit, the role reports with push registration, and the bridge's data calls. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    @Rule
    public final GameHost host = new GameHost();

    @Test
    public void theChannelsConfirmationEndsTheGame() {
        // The channel's exit answer comes from MiCommplatform.exitCode, which GameHost resets
        // before each test.
        YHSuperSDKActivity activity = host.launchInitialised();
        assertFalse(SuperSDKAPIForUnity.OnWillExit());
        host.idleUntil(activity::isFinishing);
    }

    @Test
    public void theRoleReachesStatisticsAndPushIsRegistered() throws Exception {
        host.login("u100");
        SuperSDKAPIForUnity.OnGameDataOK();
        host.awaitEvent("GAME");
        // Takes the first GAME event; its role field is JSON whose rn is URL-encoded, hence the
        // decode.
        Map<String, String> game = host.server.received("/fxapp").stream()
                .filter(p -> "GAME".equals(p.get("type"))).findFirst().get();
        JSONObject role = new JSONObject(game.get("role"));
        assertEquals("小明", URLDecoder.decode(role.getString("rn"), StandardCharsets.UTF_8.name()));
        // rl is playerLevel "12" from GameHost.gameData.
        assertEquals("12", role.getString("rl"));
        // The push account is accountForPush, and the tags come from tagsForPush, one log line per
        // tag.
        assertTrue(GameHost.logged("XGPush", "account:u100"));
        assertTrue(GameHost.logged("XGPush", "设置Tag:vip2"));
        assertTrue(GameHost.logged("XGPush", "设置Tag:zone3"));

        // awaitEvent looks for the type among everything received so far, so each wait only proves
        // that type arrived.
        SuperSDKAPIForUnity.OnCreatePlayer();
        host.awaitEvent("ROLE");
        SuperSDKAPIForUnity.OnPlayerLevelUp();
        host.awaitEvent("ROLEUPDATE");
    }

    @Test
    public void dataCallsAnswer() throws Exception {
        host.launchInitialised();
        // Values come back exactly as given, still URL-encoded.
        SuperSDKAPIForUnity.UpdatePFData("{\"userName\":\"%E5%B0%8F%E6%98%8E\",\"logined\":\"true\"}");
        JSONObject pfData = new JSONObject(SuperSDKAPIForUnity.GetPFData());
        assertEquals("%E5%B0%8F%E6%98%8E", pfData.getString("userName"));
        assertEquals("true", pfData.getString("logined"));

        SuperSDK.get().AddPendingDelivery(new PFDeliveryInfo("order 1", null));
        SuperSDK.get().AddPendingDelivery(new PFDeliveryInfo("order 2", null));
        // Keys are listed URL-encoded, so the space in "order 1" becomes "+".
        assertEquals("order+1", new JSONObject(SuperSDKAPIForUnity.GetPendingDeliveryList())
                .getJSONArray("itemList").getJSONObject(0).getString("key"));
        // Takes the raw key with its space; afterwards only "order 2" remains, with an empty
        // itemList as its params.
        SuperSDKAPIForUnity.OnDeliveredSucceed("order 1");
        assertEquals("[{\"key\":\"order+2\",\"paramList\":{\"itemList\":[]}}]", new JSONObject(
                SuperSDKAPIForUnity.GetPendingDeliveryList()).getJSONArray("itemList").toString());

        assertEquals("{\"itemList\":[]}", SuperSDKAPIForUnity.GetBuyGoodsParams(PayTest.ORDER));
        assertEquals("jlzdy", SuperSDKAPIForUnity.GetAppName());
        assertEquals("1.0.0", SuperSDKAPIForUnity.GetAppVersion());
        assertEquals("com.lqg.jlzdy", SuperSDKAPIForUnity.GetPackageName());
    }
}
