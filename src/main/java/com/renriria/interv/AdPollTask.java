/*
 * Polls until one fetch completes. While the network is unavailable it checks every 2 seconds.
 * When the network is available it submits an AdFetchTask and then waits 15 seconds before
 * checking again. PollResultHandler ends the loop by clearing running after a response arrives.
 */
package com.renriria.interv;

import com.ixvarex.net.NetStateManager;

final class AdPollTask implements Runnable {
    final AdLoader loader;
    /**
     * running is cleared from PollResultHandler on another executor thread. requested selects the
     * longer sleep for one cycle after a fetch is submitted.
     */
    boolean running, requested;

    AdPollTask(AdLoader loader) {
        this.loader = loader;
        this.running = true;
        this.requested = false;
    }

    public final void run() {
        while (this.running) {
            if (NetStateManager.isNetworkAvailable()) {
                // A new handler is created for each fetch, and each one points back to this task
                // so it can stop the loop.
                PollResultHandler listener = new PollResultHandler(this);
                if (!AdUtils.getExecutor().isShutdown())
                    AdUtils.getExecutor().execute(new AdFetchTask(loader, listener));
                this.requested = true;
            }
            try {
                if (this.requested) {
                    Thread.sleep(15000L);
                    this.requested = false;
                } else {
                    Thread.sleep(2000L);
                }
            } catch (InterruptedException e) {
                // An interrupt does not stop the loop; it only cuts the current sleep short.
                e.printStackTrace();
            }
        }
    }
}
