package yh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import ff.supersdk.PFMessageType;
import ff.supersdk.SuperSDKAPIForUnity;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import prj.iyinghun.platform.server.PlatformServer;

/**
 * Plays the Unity engine's part: starts the platform server stand-in, points the SDK at it,
 * starts the game's activity, calls the bridge and reads the messages Unity receives.
 */
public final class GameHost extends ExternalResource {

    /**
     * Replaced on each before(). close() stops the current one.
     */
    public PlatformServer server;
    public ActivityController<YHSuperSDKActivity> controller;
    private final PrintStream out;
    /**
     * Index just past the last message that next() consumed, so no message is matched twice.
     * received() ignores it.
     */
    private int seen = 0;
    /**
     * How many messages have already been printed to out.
     */
    private int printed = 0;

    /** As a test rule: each test runs on a fresh process with the server running. */
    public GameHost() {
        // No printing when used as a rule.
        this(null);
    }

    private GameHost(PrintStream out) {
        this.out = out;
    }

    @Override
    protected void before() throws Exception {
        resetProcess();
        server = PlatformServer.start();
        // The SDK reads its server address from this property, so it has to be set before
        // launch().
        System.setProperty("yh.server", server.url());
    }

    @Override
    protected void after() {
        close();
    }

    /** A fresh process with the server running; out, when given, prints each Unity message. */
    public static GameHost start(PrintStream out) throws Exception {
        GameHost host = new GameHost(out);
        host.before();
        return host;
    }

    public static GameHost start() throws Exception {
        return start(null);
    }

    /** Starts the game's activity and initialises the bridge, as the game's first scene does. */
    public YHSuperSDKActivity launch() {
        // setup() runs create, start and resume before the bridge is initialised.
        controller = Robolectric.buildActivity(YHSuperSDKActivity.class).setup();
        SuperSDKAPIForUnity.Init("SuperSDKHub", "OnNativeMessage");
        return controller.get();
    }

    /** Launches and waits for INIT_FINISHED. */
    public YHSuperSDKActivity launchInitialised() {
        YHSuperSDKActivity activity = launch();
        next(PFMessageType.INIT_FINISHED);
        return activity;
    }

    /** Init, channel login, then the game server's token check with this user. */
    public String login(String userId) throws Exception {
        launchInitialised();
        return loginAgain(userId);
    }

    /** Channel login and the token check in a running game. */
    public String loginAgain(String userId) throws Exception {
        SuperSDKAPIForUnity.Login();
        // The channel uid is only in the PF data after AUTH_PARAMS_OK.
        next(PFMessageType.AUTH_PARAMS_OK);
        String channelUid = new JSONObject(SuperSDKAPIForUnity.GetPFData()).getString("uid");
        // Game data goes in first so that the user and channel uid are in place when OnPFTokenOK
        // reports the check.
        SuperSDKAPIForUnity.UpdateGameData(gameData(userId, channelUid));
        SuperSDKAPIForUnity.OnPFTokenOK();
        next(PFMessageType.LOGIN_FINISHED);
        return channelUid;
    }

    /** The game data the game's scripts send after its server checked the login. */
    public static String gameData(String userId, String channelUid) throws Exception {
        // The token extra is a JSON object sent URL-encoded as one value. channelUid ties it to
        // this channel login.
        String tokenExtra = new JSONObject().put("userId", userId).put("accessToken", "token-" + userId)
                .put("sdkData", new JSONObject().put("channelUid", channelUid)).toString();
        // Other values are percent-encoded the way the game's scripts send them. notiURL decodes
        // to the notifyUrl that PayTest expects.
        return new JSONObject()
                .put("pfTokenExtra", URLEncoder.encode(tokenExtra, StandardCharsets.UTF_8.name()))
                .put("openID", userId).put("notiURL", "http%3A%2F%2Fgame.example%2Fnotify")
                .put("entryID", "3").put("entryName", "%E4%B8%89%E5%8C%BA")
                .put("playerID", "7001").put("playerName", "%E5%B0%8F%E6%98%8E").put("playerLevel", "12")
                .put("playerVipLevel", "2").put("realMoney", "60").put("legionName", "").put("playerCreateTime", "1700000000")
                .put("accountForPush", userId).put("tagsForPush", new org.json.JSONArray().put("vip2").put("zone3"))
                .toString();
    }

    /** The Unity messages so far, oldest first. */
    public List<JSONObject> messages() {
        List<JSONObject> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            try {
                // The JSON starts after the first ": " in each Unity log line. A line without it
                // fails the test with that line.
                list.add(new JSONObject(item.msg.substring(item.msg.indexOf(": ") + 2)));
            } catch (Exception e) {
                throw new AssertionError(item.msg, e);
            }
        }
        return list;
    }

    /** Waits for the next Unity message of this type, and returns it. */
    public JSONObject next(PFMessageType type) {
        JSONObject[] found = new JSONObject[1];
        idleUntil(() -> {
            List<JSONObject> list = messages();
            for (int i = seen; i < list.size(); i++) {
                if (type.getMessageName().equals(list.get(i).optString("type"))) {
                    found[0] = list.get(i);
                    seen = i + 1;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Looks at every message so far, including those next() already consumed.
     */
    public boolean received(PFMessageType type) {
        for (JSONObject message : messages()) {
            if (type.getMessageName().equals(message.optString("type"))) {
                return true;
            }
        }
        return false;
    }

    public static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> msg.equals(item.msg));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public void idleUntil(BooleanSupplier done) {
        // Wall-clock limit of 10 s. Looper time is not used here.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Main-looper work only runs when idled. The condition is checked after each round.
            shadowOf(Looper.getMainLooper()).idle();
            printNew();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Gives work on other threads time to post back to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server has received a statistics event of this type. */
    public void awaitEvent(String type) {
        idleUntil(() -> server.received("/fxapp").stream().anyMatch(p -> type.equals(p.get("type"))));
    }

    /**
     * Can be called on a server that was already stopped by the test.
     */
    public void close() {
        server.stop();
        System.clearProperty("yh.server");
    }

    private void printNew() {
        if (out == null) {
            return;
        }
        List<JSONObject> list = messages();
        for (; printed < list.size(); printed++) {
            out.println("Unity <- " + list.get(printed));
        }
    }

    /** The SDK keeps one session per process in static fields: start each run on a fresh one. */
    private static void resetProcess() throws Exception {
        // A null instance forces SuperSDK to build a new session on the next get().
        setStatic("ff.supersdk.SuperSDK", "ins", null);
        setStatic("prj.iyinghun.platform.sdk.manager.YH_Common", "initialized", false);
        setStatic("prj.iyinghun.platform.sdk.manager.YH_Common", "buying", false);
        setStatic("prj.iyinghun.platform.sdk.manager.ChannelManager", "context", null);
        setStatic("prj.iyinghun.platform.sdk.manager.SdkManager", "inBackground", false);
        setStatic("prj.iyinghun.platform.sdk.buy.BuyActivity", "payInProgress", false);
        setStatic("prj.iyinghun.platform.sdk.ui.webview.WebViewActivity", "payInvoking", false);
        setStatic("prj.iyinghun.platform.sdk.test.TestLoginView", "loginDialog", null);
        setStatic("prj.iyinghun.platform.sdk.test.TestRegView", "registerDialog", null);
        // productHandler is an instance field of the PayManager singleton, so it is cleared on
        // that instance.
        Field handler = Class.forName("prj.iyinghun.platform.sdk.buy.PayManager").getDeclaredField("productHandler");
        handler.setAccessible(true);
        handler.set(prj.iyinghun.platform.sdk.buy.PayManager.getInstance(), null);
        prj.iyinghun.platform.sdk.manager.ChannelManager.getInstance().setBuyActivity(false);
        prj.iyinghun.platform.sdk.UserInfo.getInstance().Logout();
        prj.iyinghun.platform.sdk.ui.webview.BuyJSInterface.buyCode = -1;
        // Defaults the tests rely on: pay fails unless a test sets payCode to 0, as PayTest does.
        MiCommplatform.loginCode = 0;
        MiCommplatform.payCode = -18003;
        MiCommplatform.exitCode = 10001;
    }

    /**
     * Reaches private statics by name. A renamed field makes every test fail in before().
     */
    private static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
