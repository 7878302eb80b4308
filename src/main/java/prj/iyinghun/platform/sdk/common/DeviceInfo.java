/*
 * Gives device identifiers and network details from an Android Context held in a static field.
 * getInstance must be called first with a usable Context, since it stores that Context for every
 * later method and returns the single shared object; each call replaces the stored Context.
 * fetchAdvertisingId fills the advertising ID on a background thread, and getAdvertisingId reads
 * it back.
 */
package prj.iyinghun.platform.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfo {
    private static DeviceInfo ourInstance = new DeviceInfo();
    private static Context context;
    /**
     * volatile so that a value written by the fetch thread is visible to callers on other threads;
     * it stays empty until then.
     */
    private static volatile String advertisingId = "";

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance(Context context) {
        DeviceInfo.context = context;
        return ourInstance;
    }

    @SuppressLint("NewApi")
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive: manufacturer maker with model Z1 gives Maker Z1, and
        // model maker Z1 also gives Maker Z1 without repeating the maker.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);

        // Only the first character changes: abc gives Abc, and null or empty input gives an empty
        // string.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @SuppressLint("NewApi")
    public String getDeviceUUID() {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;

        // Concatenating with an empty string turns a null ID into the text null, so a missing
        // value still hashes to a fixed number.
        tmDevice = "" + tm.getDeviceId();

        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + Settings.Secure.getString(context.getContentResolver(),

                Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the Android ID hash. The low 64 bits put the device ID hash
        // in the upper 32 and OR in the SIM serial hash, which is sign-extended, so a negative
        // serial hash sets all upper 32 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        return deviceUuid.toString();
    }

    @SuppressLint("NewApi")
    public String getAndroidID() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Fills advertisingId asynchronously; getAdvertisingId returns "" until this thread finishes,
     * and stays "" on failure.
     */
    public void fetchAdvertisingId() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    final AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertisingId = adInfo.getId();
                    final boolean optOutEnabled = adInfo.isLimitAdTrackingEnabled();
                    Log.i("advertisingId" + advertisingId);
                    Log.i("optOutEnabled" + optOutEnabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @SuppressLint("NewApi")
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // Null and empty IDs both become an empty string, so callers never receive null.
        if (imei == null || imei.isEmpty()) {
            return "";
        } else {
            return imei;
        }
    }

    public String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return intToIp(ipAddress);
    }

    public String getMACAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public String intToIp(int i) {
        // The address comes with its first octet in the lowest byte.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >>> 24);
    }
}
