/*
 * Turns a JSON ad list response into AdInfo objects and loads them into the shared AdManager,
 * replacing what it held. Each ad's install state is decided here from its package name, and that
 * state makes AdManager.addAd list not-installed ads as pending. The return value is the
 * response's state string, or "error" when the JSON cannot be parsed.
 */
package com.ixvarex.ad.model;

import com.ixvarex.popup.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表解析器
 * 
 * 
 */
public final class AdListParser {

    // return state or "error"
    public static Object parseAdList(String response) {
        String state = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            state = jsonObject.getString("state"); // state string
            JSONArray adArray = jsonObject.getJSONArray("data"); // data

            // ads
            int count = adArray.length();
            // adCount is the raw array length and is set before the manager is cleared; clear()
            // does not reset it.
            AdManager.getInstance().adCount = count;
            // Clearing comes before the loop, so if a later ad fails to parse, the manager keeps
            // only the ads added so far and the method returns "error".
            AdManager.getInstance().clear();
            for (int i = 0; i < count; i++) {
                JSONObject adObject = adArray.getJSONObject(i);
                if (adObject != null) {
                    AdInfo adInfo = new AdInfo();
                    // Each missing field becomes an empty string rather than null.
                    String adId = (adObject.has("ad_id") ? adObject.getString("ad_id") : "");
                    adInfo.setAdId(adId);
                    String iconUrl = (adObject.has("icon_url") ? adObject.getString("icon_url") : "");
                    adInfo.setIconUrl(iconUrl);
                    String downloadUrl = (adObject.has("download_url") ? adObject.getString("download_url") : "");
                    adInfo.setDownloadUrl(downloadUrl);
                    String subject = (adObject.has("ad_subject") ? adObject.getString("ad_subject") : "");
                    adInfo.setSubject(subject);

                    String packageName = (adObject.has("package_name") ? adObject.getString("package_name") : "");
                    adInfo.setAppPackageName(packageName);

                    String trackId = (adObject.has("track_id") ? adObject.getString("track_id") : "");
                    adInfo.setTrackId(trackId);

                    String floatLayer = (adObject.has("float_layer") ? adObject.getString("float_layer") : "");
                    adInfo.setFloatLayer(floatLayer);
                    adInfo.setDisplayState(DisplayState.noDisplay);

                    // check apps, is installed
                    adInfo.setInstallState(
                            AppUtils.isPackageInstalled(adInfo.getAppPackageName()) ?
                                    InstallState.Install : InstallState.noInstall);

                    AdManager.getInstance().addAd(adInfo.getAdId(), adInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }
        return (state != null) ? state : "error";
    }

}
