/*
 * Repeats wallboard fetches until WallboardCallback clears polling. On each pass with the network
 * available, it submits a WallboardFetchTask and then sleeps 15 seconds. Without a network it
 * checks again after 2 seconds.
 */
package com.ixvarex.ad;

import com.ixvarex.popup.AppUtils;
import com.ixvarex.net.NetStateManager;

final class WallboardPollLoop implements Runnable {
    final AdListRequest owner;
    /**
     * Volatile because WallboardCallback clears it from another executor thread.
     */
    volatile boolean polling;
    boolean willRetry;

    WallboardPollLoop(AdListRequest owner) {
    	this.owner = owner;
        this.polling = true;
        this.willRetry = false;
    }

    public final void run() {
        while (this.polling) {
            if (NetStateManager.isNetworkAvailable()) {
	            WallboardCallback cb = new WallboardCallback(this);
	            WallboardFetchTask fetchTask = new WallboardFetchTask(this.owner, cb);

	            if (!AppUtils.getExecutor().isShutdown()) {
	            	AppUtils.getExecutor().execute(fetchTask);
	            }
	            // Set even when nothing was submitted, so the loop still waits the longer 15
	            // seconds.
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
