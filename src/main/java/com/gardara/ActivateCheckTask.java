/*
 * Polls on a timer whether the installed advertised app is running and, once it is, may report its
 * activation. On API level 21 and above it asks whether the app is running; below that it checks
 * recent tasks instead. The first run that sees the app running cancels the timer, whether or not
 * a report is sent.
 */
package com.gardara;

import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

import com.renriria.download.AppUtils;

final class ActivateCheckTask extends TimerTask {
    private final Timer timer1;
    final InstallCheckTask holder;

    ActivateCheckTask(final InstallCheckTask val, final Timer timer) { // NOPMD
	this.holder = val;
	timer1 = timer;
    }

    @Override
    public final void run() {
	boolean isrunning = false;
	if (Build.VERSION.SDK_INT > 20) {
	    isrunning = AppUtils.isAppRunning(holder.ctx, holder.packageName);
	} else {
	    isrunning = AppUtils.isAppInRecentTasks(holder.ctx,
		    holder.packageName);
	}
	if (isrunning) {
	    PrefsStore lastActivePrefs = new PrefsStore(holder.ctx, "qumibanneractan");
	    long acttime = lastActivePrefs.getLong("acts" + holder.packageName + "acttime"); // 上一次触发激活的时间
	    // 取曝光数据，查看是否已出现广告，如出现了就可以认为是刚从广告启动
	    PrefsStore ds = new PrefsStore(holder.ctx, "qumiads");
	    int auin = ds.getInt("in" + holder.packageName);
	    // A report is sent only when the exposure flag for this package is 1 and at least 10000 ms
	    // have passed since the stored activation time. For example, 4000 ms after the last report
	    // nothing is sent.
	    if (auin == 1 && (System.currentTimeMillis() - acttime) >= 10000) {
		PrefsStore atn = new PrefsStore(holder.ctx, "qumiactan");
		atn.putLong(holder.adId + "acttime", System.currentTimeMillis());
		new Thread(new ActivateStatRunnable(holder, Integer
			.valueOf(holder.adId), holder.trackId,
			holder.packageName)).start();
	    }
	    timer1.cancel();
	}
    }
}
