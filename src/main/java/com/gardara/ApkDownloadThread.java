/*
 * Background thread that downloads an ad APK over HTTP, keeps a progress notification current,
 * then opens the system installer and records stats. The constructor posts a "preparing"
 * notification under resId. run() posts the start toast, schedules ProgressTimerTask every second
 * and updates progress as bytes arrive. ProgressTimerTask reads progress and messages
 * DownloadNotifyHandler, which updates the notification and, at 100, makes it open the installer.
 * Both handlers bind to the constructing thread's looper, so the object must be built on a thread
 * with a Looper.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * apk下载线程
 */
public final class ApkDownloadThread extends Thread {

	/**--程序及通知-- */
	Context context;
	Notification notification;
	NotificationManager notificationManager;
	PendingIntent pendingIntent;
	
	/**--程序参数--*/
	String fileName;
	String saveDir;
	/**
	 * Holds resId as text and is parsed back to int for every notify and cancel, so all
	 * notifications of one download replace each other.
	 */
	String notifyId;
	/**
	 * A percent from 0 to 100, written by run() and read on each ProgressTimerTask tick.
	 */
	int progress;
	private AdUtils adUtils;
	
	/**--定时器及句柄--*/
	Timer scheduleTimer = new Timer();
	/**
	 * Set on IOException so DownloadNotifyHandler drops ticks that were queued before the cleanup.
	 */
	volatile boolean failed;
	/**--定时器句柄--*/
	Handler progressHandler;
	/**--定时器及循环判断--*/
	boolean dotsToggle = true;
	
	/**--传递参数初始化--*/
	private String apkUrl;
	private String trackId;
	private String displayAdURLParams;
	private String packageName;
	private Timer timer;
	private Notification progressNotification;
	private PendingIntent launchIntent;

	/**
	 * 创建新的下载线程
	 * @param context
	 * @param resUrl
	 * @param resId
	 * @param resTitle
	 * @param packageName
	 * @param trackId
	 * @param notification
	 * @param pendingIntent
	 */
	public ApkDownloadThread(Context context, String resUrl, int resId,
			String resTitle, String packageName, String trackId,
			Notification notification, PendingIntent pendingIntent) {
		apkUrl = resUrl;
		notifyId = String.valueOf(resId);
		displayAdURLParams = QuMiSession.buildStatParams();
		progress = 0;
		adUtils = new AdUtils();
		progressHandler = new DownloadNotifyHandler(this);
		fileName = resTitle;
		this.packageName = packageName;
		this.context = context;
		this.trackId = trackId;
		this.notification = notification;
		this.pendingIntent = pendingIntent;
		// The external storage root when mounted, else the app's files directory; the APK lands at
		// saveDir/fileName.apk.
		saveDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : this.context.getFilesDir().getPath();
		progressNotification = new Notification();
		progressNotification.icon = android.R.drawable.stat_sys_download_done;
		progressNotification.tickerText = "下载";
		Intent intent = new Intent();
	    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    launchIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
    	this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
    	this.progressNotification.setLatestEventInfo(this.context, "准备下载", "接收数据中,即将下载" + this.fileName, this.launchIntent);
    	this.notificationManager.notify(Integer.valueOf(notifyId).intValue(), this.progressNotification);
	}

	/**
	 * 开始下载提示
	 */
	final Runnable toastTask = new DownloadStartToast(this);

	/**
	 * 下载中
	 */
	public final void run() {
		this.mainHandler.post(this.toastTask);
		// The first tick runs at once, then every 1000 ms, until the task sees progress 100 or an
		// IOException cancels the timer.
		this.scheduleTimer.schedule(new ProgressTimerTask(this), 0L, 1000L);
		PrefsStore appStats = new PrefsStore(this.context, "qumiAppStats");
        appStats.putInt("" + this.fileName, 1);
        appStats.putLong(this.fileName + "dStart", System.currentTimeMillis());
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(this.apkUrl);
		try {
			HttpEntity entity = client.execute(get).getEntity();
			long contentLength = entity.getContentLength();
			InputStream content = entity.getContent();
			FileOutputStream output = null;
			if (content != null) {
				File apkFile = new File(this.saveDir + File.separator + this.fileName + ".apk");
				if (!apkFile.exists()) {
					// This creates the files directory, not saveDir.
					new File(this.context.getFilesDir().getPath()).mkdirs();
				}

				// Touches fileName.apk in the files directory with world-readable mode. When
				// saveDir is that directory this is the same file, which the FileOutputStream
				// below truncates and rewrites.
				this.context.openFileOutput(this.fileName + ".apk", Context.MODE_APPEND | Context.MODE_WORLD_READABLE).close();
				output = new FileOutputStream(apkFile);
				byte[] buffer = new byte[1024];
				int total = 0;
				int read;
				while ((read = content.read(buffer)) != -1) {
					output.write(buffer, 0, read);
					total += read;
					if (contentLength > 0L) {
						// Runs only when the length is known: 512000 of 1024000 bytes gives 50.
						// With no length, progress stays 0 until it is set to 100 below.
						this.progress = (int) (total * 100.0F / contentLength);
					}
				}
			}

			// output is null only when the entity had no content; the download is then still
			// marked done and the installer is launched.
			if (output != null) {
				output.flush();
				output.close();
			}

			this.progress = 100;
			(new PrefsStore(this.context, "qumipopid")).putString("pop" + this.packageName, this.notifyId);
			try {
				// The downloaded stat uses the parameters captured in the constructor; failures
				// are ignored.
				NetworkClient.request("http://cut.adserver.example/api/sdk/intercut/stat/downloaded?",
						this.displayAdURLParams + "&ad_id=" + this.notifyId + "&track_id=" + this.trackId + "&from=intercut");
			} catch (Exception e) {
				;
			}

			appStats = new PrefsStore(context, "qumiAppStats");
			appStats.putLong("po" + this.fileName + "dFinishTime", System.currentTimeMillis());
			appStats.putLong("po" + this.packageName + "dFinishTime", System.currentTimeMillis());
			new File(this.saveDir + File.separator + this.fileName + ".apk");
			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			installIntent.setAction("android.intent.action.VIEW");
			installIntent.setDataAndType(Uri.fromFile(new File(this.saveDir + File.separator + this.fileName + ".apk")),
					"application/vnd.android.package-archive");
			this.context.startActivity(installIntent);

			// If the package is installed now, the stat is reported at once. Otherwise
			// InstallCheckTask runs on its own timer after 10 s and then every 20 s, and receives
			// that timer.
			if (AdUtils.isAppInstalled(this.context, this.packageName)) {
				AdUtils.reportInstalled(this.notifyId, this.trackId);
			} else {
				this.timer = new Timer();
				this.timer.schedule(new InstallCheckTask(this.context, this.fileName, this.notifyId,
						this.trackId, this.timer, this.packageName), 10000L, 20000L);
			}

			appStats = new PrefsStore(this.context, "qumiads");
			appStats.putInt("in" + this.packageName, 1);
		} catch (IOException e) {
			// Only IOException reaches here.
			this.scheduleTimer.cancel();
			this.failed = true;
			this.mainHandler.post(() -> this.notificationManager.cancel(Integer.valueOf(notifyId).intValue()));
		}
	}
	
	Handler mainHandler = new Handler();
}
