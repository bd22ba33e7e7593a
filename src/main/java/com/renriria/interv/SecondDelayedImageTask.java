/*
 * Timer task that AdFetchTask schedules two seconds after a successful fetch. It downloads the
 * third chosen picture through com.gardara.AdUtils.downloadImage, using the shared QuMiConnect
 * context and the stored URL.
 */
package com.renriria.interv;

import com.gardara.QuMiConnect;
import com.gardara.AdUtils;

import java.util.TimerTask;

final class SecondDelayedImageTask extends TimerTask {
    final AdFetchTask fetchTask;
    private final String imageUrl;

    SecondDelayedImageTask(AdFetchTask fetchTask, String imageUrl) {
        this.fetchTask = fetchTask;
        this.imageUrl = imageUrl;
    }

    public final void run() {
        AdUtils.downloadImage(QuMiConnect.ctx, this.imageUrl);
    }

}
