/*
 * Shows a long toast saying the app has started downloading; BannerDownloadThread.run posts it to
 * its uiHandler.
 */
package com.gardara;

import android.widget.Toast;

final class BannerDownloadToast implements Runnable {
	final BannerDownloadThread download;

	BannerDownloadToast(BannerDownloadThread downloadThread) {
		download = downloadThread;
	}

	@Override
	public final void run() {
		Toast.makeText(download.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
	}
}
