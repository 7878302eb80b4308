package ff.supersdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the Unity bridge; the app's details come from UnityPlayer.currentActivity.
 */
public class SuperSDKUtils {

	/**
	 * UTF-8 URL encoding; null gives "".
	 */
	public static String urlEncode(String text) {
		if (text == null) {
			return "";
		}
		try {
			// Java always supports UTF-8, so this cannot fail; the exception is wrapped unchecked
			// rather than swallowed. Form encoding: "app mark" becomes "app+mark".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String urlDecode(String text) {
		if (text == null) {
			return "";
		}
		try {
			// "+" decodes to a space and "%2B" to "+". A malformed "%" sequence throws
			// IllegalArgumentException, which is not caught here.
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Parses a JSON object; null or text that is not an object gives null.
	 */
	public static JSONObject toJSON(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Text that parses but is not an object, such as an array, also throws JSONException
			// and so also gives null.
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getAppName() {
		Activity activity = UnityPlayer.currentActivity;
		// Needs UnityPlayer.currentActivity to be set; a null activity throws NullPointerException
		// here and in the other getters.
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	public static String getVersionName() {
		Activity activity = UnityPlayer.currentActivity;
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * A short toast, shown on the UI thread.
	 */
	public static void showTips(final String text) {
		final Activity activity = UnityPlayer.currentActivity;
		// Toasts must be made on the UI thread, so this can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
