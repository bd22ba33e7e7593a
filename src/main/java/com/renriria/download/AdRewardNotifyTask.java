/*
 * Timer task that AdRewardScheduler fires after the package's duration plus two seconds; it
 * carries the balance and awarded points, and its run only reads the current
 * QuMiActivity.qumiNotifier.
 */
package com.renriria.download;

import com.gardara.AdEventListener;
import com.gardara.QuMiActivity;

import java.util.TimerTask;

final class AdRewardNotifyTask extends TimerTask {
    final AdRewardScheduler scheduler;
    private final int balancePoint;
    private final int point;

    AdRewardNotifyTask(AdRewardScheduler scheduler, int balancePoint, int point) {
        this.scheduler = scheduler;
        this.balancePoint = balancePoint;
        this.point = point;
    }

    @Override
    public final void run() {
        AdEventListener listener = QuMiActivity.qumiNotifier;
    }
}
