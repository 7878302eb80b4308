package example;

import ff.supersdk.PFMessageType;
import ff.supersdk.SuperSDKAPIForUnity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yh.GameHost;

/**
 * The start: does the Unity game's part against the platform server stand-in, calling the bridge
 * as the game's scripts do and printing each message Unity receives as it arrives. Kept out of the
 * test run; start it with: mvn -B -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void playTheGame() throws Exception {
        GameHost host = GameHost.start(System.out);
        try {
            System.out.println("Game -> Init");
            host.launch();
            host.next(PFMessageType.INIT_FINISHED);

            System.out.println("Game -> Login");
            SuperSDKAPIForUnity.Login();
            // GetPFData holds the channel uid only after AUTH_PARAMS_OK has arrived.
            host.next(PFMessageType.AUTH_PARAMS_OK);

            String channelUid = new JSONObject(SuperSDKAPIForUnity.GetPFData()).getString("uid");
            System.out.println("Game -> UpdateGameData, OnPFTokenOK");
            // Game data, with the channel uid, must be given before OnPFTokenOK. With an empty
            // channel uid the login finishes with code 500.
            SuperSDKAPIForUnity.UpdateGameData(GameHost.gameData("10001", channelUid));
            SuperSDKAPIForUnity.OnPFTokenOK();
            host.next(PFMessageType.LOGIN_FINISHED);

            System.out.println("Game -> OnGameDataOK");
            SuperSDKAPIForUnity.OnGameDataOK();

            System.out.println("Game -> Pay");
            // Text fields are URL-encoded and numbers are sent as strings, as the order parser
            // expects.
            SuperSDKAPIForUnity.Pay("{\"billID\":\"880001\",\"amount\":\"6.0\",\"number\":\"1\","
                    + "\"productID\":\"gem60\",\"productName\":\"%E9%92%BB%E7%9F%B3\"}", "{\"itemList\":[]}");
            host.next(PFMessageType.PAY_FINISHED);

            System.out.println("Game -> Logout");
            SuperSDKAPIForUnity.Logout();
            host.next(PFMessageType.LOGOUT_FINISHED);
        } finally {
            // Closed in finally, so the host is stopped even when a wait fails.
            host.close();
        }
    }
}
