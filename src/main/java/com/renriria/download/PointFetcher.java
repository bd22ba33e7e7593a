package com.renriria.download;

import com.gardara.NetworkClient;
import com.gardara.QuMiActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class PointFetcher implements Runnable {
    private final String url;

    PointFetcher(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        String result = NetworkClient.request(url, "");
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("state").equalsIgnoreCase("success")) {
                    // The data field holds JSON encoded as a string, so it is parsed a second
                    // time.
                    JSONObject jsonPoint = new JSONObject(json.getString("data"));
                    QuMiActivity.todop = Integer.valueOf(jsonPoint.getString("point"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
