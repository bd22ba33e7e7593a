/*
 * Timer task that starts the next banner load, then cancels and clears the manager's refresh
 * timer.
 */
package com.gardara;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	final BannerAdManager h;

	RefreshTask(BannerAdManager manager) { // NOPMD
		this.h = manager;
	}

	@Override
	public final void run() {
		h.startLoadingAds();
		if (h.refreshTimer != null) {
			h.refreshTimer.cancel();
			h.refreshTimer = null;
		}

	}
}
