/*
 * Fetches a banner JSON text on a background thread started by the constructor and keeps it in a
 * volatile field; getBanner parses that text into the image1 to image3 entries. A wifi.lock file
 * in the jianRMG folder selects the test server address. Calling getBanner before the download
 * finishes, or after it fails, parses an empty string and returns an empty list.
 */
package com.brineza.jianr_mg;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner {
    private String urlStr ;
    /**
     * Volatile so the text written by the download thread is seen by getBanner running on another
     * thread.
     */
    private volatile String json = "";
    public Banner() {
        if(new File(Environment.getExternalStorageDirectory()+"/jianRMG/wifi.lock").exists())//测试服务器
            urlStr ="http://test.devserver.example:8088/jianr_user/banner/banner.json";
        else
            urlStr ="http://app.modsite.example/jianr_user/banner/banner.json";

        new Thread(new Runnable(){
            @Override
            public void run() {
                json = init();
            }
        }).start();

    }

    private String init() {
        URL url = null;
        String jsonstr = "";
        try {
            url = new URL(urlStr);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "GBK"));
            String s = "";
            String string;
            // Lines are joined with no separator between them.
            for(string = bufferedReader.readLine(); string != null; string = bufferedReader.readLine())
                s = s + new String(string.getBytes(), "UTF-8");
            jsonstr = s;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Returns an empty string when the URL or the read fails, which makes getBanner return an
        // empty list.
        return jsonstr;
    }

    public List<String> getBanner()
    {
        List<String> list = new ArrayList<>();
        try {
            // Keys are read in order, and a missing key stops the rest. For example, if image2 is
            // absent, the list holds only image1.
            JSONObject jsonObject = new JSONObject(json);
            list.add(jsonObject.getString("image1"));
            list.add(jsonObject.getString("image2"));
            list.add(jsonObject.getString("image3"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
