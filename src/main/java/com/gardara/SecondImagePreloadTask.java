/*
 * Timer task, scheduled by IntercutLoader two seconds out, that downloads the picture for the ad
 * after next with the connect context.
 */
package com.gardara;

import java.util.TimerTask;

final class SecondImagePreloadTask extends TimerTask {
	final IntercutLoader owner;
	private final String imageUrl;

	SecondImagePreloadTask(IntercutLoader loader, String url) {
		this.owner = loader;
		this.imageUrl = url;
	}

	@Override
	public final void run() {
		AdUtils.downloadImage(QuMiConnect.ctx,imageUrl);
	}
}
