/*
 * Entry point for click reporting. Each reportClick call builds a ClickReportTask and runs it on
 * the shared executor, and drops the task when the executor is shut down.
 */
package com.ixvarex.ad;

import com.ixvarex.net.ResponseCallback;
import com.ixvarex.popup.AppUtils;

public final class ClickReporter extends AdStatsBase {

    private ResponseCallback callback;

    public final void reportClick(String adId, String trackId) {
        this.callback = null;
        ClickReportTask task = new ClickReportTask(this, adId, trackId);

        if (!AppUtils.getExecutor().isShutdown()) {
        	AppUtils.getExecutor().execute(task);
        }
    }
}
