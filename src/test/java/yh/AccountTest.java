/*
 * Runs the account flow through the Unity bridge with the GameHost rule. Login yields the auth
 * params. A channel refusal fails the login. A good game token finishes the login and sends an
 * ENTER event with the user id, a token without a channel uid fails, and logout clears the
 * logged-in flag. Results are read from the messages the rule records and from GetPFData.
 */
package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import ff.supersdk.PFMessageType;
import ff.supersdk.PFParam;
import ff.supersdk.SuperSDKAPIForUnity;
import ff.supersdk.SuperSDKPFData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login, the game server's token check and logout, as the game's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final GameHost host = new GameHost();

    @Test
    public void loginGivesTheAuthParams() throws Exception {
        host.launchInitialised();
        SuperSDKAPIForUnity.Login();
        // Code 100 is success and 500 is failure, as in every message sent to Unity.
        assertEquals(100, host.next(PFMessageType.AUTH_PARAMS_OK).optInt("code"));

        SuperSDKPFData data = new SuperSDKPFData();
        // Reading GetPFData through SuperSDKPFData decodes the URL-encoded fields before they are
        // compared.
        data.update(new JSONObject(SuperSDKAPIForUnity.GetPFData()));
        assertFalse(data.getUid().isEmpty());
        assertFalse(data.getSid().isEmpty());
        assertEquals("1001", data.getAid());
        Map<String, String> params = new HashMap<>();
        // The auth ext params arrive as a name/value list and are put into a map to look them up
        // by name.
        for (PFParam param : data.getAuthExtParams().getItemList()) {
            params.put(param.getName(), param.getValue());
        }
        assertEquals("2001", params.get("pid"));
        assertEquals("12", params.get("chid"));
        assertEquals("com.lqg.jlzdy", params.get("app_mark"));
    }

    @Test
    public void aChannelRefusalFailsTheLogin() {
        host.launchInitialised();
        // Setting the channel's login code to -102 before Login makes the channel refuse the
        // login.
        MiCommplatform.loginCode = -102;
        SuperSDKAPIForUnity.Login();
        assertEquals(500, host.next(PFMessageType.LOGIN_FINISHED).optInt("code"));
        assertFalse(host.received(PFMessageType.AUTH_PARAMS_OK));
    }

    @Test
    public void aGoodTokenFinishesTheLogin() throws Exception {
        host.login("u100");
        assertEquals(100, host.messages().stream()
                .filter(m -> "LOGIN_FINISHED".equals(m.optString("type"))).findFirst().get().optInt("code"));
        assertTrue(new JSONObject(SuperSDKAPIForUnity.GetPFData()).getBoolean("logined"));
        // Statistics are sent asynchronously, so the test waits for the ENTER event before it
        // reads the server's requests.
        host.awaitEvent("ENTER");
        // The event's userId is the uid set at login, sent in the shared parameters of every
        // statistics request.
        assertEquals("u100", host.server.received("/fxapp").stream()
                .filter(p -> "ENTER".equals(p.get("type"))).findFirst().get().get("userId"));
    }

    @Test
    public void aTokenWithoutChannelUidFailsTheLogin() throws Exception {
        host.launchInitialised();
        SuperSDKAPIForUnity.Login();
        host.next(PFMessageType.AUTH_PARAMS_OK);
        // An empty channel uid makes the token check end the login with code 500.
        SuperSDKAPIForUnity.UpdateGameData(GameHost.gameData("u100", ""));
        SuperSDKAPIForUnity.OnPFTokenOK();
        assertEquals(500, host.next(PFMessageType.LOGIN_FINISHED).optInt("code"));
    }

    @Test
    public void logoutFinishes() throws Exception {
        host.login("u100");
        SuperSDKAPIForUnity.Logout();
        assertEquals(100, host.next(PFMessageType.LOGOUT_FINISHED).optInt("code"));
        // After logout, GetPFData no longer reports the user as logged in.
        assertFalse(new JSONObject(SuperSDKAPIForUnity.GetPFData()).getBoolean("logined"));
    }
}
