/*
 * Process-wide store of parsed ads: a map from ad id to AdInfo, the ids in insertion order, and a
 * pending list of ids whose app was not installed when added. The parser fills it through clear()
 * and addAd(). markInstalled() later removes ids from the pending list, and the count methods work
 * on that list.
 */
package com.ixvarex.ad.model;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class AdManager {

    /**
     * Created lazily by getInstance(), which is synchronized so only one instance is made; the
     * lists are plain ArrayLists.
     */
    public static AdManager instance;

    private ArrayList       adIds        = new ArrayList();

    private ArrayList       pendingIds   = new ArrayList();

    int                     adCount      = 0;

    private ConcurrentHashMap ads          = new ConcurrentHashMap();

    private AdManager() {

    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public final AdInfo getAd(String key) {
        return (AdInfo) ads.get(key);
    }

    public final void markInstalled(String key) {
        if (key == null) {
            return;
        }
        // Only the first matching pending id is updated and removed; the ad stays in the map and
        // in adIds.
        for (int i = 0; i < pendingIds.size(); i++) {
            if (pendingIds.get(i) != null && ((String) pendingIds.get(i)).equals(key)) {
                ((AdInfo) ads.get(pendingIds.get(i))).setInstallState(InstallState.Install);
                pendingIds.remove(i);
                break;
            }
        }
    }

    public final void resetDisplayStates() {
        // Walks adIds by position up to the map's size, so it expects both to hold the same keys.
        for (int i = 0; i < ads.size(); i++) {
            ((AdInfo) ads.get(adIds.get(i))).setDisplayState(DisplayState.noDisplay);
        }
    }

    public final int countNotInstalled() {
        int j = 0;
        if (pendingIds != null) {
            for (int i = 0; i < pendingIds.size(); i++) {
                if (((AdInfo) ads.get(pendingIds.get(i))).getInstallState() != InstallState.Install)
                    j++;
            }
            return j;
        }
        return 0;
    }

    public final ArrayList getPendingIds() {
        return pendingIds;
    }

    /**
     * 添加
     * 
     * @param key
     * @param value
     */
    public final void addAd(String key, AdInfo value) {
        // A repeated key replaces the map value but is appended to adIds again.
        ads.put(key, value);
        adIds.add(key);
        if (((AdInfo) ads.get(key)).getInstallState() == InstallState.noInstall)
            pendingIds.add(key);
    }

    public final void clear() {
        ads.clear();
        pendingIds.clear();
        adIds.clear();
    }

    public final DisplayState getDisplayStateAt(int pos) {
        return ((AdInfo) ads.get(pendingIds.get(pos * 9))).getDisplayState();
    }

    public final int getCount() {
        if (pendingIds != null)
            return pendingIds.size();
        else
            return 0;
    }

}
