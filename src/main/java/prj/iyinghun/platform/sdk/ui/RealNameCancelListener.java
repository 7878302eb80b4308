/*
 * Closes the owning real-name dialog on click; RealNameView.dismiss does nothing when the dialog
 * isn't showing.
 */
package prj.iyinghun.platform.sdk.ui;

import android.view.View;

final class RealNameCancelListener implements View.OnClickListener {
	private RealNameView owner;
	
	RealNameCancelListener(RealNameView owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		owner.dismiss();
	}
}
