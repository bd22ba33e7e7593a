/*
 * Reads the stored duration for the reporter's package and schedules a DelayedNoopTask on a new
 * timer for that many seconds plus two. For example, a stored 5 gives 7000 ms, and a negative
 * value is raised to 1, giving 3000 ms.
 */
package com.renriria.download;

import java.util.Timer;
import java.util.TimerTask;

final class PointDelayTask implements Runnable {
	final ActiveReporter reporter;
	private final int balancePoint;
	private final int point;

	PointDelayTask(ActiveReporter reporter, int balancePoint, int point) {
		this.reporter = reporter;
		this.balancePoint = balancePoint;
		this.point = point;
	}

	@Override
	public final void run() {
		int minbeforetime = new PrefsStore(reporter.outer.context, "qumiads")
				.getInt(reporter.outer.packageName + "dur");
		if (minbeforetime < 0) {
			minbeforetime = 1;
		}
		Timer timer = new Timer();
		final TimerTask timerTask = new DelayedNoopTask(this, balancePoint,
				point);
		timer.schedule(timerTask, (minbeforetime + 2) * 1000);
	}
}
