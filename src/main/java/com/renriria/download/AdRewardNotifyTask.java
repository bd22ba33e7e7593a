package com.renriria.download;

import com.gardara.AdEventListener;
import com.gardara.QuMiActivity;

import java.util.TimerTask;

final class AdRewardNotifyTask extends TimerTask {
    final AdRewardScheduler scheduler;
    private final int adId;
    private final int point;

    AdRewardNotifyTask(AdRewardScheduler scheduler, int adId, int point) {
        this.scheduler = scheduler;
        this.adId = adId;
        this.point = point;
    }

    @Override
    public final void run() {
        AdEventListener listener = QuMiActivity.qumiNotifier;
    }
}
