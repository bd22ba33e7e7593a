/*
 * AdDialog.setupPager attaches this to each page image with that page's index. onClick uses the
 * index to read the matching entry of QuMiConnect.getmIAppInfo.
 */
package com.renriria.interv;

import android.view.View;

import com.gardara.QuMiConnect;

final class ItemClickListener implements View.OnClickListener {
	final AdDialog dialog;
	private final int position;

	ItemClickListener(AdDialog adDialog, int position) {
		this.dialog = adDialog;
		this.position = position;
	}

	public final void onClick(View v) {
		QuMiConnect.getQumiConnectInstance();
		QuMiConnect.getmIAppInfo().get(this.position);
	}
}
