package yh;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prj.iyinghun.platform.sdk.YH_Application;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.mi.Mi_YingHunSDK;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheGameActivityWithTheChannelLoaded() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YH_Application);
        Robolectric.buildActivity(YHSuperSDKActivity.class).setup();
        assertTrue(ChannelAPI.getInstance().getIAppStatus() instanceof Mi_YingHunSDK);
    }
}
