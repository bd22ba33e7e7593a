/*
 * Closes the banner: it empties the AdView, turns off auto-refresh for every manager and sets
 * QuMiConnect's close-button flag.
 */
package com.gardara;

import android.view.View;

final class CloseAdViewListener implements View.OnClickListener {
    final AdView holder;

    CloseAdViewListener(final AdView adView){ // NOPMD
	this.holder=adView;
    }

    @Override
    public final void onClick(View v) {
	this.holder.removeAllViews();
	BannerAdManager.autoRefresh=false;
	QuMiConnect.closebutton=true;
    }
}
