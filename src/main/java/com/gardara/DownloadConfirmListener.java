/*
 * Runs when the download dialog is confirmed: it posts a preparing-download notification, then
 * starts a BannerDownloadThread that receives that same notification and pending intent.
 */
package com.gardara;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final BannerAdManager holder;
    private final String targetUrl;
    private final String packageName;
    private final String adId;
    private final String appName;
    private final String trackId;

    DownloadConfirmListener(final BannerAdManager holder,final String targetUrl ,final String packageName,final String adId,final String appName,final String trackId) { // NOPMD
	this.holder = holder;
	this.targetUrl=targetUrl;
	this.packageName=packageName;
	this.adId=adId;
	this.appName=appName;
	this.trackId=trackId;
    }

    @Override
    public final void onClick(final DialogInterface arg0, final int arg1) {
	// 点击确定按钮后开始执行下载操作
	Handler handler = new Handler();
	Notification notification = new Notification();
	Intent i = new Intent();
	// This empty intent, wrapped in the PendingIntent, is what the notification fires when tapped.
	i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	PendingIntent pendingIntent = PendingIntent.getActivity(
		holder.ctx, 0, i, 0);
	notification.icon = android.R.drawable.stat_sys_download_done;
	notification.tickerText = "下载";
	notification.setLatestEventInfo(holder.ctx, "准备下载", "接收数据中,即将下载"
		+ appName, pendingIntent);
	// The ad id doubles as the notification id, so a second confirm for the same ad replaces this
	// notification rather than adding one. A non-numeric id throws NumberFormatException.
	holder.notificationManager.notify(Integer.valueOf(adId),
		notification);
	BannerDownloadThread downloadTask = new BannerDownloadThread(holder.ctx,
		targetUrl, Integer.valueOf(adId), appName, packageName,
		trackId, notification, pendingIntent);
	downloadTask.start();
    }
}
