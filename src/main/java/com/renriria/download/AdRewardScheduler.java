/*
 * Runs on its own thread to schedule one AdRewardNotifyTask on a fresh Timer, delayed by the
 * package's stored "dur" value in seconds plus two.
 */
package com.renriria.download;

import com.gardara.QuMiConnect;

import java.util.Timer;

final class AdRewardScheduler implements Runnable {
    final AdActivedReporter reporter;
    private final String packageName;
    private final int balancePoint;
    private final int point;

    AdRewardScheduler(AdActivedReporter reporter, String packageName, int balancePoint, int point) {
        this.reporter = reporter;
        this.packageName = packageName;
        this.balancePoint = balancePoint;
        this.point = point;
    }

    @Override
    public final void run() {
        PrefsStore adPrefs = new PrefsStore(QuMiConnect.ctx, "qumiads");
        int duration = adPrefs.getInt(packageName + "dur");
        // A negative stored duration becomes 1, while a missing key reads as 0 and gives 2000 ms;
        // example: dur 5 gives (5 + 2) * 1000 = 7000 ms.
        if (duration < 0) {
            duration = 1;
        }
        Timer timer = new Timer();
        AdRewardNotifyTask task = new AdRewardNotifyTask(this, balancePoint, point);
        timer.schedule(task, (duration + 2) * 1000);
    }
}
