/*
 * Handles a grid config reply. It parses the ad list, sends null to the ConfigPoller callback as a
 * done signal, and then clears polling so that ConfigPollLoop leaves its loop.
 */
package com.ixvarex.ad;

import com.ixvarex.ad.model.AdListParser;
import com.ixvarex.net.ResponseCallback;

final class ConfigCallback implements ResponseCallback {
	final ConfigPollLoop loop;

    ConfigCallback(ConfigPollLoop loop) {
    	this.loop = loop;
    }

    @Override
    public final void onResponse(String response) {
    	AdListParser.parseAdList(response);

        if (this.loop.owner.callback != null) {
        	this.loop.owner.callback.onResponse(null);
        }
        // polling is volatile, so the loop thread sees this write from the executor thread.
        this.loop.polling = false;
    }
}
