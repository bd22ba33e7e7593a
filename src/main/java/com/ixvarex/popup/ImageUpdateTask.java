/*
 * Runs on the logo's UI thread after being posted, replacing the logo background with a freshly
 * loaded ad bitmap and calling refreshBadge so the unread badge is drawn again.
 */
package com.ixvarex.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class ImageUpdateTask implements Runnable  {

	final FloatingLogoView logo;

	Bitmap bitmap = null;

	public ImageUpdateTask(FloatingLogoView logo, Bitmap bitmap) {
		this.logo = logo;
		this.bitmap = bitmap;
	}

	@SuppressWarnings("deprecation")
	public final void run() {
		BitmapDrawable drawable = new BitmapDrawable(logo.getResources(),
				bitmap);
		if (AppUtils.sdkVersion < 16) {
			logo.setBackgroundDrawable(drawable);
		} else {
			logo.setBackground(drawable);
		}
		logo.refreshBadge();
	}

}
