/*
 * Timer task that waits until the banner's advertised app shows as running, then cancels its own
 * timer. On that run it starts a BannerActivationReporter only if the package's install flag is 1
 * and at least ten seconds have passed since the stored report time.
 */
package com.gardara;

import android.os.Build;

import com.renriria.download.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

final class BannerInstallChecker extends TimerTask {
	final BannerAd banner;
	private final Timer checkTimer;

	BannerInstallChecker(BannerAd banner, Timer timer) {
		this.banner= banner;
		checkTimer = timer;
	}
        
	@Override
	public final void run() {

		boolean appRunning = false;
		// API level 21 and above use the running-app check; older levels look in the recent tasks.
		if (Build.VERSION.SDK_INT > 20) {
			appRunning = AppUtils.isAppRunning(banner.ctx, banner.packageName);
		} else {
			appRunning = AppUtils.isAppInRecentTasks(banner.ctx, banner.packageName);
		}
		if (appRunning) {
			PrefsStore actLog = new PrefsStore(banner.ctx, "qumibanneractan");
			long actan = actLog.getLong("acts" + banner.packageName + "acttime");
			PrefsStore inLog = new PrefsStore(banner.ctx, "qumiads");
			int inan = inLog.getInt("in" + banner.packageName);
			// For example, a stored time of 100000 and a current time of 105000 give a gap of
			// 5000, which is under 10000, so no report is sent, yet the timer below still stops.
			if (inan == 1 && System.currentTimeMillis() - actan >= 10000) {
				// report
				PrefsStore localActLog = new PrefsStore(banner.ctx, "qumiactan");
				localActLog.putLong(banner.adId + "acttime", System.currentTimeMillis());
				new Thread(new BannerActivationReporter(banner, Integer.valueOf(banner.adId), banner.trackId, banner.packageName)).start();
			}

			// stop
			checkTimer.cancel();
		}
	}
}
