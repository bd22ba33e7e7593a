package com.brineza.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brineza.jianr_mg.ContextLin;
import com.brineza.toolkit.Logs;
import com.brineza.toolkit.tool;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The mod service client. Each method sends one form POST to http://{tool.getWegUrl()}/{method}
 * and hands the answer to the context's ContextLin.setData(">" + tag, body) on the UI thread;
 * a failed request hands setData("error", message). Requests run one at a time on a background
 * thread, in the order they were made, so a screen gets its answers in the order it asked.
 */
public class Network {
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Network");
            t.setDaemon(true);
            return t;
        }
    });
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Network(Context context) {
        this.context = context;
    }

    /** The main list, {"array":[...]}; -1 asks for every mod (the screens filter by power). */
    public void getMainData(int type) { post("getMainData", "getMainData", "type", String.valueOf(type)); }
    public void search(String word) { post("search", "search", "word", word); }
    /** "true" when the device is an admin. */
    public void getPower(String deviceId) { post("isAdmin", "getPower", "deviceId", deviceId); }
    public void setPower(String className, String power, String deviceId) { post("setPower", "setPower", "className", className, "power", power, "deviceId", deviceId); }
    /** json: a JSON array of class names; the answer is a JSON array of full mod records. */
    public void getDataList(String json) { post("getDataList", "getDataList", "json", json); }
    public void getDownloadModLink(String className) { post("getDownload", "getDownloadModLink", "className", className); }
    public void getLines() { post("getLines", "getLines"); }
    /** A full mod record, or "null" when there is no such mod. */
    public void getData(String className) { post("getData", "getData", "className", className); }
    public void getCid() { post("getCID", "getCid"); }
    /** The mod's average rating as float text. */
    public void getComments(String className) { post("getComments", "getComments", "className", className); }
    public void updateComments(float score, String className) { post("updateDataComments", "updateComments", "score", String.valueOf(score), "className", className); }
    public void updataCollection(String className, String user) { post("updataCollection", "updataCollection", "className", className, "user", user); }
    public void delectCollection(String className, String user) { post("delectCollection", "delectCollection", "className", className, "user", user); }
    public void getUserCollection(String user) { post("getUserCollection", "getUserCollection", "user", user); }
    public void setModDownload(String className) { post("setModDownload", "setModDownload", "className", className); }
    /** json: {listName, message, by, reply_id}. */
    public void setUserComments(JSONObject json) { post("setUserComments", "setUserComments", "json", String.valueOf(json)); }
    /** json: {by, id, scoureFlag}; scoureFlag true votes up, false down. */
    public void score(JSONObject json) { post("score", "score", "json", String.valueOf(json)); }
    /** "-1" unknown error, "-2" bad password, "-3" no account, "-4" bound to another device, else OK. */
    public void login(String name, String pass, String deviceId) { post("login", "login", "name", name, "pass", pass, "deviceId", deviceId); }
    /** "1" registered; anything else: the name is taken. */
    public void reg(String name, String pass, String deviceId) { post("reg", "reg", "name", name, "pass", pass, "deviceId", deviceId); }
    /** "null" when version is the latest, else {url, info}. */
    public void update(String version) { post("getUpdate", "update", "version", version); }
    public void setProblem(String title, String info, String sysInfo, String email) { post("setProblem", "setProblem", "title", title, "info", info, "sysInfo", sysInfo, "email", email); }
    public void getProblemMain() { post("getProblemMain", "getProblemMain"); }
    public void updateProblem(String id, String title, String info, String repair, String deviceId) { post("updateProblem", "updateProblem", "id", id, "title", title, "info", info, "repair", repair, "deviceId", deviceId); }

    /** Sends the form keyValues (name, value, name, value...; null values go empty) to path. */
    private void post(final String tag, final String path, final String... keyValues) {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                String label = ">" + tag, body;
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (int i = 0; i + 1 < keyValues.length; i += 2) {
                        if (form.length() > 0) form.append('&');
                        form.append(keyValues[i]).append('=')
                                .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
                    }
                    byte[] out = form.toString().getBytes("UTF-8");
                    conn = (HttpURLConnection) new URL("http://" + tool.getWegUrl() + "/" + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(out.length);
                    OutputStream os = conn.getOutputStream();
                    os.write(out);
                    os.close();
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        label = "error";
                        body = "服务器错误：" + code;
                    } else {
                        StringBuilder text = new StringBuilder();
                        Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
                        char[] buf = new char[4096];
                        for (int n; (n = in.read(buf)) > 0; ) text.append(buf, 0, n);
                        in.close();
                        body = text.toString();
                    }
                } catch (Exception e) {
                    label = "error";
                    body = "网络错误：" + e.getMessage();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                Logs.printf("Network", path + " -> " + label + " " + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
                final String key = label, data = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(context instanceof ContextLin)) return;
                        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                        ((ContextLin) context).setData(key, data);
                    }
                });
            }
        });
    }
}
