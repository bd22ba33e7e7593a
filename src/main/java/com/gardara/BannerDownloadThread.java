/*
 * Downloads an advertised APK over HTTP into a file named after the app, shows progress in a
 * notification, then opens the system installer and reports the download and install to the ad
 * server. The constructor posts a "preparing" notification and binds both handlers to the calling
 * thread's Looper. run then posts the toast, starts a one-second BannerProgressTicker and streams
 * the file. The fields percent, failed, notification and pendingIntent are shared with the ticker
 * and BannerDownloadHandler, which follow the transfer through them. If the package is not yet
 * installed after the installer opens, a BannerAd timer task is scheduled to keep checking.
 */
package com.gardara;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class BannerDownloadThread extends Thread {
	private Timer installTimer;
	Context context;
	/**
	 * Runs from 0 to 100. It is written by run and read every second by the ticker, and reaching
	 * 100 is what makes the ticker stop.
	 */
	int percent;
	Timer progressTimer;
	/**
	 * Set only when the transfer throws IOException. BannerDownloadHandler reads it on another
	 * thread, so it is volatile to make that write visible.
	 */
	volatile boolean failed;
	boolean dotsToggle;
	Handler uiHandler;
	Handler progressHandler;
	String storageDir;
	/**
	 * Holds the ad id as a string. Integer.valueOf turns it back into the notification id, and the
	 * same value is sent as ad_id in reports.
	 */
	String notificationId;
	private String downloadUrl;
	private String trackId;
	private String displayAdURLParams;
	private AdUtils helper;
	private String packageName;
	String appName;
	Notification notification;
	NotificationManager notificationManager;
	PendingIntent pendingIntent;
	private PendingIntent contentIntent;
	private Notification downloadNotification;
	final Runnable toastTask;

	/**
	 * Must run on a thread with a Looper, because a no-argument new Handler() binds to the current
	 * thread's Looper and throws without one.
	 */
	public BannerDownloadThread(Context context, String downloadUrl,
			int notificationId, String appName, String packageName,
			String trackId,
			Notification notification, PendingIntent pendingIntent) {
		this.progressTimer = new Timer();
		this.dotsToggle = true;
		this.uiHandler = new Handler();
		this.progressHandler = new BannerDownloadHandler(this);
		this.storageDir = "";
		this.toastTask = new BannerDownloadToast(this);
		this.downloadUrl = downloadUrl;
		this.notificationId = String.valueOf(notificationId);
		this.displayAdURLParams = QuMiSession.buildConnectParams();
		this.percent = 0;
		this.helper = new AdUtils();
		this.appName = appName;
		this.packageName = packageName;
		this.context = context;
		this.trackId = trackId;
		this.notification = notification;
		this.pendingIntent = pendingIntent;
		// Uses the external storage root when it is mounted, else the app's internal files
		// directory. The APK path is this directory, a separator, appName and ".apk".
		this.storageDir = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : this.context
				.getFilesDir().getPath();

		downloadNotification = new Notification();
		downloadNotification.icon = android.R.drawable.stat_sys_download_done;
		downloadNotification.tickerText = "下载";

		Intent contentIntent2 = new Intent();
		contentIntent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		contentIntent = PendingIntent.getActivity(this.context, 0,
				contentIntent2, 0);
		notificationManager = (NotificationManager) this.context
				.getSystemService(context.NOTIFICATION_SERVICE);
		downloadNotification.setLatestEventInfo(this.context, "准备下载",
				"接收数据中,即将下载" + this.appName, contentIntent);
		// Later progress updates use the same id, so they replace this notification rather than
		// adding a second one.
		notificationManager.notify(Integer.valueOf(this.notificationId),
				downloadNotification);
	}

	public final void run() {
		uiHandler.post(toastTask);

		// The first tick fires at once, then one every second until percent reaches 100 or an
		// IOException cancels the timer.
		progressTimer.schedule(new BannerProgressTicker(this), 0, 1000);
		// update prefs file
		PrefsStore appStatsTmp;
		appStatsTmp = new PrefsStore(this.context,
				"qumiAppStats");
		// The start marks are keyed by appName, while the finish time further down is keyed by
		// packageName.
		appStatsTmp.putInt("" + this.appName, 1);
		appStatsTmp
				.putLong(this.appName + "dStart", System.currentTimeMillis());

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(downloadUrl); // construct get object
		HttpEntity entity;
		HttpResponse response;
		try {
			response = httpClient.execute(get); // send get request
			entity = response.getEntity(); // fetch response entity
			// The length is negative when the server sends none; the guard in the loop then leaves
			// percent at 0 until the final jump to 100.
			long totalLength = entity.getContentLength(); // get content length

			InputStream inputStream = entity.getContent();// To save the package
															// file locally
			FileOutputStream fileOutputStream = null;
			if (inputStream != null) {
				File packageFile = null;
				packageFile = new File(storageDir + File.separator + appName
						+ ".apk");
				if (!packageFile.exists()) {
					new File(context.getFilesDir().getPath()).mkdirs();
				}
				context.openFileOutput(appName + ".apk",
						Context.MODE_APPEND | Context.MODE_WORLD_READABLE).close();
				fileOutputStream = new FileOutputStream(packageFile);
				// byte array that the package is downloaded to
				byte[] buffer = new byte[1024];
				int readsize = 0;
				int offset = 0;
				while ((readsize = (inputStream.read(buffer))) != -1) {
					// write data into file until all of the package is
					// downloaded
					fileOutputStream.write(buffer, 0, readsize);
					offset += readsize;
					// For example, 3072 of 12288 bytes gives 3072 * 100.0 / 12288 = 25.
					if (totalLength > 0)
						percent = (int) (offset * 100.0f / totalLength);
				}
			}
			if (fileOutputStream != null) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
			// This is set only after the file is closed, so the ticker's finish message never runs
			// ahead of a complete file; it also covers the unknown-length case.
			percent = 100;
			PrefsStore ban;
			ban = new PrefsStore(context, "qumibannerid");
			ban.putString("ban" + packageName, notificationId);
			// Report failures are caught here so they cannot skip the installer prompt and the
			// install tracking below.
			try {
				String url_banner = "http://apt.adoffers.example/api/sdk/stat/downloaded?";
				String params_banner = displayAdURLParams + "&ad_id=" + notificationId+ "&track_id=" + trackId + "&from="+"banner"+"&";
				NetworkClient.request(url_banner, params_banner);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			PrefsStore appStats;
			appStats = new PrefsStore(this.context,
					"qumiAppStats");
			appStats.putLong(packageName + "dFinishTime",
					System.currentTimeMillis());

			File apkFile = new File(storageDir + File.separator + appName
					+ ".apk"); // 获取下载文件
			Intent intentInstall = new Intent();
			// NEW_TASK is required when starting an activity from a context that is not an
			// Activity.
			intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentInstall
					.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intentInstall.setAction(Intent.ACTION_VIEW); // 执行动作
			intentInstall.setDataAndType(
					Uri.fromFile(new File(storageDir + File.separator
							+ this.appName + ".apk")),
					"application/vnd.android.package-archive");
			context.startActivity(intentInstall);
			// If the package is already present, the install is reported at once. Otherwise a
			// BannerAd task checks again after 10 s and then every 20 s on its own timer.
			if (AdUtils.isAppInstalled(context, packageName)) {
				AdUtils.reportBannerInstalled(notificationId, trackId);
			} else {
				this.installTimer = new Timer();
				installTimer.schedule(new BannerAd(this.context,
						appName, notificationId, trackId, installTimer, packageName),
				10 * 1000, 2 * 10 * 1000);
			}
			PrefsStore inLog = new PrefsStore(context, "qumiads");
			// The install checkers require this value to be 1 before they report an activation for
			// the package; it is written only on the success path.
			inLog.putInt("in" + packageName, 1);
		} catch (IOException e) {
			// The ticker is stopped and failed is set before the cancel is posted, so any tick
			// still queued on the handler's thread is dropped rather than re-showing the
			// notification.
			progressTimer.cancel();
			failed = true;
			uiHandler.post(() -> notificationManager.cancel(Integer.valueOf(notificationId)));
		}
	}
}
