/*
 * Timer task that checks whether the tracked app is running and, once it is, may send an
 * activation report and then stops its own timer. It reads the context, package name, ad id and
 * track id from the shared WallInstallCheckTask. It hands the network report to
 * ActivationReportTask on a new thread.
 */
package com.gardara;

import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

final class ActivationPollTask extends TimerTask {
	final WallInstallCheckTask installCheck;
	private final Timer timer;

	ActivationPollTask(WallInstallCheckTask installCheck,Timer mTimer) {
		this.installCheck = installCheck;
		this.timer = mTimer;
	}

	public final void run() {
		boolean isRunning = false;
		// API levels above 20 use isAppRunning; older levels check the recent tasks list instead.
		if (Build.VERSION.SDK_INT > 20) {
			isRunning = com.renriria.download.AppUtils.isAppRunning(this.installCheck.ctx,this.installCheck.packageName);
		} else {
			isRunning = com.renriria.download.AppUtils.isAppInRecentTasks(this.installCheck.ctx,this.installCheck.packageName);
		}
		if (isRunning) {
			// getLong returns 1111111111 when no time is stored, so a first check easily passes
			// the ten-second test below.
			long actTime = new PrefsStore(this.installCheck.ctx,"qumigridactan").getLong("acts"+ this.installCheck.packageName + "acttime");
			int flag = new PrefsStore(this.installCheck.ctx, "qumiads").getInt("in"+ this.installCheck.packageName);
			// Report only when the flag stored under "in"+packageName is 1 and at least 10,000 ms
			// have passed since the last successful report that ActivationReportTask recorded.
			if ((flag == 1)&& (System.currentTimeMillis() - actTime >= 10000L)) {
				PrefsStore timeStore = new PrefsStore(	this.installCheck.ctx, "qumiactan");
				timeStore.putLong(this.installCheck.adId + "acttime",System.currentTimeMillis());
				new Thread(
						new ActivationReportTask(this.installCheck,Integer.valueOf(this.installCheck.adId)	.intValue(),this.installCheck.trackId,this.installCheck.packageName)).start();
			}
			// The timer is cancelled whenever the app is seen running, even if no report was sent,
			// so polling ends after the first hit.
			this.timer.cancel();
		}
	}
}
