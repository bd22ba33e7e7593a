/*
 * Runnable that the download thread posts to its main handler so the long "download started" toast
 * is shown on a looper thread.
 */
package com.gardara;

import android.widget.Toast;

/**
 * toast handler 
 *
 */
final class DownloadStartToast implements Runnable {

	final ApkDownloadThread host;
	DownloadStartToast(ApkDownloadThread downloadThread) {
		host = downloadThread;
	}
	
	public final void run() {
		Toast.makeText(host.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
	}

}
