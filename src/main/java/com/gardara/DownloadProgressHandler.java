/*
 * Turns messages from WallDownloadThread into notification updates: what 0 refreshes the
 * in-progress notification with the current percentage, and what 1 rewrites it so a tap opens the
 * downloaded APK with the package installer. It reads and writes the downloader's fields directly,
 * including replacing its contentIntent. Both cases post under the ad id, so each ad keeps a
 * single notification that is updated in place.
 */
package com.gardara;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadProgressHandler extends Handler {
	final WallDownloadThread downloader;

	DownloadProgressHandler(WallDownloadThread downloadThread) {
		this.downloader = downloadThread;
	}

	public final void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		if (this.downloader.failed) return; // a tick that ran into the failure's cleanup
		switch (paramMessage.what) {
		
		case 0:
			this.downloader.notification.setLatestEventInfo(
					this.downloader.context, "正在下载 "+ this.downloader.appName + ".apk", "下载已经完成:"
					+ this.downloader.progress + "%",this.downloader.contentIntent);
			// The ad id string is parsed as the notification id; a non-numeric id throws
			// NumberFormatException here.
			this.downloader.notificationManager.notify(	Integer.valueOf(this.downloader.adId).intValue(),this.downloader.notification);
			break;
		case 1:
			new Intent();
			new File(this.downloader.storageDir + File.separator+ this.downloader.appName + ".apk");
			// VIEW intent for storageDir/appName.apk, typed as an Android package so the system
			// installer handles the tap.
			Intent localIntent = new Intent();
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			localIntent.setAction("android.intent.action.VIEW");
			localIntent
					.setDataAndType(
							Uri.fromFile(new File(this.downloader.storageDir+ File.separator + this.downloader.appName+ ".apk")),"application/vnd.android.package-archive");
			// setFlags overwrites every flag added so far, so the intent carries only
			// FLAG_ACTIVITY_REORDER_TO_FRONT.
			localIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The new PendingIntent is stored back on the downloader, so later reads of
			// contentIntent get the install action.
			this.downloader.contentIntent = PendingIntent.getActivity(this.downloader.context, 0,localIntent, 0);
			this.downloader.notification.setLatestEventInfo(this.downloader.context, "下载完成 "+ this.downloader.appName + ".apk", "下载已经完成:"+ this.downloader.progress + "%",this.downloader.contentIntent);
			this.downloader.notificationManager.notify(	Integer.valueOf(this.downloader.adId).intValue(),this.downloader.notification);
		}
		
	}
}
