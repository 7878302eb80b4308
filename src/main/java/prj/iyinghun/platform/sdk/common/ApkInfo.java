package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package name and version of the app that carries the SDK.
 */
public class ApkInfo {

	public static String getApkPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The manifest's versionName, or "" when the package cannot be read.
	 */
	public static String getApkVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionName itself can be null when the manifest sets none, so null can still come back
		// here.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Mapped to null so the getters fall back to "" and 0.
			e.printStackTrace();
			return null;
		}
	}
}
