/*
 * Timer task that downloads the current ad picture again after InterstitialDialog found no cached
 * bitmap, using the dialog's context.
 */
package com.gardara;

import java.util.TimerTask;

final class RetryPopupPreloadTask extends TimerTask {
	final InterstitialDialog dialog;
	private final String imageUrl;

	RetryPopupPreloadTask(InterstitialDialog dialog, String url) {
		this.dialog = dialog;
		this.imageUrl = url;
	}

	@Override
	public final void run() {
		AdUtils.downloadImage(this.dialog.context,imageUrl);
	}
}
