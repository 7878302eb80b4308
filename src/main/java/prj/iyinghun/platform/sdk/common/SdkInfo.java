/*
 * Reads SDK settings from the app's manifest meta-data and from a JSON asset. Meta-data values are
 * cached in static fields after the first successful read. Each get method looks up the package's
 * ApplicationInfo with GET_META_DATA and reads one key, and once a value is cached, later calls
 * return it without using the Context. A process-wide screen orientation is also kept here, and
 * getInstance hands out one shared instance.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkInfo {
    // sdk类型
    public static final String MY_SDK_VERSION = "my_sdk_version";
    public static final String SDK_VERSION    = "sdk_version";
    public static final String SDK_TYPE       = "sdk_type";

    /**
     * The string values, not the field names, are the keys that must appear in the manifest
     * meta-data.
     */
    private static final String XML_YH_APP_ID         = "YH_APP_ID";
    private static final String XML_YH_DEBUG          = "BN_DEBUG";
    private static final String XML_YH_CHANNEL_ID     = "YH_CHANNEL_ID";
    private static final String XML_YH_GAME_ID        = "YH_GAME_ID";
    private static final String XML_YH_PAY_SIGN       = "YH_PAY_SIGN";
    private static final String XML_JH_CHANNEL        = "JUNHAI Channel";
    private static final String XML_BN_APP_KEY        = "BN_APPKEY";


    /**
     * Static caches, shared by every caller even though the getters reach them through this; they
     * are never cleared, so a value read once is kept for the life of the process.
     */
    private static String appID;
    private static String channelID;
    private static String gameID;
    private static String paySign;
    private static String jh_channel;
    private static String bn_app_key;


    public static final int WEB        = 0;
    public static final int ACTIVITY   = 1;
    public static final int SENSOR     = 4;
    public static final int LANDSCAPE  = 6;
    public static final int PORTRAIT  = 7;

    /**
     * Starts as LANDSCAPE; setOrientation stores any int without checking it against the constants
     * above.
     */
    private static int SCREEN_ORIENTATION = LANDSCAPE;


    private static SdkInfo instance = new SdkInfo();

    private SdkInfo() { }

    public static SdkInfo getInstance() {
        return instance;
    }



    public static boolean getDebug() {
        // Always false, whatever the manifest flag read by isDebugEnable says.
        return false;
    }

    public static int getSDKType() {
        return ACTIVITY;
    }

    public String getGameID(Context context) {
        String gameID = null;
        try {
            // A null context is logged and gives null with nothing cached. If the key is missing,
            // get returns null and toString throws NullPointerException, which this catch does not
            // handle.
            if (this.gameID != null) {
                gameID = this.gameID;
            }
            else if (context==null) {
                Log.e("context is null");
            }
            else {
                this.gameID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_GAME_ID).toString();
                gameID = this.gameID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameID;
    }

    public String getAppID(Context context) {
        String appID = null;
        try {
            if (this.appID != null) {
                appID = this.appID;
            } else {
                // There is no null-context check here, so a null context throws instead of
                // returning null.
                this.appID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_APP_ID).toString();
                appID = this.appID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appID;
    }

    public String getChannelId(Context context) {
        String channelId = null;
        try {
            // Catches every Exception, so a missing key or missing meta-data returns null, and the
            // empty cache is read again on the next call.
            if (channelID != null) {
                channelId = channelID;
            } else {
                channelID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_CHANNEL_ID).toString();
                channelId = channelID;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
        }
        return channelId;
    }

    public String getPaySign(Context context) {
        String paysign = null;
        try {
            if (this.paySign != null) {
                paysign = this.paySign;
            } else {
                paySign = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_YH_PAY_SIGN).toString();
                paysign = this.paySign;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
        }
        return paysign;
    }

    public String getBnAppKey (Context context) {
        // Defaults to an empty string rather than null, so a failed read returns an empty string
        // while the cache stays null and is retried.
        String bn_app_key = "";
        try {
            if (this.bn_app_key != null) {
                bn_app_key = this.bn_app_key;
            } else {
                this.bn_app_key = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_BN_APP_KEY).toString();
                bn_app_key = this.bn_app_key;
            }
        }catch (Exception nnf) {
            Log.w("new version getChannelFromXML, NameNotFoundException. " + nnf.getMessage());
        }
        return bn_app_key;
    }

    public String getJHChannel(Context context) {
        String channel = "";
        try {
            if (this.jh_channel != null) {
                channel = this.jh_channel;
            } else {
                // The key contains a space and must match the manifest entry exactly; failures
                // behave as in getBnAppKey.
                this.jh_channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_JH_CHANNEL).toString();
                channel = this.jh_channel;
            }
        }catch (Exception nnf) {
            Log.w("new version getChannelFromXML, NameNotFoundException. " + nnf.getMessage());
        }
        return channel;
        }

    // 去掉 YH_ 前缀
    public String getChannelXml(Context context, String channel_key) {
        String channel = "";
        try {
            // Reads the given key with no caching and strips a leading YH_: YH_abc gives abc, abc
            // stays abc, and any failure gives an empty string.
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(channel_key).toString();
            boolean isChannel = channel.startsWith("YH_");
            if (isChannel) {
                Log.d("获取渠道参数 带 YH_");
                channel = channel.substring("YH_".length(), channel.length());
            } else
                Log.d("获取渠道参数 不带 YH_");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            channel = "";
        }
        return channel;
    }

    public static boolean isDebugEnable(Context context) {
        boolean isDebug = false;
        try {
            // getBoolean returns false when the key is absent or not a boolean, so only a true
            // boolean value turns debug on.
            isDebug = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(XML_YH_DEBUG);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    public void setOrientation(int orientation) {
        SCREEN_ORIENTATION = orientation;
    }

    public int getOrientation (){
        return SCREEN_ORIENTATION;
    }


    public String getConfig(Context context) {
        // 默认
        return getJson(context, "yhsdk/config/channel_config.json");
    }

    public String getJson(Context context, String json_path) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream is = am.open(json_path)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String nextLine;
            // readLine drops line breaks, so lines are joined with nothing between them; the
            // result is trimmed, and a missing asset or read error returns an empty string.
            while ((nextLine = br.readLine()) != null) {
                sb.append(nextLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
            return "";
        }
        return sb.toString().trim();
    }
}
