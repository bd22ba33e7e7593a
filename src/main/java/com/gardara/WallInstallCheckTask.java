/*
 * Polls on a Timer thread until the downloaded package shows up in the package manager. Runs that
 * find no package do nothing. When the package is present, the task reports the install to the ad
 * server and marks the ad installed if the reply's state is "success". It then cancels its own
 * timer and starts an ActivationPollTask that first runs after 3 s and then every 10 s.
 */
package com.gardara;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

final class WallInstallCheckTask extends TimerTask {
	Context ctx;
	private String appName;
	String adId;
	String trackId;
	Timer timer;
	String displayAdURLParams;
	String packageName;

	public WallInstallCheckTask(Context context, String appName, String adId,
			String trackId, Timer timer, String mPackageName) {
		this.ctx = context;
		this.appName = appName;
		this.adId = adId;
		this.trackId = trackId;
		this.timer = timer;
		this.displayAdURLParams = QuMiSession.buildStatParams();
		this.packageName = mPackageName;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent; that exception is
	 * swallowed, so a null result means not installed.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageInfo localPackageInfo = null;
		try {
			localPackageInfo = this.ctx.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return localPackageInfo != null;
	}

	public final void run() {
		if (isPackageInstalled(this.packageName)) {
			try {
				String where = "&ad_id=" + this.adId + "&track_id="+ this.trackId + "&from=wallboard&";
				String responseJson = NetworkClient.request("http://exp.adserver.example/api/sdk/cloud/stat/installed?",this.displayAdURLParams + where);
				if (responseJson != null) {
					JSONObject responseObj = new JSONObject(responseJson);
					String state = responseObj.getString("state");
					if (state.equalsIgnoreCase("success")) {
						com.ixvarex.ads.AdInfoStore.getInstance().markInstalled(adId);
					} else {
						if (state.equalsIgnoreCase("error"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// installed: stop polling for the install and start polling for the first launch
			this.timer.cancel();
			Timer activateTimer = new Timer();
			activateTimer.schedule(new ActivationPollTask(this,activateTimer), 3000L, 10000L);
		}
	}
}
