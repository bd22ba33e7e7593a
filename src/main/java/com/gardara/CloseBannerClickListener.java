/*
 * Click listener that, like CloseAdClickListener, passes any tap to the popup dialog's
 * openAdActivity.
 */
package com.gardara;

import android.view.View;

final class CloseBannerClickListener implements View.OnClickListener {
    final PopupAdDialog holder;

    CloseBannerClickListener(final PopupAdDialog holder) { // NOPMD
		this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
		this.holder.openAdActivity();
    }
	
}
