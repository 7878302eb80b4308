/*
 * Checks, under Robolectric, the account binding that follows a login when the init config names a
 * target app key. The server must see a quick registration for that key and a bind call. The bind
 * info must then land in two places: the "2001" shared preferences and a JSON file on external
 * storage, each keyed by user id. A second case seeds incomplete bind info in both places and runs
 * the binding check directly. The helpers read those two stores, while GameHost drives login and
 * polls the main looper.
 */
package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import ff.supersdk.SuperSDKAPIForUnity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.manager.BnBindManager;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/** With an init config that names a target app key, the token check registers and binds an account. */
@RunWith(RobolectricTestRunner.class)
public class BoundAccountTest {
    @Rule
    public final GameHost host = new GameHost();

    /**
     * Named "2001", the same value the saved bind info must carry as app_id; both tests read and
     * seed it under the game user id.
     */
    private static SharedPreferences bindStore() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("2001", Context.MODE_PRIVATE);
    }

    private static File cardFile() {
        // External storage, then sdkdata, then a directory named by the MD5 of "bnBindInfo", then
        // a file named "2001"; each test marks storage mounted before touching it.
        return new File(Environment.getExternalStorageDirectory(), "sdkdata/" + Cryptography.md5("bnBindInfo") + "/2001");
    }

    /**
     * Reads the whole file as UTF-8 JSON and throws if it is absent, so reading it also proves the
     * file was written.
     */
    private static JSONObject onCard() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(cardFile().toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Returns null for a missing or empty entry, so callers can poll until it appears; a parse
     * failure becomes an AssertionError because the BooleanSupplier lambdas in idleUntil cannot
     * throw checked exceptions.
     */
    private JSONObject savedBindInfo() {
        String saved = bindStore().getString("u400", "");
        try {
            return saved.isEmpty() ? null : new JSONObject(saved);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTokenCheckRegistersAndBindsAnAccountAndTheRoleIsWrittenIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set before login so the init config the SDK fetches carries this key, which the quick
        // registration must then send as jh_app_id.
        host.server.tobnapp = "bnapp01";
        host.login("u400");
        // Waits for the bind request first and then for the saved info, since the save can come
        // after the request; each wait fails after ten seconds.
        host.idleUntil(() -> host.server.received("/bnuser/bind").size() == 1);
        host.idleUntil(() -> savedBindInfo() != null);

        // The registration's user name, which both the preference entry and the card file must
        // repeat.
        String name = host.server.received("/user/userRegV3").get(0).get("user_name");
        assertEquals("bnapp01", host.server.received("/user/quickRegV3").get(0).get("jh_app_id"));
        assertEquals("u400", host.server.received("/bnuser/bind").get(0).get("userId"));
        JSONObject info = savedBindInfo();
        assertTrue(info.getBoolean("isBind"));
        assertEquals(name, info.getString("user_name"));
        // user_id holds the bnUid sent to the bind call, while the game user id u400 goes out as
        // the bind's userId.
        assertEquals(host.server.received("/bnuser/bind").get(0).get("bnUid"), info.getString("user_id"));
        assertEquals("2001", info.getString("app_id"));

        // Each card value is itself a JSON string, hence the second parse.
        assertEquals(name, new JSONObject(onCard().getString("u400")).getString("user_name"));

        SuperSDKAPIForUnity.OnGameDataOK();
        // The role name comes from the game data GameHost sent at login, so it is written in only
        // after OnGameDataOK.
        host.idleUntil(() -> "小明".equals(savedBindInfo().optString("role_name")));
    }

    @Test
    public void incompleteBindInfoIsDroppedAndTheCardKeepsTheOtherAccounts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.login("u400");
        // Seeded after login so these entries replace anything login wrote; the entry has isBind
        // but no user name or ids.
        bindStore().edit().putString("u400", "{\"isBind\":true}").commit();
        cardFile().getParentFile().mkdirs();
        Files.write(cardFile().toPath(), new JSONObject().put("u400", "{\"isBind\":true}")
                .put("u9", "{\"user_name\":\"other\"}").toString().getBytes(StandardCharsets.UTF_8));
        // Set directly instead of through the server, and no idling follows the check, so the
        // assertions rely on checkBnBinding finishing before it returns.
        ChannelManager.getInstance().setToBnAppKey("bnapp01");

        BnBindManager.getInstance().checkBnBinding();
        JSONObject onCard = onCard();
        // Only "u9" is left as a key: the incomplete entry is removed and the other account's
        // entry survives unchanged.
        assertEquals("[\"u9\"]", onCard.names().toString());
        assertEquals("other", new JSONObject(onCard.getString("u9")).getString("user_name"));
        // Passes whether the preference entry was removed or emptied, since savedBindInfo returns
        // null for both.
        assertNull(savedBindInfo());
    }
}
