/*
 * Keeps the current platform user linked to a second account on a separate account service,
 * identified by the app key from getToBnAppKey. checkBnBinding reads the local record for the
 * current uid. With no record it calls the quick-register endpoint, whose handler passes the
 * generated name and password to registerBnUser. That request's handler reports through a
 * callback, which then calls bindBnUser. The bind result is saved by saveBindInfo into
 * SharedPreferences named after the app ID and mirrored into a JSON file on external storage keyed
 * by uid, and updateRoleName later rewrites a bound record with the role name.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.TimeUtil;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.network.HttpRetry;

public final class BnBindManager {

    /**
     * Eagerly created single instance; the class keeps no other fields, so all state lives in
     * SharedPreferences and the external storage file.
     */
    private static BnBindManager instance = new BnBindManager();
    public static BnBindManager getInstance() {
        return instance;
    }

    //为当前用户自动执行注册并绑定bn账号的功能
    public final void checkBnBinding() {
        // Every branch but the incomplete-record one ends in break; that one deletes the record
        // and continues, so the next pass reads again and, once the entry is gone, takes the
        // quick-registration branch.
        do {
            String targetAppKey = ChannelManager.getInstance().getToBnAppKey();
            // With no target app key configured the feature is off and nothing is read or sent.
            if (TextUtils.isEmpty(targetAppKey)) {
                break;
            }
            Log.i("Current ToBnAppKey : " + ChannelManager.getInstance().getToBnAppKey());
            Activity activity = YH_Common.getInstance().getCurrentActivity();
            // Null here covers both a missing entry and one whose text is not valid JSON.
            JSONObject bnObject = readBindInfo(activity, UserInfo.getInstance().getUid());
            if (bnObject == null) {
                // Runs after both sign-up requests finish; only SIGN_UP_SUCCESS carries user_id,
                // user_name and the plain password, which are then bound to this uid.
                ICallback callBack = new ICallback() {

                    @Override
                    public void onFinished(int code, JSONObject data) {
                        switch (code) {
                            case Constants.User.SIGN_UP_SUCCESS:
                                String bnUserId = data.optString("user_id");
                                String bnUserName = data.optString("user_name");
                                String bnPassword = data.optString("password");
                                bindBnUser(bnUserId, bnUserName, bnPassword);
                                break;
                            default:
                                Log.d("BnSignUp Fail , Msg : " + data.optString("msg"));
                                break;
                        }
                    }
                };
                // Returns at once; the result arrives later through the handler chain, so this
                // method never waits for the network.
                requestQuickRegister(callBack);
                break;
            }
            // The stored record names the password field pass, while the sign-up callback data
            // names it password.
            boolean isBind  = bnObject.optBoolean("isBind", false);
            String userId   = bnObject.optString("user_id");
            String userName = bnObject.optString("user_name");
            String password = bnObject.optString("pass");
            //没有数据，就去删掉老数据
            if (TextUtils.isEmpty(userId)
                    || TextUtils.isEmpty(userName)
                    || TextUtils.isEmpty(password)) {
                // An empty user_id, user_name or pass makes the record unusable, so it is removed
                // from both stores, the same steps removeBindInfo performs.
                String uid = UserInfo.getInstance().getUid();
                try {
                    SharedPreferences sp = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    String rawData = sp.getString(uid , "");
                    if (!TextUtils.isEmpty(rawData)) {
                        editor.remove(uid);
                        editor.commit();
                        Log.d("Remove BnBindInfo Success , UID : " + uid);
                    } else {
                        Log.d("Remove BnBindInfo Fail UID Does Not Exist, uid : " + uid);
                    }
                    removeSdCardInfo(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Remove BnBindInfo Fail , Data Exception");
                }
                // Re-entering the loop re-reads the preferences, so a removed entry leads into
                // quick registration.
                continue;
            }
            // A record saved with isBind false holds credentials whose bind request did not
            // succeed, so only the bind step is retried, not registration.
            if (!isBind) {
                bindBnUser(userId, userName, password);
            } else {
                // A bound record is only written again to the external file, which restores its
                // entry under the current uid if the file lacks it.
                writeSdCardInfo(bnObject);
                Log.d("BnBindInfo Status : Uid = " + UserInfo.getInstance().getUid() + ",isBind = " +  isBind);
            }
            break;
        } while (true);


    }


    //没有bn绑定信息的时候执行的快速注册的功能
    private void requestQuickRegister(ICallback callBack) {
        String appKey = ChannelManager.getInstance().getToBnAppKey();
        String jhChannel = ChannelManager.getInstance().getJHChannel();
        // With no channel configured, the channel becomes bind_ plus the app ID, e.g. bind_1001
        // for app ID 1001; registerBnUser applies the same rule, so both requests carry the same
        // channel.
        if (TextUtils.isEmpty(jhChannel)) {
            String appName = ChannelManager.getInstance().getAppID();
            jhChannel = "bind_" + appName;
        }
        String time = TimeUtil.unixTimeString();
        // Device and SDK details travel as one JSON string in extra_data, which is also part of
        // the signed text.
        HashMap<String ,Object> map = new HashMap<String, Object>();
        map.put("android_sdk_level",ChannelManager.getInstance().getAndroidSDKLevel());
        map.put("android_version",ChannelManager.getInstance().getAndroidVersion());
        map.put("device_id",ChannelManager.getInstance().getDeviceId());
        map.put("device_name",ChannelManager.getInstance().getDeviceName());
        map.put("imei",ChannelManager.getInstance().getIMEI());
        map.put("ad_id",ChannelManager.getInstance().getADID());
        map.put("and_id",ChannelManager.getInstance().getAndroidID());
        map.put("os","Android");
        map.put("jh_channel", jhChannel);
        map.put("sdk_version",ChannelManager.getInstance().getMySDKVersion());
        String extraData = HttpParam.map2JsonString(map);
        String rawSign = null;
        try {
            // Fields appear in alphabetical key order with URL-encoded values, and the jh_sign key
            // value is included in the signed text but is not among the posted parameters; the md5
            // of this string is sent as sign.
            rawSign = "extra_data="+ URLEncoder.encode(extraData,"UTF-8")
                    +"&jh_app_id="+ URLEncoder.encode(appKey,"UTF-8")
                    +"&jh_channel="+ URLEncoder.encode(jhChannel,"UTF-8")
                    +"&jh_sign="+ "JH_SIGN_KEY_PLACEHOLDER"  //APP签名密钥
                    +"&time="+ URLEncoder.encode(time,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = Cryptography.md5(rawSign);
        RequestParams params = new RequestParams();
        params.put("jh_app_id",appKey);
        params.put("jh_channel", jhChannel);
        params.put("extra_data",extraData);
        params.put("time",time);
        params.put("sign",sign);
        // SignUpInfoHandler continues with registerBnUser using the same callback.
        HttpRetry.postWithRetry("https://oauth.account-service.example/user/quickRegV3", params, 1, new SignUpInfoHandler(this ,callBack));
    }





    //用快速注册拿到的账号密码注册bn用户
    void registerBnUser(String userName, String password, ICallback callBack) {
        String appKey = ChannelManager.getInstance().getToBnAppKey();
        String jhChannel = ChannelManager.getInstance().getJHChannel();
        if (TextUtils.isEmpty(jhChannel)) {
            String appName = ChannelManager.getInstance().getAppID();
            jhChannel = "bind_" + appName;
        }

        String time = TimeUtil.unixTimeString();
        HashMap<String ,Object> map = new HashMap<String, Object>();
        map.put("android_sdk_level",ChannelManager.getInstance().getAndroidSDKLevel());
        map.put("android_version",ChannelManager.getInstance().getAndroidVersion());
        map.put("device_id",ChannelManager.getInstance().getDeviceId());
        map.put("device_name",ChannelManager.getInstance().getDeviceName());
        map.put("imei",ChannelManager.getInstance().getIMEI());
        map.put("ad_id",ChannelManager.getInstance().getADID());
        map.put("and_id",ChannelManager.getInstance().getAndroidID());
        map.put("os","Android");
        map.put("jh_channel", jhChannel);
        map.put("sdk_version",ChannelManager.getInstance().getMySDKVersion());
        String extraData = HttpParam.map2JsonString(map);
        String rawSign = null;
        // Only a derived hash leaves the device: for password p the sent value is md5(p + md5(p)),
        // while the plain password is kept for the handler.
        String encryptedPassword = Cryptography.md5(password + Cryptography.md5(password));
        try {
            // Same scheme as quick registration, with need_uid, password and user_name slotted in
            // alphabetical order; the hashed password and user_name enter the signed text without
            // URL encoding, the other values with it.
            rawSign = "extra_data="+ URLEncoder.encode(extraData,"UTF-8")
                    +"&jh_app_id="+ URLEncoder.encode(appKey,"UTF-8")
                    +"&jh_channel="+ URLEncoder.encode(jhChannel,"UTF-8")
                    +"&jh_sign="+ "JH_SIGN_KEY_PLACEHOLDER"  //APP签名密钥
                    +"&need_uid=1" //注册成功时返回uid
                    +"&password="+encryptedPassword
                    +"&time="+ URLEncoder.encode(time,"UTF-8")
                    +"&user_name="+userName;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = Cryptography.md5(rawSign);
        RequestParams params = new RequestParams();
        params.put("jh_app_id",appKey);
        params.put("jh_channel", jhChannel);
        params.put("extra_data",extraData);
        params.put("user_name", userName);
        params.put("password", encryptedPassword);
        params.put("time",time);
        params.put("need_uid", 1);
        params.put("sign",sign);
        // BnSignUpHandler gets the plain password so the callback can hand it on for storage.
        HttpRetry.postWithRetry("https://oauth.account-service.example/user/userRegV3", params, 1, new BnSignUpHandler(this ,callBack, userName, password));
    }








 //向平台绑定游戏ID
    private void bindBnUser(final String bnUid, final String userName, final String password) {
        // The sign is computed over the five fields before sign itself is added, so it does not
        // cover itself.
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("gameId", ChannelManager.getInstance().getGameID());
        map.put("channelId", ChannelManager.getInstance().getChannelID());
        map.put("appId", ChannelManager.getInstance().getAppID());
        map.put("userId", UserInfo.getInstance().getUid());
        map.put("bnUid", bnUid);
        String sign = MyCommon.getSign(map);
        map.put("sign",sign);
        RequestParams params = new RequestParams(MyCommon.getMapString(map));
        // Captured when the request is sent; saveBindInfo needs it for the preferences and the app
        // label.
        final Activity activity = YH_Common.getInstance().getCurrentActivity();
        HttpRetry.postWithRetry("https://oauth.bind-service.example/bnuser/bind", params, 1, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.d("Request bnUserBind Response : " + responseString);
                    JSONObject jObject = new JSONObject(responseString);
                    // Every outcome saves the credentials; only ret equal to CODE_OK marks them
                    // bound, and a false flag makes the next checkBnBinding retry the bind instead
                    // of registering again.
                    if (jObject.optInt("ret", Constants.Server.CODE_FAIL) == Constants.Server.CODE_OK) {
                        // The uid is read when the response arrives, not when the request was
                        // sent.
                        saveBindInfo(activity,true, UserInfo.getInstance().getUid(),bnUid,userName,password,"");
                    } else {
                        saveBindInfo(activity,false, UserInfo.getInstance().getUid(),bnUid,userName,password,"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("BnUserBind Fail...");
                    saveBindInfo(activity,false, UserInfo.getInstance().getUid(),bnUid,userName,password,"");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("Request BnUserBind Fail...");
                saveBindInfo(activity,false, UserInfo.getInstance().getUid(),bnUid,userName,password,"");
            }
        });
    }


    /**
     * Each preferences key is a platform uid and each value a JSON record; returns null for a
     * missing or empty entry or text that does not parse.
     */
    private static JSONObject readBindInfo(Activity activity, String uid) {
        JSONObject jsonObject = null;
        String bindInfo = "";
        SharedPreferences sp = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(), Context.MODE_PRIVATE);
        bindInfo = sp.getString(uid , "");
        if (!TextUtils.isEmpty(bindInfo)) {
            try {
                jsonObject = new JSONObject(bindInfo);
            } catch (Exception e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }



    /**
     * Builds the full record, commits it under uid, then mirrors it to the external file;
     * role_name is empty after binding and filled in by updateRoleName.
     */
    private void saveBindInfo(Activity activity ,boolean bind,String uid, String bnUid, String username, String userpassword,String roleName) {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("isBind",bind);
            jObject.put("user_id",bnUid);
            jObject.put("user_name",username);
            jObject.put("pass",userpassword);
            jObject.put("app_id",ChannelManager.getInstance().getAppID());
            // The game name is the installed app's label; if this lookup or any other step throws,
            // neither store is written.
            String gameName = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(),
                    0).applicationInfo.loadLabel(activity.getPackageManager()).toString();
            jObject.put("game_name", gameName);
            jObject.put("role_name",roleName);
            SharedPreferences sp = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(uid,jObject.toString());
            editor.commit();
            Log.d("BnBindInfo Sava Success , Uid : " + uid);
            writeSdCardInfo(jObject);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Sava BnBindInfo Fail , Data Exception");
        }
    }

    /**
     * Only a bound record with every field present and a non-empty role name is rewritten; any
     * other case just logs.
     */
    public final void updateRoleName(Activity activity, Map<String, Object> roleInfo) {
        do {
            String targetAppKey = ChannelManager.getInstance().getToBnAppKey();
            if (TextUtils.isEmpty(targetAppKey)) {
                break;
            }
            // roleInfo must hold an rn entry, whose value is turned into text with toString.
            String roleName = roleInfo.get("rn").toString();
            String uid = UserInfo.getInstance().getUid();
            JSONObject bindInfo = readBindInfo(activity, uid);
            if (bindInfo != null) {
                boolean isBind = bindInfo.optBoolean("isBind");
                String userId = bindInfo.optString("user_id");
                String userName = bindInfo.optString("user_name");
                String password = bindInfo.optString("pass");
                String appId = bindInfo.optString("app_id");
                String gameName = bindInfo.optString("game_name");
                if (isBind && !TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(userName)
                        && !TextUtils.isEmpty(password)
                        && !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(gameName)
                        && !TextUtils.isEmpty(roleName)) {
                    // saveBindInfo recomputes app_id and game_name from the running app rather
                    // than copying the stored ones, and writes both stores.
                    this.saveBindInfo(activity, isBind, uid, userId, userName, password, roleName);
                } else {
                    Log.d("Update BnBindInfo Fail , Missing Parameters");
                }
            } else {
                Log.d("Current Account Does Not Exist BnBindInfo");
            }
        } while( false);
    }


    /**
     * Deletes the uid's entry from the preferences when one exists, then removes it from the
     * external file; failures are only logged.
     */
    private void removeBindInfo(Activity activity ,String uid) {
        try {
            SharedPreferences sp = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String rawData = sp.getString(uid , "");
            if (!TextUtils.isEmpty(rawData)) {
                editor.remove(uid);
                editor.commit();
                Log.d("Remove BnBindInfo Success , UID : " + uid);
            } else {
                Log.d("Remove BnBindInfo Fail UID Does Not Exist, uid : " + uid);
            }
            removeSdCardInfo(uid);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Remove BnBindInfo Fail , Data Exception");
        }
    }

    /**
     * The file lives under external storage at sdkdata, then a directory named by the md5 of
     * bnBindInfo, then the app ID. It holds one JSON object mapping each uid to that record's JSON
     * text as a string. Returns null when the file is missing, unreadable or not valid JSON.
     */
    private static JSONObject readSdCardInfo() {
        JSONObject jsonObject = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            String dirPath = Environment.getExternalStorageDirectory() + "/sdkdata/" + Cryptography.md5("bnBindInfo");
            File file = new File(dirPath + "/" +ChannelManager.getInstance().getAppID());
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
            } finally {
                bufferedReader.close();
            }
            jsonObject = new JSONObject(stringBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Get SD Card BnBindInfo Fail , Data Exception");
        }
        return jsonObject;
    }

    /**
     * Read-modify-write of the whole map; if the current file cannot be read, a new map holding
     * only this entry replaces it.
     */
    private void writeSdCardInfo(JSONObject bindInfo) {
        JSONObject jsonObject;
        try {
            String SDState = Environment.getExternalStorageState();
            // Nothing is written unless external storage is mounted.
            if (SDState.equals(Environment.MEDIA_MOUNTED)) {
                jsonObject = readSdCardInfo();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // Keyed by the current uid from UserInfo, not by a field of bindInfo, and stored
                // as JSON text rather than a nested object.
                jsonObject.put(UserInfo.getInstance().getUid(),bindInfo.toString());
                String dirPath = Environment.getExternalStorageDirectory() + "/sdkdata/" + Cryptography.md5("bnBindInfo");
                File dir = new File(dirPath);
                // FileWriter does not create parent directories, so the directory must exist
                // first.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                writeSdCardFile(jsonObject);
                Log.d("BnBindInfo SD Card Sava Success");
            } else {
                Log.d("No Permission Read SD Card , Sava Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Sava SD Card Fail , Data Exception");
        }
    }

    // Writes the whole map of saved accounts to the card file.
    private static void writeSdCardFile(JSONObject all) throws IOException {
        // FileWriter opened without append truncates, so the file ends up holding exactly the
        // given object.
        FileWriter fw = new FileWriter(Environment.getExternalStorageDirectory() + "/sdkdata/"
                + Cryptography.md5("bnBindInfo") + "/" + ChannelManager.getInstance().getAppID());
        try {
            fw.write(all.toString());
        } finally {
            fw.close();
        }
    }

    /**
     * Updates only the external file: the uid's string value is parsed back into an object,
     * checked as in updateRoleName and written back with role_name set; a uid absent from the map
     * leaves the file unchanged without a log.
     */
    private void updateSdCardRoleName(Map<String, Object> roleInfo) {
        JSONObject jsonObject;
        try {
            String roleName = roleInfo.get("rn").toString();
            String uid = UserInfo.getInstance().getUid();
            jsonObject = readSdCardInfo();
            if (jsonObject != null) {
                if (jsonObject.has(uid)) {
                    String targetInfo = jsonObject.optString(uid);
                    JSONObject jObject = new JSONObject(targetInfo);
                    boolean isBind = jObject.optBoolean("isBind");
                    String userId = jObject.optString("user_id");
                    String userName = jObject.optString("user_name");
                    String password = jObject.optString("pass");
                    String appId = jObject.optString("app_id");
                    String gameName = jObject.optString("game_name");
                    if (isBind && !TextUtils.isEmpty(userId)
                            && !TextUtils.isEmpty(userName)
                            && !TextUtils.isEmpty(password)
                            && !TextUtils.isEmpty(appId)
                            && !TextUtils.isEmpty(gameName)
                            && !TextUtils.isEmpty(roleName)) {
                        // JSONObject.put returns the same object, so the updated record goes
                        // straight to writeSdCardInfo.
                        writeSdCardInfo(jObject.put("role_name", roleName));
                    } else {
                        Log.d("Update BnBindInfo Fail , Missing Parameters");
                    }
                }
            } else {
                Log.d("Current Game Does Not Exist BnBindInfo");
            }
        } catch (Exception e) {
            Log.d("UpDate SD Card BnBindInfo Fail , Data Exception");
        }
    }

    /**
     * Removes the uid's entry and rewrites the file; a missing or unreadable file makes
     * readSdCardInfo return null, and the lookup on it then ends in the catch, which only logs.
     */
    private void removeSdCardInfo(String uid) {
        JSONObject jsonObject;
        try {
            jsonObject = readSdCardInfo();
            String targetInfo = jsonObject.optString(uid);
            if (!TextUtils.isEmpty(targetInfo)) {
                jsonObject.remove(uid);
                writeSdCardFile(jsonObject);
                Log.d("Remove SD Card BnBindInfo Success");
            }
        } catch (Exception e) {
            Log.d("Remove SD Card BnBindInfo Fail , Data Exception");
        }
    }
}
