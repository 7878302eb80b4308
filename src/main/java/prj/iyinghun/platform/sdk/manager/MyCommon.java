/*
 * Gathers helpers for the channel layer: a main-thread Toast, small JSON result builders, and MD5
 * request signing with the pay sign from ChannelManager. It also offers URL encoding, a map value
 * converter, a sandbox check read from an asset config, and a foreground check on the app's
 * process. The methods are independent of each other and keep no state.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.Log;

public class MyCommon {

	public static void showText(final Context context, final String text){
		
		// Posting to the main looper lets callers on any thread show a Toast; the null and empty
		// checks run later, inside the posted task.
		new Handler(Looper.getMainLooper()).post(new Runnable() {//在主线程显示Toast
			  @Override
			  public void run() {
				if(context == null || TextUtils.isEmpty(text)){
					Log.e("Toast Error");
					return;
				}
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			  }
			});
	}
	
	public static JSONObject jsonMsg(String msg) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	public static JSONObject jsonData(String msg, String orderId, int code, String class_name) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("msg", msg);
			jo.put("yh_order_id", orderId);
			jo.put("code", code);
			jo.put("class", class_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	public static String getSign(Map<String, Object> keyValues) {
		String content="";
		// TreeSet sorts the keys, and the pairs are joined with no separator: {b=2, a=1} becomes
		// a=1b=2 before the pay sign is appended and the MD5 is taken; a null value is written as
		// the text null.
		TreeSet<String> treeSet = new TreeSet<String>(keyValues.keySet());
		for(String key : treeSet){
			String values = String.valueOf(keyValues.get(key));
			content+= key+"="+values;
		}
		return Cryptography.md5(content+ChannelManager.getInstance().getPaySign());
	}
	
	//URL编码，并把+、*、%7E分别替换为%20、%2A、~
	public static String percentEncode(String value) {
		String result = "";
		if(TextUtils.isEmpty(value)){
			return result;
		}
		
        try { 
        	// URLEncoder writes a space as +, leaves * as is and encodes ~ as %7E, so a b*~
        	// becomes a+b*%7E and is then rewritten to a%20b%2A~. Null or empty input returns an
        	// empty string before any encoding.
        	result = URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        return result;
    }
	
	//将Map的值转为String
	public static Map<String ,String> getMapString(Map<String, Object> keyValues){
		Map<String, String> mapString = new HashMap<String, String>();
		// The sorted key order does not carry over, since the result is a HashMap; null values
		// become the text null.
		TreeSet<String> treeSet = new TreeSet<String>(keyValues.keySet());
		for(String key : treeSet){
			String values = String.valueOf(keyValues.get(key));
			mapString.put(key, values);
		}
		return mapString;
	}

	public static int getYsdkSandBox(Activity activity) {
		// The method returns 2 when the asset is missing, unreadable or has no test URL, and 1
		// when the chosen URL line contains test.
		int isTest = 2;
		try (InputStream is = activity.getAssets().open("ysdkconf.ini")) {
			String urlLine = "";
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String key;
			// 取最后一条未注释的YSDK_URL配置行
			while((key = br.readLine()) != null){
				// indexOf matches YSDK_URL anywhere in the line, not only as the key name.
				if(key.indexOf("YSDK_URL") >= 0 && !key.startsWith(";")){
					urlLine = key;
				}
			}
			if(urlLine.indexOf("test") >= 0){
				isTest = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTest;
	}

	public static boolean isAppOnForeground(Activity activity) {
          // Returns a list of application processes that are running on the
          // device
          ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

          String packageName = activity.getApplicationContext().getPackageName();
          List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                     .getRunningAppProcesses();
          if (appProcesses == null)
              return false;
          Iterator<ActivityManager.RunningAppProcessInfo> iter = appProcesses.iterator();
          while (iter.hasNext()) {
              ActivityManager.RunningAppProcessInfo appProcess = iter
                         .next();
              // A match needs a process named exactly as the package and running at foreground
              // importance; a null process list is treated as not in the foreground.
              if (appProcess.processName.equals(packageName)
                         && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                   return true;
               }
           }
     
           return false;
     }
}
