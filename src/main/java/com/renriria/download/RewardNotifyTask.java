package com.renriria.download;

import com.gardara.AdEventListener;
import com.gardara.QuMiActivity;

import java.util.TimerTask;

final class RewardNotifyTask extends TimerTask {
    final RewardScheduler scheduler;
    private final int adId;
    private final int point;

    RewardNotifyTask(RewardScheduler scheduler, int adId, int point) {
        this.scheduler = scheduler;
        this.adId = adId;
        this.point = point;
    }

    @Override
    public final void run() {
        AdEventListener listener = QuMiActivity.qumiNotifier;
    }
}
