package com.brineza.toolkit;

import android.os.Environment;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The app's log: printf writes a line to android.util.Log only while the switch that AppConfig
 * toggles is on, that is jianRMG/config.conf holding {"log":{"log":true}}. A missing file, key or
 * unreadable text means off (AppConfig treats a missing entry as off too).
 * The file is read again only when its time or size changes. It is read directly, not through
 * tool, because tool.getFileJSON logs through here and tool.getAppConfig creates the file.
 */
public class Logs {
    private static long seenTime = -1, seenLength = -1;
    private static boolean on;

    public static void printf(String tag, String msg) {
        if (isOn()) Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    private static synchronized boolean isOn() {
        try {
            File f = new File(Environment.getExternalStorageDirectory().getPath() + "/jianRMG/config.conf");
            long time = f.lastModified(), length = f.length();
            if (time == seenTime && length == seenLength) return on;
            seenTime = time;
            seenLength = length;
            on = false;
            if (!f.isFile()) return on;
            byte[] b = new byte[(int) Math.min(length, 1 << 20)];
            int n = 0;
            InputStream in = new FileInputStream(f);
            try {
                for (int r; n < b.length && (r = in.read(b, n, b.length - n)) > 0; ) n += r;
            } finally {
                in.close();
            }
            JSONObject log = new JSONObject(new String(b, 0, n, "UTF-8")).optJSONObject("log");
            on = log != null && log.optBoolean("log", false);
        } catch (Throwable e) {
            on = false;
        }
        return on;
    }
}
