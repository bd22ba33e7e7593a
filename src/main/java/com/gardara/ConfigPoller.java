/*
 * Runs a background loop that queues config requests on the shared executor until one gets a
 * response. Each pass submits a ConfigRequestTask wired to a ConfigPollCallback, and that callback
 * sets running to false. Between passes the loop sleeps 15 seconds before it checks the flag
 * again.
 */
package com.gardara;

import com.ixvarex.popup.AppUtils;

final class ConfigPoller implements Runnable {
    boolean running;
    boolean retryPending;
    final QuMiSession session;

    ConfigPoller(QuMiSession session) {
        this.session = session;
        running = true;
        retryPending = false;
    }

    @Override
    public final void run() {
        while (running) {
            // Once the executor is shut down no request is queued, but the loop keeps going until
            // running is cleared.
            if (!AppUtils.getExecutor().isShutdown()) {
                AppUtils.getExecutor().execute(
                        new ConfigRequestTask(this.session, new ConfigPollCallback(this)));
            }
            retryPending = true;
            try {
                if (retryPending) {
                    Thread.sleep(15000);
                    retryPending = false;
                } else
                    Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
