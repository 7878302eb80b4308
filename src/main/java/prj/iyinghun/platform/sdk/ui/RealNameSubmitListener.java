/*
 * Click handler for the submit button that RealNameView.buildLayout creates. It reads both input
 * fields, and if neither is empty it sends them to SdkManager.realNameRegister with an inline
 * callback that acts as RealNameCallback does: a code other than REAL_NAME_SUCCESS shows the
 * reply's "msg" in a toast, while success shows a toast and closes the dialog. Empty input only
 * shows a toast.
 */
package prj.iyinghun.platform.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.SdkManager;

final class RealNameSubmitListener implements View.OnClickListener {
	private RealNameView owner;
	
	RealNameSubmitListener(RealNameView owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		// nameInput and idInput are read at click time, after any rebinding done by
		// RealNameView.show.
		final String name = this.owner.nameInput.getText().toString();
		final String idc = this.owner.idInput.getText().toString();
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idc)) {
			SdkManager.getInstance().realNameRegister(name, idc, new ICallback() {
				public void onFinished(final int code, final JSONObject result) {
					// 36 表示认证成功
					if (code != Constants.User.REAL_NAME_SUCCESS) {
						String msg = result.optString("msg", "");
						Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
						return;
					}
					
					Toast.makeText(owner.context, "认证成功", Toast.LENGTH_SHORT).show();
					owner.dismiss();
				}
			});
		} else {
			Toast.makeText(this.owner.context, "姓名 和 身份证 不能为 空", Toast.LENGTH_SHORT).show();
		}
	}
}
