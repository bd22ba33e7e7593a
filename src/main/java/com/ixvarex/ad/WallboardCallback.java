/*
 * Handles a wallboard reply. It parses the reply with the ads package's AdListParser, not the grid
 * one, sends null to the AdListRequest callback as a done signal, and clears polling so that
 * WallboardPollLoop stops.
 */
package com.ixvarex.ad;

import com.ixvarex.net.ResponseCallback;
import com.ixvarex.ads.AdListParser;

final class WallboardCallback implements ResponseCallback {
	final WallboardPollLoop loop;

    WallboardCallback(WallboardPollLoop loop) {
    	this.loop = loop;
    }

    @Override
    public final void onResponse(String response) {
    	AdListParser.parse(response);

        if (this.loop.owner.callback != null) {
        	this.loop.owner.callback.onResponse(null);
        }
        this.loop.polling = false;
    }
}
