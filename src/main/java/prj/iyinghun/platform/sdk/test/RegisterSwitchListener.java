/*
 * Handles the login dialog's register button: it hides the login dialog, then 200 ms later opens a
 * new TestRegView that reports to the login callback.
 */
package prj.iyinghun.platform.sdk.test;

import android.os.Handler;
import android.view.View;

class RegisterSwitchListener implements View.OnClickListener {

	private TestLoginView view;

	RegisterSwitchListener(TestLoginView v) {
		this.view = v;
	}

	@Override
	public void onClick(View v) {
		TestLoginView.dismissDialog();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				new TestRegView(view.context)
						.showRegister(TestLoginView.callback);
			}
		}, 200L);
	}

}
