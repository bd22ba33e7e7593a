/*
 * Holds the fields of one ad as parsed from the server's list. Setters marked protected are used
 * within the package by AdInfoParser. Readers such as the display, preload and installer code use
 * the getters.
 */
package com.renriria.interv;

public final class AdInfo {
    /**
     * Filled from "click_event", and 0 when the key is absent.
     */
    private int clickEvent;
    /**
     * AdInfoParser stores an empty string for any of these keys missing from the JSON, so none of
     * them is left null.
     */
    private String adId, pictureUrl, trackId, appName, packageName, targetUrl;
    /**
     * Install or noInstall, decided when the ad is parsed from whether its package is installed on
     * the device.
     */
    private InstallStatus status;

    protected final void setStatus(InstallStatus status) {
        this.status = status;
    }

    public final void setClickEvent(int event) {
        this.clickEvent = event;
    }

    public final void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    protected final void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public final int getClickEvent() {
        return this.clickEvent;
    }

    protected final void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    protected final void setAdId(String adId) {
        this.adId = adId;
    }

    protected final String getTrackId() {
        return this.trackId;
    }

    protected final void setAppName(String appName) {
        this.appName = appName;
    }

    protected final String getTargetUrl() {
        return this.targetUrl;
    }

    protected final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getAdId() {
        return this.adId;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

}
