/*
 * Runnable that shows a long toast with the download thread's context, announcing that the app
 * download has started.
 */
package com.gardara;

import android.widget.Toast;

final class ToastTask implements Runnable {
	final WallDownloadThread downloader;

	ToastTask(WallDownloadThread downloadThread) {
		this.downloader = downloadThread;
	}

	public final void run() {
		Toast.makeText(this.downloader.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
	}
}
