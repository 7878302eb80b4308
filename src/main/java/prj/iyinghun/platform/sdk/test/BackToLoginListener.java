/*
 * Handles the registration dialog's back button: it hides that dialog, then 200 ms later shows the
 * view from TestActivity.getLoginView with the registration callback.
 */
package prj.iyinghun.platform.sdk.test;

import android.os.Handler;
import android.view.View;

class BackToLoginListener implements View.OnClickListener {

	private TestRegView view;

	BackToLoginListener(TestRegView v) {
		this.view = v;
	}

	@Override
	public void onClick(View v) {
		TestRegView.dismissDialog();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TestActivity.getLoginView().showLogin(TestRegView.callback);
			}
		}, 200L);
	}

}
