/*
 * Marks the shared ad list as ready when the loader reports back after a poll cycle.
 * AdManager.fetchAds is what wires this callback up.
 */
package com.renriria.interv;

final class AdReadyCallback implements ResponseCallback {
    final AdManager manager;

    AdReadyCallback(AdManager manager) {
        this.manager = manager;
    }

    public final void onResult(String result) {
        AdInfoManager.getInstance().setReady(true);
    }
}
