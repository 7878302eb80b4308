/*
 * Tests the real-name dialog that follows login for user u300. The tests fill its two fields
 * through the dialog's own views and read the outcome from toasts, the server's /user/bind
 * requests and YINGHUN log lines. The cases are a verified name that is not asked for again after
 * re-login, an empty field or a refused number that keeps the dialog open, and a channel config
 * that turns the check off.
 */
package yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.lqg.jlzdy.R;

import ff.supersdk.PFMessageType;
import ff.supersdk.SuperSDKAPIForUnity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.manager.ChannelManager;

/** The real-name dialog that follows a good token check for a user with no bound name. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @Rule
    public final GameHost host = new GameHost();

    @Before
    public void setUp() throws Exception {
        host.login("u300");
    }

    private Dialog awaitDialog() {
        // Waits for a dialog that has the name field, since another dialog can be the latest one
        // first.
        host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iyh_real_etx_name) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void submit(Dialog dialog, String name, String idCard) {
        ((EditText) dialog.findViewById(R.id.iyh_real_etx_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.iyh_real_etx_idc)).setText(idCard);
        dialog.findViewById(R.id.iyh_real_btn_ok).performClick();
    }

    @Test
    public void aVerifiedNameClosesTheDialogAndIsNotAskedAgain() throws Exception {
        Dialog dialog = awaitDialog();
        assertTrue(dialog.isShowing());
        submit(dialog, "张三", "11010119900307123X");
        // The toast is the success signal; by then the dialog must be closed and the bind request
        // sent with the user's id.
        host.idleUntil(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("u300", host.server.received("/user/bind").get(0).get("userId"));

        // Logs out and back in as the same user, then waits for the second /user/info request and
        // the already-certified log line.
        SuperSDKAPIForUnity.Logout();
        host.next(PFMessageType.LOGOUT_FINISHED);
        host.loginAgain("u300");
        host.idleUntil(() -> host.server.received("/user/info").size() == 2);
        host.idleUntil(() -> GameHost.logged("YINGHUN", "Already RealName Certification..."));
        // The latest dialog is still the old one, so no new dialog was shown.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmptyFieldOrARefusalIsToldAndTheDialogStays() {
        Dialog dialog = awaitDialog();
        // An empty ID number is caught before any request: a toast and no /user/bind call.
        submit(dialog, "张三", "");
        host.idleUntil(() -> "姓名 和 身份证 不能为 空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.server.received("/user/bind").isEmpty());

        // A malformed number brings a refusal toast while the dialog stays open.
        submit(dialog, "张三", "12345");
        host.idleUntil(() -> "姓名或身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aChannelWithTheCheckTurnedOffAsksNothing() throws Exception {
        // Dismissed first, so the later isShowing check fails if a new dialog appears.
        awaitDialog().dismiss();
        Field config = ChannelManager.class.getDeclaredField("config");
        config.setAccessible(true);
        // Sets the private config so REAL_NAME is off; GameHost's reset leaves this field alone,
        // so the finally block clears it for later tests.
        config.set(ChannelManager.getInstance(), "{\"REAL_NAME\":\"false\"}");
        try {
            SuperSDKAPIForUnity.Logout();
            host.next(PFMessageType.LOGOUT_FINISHED);
            // A different user, so the skip cannot come from u300's earlier certification.
            host.loginAgain("u301");
            host.idleUntil(() -> GameHost.logged("YINGHUN", "不进行 实名认证"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            config.set(ChannelManager.getInstance(), null);
        }
    }
}
