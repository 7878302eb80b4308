/*
 * Reads device and OS facts from android.os.Build: the SDK level and release string, two ROM
 * checks, and a multi-line text dump of build fields. Every method is static and keeps no state.
 * isMIUI reads system properties through BuildProperties only when neither manufacturer nor brand
 * matches, and isFlyme probes Build by reflection.
 */
package prj.iyinghun.platform.sdk.common;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;

public class AndroidOSInfo {

    /**
     * System property keys; isMIUI treats the presence of any one of them as a match.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";



    @SuppressLint("NewApi")
    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("NewApi")
    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        // Both strings are compared case-sensitively, and a match on either returns true without
        // reading any properties.
        if (!manufacturer.equals("Xiaomi") && !brand.equals("Xiaomi")) {
            try {
                BuildProperties prop = BuildProperties.newInstance();
                // The second argument is the default, so null means the key is absent; an
                // IOException in this block counts as no match.
                return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
            } catch (IOException e) {
                return false;
            }
        } else {
            return true;
        }
    }

    public static boolean isFlyme() {

        try {
            // getMethod throws NoSuchMethodException rather than returning null, so this is true
            // only when Build has a public hasSmartBar method, and any exception gives false.
            return Build.class.getMethod("hasSmartBar") != null;
        } catch (Exception e) {
            return false;
        }

    }


    @SuppressLint("NewApi")
    public static String getDeviceInfo() {
        // Builds one label and value per line with no trailing newline; a field the platform
        // leaves null, such as getRadioVersion when the radio is off, shows up as the text null.
        StringBuffer sb = new StringBuffer();
        sb.append("主板：" + Build.BOARD);
        sb.append("\n系统启动程序版本号：" + Build.BOOTLOADER);
        sb.append("\n系统定制商：" + Build.BRAND);
        sb.append("\ncpu指令集：" + Build.CPU_ABI);
        sb.append("\ncpu指令集2：" + Build.CPU_ABI2);
        sb.append("\n设置参数：" + Build.DEVICE);
        sb.append("\n显示屏参数：" + Build.DISPLAY);
        sb.append("\n无线电固件版本：" + Build.getRadioVersion());
        sb.append("\n硬件识别码：" + Build.FINGERPRINT);
        sb.append("\n硬件名称：" + Build.HARDWARE);
        sb.append("\nHOST：" + Build.HOST);
        sb.append("\n修订版本列表：" + Build.ID);
        sb.append("\n硬件制造商：" + Build.MANUFACTURER);
        sb.append("\n版本：" + Build.MODEL);
        sb.append("\n硬件序列号：" + Build.SERIAL);
        sb.append("\n手机制造商：" + Build.PRODUCT);
        sb.append("\n描述Build的标签：" + Build.TAGS);
        sb.append("\nTIME：" + Build.TIME);
        sb.append("\nbuilder类型：" + Build.TYPE);
        sb.append("\nUSER：" + Build.USER);
        return sb.toString();
    }

}
