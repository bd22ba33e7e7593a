package com.gardara;

import android.widget.Toast;

final class ToastTask implements Runnable {
	final ApkDownloadThread2 downloader;

	ToastTask(ApkDownloadThread2 paramApkDownloadThread2) {
		this.downloader = paramApkDownloadThread2;
	}

	public final void run() {
		Toast.makeText(this.downloader.context, "应用已经开始下载", 1).show();
	}
}
