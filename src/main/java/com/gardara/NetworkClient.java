/*
 * Sends a GET request of api plus a query, returns the body, and keeps a cookie jar between calls.
 * When QuMiConnect.myappkey is non-empty, or else when a device id is known, the query is
 * encrypted with that key by Encryptor and sent as a single data parameter; otherwise it is sent
 * as plain text. The stored cookies go out with the request, and any Set-Cookie headers in the
 * reply are merged into the jar by mergeCookies and saved back.
 */
package com.gardara;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkClient {

    // ******************************************************************
    // Main HTTP request method
    // ******************************************************************
    public static String request(String api, String params) {
        // On success, result ends up as the body. If a failure comes after getResponseMessage, the
        // status message is returned instead; if it comes earlier, null is returned.
        String result = null;
        HttpURLConnection conn = null;
        BufferedReader in = null;
        String cookie = null;
        try {
            String requestUrl = api + params;

            // Spaces are escaped before encryption. The plain-URL fallback gets the same escaping
            // further down.
            String strs = params.replaceAll(" ", "%20");

            String myappkey = QuMiConnect.myappkey;
            String encryptedParams;
            // A null myappkey throws here, and the outer catch returns null.
            if (myappkey.length() != 0) {
                encryptedParams = Encryptor.encrypt(strs, myappkey);
                encryptedParams = Uri.encode(encryptedParams);
                // The plain query is dropped. The URL becomes api (which ends in '?' for the shown
                // callers) followed only by data=<encrypted, URI-encoded text>.
                requestUrl = api;
                requestUrl += "data=" + encryptedParams;

            } else if (QuMiSession.deviceId != null && QuMiSession.deviceId.length() != 0) {
                encryptedParams = Encryptor.encrypt(strs, QuMiSession.deviceId);
                encryptedParams = Uri.encode(encryptedParams);
                requestUrl = api;
                requestUrl += "data=" + encryptedParams;

            }


            requestUrl = requestUrl.replaceAll(" ", "%20");

            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);

            cookie = QuMiConnect.getcookie("qumicook","banqumicook");

            if (cookie != null)
                conn.setRequestProperty("Cookie", cookie);

            conn.setRequestProperty("imei", QuMiSession.deviceId);

            // getResponseMessage already sends the request and reads the status line, so the
            // connect() after it is ignored by HttpURLConnection.
            result = conn.getResponseMessage();
            conn.connect();


            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = in.readLine()) != null) {
                // Every line gets a trailing newline, so a non-empty body always ends with '\n';
                // for example, a body "ok" comes back as "ok\n".
                sb.append(line).append('\n');
            }
            result = sb.toString();

        } catch (Exception e) {
            return result;
        }

        try {
            StringBuilder cookietemp = new StringBuilder();
            int i = 1;
            // Header keys are read from index 1, because index 0 is the status line. The scan
            // stops at the first null key.
            for (;; i++) {
                String headerField = conn.getHeaderFieldKey(i);

                if (headerField == null)
                    break;


                if (headerField.equalsIgnoreCase("set-cookie")) {
                    String cookievlecon = conn.getHeaderField(i);

                    // Only the name=value part before the first ';' is kept, so attributes such as
                    // Path are dropped. For example, "sid=abc; Path=/" adds "sid=abc;".
                    int end = cookievlecon.indexOf(";");
                    String cookieval = end >= 0 ? cookievlecon.substring(0, end) : cookievlecon;
                    if (cookieval != null) {
                        cookietemp.append(cookieval);
                        cookietemp.append(";");
                    }
                }
            }

            // The jar is rewritten only when this reply set at least one cookie.
            if (cookietemp != null && cookietemp.toString().length() != 0) {
                QuMiConnect.savecookie("qumicook","banqumicook",mergeCookies(cookie, cookietemp.toString()));
            }

            in.close();
            conn.disconnect();

        } catch (Exception t) {}

        return result;
    }



    /**
     * Merges two "name=value;" lists. Old entries whose name matches a new entry's name (ignoring
     * case) are dropped, then each new entry is appended unless its value is "deleted". For
     * example, old "a=1;b=2;" and new "b=deleted;c=3;" give "a=1;c=3;".
     */
    private static String mergeCookies(String oldcook, String newcook) {
        StringBuffer sbold = new StringBuffer();
        StringBuffer sbnew = new StringBuffer();
        // With no stored jar, the new list is returned unchanged, including any entries whose
        // value is "deleted".
        if (oldcook == null) {
            return newcook;
        }
        String[] oldck = oldcook.split(";");
        String[] newck = newcook.split(";");

        StringBuffer sbtem = new StringBuffer();

        for (int i = 0; i < oldck.length; i++) {
            String oldCookie = oldck[i];

            String[] kv = oldCookie.split("=");

            boolean saveold = true;
            for (int n = 0; n < newck.length; n++) {
                String newCookie = newck[n];
                String[] kv2 = newCookie.split("=");
                if (kv[0].equalsIgnoreCase(kv2[0])) {
                    saveold = false;
                }
            }

            if (saveold) {
                sbtem.append(oldck[i].toString());
                sbtem.append(";");
            }
        }

        for (int n = 0; n < newck.length; n++) {
            String newCookie = newck[n];
            String[] kv2 = newCookie.split("=");
            // A new entry without '=' makes kv2[1] throw. The caller's catch then skips saving the
            // jar.
            if (!kv2[1].equalsIgnoreCase("deleted")) {
                sbtem.append(newck[n].toString());
                sbtem.append(";");
            }
        }

        return sbtem.toString();
    }




}
