/*
 * Background job that reports one activation of the tracked ad to the stat endpoint. On a success
 * reply it increments the stored activation count, records the announcement time that
 * ActivationWatcher throttles on, and appends a notice map to QuMiConnect.noticemaplist. When the
 * reply asks for points to be returned and a notifier is registered, it pushes the new balance to
 * the page and, for a positive point value, hands off to RewardScheduler on a further thread.
 */
package com.renriria.download;

import android.os.Message;

import com.gardara.NetworkClient;
import com.gardara.QuMiActivity;
import com.gardara.QuMiConnect;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivedStatReporter implements Runnable {
    final InstallTracker tracker;
    private final int adId;
    private final int activeCount;
    private final String trackId;

    ActivedStatReporter(InstallTracker tracker, int adId, int activeCount, String trackId) {
        this.tracker = tracker;
        this.adId = adId;
        this.activeCount = activeCount;
        this.trackId = trackId;
    }

    @Override
    public final void run() {
        // Example: display params "a=1", ad 42, count 3 and track "t" build
        // "a=1&ad_id=42&active_count=3&track_id=t&".
        StringBuilder urlBuf = new StringBuilder();
        urlBuf.append(tracker.host.displayAdURLParams);
        urlBuf.append("&ad_id=");
        urlBuf.append(adId);
        urlBuf.append("&active_count=");
        urlBuf.append(activeCount);
        urlBuf.append("&track_id=");
        urlBuf.append(trackId);
        urlBuf.append("&");

        String actresult = NetworkClient.request(
                "http://exp.offerwall.example/api/sdk/wallboard/stat/actived?",
                urlBuf.toString()
        );

        // A null reply leaves every stored value untouched.
        if (actresult != null) {
            try {
                // All five fields are read before the state is checked, so a reply missing any of
                // them, even an error reply, ends in the silent catch with nothing stored.
                JSONObject jsonAct = new JSONObject(actresult);
                String status = jsonAct.getString("state");
                JSONObject dataAct = new JSONObject(jsonAct.getString("data"));
                String returnPoint = dataAct.getString("return_point");
                int balancePoint = dataAct.getInt("balance_point");

                if (status.equalsIgnoreCase("success")) {
                    // Storing activeCount + 1 makes the next report send the next count; example:
                    // sent 3, stored 4.
                    new PrefsStore(tracker.host.context, "qumiactan")
                            .putInt(adId + "actcount", activeCount + 1);
                    new PrefsStore(tracker.host.context, "qumiactan")
                            .putLong(adId + "acttimeann", System.currentTimeMillis());

                    String adIdStr = dataAct.getString("ad_id");
                    String logCount = dataAct.getString("log_count");
                    HashMap<String, String> noticeMap = new HashMap<String, String>();
                    noticeMap.put("anid", adIdStr);
                    noticeMap.put("anlogcount", logCount);
                    QuMiConnect.noticemaplist.add(noticeMap);

                    if (returnPoint.equalsIgnoreCase("true")) {
                        // Without a registered notifier neither the balance update nor the reward
                        // step happens.
                        if (QuMiActivity.qumiNotifier == null) {
                            return;
                        }
                        Message msgObj1 = new Message();
                        msgObj1.what = 0;
                        msgObj1.obj = "javascript:updatePoint(" + balancePoint + ")";
                        QuMiActivity.updatestate.sendMessage(msgObj1);
                        int point = dataAct.getInt("point");
                        // A zero or negative point value stops here after the balance update, so
                        // no reward timer is started.
                        if (point <= 0) {
                            return;
                        }
                        // A reply without verifycode throws here and falls into the catch before
                        // the scheduler starts.
                        dataAct.getString("verifycode");
                        new Thread(new RewardScheduler(this, balancePoint, point)).start();
                    }
                } else {
                    status.equalsIgnoreCase("error");
                }
            } catch (JSONException jsonErr) {
            }
        }
    }
}
