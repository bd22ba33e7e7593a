/*
 * Passes each connect response to QuMiSession.parseConfig, then clears the poller's running flag,
 * whether or not parsing succeeded, so the poller's loop ends.
 */
package com.gardara;

import com.ixvarex.net.ResponseCallback;

final class ConfigPollCallback implements ResponseCallback {
    final ConfigPoller poller;

    ConfigPollCallback(ConfigPoller poller) {
        this.poller = poller;
    }

    @Override
    public final void onResponse(String responseText) {
        QuMiSession.parseConfig(responseText);
        this.poller.running = false;
    }
}
