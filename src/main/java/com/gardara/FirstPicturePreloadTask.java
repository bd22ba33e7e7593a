/*
 * Timer task that the dialog schedules one second after construction. It downloads the next ad's
 * picture with AdUtils.downloadImage.
 */
package com.gardara;

import java.util.TimerTask;

final class FirstPicturePreloadTask extends TimerTask {
	final PopupAdDialog dialog;
	private final String pictureUrl;

	FirstPicturePreloadTask(PopupAdDialog dialog, String paramString) {
		this.dialog = dialog;
		this.pictureUrl = paramString;
	}

	public final void run() {
		AdUtils.downloadImage(this.dialog.context, this.pictureUrl);
	}
}
