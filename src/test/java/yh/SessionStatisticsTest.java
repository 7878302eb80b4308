package yh;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Online time: sent when the game goes to the background, and kept until the server has it. */
@RunWith(RobolectricTestRunner.class)
public class SessionStatisticsTest {
    /**
     * Fresh process state and a running server for each test.
     */
    @Rule
    public final GameHost host = new GameHost();

    @Before
    public void setUp() throws Exception {
        host.launchInitialised();
    }

    /** The player leaves the game: its process is no longer in the foreground, and it stops. */
    private void goToBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // The SDK judges foreground by this process entry. Cached importance reads as background.
        process.processName = "com.lqg.jlzdy";
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // Stopping the activity is what triggers the send.
        host.controller.pause().stop();
    }

    @Test
    public void leavingForTheBackgroundSendsTheOnlineTime() {
        goToBackground();
        host.awaitEvent("ONLINE");
    }

    @Test
    public void timeTheServerMissedIsSentAtTheNextStart() throws Exception {
        host.server.stop();
        // The send fails with the server down, and the time is kept.
        goToBackground();
        // A new host resets the process state and starts a new server, like a restarted game.
        GameHost next = GameHost.start();
        try {
            next.launch();
            next.awaitEvent("ONLINE");
        } finally {
            // Only the new host is closed here. The rule closes the first one.
            next.close();
        }
    }
}
