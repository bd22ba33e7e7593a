/*
 * Runs on its own thread and schedules one RewardNotifyTask on a new Timer, using the "dur"
 * setting of the package tracked by the reporter's InstallTracker.
 */
package com.renriria.download;

import java.util.Timer;

final class RewardScheduler implements Runnable {
    final ActivedStatReporter reporter;
    private final int balancePoint;
    private final int point;

    RewardScheduler(ActivedStatReporter reporter, int balancePoint, int point) {
        this.reporter = reporter;
        this.balancePoint = balancePoint;
        this.point = point;
    }

    @Override
    public final void run() {
        PrefsStore adPrefs = new PrefsStore(reporter.tracker.host.context, "qumiads");
        int duration = adPrefs.getInt(reporter.tracker.packageName + "dur");
        // Negative durations become 1; the delay is (dur + 2) seconds, so a dur of 0 or a missing
        // key gives 2000 ms.
        if (duration < 0) {
            duration = 1;
        }
        Timer timer = new Timer();
        RewardNotifyTask task = new RewardNotifyTask(this, balancePoint, point);
        timer.schedule(task, (duration + 2) * 1000);
    }
}
