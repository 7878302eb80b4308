/*
 * Receives the real-name result of a request sent by RealNameOkListener, and reaches the
 * RealNameView through that listener's owner. Any code other than REAL_NAME_SUCCESS shows the
 * reply's "msg" text, or an empty toast when that key is absent; success shows a toast and closes
 * the dialog.
 */
package prj.iyinghun.platform.sdk.ui;

import android.widget.Toast;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;

final class RealNameCallback implements ICallback {
	private RealNameOkListener owner;
	
	RealNameCallback(RealNameOkListener owner) {
		this.owner = owner;
	}

	public final void onFinished(final int code, final JSONObject result) {
		// 36 表示认证成功
		if (code != Constants.User.REAL_NAME_SUCCESS) {
			String msg = result.optString("msg", "");
			Toast.makeText(this.owner.owner.context, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		Toast.makeText(this.owner.owner.context, "认证成功", Toast.LENGTH_SHORT).show();
		this.owner.owner.dismiss();
	}
}
