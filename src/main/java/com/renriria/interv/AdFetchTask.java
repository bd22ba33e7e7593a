/*
 * Fetches the intercut ad list in the background and hands the raw response to a callback. On a
 * "success" state it saves the whole list to preferences. It then picks three ad positions through
 * com.gardara.AdUtils.findAvailableAd, starting from a stored previous position. It downloads the
 * first picture at once and schedules the next two on timers one and two seconds later.
 */
package com.renriria.interv;

import com.gardara.NetworkClient;
import com.gardara.PrefsStore;
import com.gardara.QuMiConnect;
import com.gardara.QuMiSession;
import com.gardara.AdUtils;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdFetchTask implements Runnable {
    final AdLoader loader;
    private final ResponseCallback callback;

    AdFetchTask(AdLoader loader, ResponseCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    public final void run() {
        String response = null;

        try {
            response = NetworkClient.request(
                    "http://cut.adserver.example/api/sdk/intercut/get?",
                    QuMiSession.buildConnectParams() + "&from=intercut&");

            if (response != null) {
                try {
                    JSONObject jRes = new JSONObject(response);
                    // A missing "state" key throws a JSONException, which is caught below. The
                    // callback still runs afterwards.
                    String adState = jRes.getString("state");
                    if (adState.equalsIgnoreCase("success")) {
                        // Here "data" is read as a string and then parsed into an array.
                        JSONArray aCDlistToShow = new JSONArray(jRes.getString("data"));

                        JSONObject aDefImg;
                        JSONObject aFirstImg;
                        JSONObject aSecondImg;
                        String currentPictureUrl;
                        String firstPictureUrl;

                        PrefsStore previousPos = new PrefsStore(
                                QuMiConnect.ctx,
                                "qupoptu");
                        int previous = previousPos.getInt("previous");

                        PrefsStore previousArr = new PrefsStore(
                                QuMiConnect.ctx,
                                "qupoptuarray");
                        // The full list is stored under a separate preferences file before any
                        // position is chosen.
                        previousArr.putString("previousarr",
                                aCDlistToShow.toString());

                        int currentPos = AdUtils.findAvailableAd(QuMiConnect.ctx,
                                aCDlistToShow,
                                previous);
                        // Wraps at most once. For a list of 4 ads, position 5 becomes 1, but
                        // position 9 would become 5, which is still out of range.
                        if (currentPos >= aCDlistToShow.length())
                            currentPos = currentPos - aCDlistToShow.length();

                        // Each later search starts one past the previous pick, so the three
                        // pictures follow on from one another in list order.
                        int firstPos = AdUtils.findAvailableAd(QuMiConnect.ctx,
                                aCDlistToShow,
                                currentPos + 1);

                        int secondPos = AdUtils.findAvailableAd(QuMiConnect.ctx,
                                aCDlistToShow,
                                firstPos + 1);

                        // get throws a JSONException for an out-of-range index. That skips the
                        // downloads but not the callback.
                        aDefImg = (JSONObject) aCDlistToShow.get(currentPos);
                        aFirstImg = (JSONObject) aCDlistToShow.get(firstPos);
                        aSecondImg = (JSONObject) aCDlistToShow.get(secondPos);
                        currentPictureUrl = aDefImg.getString("picture_url");
                        firstPictureUrl = aFirstImg.getString("picture_url");

                        String secondPictureUrl;
                        secondPictureUrl = aSecondImg.getString("picture_url");

                        // Load the current image now and the next two after short delays
                        AdLoader.downloadImage(currentPictureUrl);
                        new Timer().schedule(new FirstDelayedImageTask(this, firstPictureUrl), 1000L);
                        new Timer().schedule(new SecondDelayedImageTask(this, secondPictureUrl), 2000L);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The callback gets the raw response even when it is null or its state is not success.
            // PollResultHandler relies on this to end polling.
            if (callback != null) {
                callback.onResult(response);
            }
        } catch (Exception e) {
        }
    }
}
