/*
 * Timer task that InterstitialDialog.display schedules two seconds out to download the picture for
 * the ad after next, using the dialog's context.
 */
package com.gardara;

import java.util.TimerTask;

final class SecondPopupPreloadTask extends TimerTask {
	final InterstitialDialog dialog;
	private final String imageUrl;

	SecondPopupPreloadTask(InterstitialDialog dialog, String url) {
		this.dialog = dialog;
		this.imageUrl = url;
	}

	@Override
	public final void run() {
		AdUtils.downloadImage(this.dialog.context,imageUrl);
	}
}
