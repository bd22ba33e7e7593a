/*
 * Downloads an advertised app's APK for the wall, shows its progress in a notification, records
 * timing stats in shared preferences and hands the file to the system installer. The constructor
 * posts a "preparing" notification whose id is the ad id. run() starts a one-second
 * WallProgressTicker that reads the progress field this thread updates while it copies the
 * response body. After the copy it reports the download, opens the package installer, then either
 * reports the install at once or starts a WallInstallCheckTask timer that polls for it. On an
 * IOException the ticker stops, failed is set and the notification is cancelled on the main
 * thread.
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
import org.json.JSONObject;

public final class WallDownloadThread extends Thread {
	private String downloadUrl;
	private String packageName;
	private Notification progressNotification;
	Notification notification;
	PendingIntent contentIntent;
	NotificationManager notificationManager;
	/**
	 * Root folder for the APK: the external storage root when it is mounted, otherwise the app's
	 * files dir (chosen in the constructor); every APK path here is this plus File.separator,
	 * appName and ".apk".
	 */
	String storageDir;
  private String trackId;
	private PendingIntent launchIntent;
	/**
	 * Kept as a string for the stat requests, and parsed back to int as the notification id; it
	 * comes from an int, so the parse cannot fail.
	 */
	String adId;
	String appName;
	Context context;
	/**
	 * Fires the ticker every second; stopped by the ticker once progress reaches 100, or by run()
	 * on an IOException.
	 */
	Timer progressTimer = new Timer();
	/**
	 * Written on this thread and declared volatile so other threads reading it see the change.
	 */
	volatile boolean failed;
  private Timer checkTimer;
	private String displayAdURLParams;
	/**
	 * Bound to the looper of the thread that builds this object, so the constructor needs a thread
	 * with a Looper; run() posts the toast and the notification cancel through it.
	 */
	Handler mainHandler = new Handler();
	Handler progressHandler;
	private PackageChecker packageChecker;
	/**
	 * Percent done, 0 to 100, written by run() and read by the ticker.
	 */
	int progress;
	/**
	 * Flips on each tick so the progress text alternates between ".." and "...".
	 */
	boolean dotsToggle = true;
	final Runnable toastTask = new ToastTask(this);

	public WallDownloadThread(Context context, String downloadUrl, int adId,String appName, String packageName, String trackId,Notification notification, PendingIntent contentIntent) {
		this.progressHandler = new DownloadProgressHandler(this);
		this.storageDir = "";
		this.downloadUrl = downloadUrl;
		this.adId = String.valueOf(adId);
		// Stat parameters are captured once here, so the downloaded report sends the values
		// current at construction.
		this.displayAdURLParams = QuMiSession.buildStatParams();
		this.progress = 0;
		this.packageChecker = new PackageChecker();
		this.appName = appName;
		this.packageName = packageName;
		this.context = context;
    this.trackId = trackId;
		this.notification = notification;
		this.contentIntent = contentIntent;
		this.storageDir = (Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getAbsolutePath() : this.context.getFilesDir().getPath());
		this.progressNotification = new Notification();
		this.progressNotification.icon = android.R.drawable.stat_sys_download_done;
		this.progressNotification.tickerText = "下载";
		Intent localIntent = new Intent();
		localIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The notification's tap action: an empty intent with REORDER_TO_FRONT.
		this.launchIntent = PendingIntent.getActivity(this.context, 0,localIntent, 0);
		this.notificationManager = ((NotificationManager) this.context.getSystemService("notification"));
		this.progressNotification.setLatestEventInfo(this.context, "准备下载","接收数据中,即将下载" + this.appName, this.launchIntent);
		// Using the ad id as the notification id lets a later notify with the same id replace this
		// one and lets the failure path cancel it.
		this.notificationManager.notify(Integer.valueOf(this.adId).intValue(),this.progressNotification);
	}

	
	public final void run() {
		this.mainHandler.post(toastTask);
		// No initial delay, then one tick every 1000 ms.
		this.progressTimer.schedule(new WallProgressTicker(this), 0L, 1000L);
		PrefsStore appStatsStore = new PrefsStore(context, "qumiAppStats");
		// Marks the download as started (1) under the app name, next to its start time.
		appStatsStore.putInt("" + this.appName, 1);
		appStatsStore.putLong(this.appName + "dStart",System.currentTimeMillis());
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(this.downloadUrl);
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// Can be -1 when the server sends no length; the guard below then leaves progress at 0
			// until it is forced to 100.
			long fileSize = entity.getContentLength();
			InputStream in = entity.getContent();
			File localFile = null;
			FileOutputStream fos = null;
			
			
			if (in != null) {
				localFile = new File(this.storageDir + File.separator + this.appName + ".apk");
				if (!localFile.exists()) {
					new File(this.context.getFilesDir().getPath()).mkdirs();
				}
				this.context.openFileOutput(this.appName + ".apk", Context.MODE_APPEND | Context.MODE_WORLD_READABLE).close();
				fos = new FileOutputStream(localFile);
				int len = 0;
				byte[] buffer = new byte[1024];
				int bufferSize = 0;
				do {
						// read() returns -1 at end of stream, which is the only exit from this
						// loop.
						if ((len = in.read(buffer)) == -1)
							break;
						bufferSize += len;
						fos.write(buffer, 0, len);
						if (fileSize > 0L) {
	     			 // Float math: with 51200 of 102400 bytes, 100.0 * 51200 / 102400 = 50.
	     			 this.progress = (int) (100.0F * bufferSize / fileSize);
						}
					} while (true);
				} 
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				// Forced to 100 even when the length was unknown, so the ticker sends its final
				// message and stops its timer.
				this.progress = 100;
				new PrefsStore(context, "qumiAppStats_zdy").putLong(this.appName + "dFinishTime_zdy", System.currentTimeMillis());
				PrefsStore gridPrefsStore = new PrefsStore(context, "qumigridid");
				// Maps "grid" plus the package name to the ad id.
				gridPrefsStore.putString("grid" + this.packageName, this.adId);
			try {
				// A failed report is only printed; the install step still runs.
				NetworkClient.request("http://exp.adserver.example/api/sdk/cloud/stat/downloaded?",this.displayAdURLParams + ("&ad_id=" + this.adId + "&track_id="+ this.trackId + "&from=wallboard&"));
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}
			PrefsStore statsStore = new PrefsStore(context,	"qumiAppStats");
			// The finish time is keyed by package name, while the start time above is keyed by app
			// name.
			statsStore.putLong(this.packageName + "dFinishTime",System.currentTimeMillis());
			File localFile2 = new File(this.storageDir + File.separator+ this.appName + ".apk");
			Intent localIntent = new Intent();
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			localIntent.setAction("android.intent.action.VIEW");
			// A VIEW intent with the APK MIME type opens the package installer;
			// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
			localIntent.setDataAndType(
		Uri.fromFile(new File(this.storageDir + File.separator + this.appName+ ".apk")), "application/vnd.android.package-archive");
			context.startActivity(localIntent);
				// startActivity returns without waiting for the installer, so this check finds the
				// package only if it was already installed.
				if (PackageChecker.isPackageInstalled(this.context,	this.packageName)) {
				String statParams = QuMiSession.buildStatParams();
				try {
					String responseJson = NetworkClient.request("http://exp.adserver.example/api/sdk/cloud/stat/installed?",statParams + ("&ad_id=" + this.adId + "&track_id=" + this.trackId + "&from=wallboard&"));
					if (responseJson != null) {
						// Only the "state" key is read; a missing key throws a JSONException,
						// which is caught and printed.
						new JSONObject(responseJson).getString("state");
					}
				} catch (Exception localException2) {
					localException2.printStackTrace();
				}
			} else {
				// not installed yet: keep checking until the user installs it
				checkTimer = new Timer();
				WallInstallCheckTask installCheck = new WallInstallCheckTask(
		this.context, this.appName, this.adId, this.trackId,checkTimer, this.packageName);
				// First check after 10 s, then every 20 s; the task cancels checkTimer once the
				// package appears.
				checkTimer.schedule(installCheck, 10000L,20000L);
			}
			
			// Set after either branch, whether or not the package is installed yet.
			new PrefsStore(context, "qumiads").putInt("in"+ this.packageName, 1);
		} catch (IOException e) {
			this.progressTimer.cancel();
			this.failed = true;
			// The cancel is posted to the main handler rather than done on this thread.
			this.mainHandler.post(() -> this.notificationManager.cancel(Integer.valueOf(this.adId).intValue()));
		}		
	}

}
