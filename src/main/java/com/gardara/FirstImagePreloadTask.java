/*
 * Timer task that downloads one image URL through AdUtils with the connect context; IntercutLoader
 * schedules it one second after loading the current ad's bitmap.
 */
package com.gardara;

import java.util.TimerTask;

final class FirstImagePreloadTask extends TimerTask {
	final IntercutLoader owner;
	private final String imageUrl;

	FirstImagePreloadTask(IntercutLoader loader, String url) {
		this.owner = loader;
		this.imageUrl = url;
	}

	@Override
	public final void run() {
		AdUtils.downloadImage(QuMiConnect.ctx,imageUrl);
	}
}
