/*
 * Entry point that sets up the package's shared context and network monitor, then starts fetching
 * ads. The constructor must run before anything that relies on AdUtils' static context. fetchAds
 * then hands an AdReadyCallback to a new AdLoader.
 */
package com.renriria.interv;

import android.content.Context;

import com.ixvarex.net.NetStateManager;

public final class AdManager {
    private static AdManager instance = null;
    Context mContext;

    private AdManager(Context parentContext) {
        this.mContext = parentContext;
        // Constructing AdUtils stores the application context in its static field, which
        // isAppInstalled and saveBitmap depend on.
        new AdUtils(parentContext);
        new NetStateManager(parentContext);
        AdInfoManager.getInstance().setReady(false);
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public final static synchronized AdManager getInstance(Context mContext) {
        if (instance == null) {
            instance = new AdManager(mContext);
        }
        return instance;
    }

    public final void fetchAds() {
        new AdLoader().loadAd(new AdReadyCallback(this));
    }

}
