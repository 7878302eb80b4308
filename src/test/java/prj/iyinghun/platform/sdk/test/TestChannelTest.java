/*
 * Drives the test channel's dialogs under Robolectric against the account server the GameHost rule
 * runs. setUp binds the test channel before launching the game. Helpers find buttons by their
 * label text and walk the register flow. The tests check register and login, remembered
 * credentials, dialogs rebuilt after the activity is recreated, refused input, logout, and the
 * three exit-menu choices.
 */
package prj.iyinghun.platform.sdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ff.supersdk.PFMessageType;
import ff.supersdk.SuperSDKAPIForUnity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yh.GameHost;
import yh.YHSuperSDKActivity;

/** The test channel, for a build without a channel class: its dialogs and its account server. */
@RunWith(RobolectricTestRunner.class)
public class TestChannelTest {
    /**
     * The rule owns the launched activity controller, the server requests it records, and the
     * messages Unity receives. Each test reads all of these through it.
     */
    @Rule
    public final GameHost host = new GameHost();

    @Before
    public void setUp() throws Exception {
        // Must run before launchInitialised, so that the launch uses the test channel.
        TestInstantializer.instantialize();
        host.launchInitialised();
    }

    /**
     * Depth-first search through the view tree for a Button whose text equals the label exactly.
     * It returns the first match, or null when none is found.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TestLoginView showLogin() {
        SuperSDKAPIForUnity.Login();
        // Login shows its dialog asynchronously, so the wait lasts until the view exists and is
        // attached to a window.
        host.idleUntil(() -> TestActivity.getLoginView() != null && TestActivity.getLoginView().isAttachedToWindow());
        return TestActivity.getLoginView();
    }

    private void login(TestLoginView view, String name, String password) {
        view.userNameField.setText(name);
        view.passwordField.setText(password);
        button(view, "立即登录").performClick();
    }

    /** One-click register from the login dialog: registers, then logs in. */
    private String[] register() {
        button(showLogin(), "一键注册").performClick();
        // Lets 200 ms of main-looper time pass, so that the register dialog opened by the click
        // has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The register view is the first child of the latest dialog's content frame.
        TestRegView reg = (TestRegView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The generated credentials are read before submitting so that the tests can log in with
        // them again later.
        String[] account = {reg.userNameField.getText().toString(), reg.passwordField.getText().toString()};
        button(reg, "立即注册").performClick();
        // Registration ends logged in, so the register flow finishes with the auth params message.
        host.next(PFMessageType.AUTH_PARAMS_OK);
        return account;
    }

    @Test
    public void registeredAccountLogsInAndIsFilledInNextTime() throws Exception {
        String[] account = register();
        assertEquals(account[0], host.server.received("/account/register").get(0).get("username"));
        // Registration makes exactly one login request to the server.
        assertEquals(1, host.server.received("/account/login").size());

        TestLoginView view = showLogin();
        // The fields are pre-filled with the account registered before.
        assertEquals(account[0], view.userNameField.getText().toString());
        assertEquals(account[1], view.passwordField.getText().toString());
        button(view, "立即登录").performClick();
        host.next(PFMessageType.AUTH_PARAMS_OK);
        assertFalse(new JSONObject(SuperSDKAPIForUnity.GetPFData()).getString("sid").isEmpty());
    }

    private static Context latestDialogsScreen() {
        // The dialog's context wraps the activity, so unwrapping it once gives the screen the
        // dialog was built on.
        return ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
    }

    @Test
    public void afterTheGameScreenIsRecreatedTheDialogsAreBuiltOnTheNewOne() {
        register();
        host.controller.recreate();
        TestLoginView login = showLogin();
        // assertSame proves the dialog uses the recreated activity, not the one destroyed by
        // recreate.
        assertSame(host.controller.get(), latestDialogsScreen());
        button(login, "一键注册").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertSame(host.controller.get(), latestDialogsScreen());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        TestLoginView view = showLogin();
        // An empty password shows a toast and never reaches the server.
        login(view, "player1", "");
        assertEquals("账号 或 密码 不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.received("/account/login").isEmpty());

        login(view, "player1", "wrong");
        // A wrong password reaches the server and ends the login with code 500, with no auth
        // params sent.
        assertEquals(500, host.next(PFMessageType.LOGIN_FINISHED).optInt("code"));
        assertFalse(host.received(PFMessageType.AUTH_PARAMS_OK));
    }

    @Test
    public void logoutAfterTheTokenCheck() throws Exception {
        register();
        // A game uid together with a non-empty channel uid lets the token check finish the login
        // with code 100.
        SuperSDKAPIForUnity.UpdateGameData(GameHost.gameData("u700", "test-700"));
        SuperSDKAPIForUnity.OnPFTokenOK();
        assertEquals(100, host.next(PFMessageType.LOGIN_FINISHED).optInt("code"));
        SuperSDKAPIForUnity.Logout();
        assertEquals(100, host.next(PFMessageType.LOGOUT_FINISHED).optInt("code"));
    }

    @Test
    public void theExitMenuSwitchesAccountLogsOutAndQuits() throws Exception {
        String[] account = register();
        String firstSid = new JSONObject(SuperSDKAPIForUnity.GetPFData()).getString("sid");

        // Instead of leaving at once, OnWillExit returns false and an exit menu opens as an alert
        // dialog.
        assertFalse(SuperSDKAPIForUnity.OnWillExit());
        host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 2 switches account: it shows the login view, and a login there is reported to Unity
        // as a logout first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        host.idleUntil(() -> TestActivity.getLoginView().isAttachedToWindow());
        login(TestActivity.getLoginView(), account[0], account[1]);
        host.next(PFMessageType.LOGOUT_FINISHED);
        SuperSDKAPIForUnity.Login();
        host.next(PFMessageType.AUTH_PARAMS_OK);
        // Logging in again after the switch gives a new session id.
        assertFalse(firstSid.equals(new JSONObject(SuperSDKAPIForUnity.GetPFData()).getString("sid")));

        SuperSDKAPIForUnity.OnWillExit();
        host.idleUntil(() -> true);
        // Item 3 logs out and reports code 100.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(100, host.next(PFMessageType.LOGOUT_FINISHED).optInt("code"));

        // The activity is taken before item 0 is clicked, so the test can then wait on that same
        // instance finishing.
        YHSuperSDKActivity game = host.controller.get();
        SuperSDKAPIForUnity.OnWillExit();
        host.idleUntil(() -> true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.idleUntil(game::isFinishing);
    }
}
