/*
 * Applies the ticker's messages to the download notification, on the thread whose Looper was
 * current when BannerDownloadThread was built. What 0 refreshes the in-progress text with the
 * current percent. What 1 installs a pending intent that opens the package installer for the saved
 * APK, so tapping the finished notification starts installation.
 */
package com.gardara;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class BannerDownloadHandler extends Handler {
	final BannerDownloadThread download;

	BannerDownloadHandler(BannerDownloadThread downloadThread) {
		download = downloadThread;
	}

	@Override
	public final void handleMessage(Message msg) {
		Intent intentInstall;
		Intent localIntent;
		super.handleMessage(msg);
		// Once failed is set, the notification is being cancelled, and a late tick would post it
		// again; so every message is dropped after failure.
		if (download.failed) return; // a tick that ran into the failure's cleanup
		switch (msg.what) {
		case 0:
			// The percent comes straight from the download thread; the dotted text the ticker puts
			// in msg.obj is not read here.
			download.notification.setLatestEventInfo(download.context, "正在下载 "
					+ download.appName + ".apk",
					"下载已经完成:" + download.percent + "%", download.pendingIntent);
			download.notificationManager.notify(Integer.valueOf(download.notificationId), download.notification);
			break;
		case 1:
			localIntent = new Intent();
			File apkFile = new File(download.storageDir + File.separator
					+ download.appName + ".apk"); // 获取下载文件
			intentInstall = new Intent();
			intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentInstall
					.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intentInstall.setAction(Intent.ACTION_VIEW); // 执行动作
			intentInstall.setDataAndType(
					Uri.fromFile(new File(download.storageDir + File.separator
							+ download.appName + ".apk")),
					"application/vnd.android.package-archive");
			intentInstall.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// From here on, tapping the notification opens the installer for
			// storageDir/appName.apk instead of the intent passed to the thread's constructor.
			download.pendingIntent = PendingIntent.getActivity(download.context, 0,
					intentInstall, 0);
			download.notification.setLatestEventInfo(download.context, "下载完成 "
					+ download.appName + ".apk",
					"下载已经完成:" + download.percent + "%", download.pendingIntent);
			download.notificationManager.notify(Integer.valueOf(download.notificationId), download.notification);
			break;
		}
	}
}
