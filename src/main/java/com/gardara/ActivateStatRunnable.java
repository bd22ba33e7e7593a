/*
 * Sends the activation report for one ad on a background thread, appending ad id, track id and an
 * intercut source tag to the holder's connect parameters.
 */
package com.gardara;

final class ActivateStatRunnable implements Runnable {
    final InstallCheckTask holder;
    private final int adId;
    private final String trackId;
    private final String packageName;

    ActivateStatRunnable(InstallCheckTask holder, int adId, String trackId,
	    String packageName) { // NOPMD
	this.holder = holder;
	this.adId = adId;
	this.trackId = trackId;
	this.packageName = packageName;
    }

    @Override
    public final void run() {
	String st = NetworkClient
		.request("http://cut.offers.example/api/sdk/intercut/stat/actived?",
			holder.displayAdURLParams + "&ad_id=" + adId
				+ "&track_id=" + trackId + "&from=intercut&");
	// Any non-null reply counts as success; the time stored here is what ActivateCheckTask reads
	// to space reports at least 10 seconds apart.
	if (st != null) {
	    // write the activation time into ctx's sharedpref
	    PrefsStore ab = new PrefsStore(holder.ctx, "qumibanneractan");
	    ab.putLong("acts" + packageName + "acttime", System
		    .currentTimeMillis());
	}
    }
}
