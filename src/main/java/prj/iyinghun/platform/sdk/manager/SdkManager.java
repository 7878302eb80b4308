/*
 * Acts as the single entry point the game calls for initialization, lifecycle events, statistics,
 * real-name checks and payment requests, and forwards each to the shared managers. init must run
 * first: it calls ChannelManager.init before reading the game, channel and app ids that every
 * later request sends. The network methods post form parameters asynchronously and report only
 * through ICallback.onFinished with a result code and an optional JSON object. onStop and onResume
 * share the static inBackground flag, so online time is uploaded once when the app leaves the
 * foreground and a new session starts when it returns. Real-name lookup starts from onLoginRsp,
 * while the payment switch, order and update-dialog helpers are public methods other code calls
 * directly.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.buy.PayManager;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.network.AsyncHttpClientInstance;
import prj.iyinghun.platform.sdk.network.HttpRetry;
import prj.iyinghun.platform.sdk.statistics.StatisticsUploader;
import prj.iyinghun.platform.sdk.ui.RealNameView;

public final class SdkManager implements IAppStatus,
        IAppStatus.Update,
        IAppStatus.YH_Update {

    /**
     * Built in the static initializer, which the JVM runs once when the class initializes, so
     * getInstance always returns this same eagerly created object without locking.
     */
    private final static SdkManager instance;

    static {
        instance = new SdkManager();
    }

    public static SdkManager getInstance() {
        return instance;
    }


    /**
     * Stores the orientation, prepares ChannelManager, then posts the init-config request and
     * returns at once; the result arrives later through callback, while markSessionStart runs
     * right away without waiting for the response. The versionName argument goes to
     * ChannelManager.setGameVersion, but the request's gameVersion field is read separately from
     * the channel config.
     */
    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String versionName, ICallback callback) {

        Log.i("Nebula init Start");

        //设置屏幕方向
        SdkInfo.getInstance().setOrientation(orientation);

        // Must come before the id getters below, which read the channel data this call loads from
        // the activity.
        ChannelManager.getInstance().init(activity);

        ChannelManager.getInstance().setGameVersion(versionName);

        RequestParams params = new RequestParams();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        // The version sent is the YH_VERSION entry read through YH_Common's current activity, not
        // the activity passed in; if no current activity is set yet, the result depends on
        // getChannelXml.
        params.put("gameVersion", ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getCurrentActivity(), "YH_VERSION"));
        params.put("os", 1);
        // The channel field carries StatisticsUploader's app-info map, turned by HttpParam into
        // one URL-encoded JSON string.
        params.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsUploader.getAppInfo()));


        //请求初始化配置
        HttpRetry.postWithRetry("https://oauth.sdk-platform.example/app/init/v2", params, 1, new TextHttpResponseHandler() {
            // Runs once the HTTP call succeeds; any exception while parsing or reading fields
            // lands in the catch and becomes INIT_FAIL with a fixed message.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A body that is not a JSON object makes this constructor throw, which the
                    // catch below turns into INIT_FAIL.
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt without a default reads a missing or non-numeric ret as 0.
                    int ret = jsonObject.optInt("ret");
                    if (ret == Constants.Server.CODE_OK) {

                        // optJSONObject returns null when content is absent or not an object; the
                        // chained optString then throws NullPointerException, which the catch
                        // reports as INIT_FAIL. A missing key inside content yields an empty
                        // string.
                        String boardMsg = jsonObject.optJSONObject("content").optString("boardMsg");
                        String updateUrl = jsonObject.optJSONObject("content").optString("updateUrl");
                        String h5Url = jsonObject.optJSONObject("content").optString("h5Url");
                        String tobnappKey = jsonObject.optJSONObject("content").optString("tobnapp");

                        jsonObject.optJSONObject("content").optInt("isForce");
                        //设置自动绑定appkey
                        ChannelManager.getInstance().setToBnAppKey(tobnappKey);
                        //设置h5返回游戏链接
                        ChannelManager.getInstance().setH5GameUrl(h5Url);
                        //放用户取initJson值
                        ChannelManager.getInstance().setInitData(jsonObject);

                        // Only one result is sent, picked in priority order: a board message wins
                        // over an update link. Example: boardMsg "down for maintenance" and a
                        // non-empty updateUrl give NO_OPEN_SERVICE only. ENTER_GAME is the only
                        // outcome that passes null instead of the response.
                        if (!TextUtils.isEmpty(boardMsg)) {
                            //不为空
                            callback.onFinished(Constants.Server.NO_OPEN_SERVICE, jsonObject);
                        } else if (!TextUtils.isEmpty(updateUrl)) {
                            //不为空
                            callback.onFinished(Constants.Server.UPDATE_GAME, jsonObject);
                        } else {
                            //无公告或强制更新公告
                            callback.onFinished(Constants.Server.ENTER_GAME, null);
                        }
                    } else {
                        // The server's msg text, possibly empty, is wrapped by MyCommon.jsonMsg so
                        // the caller always receives a JSON object on failure.
                        callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg(jsonObject.optString("msg")));
                    }

                } catch (Exception e) {
                    callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("初始化配置错误"));
                }
            }

            // Called for transport or non-success HTTP results; the caller gets INIT_FAIL with a
            // fixed message and no server detail.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                JSONObject jsonObject = MyCommon.jsonMsg("请求初始化配置失败");
                callback.onFinished(Constants.Init.INIT_FAIL, jsonObject);
            }
        });

        // Starts the statistics session now; onStop later uploads online time and onResume
        // restarts the session after a background period.
        StatisticsUploader.markSessionStart();

    }


    //登录请求
    @Override
    public void login(Activity activity, ICallback callback) {
        Log.i("Nebula Login Start");
    }

    /**
     * The response text is logged but not parsed. With a login activity known, it starts two
     * independent requests, the real-name lookup and the binding check, and neither waits for the
     * other; with no login activity both are skipped.
     */
    @Override
    public void onLoginRsp(String response, ICallback callback) {
        Log.i("Nebula onLoginRsp Start : " + response);
        if (YH_Common.getInstance().getLoginActivity() != null) {
            Log.i("Nebula getRealNameInfo Start");
            requestRealNameInfo(YH_Common.getInstance().getLoginActivity());
            BnBindManager.getInstance().checkBnBinding();
        } else {
            Log.i("getRealNameInfo Activity Null");
        }
    }


    /**
     * Only logs and never calls the callback, as exit does below.
     */
    @Override
    public void logout(Activity activity, ICallback callback) {
        Log.i("Nebula Logout Start");
    }


    /**
     * Hands the purchase straight to PayManager with the same activity, buy info and callback; the
     * result reaches the caller from there.
     */
    @Override
    public void buy(Activity activity, HashMap<String, Object> buyInfo, ICallback callback) {
        Log.i("Nebula Start");
        PayManager.getInstance().startBuy(activity, buyInfo, callback);
    }

    @Override
    public void exit(Activity activity, ICallback callback) {
        Log.i("Nebula Exit Start");
    }

    /**
     * onCreate through onPause only log; session tracking happens in onResume and onStop.
     */
    @Override
    public void onCreate(Activity activity) {
        Log.i("Nebula onCreate Start");
    }

    @Override
    public void onStart(Activity activity) {
        Log.i("Nebula onStart Start");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i("Nebula onRestart Start");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i("Nebula onPause Start");
    }

    /**
     * Shared across all activities because it is static; set in onStop when the app has left the
     * foreground and cleared in onResume when it returns, so each background period is counted
     * once.
     */
    private static boolean inBackground = false; //用于判断应用是否进入后台

    /**
     * Acts only when YH_Common has a current activity. Example: home button → onStop sets
     * inBackground and uploads online time; returning → onResume sees inBackground true and the
     * app in the foreground, clears the flag and starts a new session.
     */
    @Override
    public void onResume(Activity activity) {
        Log.i("Nebula onResume Start");
        if (YH_Common.getInstance().getCurrentActivity() != null) {
            // Both checks are needed: without inBackground every resume, including moves between
            // the app's own activities, would start a new session.
            if (inBackground && MyCommon.isAppOnForeground(activity)) { //应用由后台切换到前台时
                Log.i("Nebula Application Into The Foreground");
                inBackground = false;
                StatisticsUploader.markSessionStart();
            }
        }
    }

    /**
     * If MyCommon reports the app still in the foreground, as when one of its activities stops
     * behind another, nothing is uploaded and the flag stays as it was.
     */
    @Override
    public void onStop(Activity activity) {
        Log.i("Nebula onStop Start");
        if (YH_Common.getInstance().getCurrentActivity() != null) {
            if (!MyCommon.isAppOnForeground(activity)) {    //应用由前台切换到后台时
                Log.i("Nebula Application Into The Background");
                inBackground = true;
                // Paired with markSessionStart: it closes the time counted since the last session
                // start.
                StatisticsUploader.uploadOnlineTime();
            }
        }
    }

    /**
     * onDestroy, onNewIntent, onWindowFocusChanged and onActivityResult only log their arguments.
     */
    @Override
    public void onDestroy(Activity activity) {
        Log.i("Nebula onDestroy Start");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i("Nebula onNewIntent Start");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.i("Nebula onWindowFocusChanged Start , hasFocus : " + hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("Nebula onActivityResult Start , requestCode = "
                + requestCode + ",resultCode = " + resultCode + ",data = " + data);
    }


    /**
     * Sends the START event with no user or order data; a null activity only logs, and userInfo is
     * never forwarded.
     */
    @Override
    public void onUploadGameStart(Activity activity, HashMap<String, Object> userInfo) {
        if (null != activity) {
            Log.i("Nebula onUploadGameStart Start");
            StatisticsUploader.uploadEvent("START", null, null);
        } else {
            Log.i("Nebula onUploadGameStart Parameter is empty , info = " + userInfo);
        }
    }

    /**
     * Same pattern as onUploadGameStart with the ENTER event; userInfo is only logged.
     */
    @Override
    public void onUploadLoginRsp(Activity activity, HashMap<String, Object> userInfo) {
        if (null != activity) {
            Log.i("Nebula onUploadLoginRsp Start");
            StatisticsUploader.uploadEvent("ENTER", null, null);
        } else {
            Log.i("Nebula onUploadLoginRsp Parameter is empty , info = " + userInfo);
        }
    }

    /**
     * Both activity and userInfo are required; the ROLE event carries userInfo, and the role name
     * is then passed to BnBindManager from the same map.
     */
    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> userInfo) {
        if (null != activity && null != userInfo) {
            Log.i("Nebula onUploadCreateRole Start");
            StatisticsUploader.uploadEvent("ROLE", userInfo, null);
            //绑定Bn游戏角色名
            BnBindManager.getInstance().updateRoleName(activity,userInfo);
        } else {
            Log.i("Nebula onUploadCreateRole Parameter is empty , userInfo = " + userInfo);
        }
    }

    /**
     * Same checks and flow as onUploadCreateRole, but under the GAME event.
     */
    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (null != activity && null != userInfo) {
            Log.i("Nebula onLoginRoleInfo Start");
            StatisticsUploader.uploadEvent("GAME", userInfo, null);
            //绑定Bn游戏角色名
            BnBindManager.getInstance().updateRoleName(activity,userInfo);
        } else {
            Log.i("Nebula onLoginRoleInfo Parameter is empty , userInfo = " + userInfo);
        }
    }

    /**
     * Same checks and flow again, under the ROLEUPDATE event.
     */
    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (null != activity && null != userInfo) {
            Log.i("Nebula onUpdateRoleInfo Start");
            StatisticsUploader.uploadEvent("ROLEUPDATE", userInfo, null);
            //绑定Bn游戏角色名
            BnBindManager.getInstance().updateRoleName(activity,userInfo);
        } else {
            Log.i("Nebula onUpdateRoleInfo Parameter is empty , userInfo = " + userInfo);
        }
    }

    /**
     * All three arguments must be non-null; CONSUME is the only event that sends both user and
     * order data.
     */
    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo) {
        if (null != activity && null != userInfo && null != orderInfo) {
            Log.i("Nebula onBuyItem Start");
            StatisticsUploader.uploadEvent("CONSUME", userInfo, orderInfo);
        } else {
            Log.i("Nebula onBuyItem Parameter is empty , userInfo = " + userInfo + ", orderInfo = " + orderInfo);
        }
    }

    /**
     * Sends PAYFAIL with order data only; a null activity or order map is just logged.
     */
    @Override
    public void onPayFail(Activity activity, HashMap<String, Object> orderInfo) {
        if (null != activity && null != orderInfo) {
            Log.i("Nebula onPayFail Start");
            StatisticsUploader.uploadEvent("PAYFAIL", null, orderInfo);
        } else {
            Log.i("Nebula onPayFail Parameter is empty , orderInfo = " + orderInfo);
        }
    }


    //获取初始化配置
    private void requestInit(final ICallback callback) {

        // Builds the same parameters as init and handles the reply with the same parsing and
        // result codes, but skips orientation, ChannelManager.init and the session start, so the
        // channel data must already be loaded.
        RequestParams params = new RequestParams();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("gameVersion", ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getCurrentActivity(), "YH_VERSION"));
        params.put("os", 1);
        params.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsUploader.getAppInfo()));


        //请求初始化配置
        HttpRetry.postWithRetry("https://oauth.sdk-platform.example/app/init/v2", params, 1, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int ret = jsonObject.optInt("ret");
                    // Same priority as in init: board message first, then update link, else
                    // ENTER_GAME with null data.
                    if (ret == Constants.Server.CODE_OK) {

                        String boardMsg = jsonObject.optJSONObject("content").optString("boardMsg");
                        String updateUrl = jsonObject.optJSONObject("content").optString("updateUrl");
                        String h5Url = jsonObject.optJSONObject("content").optString("h5Url");
                        String tobnappKey = jsonObject.optJSONObject("content").optString("tobnapp");

                        jsonObject.optJSONObject("content").optInt("isForce");
                        //设置自动绑定appkey
                        ChannelManager.getInstance().setToBnAppKey(tobnappKey);
                        //设置h5返回游戏链接
                        ChannelManager.getInstance().setH5GameUrl(h5Url);
                        //放用户取initJson值
                        ChannelManager.getInstance().setInitData(jsonObject);

                        if (!TextUtils.isEmpty(boardMsg)) {
                            //不为空
                            callback.onFinished(Constants.Server.NO_OPEN_SERVICE, jsonObject);
                        } else if (!TextUtils.isEmpty(updateUrl)) {

                            //不为空
                            callback.onFinished(Constants.Server.UPDATE_GAME, jsonObject);
                        } else {
                            //无公告或强制更新公告
                            callback.onFinished(Constants.Server.ENTER_GAME, null);
                        }
                    } else {
                        callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg(jsonObject.optString("msg")));
                    }

                } catch (Exception e) {
                    callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("初始化配置错误"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                JSONObject jsonObject = MyCommon.jsonMsg("请求初始化配置失败");
                callback.onFinished(Constants.Init.INIT_FAIL, jsonObject);
            }
        });


    }


    //更新弹框
    public void showUpdateDialog(final Activity activity,
                                 final String downloadUrl,
                                 final int isForce, //是否强更
                                 final ICallback callback
    ) {

        // Picks the message text: isForce 1 adds the sentence saying cancel exits the game, and
        // channel ids "17" or "8" get wording that points to a specific store. Example: channel
        // "8" with isForce 0 gets the store wording without the exit sentence.
        String channelID = ChannelManager.getInstance().getChannelID();

        String _msg = isForce == 1 ?
                "有新版本需要更新，请前往进行下载更新。请点击“确定”自动跳转下载，取消将退出游戏" :
                "有新版本需要更新，请前往进行下载更新。请点击“确定”自动跳转下载";

        String msg = "";

        // The isEmpty check comes first so a null channel id never reaches equals.
        if (!TextUtils.isEmpty(channelID) && (channelID.equals("17") || channelID.equals("8"))) {

            msg = isForce == 1 ?
                    "有新版本需要更新，请前往应用宝商店下载更新。请点击“确定”自动跳转下载，取消将退出游戏" :
                    "有新版本需要更新，请前往应用宝商店下载更新。请点击“确定”自动跳转下载";
        } else {

            msg = _msg;
        }

        // Not cancelable, so back and outside touches do nothing; the user must pick one of the
        // two buttons.
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("当前游戏有更新")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Opens downloadUrl with a VIEW intent inside a chooser. For isForce 0 the
                    // game also continues with ENTER_GAME; for any other value no callback is
                    // made, so the game waits on the closed dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Update The Game , Open The Download Link");
                        Log.d("Download Link : " + downloadUrl);

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(downloadUrl);
                        intent.setData(content_url);
                        activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));

                        if (isForce == 0) {
                            Log.d("No Forced To Update The Game , Callback Enter Game");
                            callback.onFinished(Constants.Server.ENTER_GAME, null);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only isForce 1 kills the process on cancel; any other value, 2 for example,
                // dismisses the dialog and continues with ENTER_GAME.
                if (isForce == 1) {
                    Log.d("Forced To Update The Game , Click Cancel Exit The Game");
                    int pid = android.os.Process.myPid();
                    // A pid of 0 is skipped, so killProcess only targets a real process id.
                    if (pid != 0) {
                        android.os.Process.killProcess(pid);
                    }
                } else {
                    Log.d("No Forced To Update The Game , Click Cancel Dismiss Dialog");
                    dialog.dismiss();
                    callback.onFinished(Constants.Server.ENTER_GAME, null);
                }
            }
        }).show();
    }


    //请求实名信息
    private void requestRealNameInfo(final Activity activity) {
        // Parameters go into a plain map first so they can be signed, then MyCommon.getMapString
        // converts them into the string form RequestParams takes.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("userId", UserInfo.getInstance().getUid());
        params.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsUploader.getAppInfo()));
        params.put("info", HttpParam.map2JsonURLEncodeString(StatisticsUploader.getDeviceInfo()));
        // The sign is computed from the six entries present when getSign runs.
        params.put("sign", MyCommon.getSign(params));


        HttpRetry.postWithRetry("https://oauth.sdk-platform.example/user/info", new RequestParams(MyCommon.getMapString(params)), 1, new TextHttpResponseHandler() {
            // Finding both name and idCard means the user is already verified, and nothing is
            // shown. Otherwise the certification view may open, subject to the REAL_NAME config.
            // No callback exists here, so every failure is only logged.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String name = "", idCard = "";
                try {
                    Log.i("Request realNameInfo Response : " + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The CODE_FAIL default makes a missing ret count as failure, unlike init's
                    // optInt with no default.
                    int ret = jsonObject.optInt("ret", Constants.Server.CODE_FAIL);
                    if (ret == Constants.Server.CODE_OK) {

                        // has only proves the key exists; a content value that is not an object
                        // still gives null from optJSONObject, and the NullPointerException is
                        // caught and logged.
                        if (jsonObject.has("content")) {
                            jsonObject.optJSONObject("content").optString("userId", "");
                            name = jsonObject.optJSONObject("content").optString("name", "");
                            idCard = jsonObject.optJSONObject("content").optString("idCard", "");
                        }

                        // Both fields must be non-empty; with only one of them present the user
                        // still goes through certification.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
                            Log.e("Already RealName Certification...");

                        } else {
                            Log.i("Start RealName Certification...");
                            // With a null activity the unverified case ends silently.
                            if (null != activity) {

                                // Only REAL_NAME "true" shows the view; any other value, for
                                // example "false", skips it. If getChannelConfig returns null,
                                // equals throws and the catch only logs.
                                if (ChannelManager.getInstance().getChannelConfig(activity, "REAL_NAME").equals("true")) {

                                    new RealNameView(activity).show();
                                } else {
                                    Log.i("不进行 实名认证");
                                    Log.e("RealName Fail : Config null");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Get RealNameInfo Fail...");
                }
            }

            // A failed lookup only logs, so the user is neither prompted nor blocked.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("Request RealNameInfo Fail...");
            }
        });

    }


    //进行实名认证请求
    public void realNameRegister(final String name, final String card, final ICallback callback) {

        // Sends the entered name and ID card for binding and reports REAL_NAME_SUCCESS or
        // REAL_NAME_FAIL through callback; every failure path carries a JSON message.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("userId", UserInfo.getInstance().getUid());
        params.put("name", name);
        params.put("idCard", card);
        // The sign covers the six entries put so far; channel is added after getSign has run, so
        // it is not among the signed entries.
        params.put("sign", MyCommon.getSign(params));
        params.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsUploader.getAppInfo()));

        // Uses a single plain post rather than HttpRetry, so a network failure goes straight to
        // onFailure.
        AsyncHttpClientInstance.post("https://oauth.sdk-platform.example/user/bind", new RequestParams(MyCommon.getMapString(params)), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                String msg = "";
                try {
                    Log.d("Request realNameRegister Response : " + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing ret defaults to CODE_FAIL and leads to REAL_NAME_FAIL carrying the
                    // server msg, which may be empty.
                    int ret = jsonObject.optInt("ret", Constants.Server.CODE_FAIL);
                    msg = jsonObject.optString("msg");
                    if (ret == Constants.Server.CODE_OK) {
                        callback.onFinished(Constants.User.REAL_NAME_SUCCESS, null);
                    } else {
                        JSONObject json = MyCommon.jsonMsg(msg);
                        callback.onFinished(Constants.User.REAL_NAME_FAIL, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("RealNameRegister Fail...");
                    JSONObject json = MyCommon.jsonMsg("实名认证失败");
                    callback.onFinished(Constants.User.REAL_NAME_FAIL, json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("Request realNameRegister Fail...");
                JSONObject json = MyCommon.jsonMsg("请求失败");
                callback.onFinished(Constants.User.REAL_NAME_FAIL, json);
            }
        });

    }


    //获取支付开关状态
    public void queryPaySwitch(String amount, String role_level, String vipLevel, final ICallback callback) {
        // Unlike the other requests, the parameters go straight into RequestParams and no sign is
        // added.
        RequestParams params = new RequestParams();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("userId", UserInfo.getInstance().getUid());
        params.put("amount", amount);
        params.put("roleLevel", role_level);
        params.put("vipLevel", vipLevel);
        params.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsUploader.getAppInfo()));
        params.put("gameVersion", ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getCurrentActivity(), "YH_VERSION"));

        // Every outcome reports exactly one of Buy.OPEN_BUY or Buy.CLOSE_BUY with null data; only
        // ret CODE_OK with switch equal to Server.OPEN_BUY opens payment, and parse errors, server
        // errors and network failures all close it.
        AsyncHttpClientInstance.post("https://pay.sdk-platform.example/api/init", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.d("Request isOpen Response : " + responseString);


                    JSONObject json = new JSONObject(responseString);
                    int ret = json.optInt("ret", Constants.Server.CODE_FAIL);
                    if (ret == Constants.Server.CODE_OK) {
                        // A missing switch defaults to Server.CLOSE_BUY; a missing content object
                        // throws here and the catch reports CLOSE_BUY.
                        int isOpen = json.optJSONObject("content").optInt("switch", Constants.Server.CLOSE_BUY);
                        if (isOpen == Constants.Server.OPEN_BUY) {
                            callback.onFinished(Constants.Buy.OPEN_BUY, null);
                        } else {
                            callback.onFinished(Constants.Buy.CLOSE_BUY, null);
                        }
                    } else {

                        callback.onFinished(Constants.Buy.CLOSE_BUY, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Request isOpen Fail...");
                    callback.onFinished(Constants.Buy.CLOSE_BUY, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("Request isOpen Fail...");
                callback.onFinished(Constants.Buy.CLOSE_BUY, null);
            }
        });
    }


    //请求下单
    public void requestOrder(final
                             Map<String, Object> params,
                             final ICallback callback) {

        //请求订单参数
        String imeiName = HttpParam.map2JsonURLEncodeString(StatisticsUploader.getDeviceInfo());

        // Copies the caller's snake_case keys into the server's camelCase fields; a key absent
        // from params is stored as a null value.
        Map<String, Object> orderParams = new HashMap<String, Object>();
        orderParams.put("gameId", ChannelManager.getInstance().getGameID());
        orderParams.put("channelId", ChannelManager.getInstance().getChannelID());
        orderParams.put("appId", ChannelManager.getInstance().getAppID());
        orderParams.put("roleUid", params.get("role_id"));
        orderParams.put("roleName", params.get("role_name"));
        orderParams.put("serverId", params.get("server_id"));
        orderParams.put("productId", params.get("product_id"));
        orderParams.put("productName", params.get("product_name"));
        orderParams.put("productCount", params.get("product_count"));
        orderParams.put("amount", params.get("amount"));
        orderParams.put("notifyUrl", params.get("notify_url"));
        orderParams.put("cpOrderId", params.get("cp_order_id"));
        orderParams.put("userId", UserInfo.getInstance().getUid());
        orderParams.put("callbackInfo", params.get("callback_info"));
        orderParams.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsUploader.getAppInfo()));
        // info carries the device-info map, URL-encoded as JSON, computed before the map is built.
        orderParams.put("info", imeiName);
        // Signed over every entry put so far; sandbox is added afterwards, so it is not among the
        // signed entries.
        orderParams.put("sign", MyCommon.getSign(orderParams));

        String yhSandBox = ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getCurrentActivity(), "YH_IS_SANDBOX");

        // The YH_IS_SANDBOX text is sent when present; a null or empty value falls back to the
        // integer 2.
        if (!TextUtils.isEmpty(yhSandBox)) {

            orderParams.put("sandbox", yhSandBox);
        } else {

            orderParams.put("sandbox", 2);
        }


        // Posted once without retry; the result is always GET_ORDER_SUCCESS with the order JSON or
        // GET_ORDER_FAIL with a message.
        AsyncHttpClientInstance.post("https://pay.sdk-platform.example/api/request", new RequestParams(MyCommon.getMapString(orderParams)), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.d("Request OrderInfo Response : " + responseString);
                    JSONObject json = new JSONObject(responseString);
                    int ret = json.optInt("ret", Constants.Server.CODE_FAIL);
                    if (ret == Constants.Server.CODE_OK) {
                        String orderId = json.optJSONObject("content").optString("orderId", "");

                        String sign = json.optJSONObject("content").optString("sign", "");
                        String notifyUrl = json.optJSONObject("content").optString("notifyUrl", "");
                        String exchangeRate = json.optJSONObject("content").optString("exchangeRate", "");

                        // The order counts as invalid only when all three fields are empty.
                        // Example: orderId "A1" with empty sign and notifyUrl still succeeds,
                        // passing the empty strings on.
                        if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(sign) && TextUtils.isEmpty(notifyUrl)) {
                            JSONObject info = MyCommon.jsonMsg("下单返回参数有误");
                            callback.onFinished(Constants.Buy.GET_ORDER_FAIL, info);
                        } else {
                            // A fresh object with just the four fields is passed on, not the
                            // server's content; exchangeRate may be an empty string.
                            JSONObject orderInfo = new JSONObject();
                            orderInfo.put("orderId", orderId);
                            orderInfo.put("sign", sign);
                            orderInfo.put("notifyUrl", notifyUrl);
                            orderInfo.put("exchangeRate", exchangeRate);

                            callback.onFinished(Constants.Buy.GET_ORDER_SUCCESS, orderInfo);
                        }
                    } else {
                        // The server msg, possibly empty, is wrapped so the caller always receives
                        // a JSON object on failure.
                        String msg = json.optString("msg");
                        JSONObject info = MyCommon.jsonMsg(msg);
                        callback.onFinished(Constants.Buy.GET_ORDER_FAIL, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("GET OrderInfo Fail...");
                    JSONObject info = MyCommon.jsonMsg("下单失败");
                    callback.onFinished(Constants.Buy.GET_ORDER_FAIL, info);
                }
            }

            // Network and HTTP failures report GET_ORDER_FAIL with a fixed message, without the
            // response text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("Request OrderInfo Fail...");
                JSONObject info = MyCommon.jsonMsg("请求下单失败");
                callback.onFinished(Constants.Buy.GET_ORDER_FAIL, info);
            }
        });

    }

}
