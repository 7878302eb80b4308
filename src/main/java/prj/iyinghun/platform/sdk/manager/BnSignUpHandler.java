/*
 * Handles the response to the registration request sent by registerBnUser and reports through the
 * callback. A ret of 1 counts as success, and the callback then gets user_name, the plain password
 * kept from the request, and user_id from content, empty when absent. Any other ret, a network
 * failure or a parse error reports SIGN_UP_FAIL with a message object.
 */
package prj.iyinghun.platform.sdk.manager;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

final class BnSignUpHandler extends TextHttpResponseHandler {
    private BnBindManager outer;
    private final ICallback callback;
    private final String userName;
    /**
     * The plain password, not the hashed one sent to the server, so the bind record stores usable
     * credentials.
     */
    private final String password;

    BnSignUpHandler(BnBindManager outer ,ICallback callback, String userName, String password) {
        super();
        this.callback = callback;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        callback.onFinished(Constants.User.SIGN_UP_FAIL, MyCommon.jsonMsg("网络出错啦~"));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.d("Request BnSignUp Response : " + responseString);
        try {
            JSONObject jObject = new JSONObject(responseString);
            if (jObject.optInt("ret", 0) == 1) {
                String bnUserId = "";
                // A response without a content object makes this lookup throw, and the catch
                // reports failure.
                if (jObject.optJSONObject("content").has("user_id")) {
                    bnUserId = jObject.optJSONObject("content").optString("user_id");
                }
                JSONObject data = new JSONObject();
                data.put("user_name", this.userName);
                data.put("password", this.password);
                data.put("user_id", bnUserId);
                callback.onFinished(Constants.User.SIGN_UP_SUCCESS, data);
            } else {
                // The server's msg is used when present and non-empty, otherwise a generic
                // message.
                if (jObject.has("msg") && !TextUtils.isEmpty(jObject.optString("msg"))) {
                    callback.onFinished(Constants.User.SIGN_UP_FAIL, MyCommon.jsonMsg(jObject.optString("msg")));
                } else {
                    callback.onFinished(Constants.User.SIGN_UP_FAIL, MyCommon.jsonMsg("注册失败"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished(Constants.User.SIGN_UP_FAIL, MyCommon.jsonMsg("注册异常~"));
        }
    }

}
