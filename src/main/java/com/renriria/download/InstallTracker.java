/*
 * Timer task that polls whether a downloaded package has been installed. The first run that finds
 * it starts an ActivationWatcher, pushes an installed state to the page, removes the apk from
 * internal storage, and reports the install. The "anins" flag in the "qumiinsan" preferences
 * records a successful install report, so later runs skip the network call and just cancel the
 * polling timer. ActivationWatcher and ActivedStatReporter read the package name, ad id, track id
 * and host context through this object.
 */
package com.renriria.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;

import com.gardara.AdEventListener;
import com.gardara.NetworkClient;
import com.gardara.QuMiActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

final class InstallTracker extends TimerTask {
	final AppDownloader host;
	String packageName;
	String adId;
	private int retryCount;
	private boolean done;
	/**
	 * Timer that runs this tracker; it may be null, which each cancel step checks.
	 */
	private Timer timer;
	String trackId;
	private String apkName;

	public InstallTracker(AppDownloader host, String apkName,
			String packageName, String adId, Timer timer, String trackId) {
		this.host = host;
		this.packageName = packageName;
		this.adId = adId;
		this.retryCount = 5;
		this.done = false;
		this.timer = timer;
		this.trackId = trackId;
		this.apkName = apkName;
	}

	// Check installation using PackageManager
	private boolean isPackageInstalled(String packageName) {
		PackageInfo info = null;
		try {
			PackageManager pm = host.context.getPackageManager();
			info = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException notFound) {
			// not installed
		}
		return (info != null);
	}

	@Override
	public final void run() {
		if (this.done)
			return;
		// Nothing happens until the package shows up in PackageManager; the timer keeps firing
		// meanwhile.
		if (isPackageInstalled(packageName)) {
			// The watcher first runs 3 s later and then every 10 s until it sees the app open.
			Timer activationTimer = new Timer();
			activationTimer.schedule(new ActivationWatcher(this, activationTimer), 3000, 10000);
			Message msgObj = new Message();
			msgObj.what = 0;
			msgObj.obj = "javascript:updateState(" + this.adId + ", 1)";
			QuMiActivity.updatestate.sendMessage(msgObj);
			String storageDir;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				storageDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			} else {
				storageDir = QuMiActivity.mcc.getFilesDir()
						.getPath();
			}
			// The apk is deleted only when external storage is not mounted, that is when
			// storageDir is the internal files directory; the file name is apkName plus ".apk".
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String apkPath = storageDir + File.separator
						+ this.apkName + ".apk";
				File file = new File(apkPath);
				file.delete();
			}
			PrefsStore installPrefs = new PrefsStore(this.host.context, "qumiinsan");
			String installedFlag = installPrefs.getValue(this.adId + "anins");
			// A null flag means no successful install report is stored for this ad yet.
			if (installedFlag == null) {
				try {
					StringBuilder urlBuf = new StringBuilder();
					urlBuf.append(this.host.displayAdURLParams);
					urlBuf.append("&ad_id=");
					urlBuf.append(this.adId);
					urlBuf.append("&track_id=");
					urlBuf.append(this.trackId);
					urlBuf.append("&");
					String actresult = NetworkClient.request(
							"http://exp.offerwall.example/api/sdk/wallboard/stat/installed?",
							urlBuf.toString());
					String return_point = null;
					int point = 0;

					// Any network, parse or missing-field failure is swallowed by the catch below
					// and the timer is still cancelled, so this tracker does not retry a failed
					// report.
					if (actresult != null) {
						String status = null;
						JSONObject jsonact = new JSONObject(actresult);
						status = jsonact.getString("state");
						JSONObject dataact = new JSONObject(
								jsonact.getString("data"));
						return_point = dataact.getString("return_point");
						point = dataact.getInt("point");
						if (status.equalsIgnoreCase("success")) {
							PrefsStore reportedPrefs = new PrefsStore(this.host.context,
									"qumiinsan");
							// Written only on a success reply; "1" is the value the else branch
							// compares against.
							reportedPrefs.putString(this.adId + "anins", "1");
							if (return_point.equalsIgnoreCase("true")) {
								AdEventListener np = QuMiActivity.qumiNotifier;
							}
						} else if (status.equalsIgnoreCase("error")) {
						}
					}
				} catch (Exception e) {
				}
				if (this.timer != null) {
					this.timer.cancel();
				}
			} else {
				// Any other stored value leaves the timer running, so the check repeats on the
				// next firing.
				if (installedFlag.equalsIgnoreCase("1")) {
					if (this.timer != null) {
						this.timer.cancel();
					}
				}
			}
		}
	}
}
