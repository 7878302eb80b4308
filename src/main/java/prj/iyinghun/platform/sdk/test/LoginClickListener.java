/*
 * Handles the login button. When both fields are non-empty, it shows a progress dialog that a
 * touch outside cannot close. It then sends the pair to TestActivity.requestLogin with the login
 * callback; otherwise it shows a short toast.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class LoginClickListener implements View.OnClickListener {

	private TestLoginView view;

	LoginClickListener(TestLoginView v) {
		this.view = v;
	}

	@Override
	public void onClick(View v) {
		String userName = view.userNameField.getText().toString();
		String password = view.passwordField.getText().toString();
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			// Kept static so that TestLoginView.dismissProgress can close it.
			TestLoginView.progressDialog = new ProgressDialog(view.context, 0);
			TestLoginView.progressDialog.setCanceledOnTouchOutside(false);
			TestLoginView.progressDialog.setMessage("正在登录...");
			TestLoginView.progressDialog.show();
			TestActivity.requestLogin("login", userName, password,
					TestLoginView.callback);
		} else {
			Toast.makeText(view.context, "账号 或 密码 不能为空", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
