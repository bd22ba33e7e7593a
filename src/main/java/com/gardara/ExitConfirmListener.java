/*
 * Click listener for the landscape exit button. It closes the popup through
 * QuMiConnect.canceldialog and does nothing else.
 */
package com.gardara;

import android.view.View;

final class ExitConfirmListener implements android.view.View.OnClickListener {
	final PopupAdDialog dialog;
	private final SdkMarker adData;

	ExitConfirmListener(PopupAdDialog dialog, SdkMarker adData) {
		this.dialog = dialog;
		this.adData = adData;
	}

	public final void onClick(View paramView) {
		QuMiConnect.canceldialog();
	}
}
