/*
 * Sends one connect request off the caller's thread. It builds the connect parameters, sends them
 * through NetworkClient.request and passes the response text to the callback.
 */
package com.gardara;

import com.ixvarex.net.ResponseCallback;

final class ConfigRequestTask implements Runnable {
    private final ResponseCallback callback;
    final QuMiSession session;

    ConfigRequestTask(QuMiSession session, ResponseCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String result = NetworkClient.request("http://cfg.offerwall.example/api/sdk/connect?",
                    QuMiSession.buildConnectParams());
            // With a null callback the result is dropped. Any exception, including one thrown by
            // the callback, is swallowed here, so the poller just tries again on its next pass.
            if (this.callback != null)
                this.callback.onResponse(result);
        } catch (Exception localException) {}
    }
}
