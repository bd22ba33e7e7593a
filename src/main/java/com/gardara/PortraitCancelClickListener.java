/*
 * Click handler whose only action is closing the ad dialog through QuMiConnect.canceldialog.
 */
package com.gardara;

import android.view.View;

final class PortraitCancelClickListener implements View.OnClickListener {
    final PopupAdDialog holder;

    PortraitCancelClickListener(final PopupAdDialog holder) { // NOPMD
	this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
	QuMiConnect.canceldialog();
    }
}
