/*
 * Performs one wallboard ad-list fetch. It requests the get endpoint on the wallboard host with
 * the connect parameters plus from=wallboard, then passes the reply to the callback without
 * checking it. Every exception is swallowed, including any the callback's parsing throws, so
 * WallboardPollLoop simply tries again on its next cycle.
 */
package com.ixvarex.ad;

import com.gardara.NetworkClient;
import com.gardara.QuMiSession;
import com.ixvarex.net.ResponseCallback;

final class WallboardFetchTask implements Runnable {
    final AdListRequest owner;
    private final ResponseCallback callback;

    WallboardFetchTask(AdListRequest owner, ResponseCallback callback) {
    	this.owner = owner;
		this.callback = callback;
    }

    public final void run() {
        try {
            String response = NetworkClient.request("http://exp.adnetwork.example/api/sdk/cloud/get?",
            		new StringBuilder(String.valueOf(QuMiSession.buildConnectParams())).append("&from=wallboard&").toString());

            if (this.callback != null) {
            	// Prints a separator line to standard output before each delivery.
            	System.out.println("---------------");
            	this.callback.onResponse(response);
            }
        } catch (Exception e) {
        }
    }
}
