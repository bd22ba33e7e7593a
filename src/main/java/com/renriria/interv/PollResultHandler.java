/*
 * Handles a completed fetch. It parses the response into the shared ad list, notifies the loader's
 * listener with null, stops the poll loop, and then preloads images. Parsing must come before
 * showAds, which reads that list.
 */
package com.renriria.interv;

final class PollResultHandler implements ResponseCallback {
    final AdPollTask pollTask;

    PollResultHandler(AdPollTask pollTask) {
        this.pollTask = pollTask;
    }

    public final void onResult(String result) {
        AdInfoParser.parseAdList(result);
        if (this.pollTask.loader.listener != null)
            this.pollTask.loader.listener.onResult(null);
        pollTask.running = false;
        AdDisplayHelper.showAds();
    }
}
