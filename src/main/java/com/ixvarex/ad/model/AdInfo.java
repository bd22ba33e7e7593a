/*
 * Holds one ad as parsed from the ad list response, plus two status values that change later:
 * whether it has been shown and whether its app is installed. AdListParser fills each instance and
 * AdManager stores it by ad id.
 */
package com.ixvarex.ad.model;

/**
 * 广告实体对象
 * 
 */
public final class AdInfo {

    /**
     * Copied from track_id; left as an empty string when the response omits it.
     */
    private String  trackId;

    private String  adId;

    private String  iconUrl;

    private String  downloadUrl;

    private String  subject;

    /**
     * The parser checks this package name to set the install state, which decides whether
     * AdManager lists the ad as pending.
     */
    private String  appPackageName;

    private String  floatLayer;

    /**
     * Starts as noDisplay for every parsed ad and is set back to noDisplay by
     * AdManager.resetDisplayStates.
     */
    private DisplayState displayState;

    private InstallState installState;

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setFloatLayer(String floatLayer) {
        this.floatLayer = floatLayer;
    }

    public final InstallState getInstallState() {
        return this.installState;
    }

    public final DisplayState getDisplayState() {
        return this.displayState;
    }

    public final String getAdId() {
        return this.adId;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final void setDisplayState(DisplayState displayState) {
        this.displayState = displayState;
    }

    public final void setInstallState(InstallState installState) {
        this.installState = installState;
    }

    public final void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getAppPackageName() {
        return appPackageName;
    }

    public final void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

}
