/*
 * Calls QuMiConnect.canceldialog when AdDialog's close button is tapped.
 */
package com.renriria.interv;

import android.view.View;

import com.gardara.QuMiConnect;

final class CloseClickListener implements View.OnClickListener {
	final AdDialog dialog;

	CloseClickListener(AdDialog adDialog) {
		this.dialog = adDialog;
	}

	public final void onClick(View v) {
		QuMiConnect.canceldialog();
	}
}
