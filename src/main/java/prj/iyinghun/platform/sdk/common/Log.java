/*
 * Thin wrappers over android.util.Log at the info, debug, error and warning levels, each tagging
 * its message with Constants.TAG so that all SDK output can be filtered by one tag.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * The SDK's log, written to android.util.Log under Constants.TAG.
 */
public class Log {

	public static void i(String msg) {
		android.util.Log.i(Constants.TAG, msg);
	}

	public static void d(String msg) {
		android.util.Log.d(Constants.TAG, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(Constants.TAG, msg);
	}

	public static void w(String msg) {
		android.util.Log.w(Constants.TAG, msg);
	}
}
