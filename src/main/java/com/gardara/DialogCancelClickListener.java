/*
 * Click listener that closes the popup ad dialog through the static QuMiConnect.canceldialog, so
 * the result does not depend on which view was tapped.
 */
package com.gardara;

import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
    final PopupAdDialog holder;
    private final SdkMarker listener;

    DialogCancelClickListener(final PopupAdDialog holder, final SdkMarker listener) { // NOPMD
	this.holder = holder;
	this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
		QuMiConnect.canceldialog();
    }
	
}
