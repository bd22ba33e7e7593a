/*
 * Turns ProgressTimerTask messages into updates of the host's notification, and ignores them all
 * once the download has failed. Message 0 shows the current percent. Message 1 points the host's
 * pendingIntent at the downloaded APK with the package-archive type, so tapping the finished
 * notification opens the installer.
 */
package com.gardara;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadNotifyHandler extends Handler {

	final ApkDownloadThread host;
	DownloadNotifyHandler(ApkDownloadThread downloadThread) {
		super();
		host = downloadThread;
	}
	
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (host.failed) return; // a tick that ran into the failure's cleanup
		switch(msg.what) {
			case 0:
				host.notification.setLatestEventInfo(
						host.context,
						"正在下载 " + host.fileName + ".apk",
						"下载已经完成:" + host.progress + "%",
						host.pendingIntent); 
				// Uses the same id as the constructor's preparing notification, so this replaces
				// it.
				host.notificationManager.notify(Integer.valueOf(host.notifyId).intValue(), host.notification);
				break;
			case 1:
				new Intent();
                new File(host.saveDir + File.separator + host.fileName + ".apk");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(host.saveDir + File.separator + host.fileName + ".apk")),
                                "application/vnd.android.package-archive");
                // setFlags replaces the two flags added above, leaving only
                // FLAG_ACTIVITY_REORDER_TO_FRONT.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                host.pendingIntent = PendingIntent.getActivity(host.context, 0, intent, 0);
                host.notification.setLatestEventInfo(
                    	   host.context,
                           "下载完成 " + host.fileName + ".apk",
                           "下载已经完成:" + host.progress + "%",
                           host.pendingIntent); 
                host.notificationManager.notify(Integer.valueOf(host.notifyId).intValue(), host.notification);
				break;
		}
	}
	
}
