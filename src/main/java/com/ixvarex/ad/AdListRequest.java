/*
 * Starts wallboard ad-list polling. It stores the caller's callback, which WallboardCallback reads
 * after each parsed reply, and then runs a WallboardPollLoop on the shared executor.
 */
package com.ixvarex.ad;

import com.ixvarex.net.ResponseCallback;
import com.ixvarex.popup.AppUtils;

public final class AdListRequest extends AdStatsBase {

	ResponseCallback callback;

    public final void startPolling(ResponseCallback callback) {
    	this.callback = callback;

        WallboardPollLoop loop = new WallboardPollLoop(this);

        if (!AppUtils.getExecutor().isShutdown()) {
        	AppUtils.getExecutor().execute(loop);
        }
    }
}
