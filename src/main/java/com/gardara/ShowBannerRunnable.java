/*
 * Runnable that makes the popup dialog's image view visible and does nothing when that view is
 * null.
 */
package com.gardara;

import android.view.View;

final class ShowBannerRunnable implements Runnable {
    final PopupAdDialog holder;

    ShowBannerRunnable(final PopupAdDialog holder) { // NOPMD
		this.holder = holder;
    }

	@Override
	public final void run() {
		if (this.holder.imageView != null) {
			this.holder.imageView.setVisibility(View.VISIBLE);
		}
	}
	
}
