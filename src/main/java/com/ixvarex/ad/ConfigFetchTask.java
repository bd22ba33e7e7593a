/*
 * Performs one grid config fetch. It requests the cloud get endpoint with the session's connect
 * parameters plus from=grid, then passes the reply to the callback without checking it. Every
 * exception is swallowed, including any the callback's parsing throws, so a failed fetch leaves
 * ConfigPollLoop to try again on its next cycle.
 */
package com.ixvarex.ad;

import com.gardara.NetworkClient;
import com.gardara.QuMiSession;
import com.ixvarex.net.ResponseCallback;

final class ConfigFetchTask implements Runnable {
    final ConfigPoller owner;
    private final ResponseCallback callback;

    ConfigFetchTask(ConfigPoller owner, ResponseCallback callback) {
    	this.owner = owner;
		this.callback = callback;
    }

    public final void run() {
        try {
            String response = NetworkClient.request("http://apt.adnetwork.example/api/sdk/cloud/get?",
            		new StringBuilder(String.valueOf(QuMiSession.buildConnectParams())).append("&from=grid&").toString());

            if (this.callback != null) {
            	this.callback.onResponse(response);
            }
        } catch (Exception e) {
        }
    }
}
