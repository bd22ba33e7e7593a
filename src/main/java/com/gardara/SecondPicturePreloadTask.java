/*
 * Timer task that the dialog schedules two seconds after construction. It downloads the ad picture
 * after next with AdUtils.downloadImage.
 */
package com.gardara;

import java.util.TimerTask;

final class SecondPicturePreloadTask extends TimerTask {
	final PopupAdDialog dialog;
	private final String pictureUrl;

	SecondPicturePreloadTask(PopupAdDialog dialog, String paramString) {
		this.dialog = dialog;
		this.pictureUrl = paramString;
	}

	public final void run() {
		AdUtils.downloadImage(this.dialog.context, this.pictureUrl);
	}
}
