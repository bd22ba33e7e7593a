/*
 * Timer task that RewardScheduler fires after the tracked package's duration plus two seconds; it
 * holds the balance and awarded points, and its run only reads QuMiActivity.qumiNotifier.
 */
package com.renriria.download;

import com.gardara.AdEventListener;
import com.gardara.QuMiActivity;

import java.util.TimerTask;

final class RewardNotifyTask extends TimerTask {
    final RewardScheduler scheduler;
    private final int balancePoint;
    private final int point;

    RewardNotifyTask(RewardScheduler scheduler, int balancePoint, int point) {
        this.scheduler = scheduler;
        this.balancePoint = balancePoint;
        this.point = point;
    }

    @Override
    public final void run() {
        AdEventListener listener = QuMiActivity.qumiNotifier;
    }
}
