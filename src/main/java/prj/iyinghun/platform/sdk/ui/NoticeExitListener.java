/*
 * Handles the notice's exit button: it closes the notice dialog, finishes the activity that
 * YH_Common reports as current, then kills this app's own process.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.os.Process;
import android.view.View;

import prj.iyinghun.platform.sdk.manager.YH_Common;

final class NoticeExitListener implements View.OnClickListener {
	private NoticeDialogView owner;
	
	NoticeExitListener(NoticeDialogView owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		this.owner.dismiss();
		
		Activity activity = YH_Common.getCurrentActivity();
		activity.finish();
		int id = Process.myPid();
	
		if (id != 0) {
			Process.killProcess(id);
		}
	}
}
