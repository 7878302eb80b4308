/*
 * Handles the quick-register response. On ret 1 the content text is split into a user name and
 * password, which go to registerBnUser with the same callback, so the final result arrives through
 * BnSignUpHandler. Every other outcome reports SIGN_UP_FAIL directly.
 */
package prj.iyinghun.platform.sdk.manager;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

final class SignUpInfoHandler extends TextHttpResponseHandler {

    private final ICallback callback;
    private BnBindManager outer;

    SignUpInfoHandler(BnBindManager outer ,ICallback callback) {
        super();
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            Log.d("Request GetBnSignUpInfo Response : " + responseString);
            JSONObject jObject = new JSONObject(responseString);
            if (jObject.optInt("ret", 0) == 1) {
                // Content has the form name|password, split on a literal pipe: abc12|xy9 gives
                // abc12 and xy9, and content without a pipe makes info[1] throw, which the catch
                // reports as failure.
                String[] info = jObject.getString("content").split("\\|");
                String bnUserName = info[0];
                String bnPassword = info[1];
                outer.registerBnUser(bnUserName, bnPassword, callback);
            } else {
                String errorMessage = jObject.optString("msg");
                callback.onFinished(Constants.User.SIGN_UP_FAIL, MyCommon.jsonMsg(errorMessage));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished(Constants.User.SIGN_UP_FAIL, MyCommon.jsonMsg("获取注册信息异常~"));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        callback.onFinished(Constants.User.SIGN_UP_FAIL, MyCommon.jsonMsg("获取注册信息失败~"));
    }
}
