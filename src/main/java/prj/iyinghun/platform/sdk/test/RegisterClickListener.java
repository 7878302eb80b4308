/*
 * Handles the register button. When both fields are non-empty, it shows a progress dialog that a
 * touch outside cannot close. It then sends the pair to TestActivity.requestRegister with the
 * registration callback; otherwise it shows a short toast.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class RegisterClickListener implements View.OnClickListener {

	private TestRegView view;

	RegisterClickListener(TestRegView v) {
		this.view = v;
	}

	@Override
	public void onClick(View v) {
		String userName = view.userNameField.getText().toString();
		String password = view.passwordField.getText().toString();
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			// Kept static so that TestRegView.dismissProgress can close it.
			TestRegView.progressDialog = new ProgressDialog(view.context, 0);
			TestRegView.progressDialog.setCanceledOnTouchOutside(false);
			TestRegView.progressDialog.setMessage("正在注册...");
			TestRegView.progressDialog.show();
			TestActivity.requestRegister(userName, password,
					TestRegView.callback);
		} else {
			Toast.makeText(view.context, "账号 或 密码 不能为空", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
