/*
 * Timer task, started by GridInstallChecker after 3 s and then run every 10 s, that waits for the
 * installed app to show as running. On the first run that sees it, it starts a
 * GridActivationReporter if the install flag is 1 and ten seconds have passed since the last
 * stored report, then cancels its timer either way.
 */
package com.gardara;

import android.os.Build;

import com.renriria.download.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

final class GridActivationChecker extends TimerTask {
	final GridInstallChecker grid;
	private final Timer checkTimer;

	GridActivationChecker(GridInstallChecker grid, Timer timer) {
		this.grid = grid;
		checkTimer = timer;
	}
        
	@Override
	public final void run() {

		boolean appRunning = false;
		// API level 21 and above use the running-app check; older levels look in the recent tasks.
		if (Build.VERSION.SDK_INT > 20) {
			appRunning = AppUtils.isAppRunning(grid.ctx, grid.packageName);
		}
		else
		{
		  appRunning = AppUtils.isAppInRecentTasks(grid.ctx, grid.packageName);
		}
		if (appRunning) {
			PrefsStore actLog = new PrefsStore(grid.ctx, "qumigridactan");
			long actan = actLog.getLong("acts" + grid.packageName + "acttime");
			PrefsStore inLog = new PrefsStore(grid.ctx, "qumiads");
			int inan = inLog.getInt("in" + grid.packageName);
			// For example, a stored time of 50000 and a current time of 62000 give a gap of 12000,
			// which is at least 10000, so the report thread starts.
			if (inan == 1 && System.currentTimeMillis() - actan >= 10000) {
				// report
				PrefsStore localActLog = new PrefsStore(grid.ctx, "qumiactan");
				localActLog.putLong(grid.adId + "acttime",
						System.currentTimeMillis());
				new Thread(new GridActivationReporter(grid, Integer
						.valueOf(grid.adId), grid.trackId, grid.packageName))
						.start();
			}

			// stop
			checkTimer.cancel();
		}
	}
}
