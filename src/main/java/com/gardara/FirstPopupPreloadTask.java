/*
 * Timer task that downloads one image with the dialog's context; InterstitialDialog.display
 * schedules it one second out for the next ad's picture.
 */
package com.gardara;

import java.util.TimerTask;

final class FirstPopupPreloadTask extends TimerTask {
	final InterstitialDialog dialog;
	private final String imageUrl;

	FirstPopupPreloadTask(InterstitialDialog dialog, String url) {
		this.dialog = dialog;
		this.imageUrl = url;
	}

	@Override
	public final void run() {
		AdUtils.downloadImage(this.dialog.context,imageUrl);
	}
}
