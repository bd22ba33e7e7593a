package com.renriria.download;

import android.widget.Toast;

final class StartToastRunnable implements Runnable {
	final AppDownloader owner;

	StartToastRunnable(AppDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The toast uses the downloader's context and is shown on whatever thread runs this, which
		// is the looper of AppDownloader's main handler.
		Toast.makeText(owner.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
	}
}
