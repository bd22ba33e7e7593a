/*
 * Reports that an ad's app was opened by sending one request to the intercut activation stats
 * endpoint, with the session's connect parameters plus the ad id and track id appended. The
 * installer runs it on its own thread.
 */
package com.renriria.interv;

import com.gardara.NetworkClient;
import com.gardara.QuMiSession;

final class ActivatedReporter implements Runnable {
    private final String adId;
    private final String trackId;

    ActivatedReporter(String adId, String trackId) {
        this.adId = adId;
        this.trackId = trackId;
    }

    public final void run() {
        NetworkClient.request(
                "http://cut.adserver.example/api/sdk/intercut/stat/actived?",
                QuMiSession.buildConnectParams() + "&ad_id=" + this.adId + "&track_id=" + this.trackId + "&from=intercut&");
    }

}
