/*
 * Starts an app download for an offer wall ad. It first reports the click to a stat endpoint, then
 * starts a download only if the same app has not started one within the last 50 seconds. A start
 * time and a flag for each app name are kept in the qumiAppStats_zdy PrefsStore. The notification,
 * its pending intent and the numeric ad id are handed to a WallDownloadThread.
 */
package com.gardara;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class WallDownloadNotifier {

    private NotificationManager notificationManager;
    Context mContext;

    public WallDownloadNotifier(Context context) {
        mContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void startDownload(String downloadUrl, String appname, String adid,
            String trackId, String pkgname) {

        if (downloadUrl != null) {

            try {
                String strclick = QuMiSession.buildStatParams();
                // The click report runs on the calling thread. A failure is swallowed here or
                // inside NetworkClient, so the download check still goes ahead.
                strclick = strclick + "&ad_id=" + adid + "&track_id=" + trackId + "&from=wallboard&";

                NetworkClient
                        .request(
                                "http://exp.offerwall.example/api/sdk/cloud/stat/clicked?",
                                strclick);
            } catch (Exception e1) {

                e1.printStackTrace();
            }

            PrefsStore stats = new PrefsStore(mContext, "qumiAppStats_zdy");
            stats.getLong(appname + "dFinishTime_zdy");
            // This is the stored start time in milliseconds; the value 1111111111 skips the
            // 50-second check. For example, a start stored 30000 ms ago gives 30000 <= 50000 and
            // returns, while one stored 60000 ms ago goes on.
            long t = stats.getLong(appname + "dStart_zdy");
            // Skip when a download of this app started less than 50 seconds ago
            if (t != 1111111111 && System.currentTimeMillis() - t <= 50000)
                return;

            Notification notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download_done;
            notification.tickerText = "下载";
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            notification.setLatestEventInfo(mContext, "准备下载", "接收数据中,即将下载" + appname, pendingIntent);
            // adid must parse as an integer. Reusing it as the id means a repeat notify for the
            // same ad replaces this notification.
            notificationManager.notify(Integer.valueOf(adid), notification);

            PrefsStore newStats = new PrefsStore(mContext, "qumiAppStats_zdy");
            // The start time is stamped before the thread runs, so a second call within 50 seconds
            // is refused even if this download later fails.
            newStats.putInt(appname, 1);
            newStats.putLong(appname + "dStart_zdy", System.currentTimeMillis());

            WallDownloadThread task = new WallDownloadThread(mContext, downloadUrl,
                    Integer.valueOf(adid), appname, pkgname, trackId, notification, pendingIntent);
            task.start();
        }
    }
}
