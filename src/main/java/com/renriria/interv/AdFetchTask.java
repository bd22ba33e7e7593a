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
                    String adState = jRes.getString("state");
                    if (adState.equalsIgnoreCase("success")) {
                        JSONArray aCDlistToShow = new JSONArray(jRes.getString("data"));

                        JSONObject aDefImg;
                        JSONObject aFirstImg;
                        JSONObject aSecondImg;
                        String strUrlPondef;
                        String strUrlPonfirst;

                        PrefsStore previousPos = new PrefsStore(
                                QuMiConnect.ctx,
                                "qupoptu");
                        int previous = previousPos.getInt("previous");

                        PrefsStore previousArr = new PrefsStore(
                                QuMiConnect.ctx,
                                "qupoptuarray");
                        previousArr.putString("previousarr",
                                aCDlistToShow.toString());

                        int posDefimg = AdUtils.findAvailableAd(QuMiConnect.ctx,
                                aCDlistToShow,
                                previous);
                        if (posDefimg >= aCDlistToShow.length())
                            posDefimg = posDefimg - aCDlistToShow.length();

                        int posfirst = AdUtils.findAvailableAd(QuMiConnect.ctx,
                                aCDlistToShow,
                                posDefimg + 1);

                        int possecond = AdUtils.findAvailableAd(QuMiConnect.ctx,
                                aCDlistToShow,
                                posfirst + 1);

                        aDefImg = (JSONObject) aCDlistToShow.get(posDefimg);
                        aFirstImg = (JSONObject) aCDlistToShow.get(posfirst);
                        aSecondImg = (JSONObject) aCDlistToShow.get(possecond);
                        strUrlPondef = aDefImg.getString("picture_url");
                        strUrlPonfirst = aFirstImg.getString("picture_url");

                        String strUrlPonsecond;
                        strUrlPonsecond = aSecondImg.getString("picture_url");

                        // Load the current image now and the next two after short delays
                        AdLoader.downloadImage(strUrlPondef);
                        new Timer().schedule(new FirstDelayedImageTask(this, strUrlPonfirst), 1000l);
                        new Timer().schedule(new SecondDelayedImageTask(this, strUrlPonsecond), 2000l);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.onResult(response);
            }
        } catch (Exception e) {
        }
    }
}
