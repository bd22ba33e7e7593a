/*
 * Background job that sends an activation report for an ad given only by id strings, with no
 * InstallTracker, using the shared QuMiActivity.mURLParams and QuMiConnect.ctx. Its reply handling
 * follows ActivedStatReporter except that it stores only the announcement time, not an activation
 * count, and hands rewards to AdRewardScheduler keyed by package name. AppUtils.reportActivated
 * starts it on its own thread.
 */
package com.renriria.download;

import android.os.Message;

import com.gardara.NetworkClient;
import com.gardara.QuMiActivity;
import com.gardara.QuMiConnect;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class AdActivedReporter implements Runnable {
    private final String adId;
    private final String trackId;
    private final String packageName;

    AdActivedReporter(String adId, String trackId, String packageName) {
        this.adId = adId;
        this.trackId = trackId;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // Example: params "p=1", ad 7 and track "x" build "p=1&ad_id=7&&track_id=x&"; no
        // active_count is sent.
        StringBuilder urlBuf = new StringBuilder();
        urlBuf.append(QuMiActivity.mURLParams);
        urlBuf.append("&ad_id=");
        urlBuf.append(adId);
        urlBuf.append("&&track_id=");
        urlBuf.append(trackId);
        urlBuf.append("&");

        String actresult = NetworkClient.request(
                "http://exp.offerwall.example/api/sdk/wallboard/stat/actived?",
                urlBuf.toString()
        );

        if (actresult != null) {
            try {
                // A missing state, data, return_point or balance_point throws before success is
                // checked and ends in the silent catch.
                JSONObject jsonAct = new JSONObject(actresult);
                String status = jsonAct.getString("state");
                JSONObject dataAct = new JSONObject(jsonAct.getString("data"));
                String returnPoint = dataAct.getString("return_point");
                int balancePoint = dataAct.getInt("balance_point");

                if (status.equalsIgnoreCase("success")) {
                    // Only acttimeann is refreshed; the actcount key that ActivedStatReporter
                    // increments is left as it is.
                    new PrefsStore(QuMiConnect.ctx, "qumiactan")
                            .putLong(adId + "acttimeann", System.currentTimeMillis());

                    String adIdStr = dataAct.getString("ad_id");
                    String logCount = dataAct.getString("log_count");
                    HashMap<String, String> noticeMap = new HashMap<String, String>();
                    noticeMap.put("anid", adIdStr);
                    noticeMap.put("anlogcount", logCount);
                    // noticemaplist is a shared static list; each success appends one map holding
                    // the server's ad id and log count.
                    QuMiConnect.noticemaplist.add(noticeMap);

                    if (returnPoint.equalsIgnoreCase("true")) {
                        if (QuMiActivity.qumiNotifier == null) {
                            return;
                        }
                        Message msgObj = new Message();
                        msgObj.what = 0;
                        msgObj.obj = "javascript:updatePoint(" + balancePoint + ")";
                        QuMiActivity.updatestate.sendMessage(msgObj);
                        int point = dataAct.getInt("point");
                        // Non-positive points stop after the balance update, so no reward timer is
                        // scheduled.
                        if (point <= 0) {
                            return;
                        }
                        dataAct.getString("verifycode");
                        // packageName is passed so the scheduler can read that package's "dur"
                        // setting.
                        new Thread(new AdRewardScheduler(this, packageName, balancePoint, point)).start();
                    }
                } else {
                    status.equalsIgnoreCase("error");
                }
            } catch (JSONException jsonErr) {
            }
        }
    }
}
