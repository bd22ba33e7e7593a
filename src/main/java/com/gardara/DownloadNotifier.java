/*
 * Starts an app download for an ad. It posts a "preparing download" notification under the ad's
 * numeric id, then starts a GridDownloadThread and passes it the same notification, pending intent
 * and id.
 */
package com.gardara;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 下载通知类
 * 
 */
public final class DownloadNotifier {

    private NotificationManager notificationManager;
    Context mContext;

    public DownloadNotifier(Context context) {
        mContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void startDownload(String downloadUrl, String appname, String adid,
            String trackId, String pkgname) {

        // A null URL does nothing at all; no notification is shown and no thread starts.
        if (downloadUrl != null) {
            Notification notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download_done;
            notification.tickerText = "下载";
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The empty Intent with request code 0 gives a content intent that names no target
            // activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            notification.setLatestEventInfo(mContext, "准备下载", "接收数据中,即将下载" + appname, pendingIntent);
            // adid must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException before the thread starts. Because the id is reused, a later
            // notify for the same ad replaces this notification.
            notificationManager.notify(Integer.valueOf(adid), notification);

            GridDownloadThread task = new GridDownloadThread(mContext, downloadUrl, Integer.valueOf(adid), appname,
                    pkgname, trackId, notification, pendingIntent);
            task.start();
        }
    }
}
