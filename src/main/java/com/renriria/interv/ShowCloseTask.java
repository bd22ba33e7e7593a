/*
 * Makes AdDialog's close button visible; DelayedShowTask posts this to the dialog's handler one
 * second after construction.
 */
package com.renriria.interv;

import android.view.View;

final class ShowCloseTask implements Runnable {
	final AdDialog dialog;

	ShowCloseTask(AdDialog adDialog) {
		this.dialog = adDialog;
	}

	public final void run() {
		if (dialog.closeButton != null) {
			dialog.closeButton.setVisibility(View.VISIBLE);
		}
	}
}
