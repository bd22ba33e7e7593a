/*
 * Click listener that passes any tap on its view to the popup dialog's openAdActivity.
 */
package com.gardara;

import android.view.View;

final class CloseAdClickListener implements View.OnClickListener {
    final PopupAdDialog holder;

    CloseAdClickListener(final PopupAdDialog holder) { // NOPMD
		this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
		this.holder.openAdActivity();
    }
	
}
