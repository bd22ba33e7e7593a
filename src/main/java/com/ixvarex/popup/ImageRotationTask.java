package com.ixvarex.popup;

import android.graphics.Bitmap;

import com.ixvarex.core.data.LogoAdManager;
import com.ixvarex.core.image.ImageLoader;

/**
 * Background loop that shows a different ad image every 10 seconds until running becomes false.
 */
final class ImageRotationTask implements Runnable {

	final FloatingLogoView logo;

	ImageRotationTask(FloatingLogoView logo) {
		this.logo = logo;
	}

	public void run() {
		logo.running = true;
		int idx = 0;
		LogoAdManager.getInstance().getCount();
		while (logo.running) {
			int size = LogoAdManager.getInstance().getCount();
			// When the list is empty, the loop just sleeps. When the index passes the end, that
			// cycle is spent resetting, so the next one shows the first ad again.
			if (size != 0) {
				if (idx >= size)
					idx = -1;
				else {
					Bitmap bmp = new ImageLoader(
							LogoAdManager
									.getInstance()
									.getAd((String) LogoAdManager
											.getInstance()
											.getKeys()
											.get(idx))
									.getImageUrl()).load(logo.activity);
					if (bmp != null)
						logo.post(new ImageUpdateTask(logo, bmp));
				}
				idx += 1;
			}

			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
