/*
 * Adapts a test channel to the shared channel API. init stores the host activity and reports
 * success at once; login shows a login view and maps its result onto the caller's callback; exit
 * offers quit, switch-account and logout choices. The static requestLogin and requestRegister post
 * the username and password to an account service and answer through an ICallback, closing the
 * progress of whichever view started the request. The static activity, loginView and regView
 * fields are set by init and login, so login must run before exit's switch option or the request
 * helpers touch those views. A successful login saves the credentials to private preferences and
 * stores the session id in UserInfo.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.network.AsyncHttpClientInstance;

public class TestActivity extends ChannelAPI {
    /**
     * Used as the context string passed to MyCommon.jsonData for buy results, giving for example
     * "TestActivity,buy()".
     */
    private String className = this.getClass().getSimpleName();
    private ICallback pendingCallback;
    /**
     * Static so that the static request helpers and saveCredentials can reach the host activity
     * for toasts and preferences; each init and login call overwrites it.
     */
    static Activity activity;
    /**
     * login replaces this on every call; exit's switch-account option reuses whichever instance
     * login created last.
     */
    static TestLoginView loginView;
    public static TestLoginView getLoginView(){
        return loginView;
    }
    /**
     * Created together with loginView in login; the request helpers close its progress and dialog
     * when their type is "reg".
     */
    private static TestRegView regView;
    private static TestRegView getRegView(){
        return regView;
    }
    /**
     * Holds the callback from the most recent login. exit checks it for null to decide whether a
     * login has happened, and onLoginSuccess reports through it, account switches included.
     */
    ICallback loginCallback;
    private ICallback switchCallback,registerCallback;
    @Override
    public void init(Activity context, int orientation, boolean isDebug, String versionName, ICallback callback) {
        Log.d("Test Init");
        activity = context;
        ChannelManager.getInstance().setPlatform("test");
        // Marks initialisation as done and reports INIT_OK synchronously with null data; no
        // network or UI work happens here.
        YH_Common.getInstance().setInitStatus(true);
        callback.onFinished(Constants.Init.INIT_OK,null);

    }
    @Override
    public void login(Activity context, ICallback callback) {
        Log.d("Test Login");
        activity = context;
        // Stored before the view is shown, because onLoginSuccess and the cancel and fail branches
        // reach the caller only through this field.
        loginCallback = callback;
        loginView = new TestLoginView(activity);
        regView = new TestRegView(activity);
        // Showing the view is posted to the UI thread, so login returns at once and the result
        // arrives later through the inner callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginView.showLogin(new ICallback() {
                    @Override
                    public void onFinished(int flag, JSONObject data) {
                        // Success goes through onLoginSuccess with uid and sid read from the
                        // view's data, each empty if absent. Cancel passes through unchanged, and
                        // any other flag becomes LOGIN_FAIL with the view's data.
                        if (flag==Constants.User.LOGIN_SUCCESS) {//登录成功
                            String cUid = data.optString("uid", "");
                            String sessionId = data.optString("sid", "");
                            onLoginSuccess(sessionId, cUid, Constants.User.LOGIN_SUCCESS);
                        } else if(flag==Constants.User.LOGIN_CANCEL){
                            loginCallback.onFinished(Constants.User.LOGIN_CANCEL, data);
                        }else {
                            loginCallback.onFinished(Constants.User.LOGIN_FAIL, data);
                        }
                    }
                });
            }
        });

    }

    /**登录成功。保存渠道用户信息， 回调给CP*/
    public final void onLoginSuccess( String sessionId, String cUid, int code) {

        // The put calls take plain string values on a fresh object; the catch only satisfies the
        // checked JSONException.
        JSONObject content = new JSONObject();
        try {
            content.put("sid", sessionId);
            content.put("uid", cUid);
            content.put("msg", "登录成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the session id is kept in UserInfo. The code is LOGIN_SUCCESS from login and
        // SWITCH_ACCOUNT from exit, so one loginCallback can tell the two apart.
        UserInfo.getInstance().setSessionID(sessionId);
        loginCallback.onFinished(code, content);
    }
    @Override
    public void logout(Activity context, ICallback callback) {

        // Logout is refused with LOGOUT_FAIL and a message when UserInfo holds no channel uid,
        // whether null or empty. Otherwise UserInfo is cleared and LOGOUT_SUCCESS is reported with
        // null data.
        if( TextUtils.isEmpty(UserInfo.getInstance().getcUid())){
            callback.onFinished(Constants.User.LOGOUT_FAIL,MyCommon.jsonMsg("渠道账号 未登录"));
        }else {
            UserInfo.getInstance().Logout();
            callback.onFinished(Constants.User.LOGOUT_SUCCESS,null);
        }
    }
    @Override
    public void buy(final Activity context, final HashMap<String, Object> kv, final ICallback callback) {
        Log.d("Test Pay");
        if(null != context){
            Log.d("当前母包测试渠道 不包含支付功能 , 可联系技术 打开支付功能");
        }else{
            new AlertDialog.Builder(context)
            .setItems(new String[]{"模拟渠道 支付成功", "模拟渠道 支付失败", "模拟渠道 支付取消"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // kv must hold a non-null "yh_order_id". It is read before the choice is
                    // checked, even for the success row, which does not use it.
                    String orderId = kv.get("yh_order_id").toString();
                    // Row 0 reports success with null data. Rows 1 and 2 build JSON carrying the
                    // message, the order id and the code.
                    if(i == 0){
                        callback.onFinished(Constants.Buy.BUY_SUCCESS, null);
                    }else if(i == 1){
                        JSONObject json = MyCommon.jsonData("支付失败", orderId, Constants.Buy.BUY_FAIL, className+",buy()");
                        callback.onFinished(Constants.Buy.BUY_FAIL, json);
                    }else if(i == 2){
                        JSONObject json = MyCommon.jsonData("支付取消", orderId, Constants.Buy.BUY_CANCEL, className+",buy()");
                        callback.onFinished(Constants.Buy.BUY_CANCEL, json);
                    }
                    dialog.dismiss();
                }
            }).show();

        }
    }

    @Override
    public void exit(final Activity context, final ICallback callback) {
        // Rows by index: 0 quit, 1 continue, 2 switch account, 3 log out. Continue only closes the
        // list.
        new AlertDialog.Builder(context)
                .setItems(new String[]{"退出游戏", "继续游戏","切换账号","注销账号"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Dismissed before any branch runs, so every choice closes the list.
                        dialog.dismiss();
                        if(i == 0){
                            callback.onFinished(Constants.User.QUIT_GAME, null);
                        } else if(i == 2){
                            // Switching needs a prior login and reuses that login's view. Only a
                            // successful re-login is reported, as SWITCH_ACCOUNT; a cancel or
                            // failure in the view reports nothing.
                            if (loginCallback!=null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginView.showLogin(new ICallback() {
                                            @Override
                                            public void onFinished(int flag, JSONObject data) {
                                                if (flag==Constants.User.LOGIN_SUCCESS) {//登录成功
                                                    String cUid = data.optString("uid", "");
                                                    String sessionId = data.optString("sid", "");
                                                    onLoginSuccess(sessionId, cUid, Constants.User.SWITCH_ACCOUNT);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                Toast.makeText(context, "当前未进行登录 , 切换账号失败", Toast.LENGTH_SHORT).show();
                            }

                        } else if(i == 3){
                            if (loginCallback!=null) {
                                // The logout goes to loginCallback, not to exit's callback, with
                                // code LOGOUT and null data.
                                UserInfo.getInstance().Logout();
                                loginCallback.onFinished(Constants.User.LOGOUT, null);
                            } else {
                                Toast.makeText(context, "当前未进行登录 , 注销账号失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                })
                .show();
    }

    /**
     * A type of "reg" selects regView for progress and dismissal, and any other value selects
     * loginView. type must be non-null because equals is called on it.
     */
    public static void requestLogin(final String type , final String  username ,final String  pwd , final ICallback callback){
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", pwd);

        AsyncHttpClientInstance.post("https://oauth.sdk.example/account/login",params ,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject retJson = new JSONObject(responseString);
                    // A missing or non-integer ret falls back to CODE_FAIL, so a reply without a
                    // code takes the failure branch.
                    int ret = retJson.optInt("ret", Constants.Server.CODE_FAIL);

                    if (ret == Constants.Server.CODE_OK) {//登录成功
                        // If content is absent this is null, and the next line throws; the catch
                        // then reports LOGIN_FAIL with the generic failure text.
                        JSONObject content = retJson.optJSONObject("content");
                        String sid = content.optString("sid", "");
                        // A CODE_OK reply with an empty sid still counts as a failure. The view's
                        // progress is closed and the method returns early, skipping the shared
                        // cleanup below.
                        if(TextUtils.isEmpty(sid)){//未获取到用户信息
                            if (type.equals("reg")){
                                regView.dismissProgress();
                            }else {
                                loginView.dismissProgress();
                            }
                            callback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg("登录失败,用户信息异常"));
                            MyCommon.showText(activity,"登录失败,用户信息异常");
                            return;
                        }
                        JSONObject msg = new JSONObject();
                        msg.put("sid", sid);
                        // The uid is always empty here, so the login view's callback passes an
                        // empty uid on to onLoginSuccess.
                        msg.put("uid", "");
                        if (type.equals("reg")){
                            regView.dismissProgress();
                            regView.dismissDialog();
                        }else {
                            loginView.dismissProgress();
                            loginView.dismissDialog();
                        }
                        // Credentials are saved only after a non-empty sid arrives, and before the
                        // caller hears of success.
                        saveCredentials(username,pwd);
                        callback.onFinished(Constants.User.LOGIN_SUCCESS, msg);
                        MyCommon.showText(activity,"登录成功");
                    } else {//登录失败
                        // The caller gets the server's msg text, empty if absent; the toast falls
                        // back to a generic failure text when msg is missing.
                        callback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg(retJson.optString("msg")));
                        if(retJson.has("msg")){
                            MyCommon.showText(activity,retJson.optString("msg"));
                        }else {
                            MyCommon.showText(activity,"登录失败");
                        }
                    }
                } catch (Exception e) {
                    callback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg("登录失败"));
                    MyCommon.showText(activity,"登录失败");
                }

                // Runs after the success, failure and exception paths, so progress is closed there
                // even when the success branch already closed it.
                if (type.equals("reg")){
                    regView.dismissProgress();
                }else {
                    loginView.dismissProgress();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a network failure the caller gets LOGIN_FAIL and no toast is shown.
                if (type.equals("reg")){
                    regView.dismissProgress();
                }else {
                    loginView.dismissProgress();
                }
                callback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg("登录失败,网络异常~"));
            }
        });
    }
    public static void requestRegister(final String  username ,final String  pwd , final ICallback callback){
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", pwd);

        AsyncHttpClientInstance.post("https://oauth.sdk.example/account/register",params ,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject retJson = new JSONObject(responseString);
                    int ret = retJson.optInt("ret", Constants.Server.CODE_FAIL);

                    // On success, registration chains into requestLogin with type "reg" and the
                    // same callback, so the caller hears only the login result. Registration
                    // failures show a toast and close progress but never call the callback.
                    if (ret == Constants.Server.CODE_OK) {//注册成功
                        MyCommon.showText(activity,"注册成功 开始登录");
                        requestLogin("reg",username,pwd,callback);
                    } else {//注册失败
                        String msg = retJson.optString("msg", "");
                        MyCommon.showText(activity,"注册失败 , " + msg);
                        regView.dismissProgress();
                    }
                } catch (Exception e) {
                    MyCommon.showText(activity,"注册失败");
                    regView.dismissProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyCommon.showText(activity,"注册失败 , 网络异常~");
                regView.dismissProgress();
            }
        });
    }
    public static void saveCredentials(String name,String pass){

        // Needs activity to be set. It writes name and pass under the keys "name" and "pass" in
        // the app-private "userInfo" preferences, and commit writes them synchronously on the
        // calling thread.
        SharedPreferences.Editor sp=activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();    //私有数据
        sp.putString("name",name);
        sp.putString("pass",pass);
        sp.commit();//提交
    }
}
