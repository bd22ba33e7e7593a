/*
 * Repeats grid config fetches until ConfigCallback clears polling. On each pass with the network
 * available, it submits a ConfigFetchTask and waits 15 seconds before the next try. Without a
 * network it checks again after 2 seconds.
 */
package com.ixvarex.ad;

import com.ixvarex.popup.AppUtils;
import com.ixvarex.net.NetStateManager;

final class ConfigPollLoop implements Runnable {
    final ConfigPoller owner;
    /**
     * Volatile because ConfigCallback clears it from another executor thread.
     */
    volatile boolean polling;
    boolean willRetry;

    ConfigPollLoop(ConfigPoller owner) {
    	this.owner = owner;
        this.polling = true;
        this.willRetry = false;
    }

    public final void run() {
        while (this.polling) {
            if (NetStateManager.isNetworkAvailable()) {
	            ConfigCallback cb = new ConfigCallback(this);
	            ConfigFetchTask fetchTask = new ConfigFetchTask(this.owner, cb);

	            if (!AppUtils.getExecutor().isShutdown()) {
	            	AppUtils.getExecutor().execute(fetchTask);
	            }
	            // Set even when the executor was shut down and nothing was submitted, so the loop
	            // still backs off for 15 seconds.
	            this.willRetry = true;
            }

            try {
                if (this.willRetry) {
                	Thread.sleep(15000);
                	this.willRetry = false;
                } else {
                	Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
            	e.printStackTrace();

            }
        }
    }
}
