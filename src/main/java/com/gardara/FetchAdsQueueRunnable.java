/*
 * Worker for an already loaded ad queue: it picks the next position and shows it, reporting that
 * same position.
 */
package com.gardara;

final class FetchAdsQueueRunnable implements Runnable {
	final BannerAdManager h;

	FetchAdsQueueRunnable(BannerAdManager manager) {
		this.h = manager;
	}

	@Override
	public final void run() {
		int idx = h.findNextAdIndex();
		h.showAd(idx, idx);
	}

}
