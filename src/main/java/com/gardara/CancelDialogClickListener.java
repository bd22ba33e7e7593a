/*
 * Click listener that closes the popup ad dialog by calling QuMiConnect.canceldialog, whichever
 * view was tapped.
 */
package com.gardara;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    final PopupAdDialog holder;

    CancelDialogClickListener(final PopupAdDialog holder) { // NOPMD
	this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
	QuMiConnect.canceldialog();
    }
	
}
