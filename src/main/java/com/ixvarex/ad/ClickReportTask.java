/*
 * Sends one click stat for an ad to the grid click endpoint on a worker thread. The request adds
 * ad_id, track_id and from=grid to the session's connect parameters. The reply is decoded with
 * AdGridStats.decodeResult and is forwarded only on success and only when a callback exists. The
 * constructor fixes the callback to null, so no one is notified.
 */
package com.ixvarex.ad;

import com.gardara.NetworkClient;
import com.gardara.QuMiSession;
import com.ixvarex.net.ResponseCallback;

final class ClickReportTask implements Runnable {
    final ClickReporter reporter;
    private final String adId;
    private final String trackId;
    private final ResponseCallback callback;

    ClickReportTask(ClickReporter reporter, String adId, String trackId) {
        this.reporter = reporter;
        this.adId = adId;
        this.trackId = trackId;
        this.callback = null;
    }

    public final void run() {
        String response = NetworkClient.request("http://apt.adnetwork.example/api/sdk/cloud/stat/clicked?",
        					new StringBuilder(String.valueOf(QuMiSession.buildConnectParams())).append("&ad_id=").append(this.adId).append("&track_id=").append(this.trackId).append("&from=grid&").toString());
        String state;
        // A null response skips decoding completely.
        if (response != null) {
            state = AdGridStats.decodeResult(response);
            if (state.equals("success") && this.callback != null) {
                this.callback.onResponse(response);
            }
        }
    }
}
