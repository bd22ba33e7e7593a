package com.renriria.download;

import com.gardara.QuMiConnect;

import java.util.Timer;

final class AdRewardScheduler implements Runnable {
    final AdActivedReporter reporter;
    private final String trackId;
    private final int adId;
    private final int point;

    AdRewardScheduler(AdActivedReporter reporter, String trackId, int adId, int point) {
        this.reporter = reporter;
        this.trackId = trackId;
        this.adId = adId;
        this.point = point;
    }

    @Override
    public final void run() {
        PrefsStore adPrefs = new PrefsStore(QuMiConnect.ctx, "qumiads");
        int duration = adPrefs.getInt(trackId + "dur");
        if (duration < 0) {
            duration = 1;
        }
        Timer timer = new Timer();
        AdRewardNotifyTask task = new AdRewardNotifyTask(this, adId, point);
        timer.schedule(task, (duration + 2) * 1000);
    }
}
