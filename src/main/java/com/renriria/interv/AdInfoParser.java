/*
 * Parses the server's ad-list JSON into AdInfo objects and replaces the contents of the shared
 * AdInfoManager list.
 */
package com.renriria.interv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdInfoParser {

    /**
     * Returns the response's "state" string, or "error" on any JSONException. The return value is
     * always a String despite the Object type.
     */
    public static Object parseAdList(String json) {
        String state = "error";
        JSONObject jsonRes;
        try {
            jsonRes = new JSONObject(json);
            state = jsonRes.getString("state");
            // "data" must be a real JSON array here. Otherwise the JSONException is thrown before
            // clear() runs, so the previous list stays intact.
            JSONArray jsonAdArray = jsonRes.getJSONArray("data");
            int n = jsonAdArray.length();
            // A failure later in the loop leaves a partial list: the ads parsed before the failing
            // element stay in it.
            AdInfoManager.getInstance().clear();
            for (int p = 0; p < n; p++) {
                JSONObject jsonAd = jsonAdArray.getJSONObject(p);
                if (jsonAd != null) {
                    AdInfo ad = new AdInfo();
                    String v = "";
                    v = jsonAd.has("ad_id") ? jsonAd.getString("ad_id") : "";
                    ad.setAdId(v);
                    v = jsonAd.has("app_name") ? jsonAd.getString("app_name") : "";
                    ad.setAppName(v);
                    v = jsonAd.has("package_name") ? jsonAd.getString("package_name") : "";
                    ad.setPackageName(v);
                    v = jsonAd.has("track_id") ? jsonAd.getString("track_id") : "";
                    ad.setTrackId(v);
                    v = jsonAd.has("target_url") ? jsonAd.getString("target_url") : "";
                    ad.setTargetUrl(v);
                    v = jsonAd.has("picture_url") ? jsonAd.getString("picture_url") : "";
                    ad.setPictureUrl(v);
                    // Needs AdUtils to have been constructed with a context first, which AdManager
                    // does.
                    ad.setStatus(AdUtils.isAppInstalled(ad.getPackageName()) ? InstallStatus.Install : InstallStatus.noInstall);
                    // getInt also accepts a numeric string, and throws for any other value, ending
                    // the parse with "error".
                    int i = jsonAd.has("click_event") ? jsonAd.getInt("click_event") : 0;
                    ad.setClickEvent(i);
                    AdInfoManager.getInstance().addAdInfo(ad);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return "error";
        }
        return (state != null) ? state : "error";
    }

}
