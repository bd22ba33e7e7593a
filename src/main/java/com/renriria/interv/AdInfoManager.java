/*
 * Process-wide singleton that holds the parsed ad list and a ready flag. AdInfoParser fills the
 * list, AdReadyCallback sets the flag, and AdDisplayHelper reads the list.
 */
package com.renriria.interv;

import java.util.ArrayList;
import java.util.List;

public final class AdInfoManager {
    private static AdInfoManager instance = null;
    /**
     * False until AdReadyCallback reports a result. clear() sets it back to false.
     */
    private Boolean ready = false;
    private ArrayList adInfoList = new ArrayList();

    private AdInfoManager() {
        this.ready = false;
    }

    public final static synchronized AdInfoManager getInstance() {
        if (instance == null)
            instance = new AdInfoManager();
        return instance;
    }

    protected final void addAdInfo(AdInfo adInfo) {
        this.adInfoList.add(adInfo);
    }

    protected final void setReady(Boolean ready) {
        this.ready = ready;
    }

    public final Boolean isReady() {
        return this.ready;
    }

    protected final void clear() {
        this.adInfoList.clear();
        this.ready = false;
    }

    /**
     * Returns the live list, not a copy, so later clear() and add calls show up in it.
     */
    protected final List getAdInfoList() {
        return adInfoList;
    }

}
