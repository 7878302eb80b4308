/*
 * Click handler for the OK button of the layout that RealNameView.show inflates: it sends the
 * typed name and ID number to SdkManager.realNameRegister and leaves the reply to
 * RealNameCallback.
 */
package prj.iyinghun.platform.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import prj.iyinghun.platform.sdk.manager.SdkManager;

final class RealNameOkListener implements View.OnClickListener {
	RealNameView owner;
	
	RealNameOkListener(RealNameView owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		final String name = this.owner.nameInput.getText().toString();
		final String idc = this.owner.idInput.getText().toString();
		// TextUtils.isEmpty rejects only empty text, so a name made of spaces is still sent.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idc)) {
			SdkManager.getInstance().realNameRegister(name, idc, new RealNameCallback(this));
		} else {
			Toast.makeText(this.owner.context, "姓名 和 身份证 不能为 空", Toast.LENGTH_SHORT).show();
		}
	}
}
