/*
 * Holds the device and app profile as static state and turns it into query strings for server
 * calls. An initialize overload stores the app code, secret key, channel and user, then builds the
 * single instance. That instance's constructor fills the profile through collectDeviceInfo and
 * queues a ConfigPoller. parseConfig applies the server's connect reply to QuMiConnect's settings
 * and to adEnabled. The parameter builders read the static fields, so they need initialize to have
 * run first.
 */
package com.gardara;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixvarex.ads.config.ConfigCache;
import com.ixvarex.popup.AppUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuMiSession {
    /**
     * Holds the raw telephony device id and stays null when that id is unavailable, unlike imei,
     * which falls back to a generated id. NetworkClient uses it as a fallback encryption key and
     * as the imei header.
     */
    static String deviceId;
    /**
     * Holds the Settings.Secure ANDROID_ID, sent as udid.
     */
    private static String udid;
    private static Context appContext;
    /** APP信息 */
    private static String appCode;
    private static String appSecret;
    /**
     * Sent as point_user_id; when it is empty, buildConnectParams falls back to imei.
     */
    private static String pointUserId = "";
    private static String channelId = "";
    private static QuMiSession instance;

    private static String clientPackage = "";

    /**
     * Changes only when the config's enabled field is exactly "true" or "false"; any other value
     * leaves it as it was.
     */
    public static boolean adEnabled;
    private static NetworkClient http;

    // Device / App info
    private static String imsi = "";
    private String installReferral;
    private static Object deviceType;
    private static String platform;
    private static String libraryVersion;
    private static String carrierCountryCode = "";
    private static String mobileCountryCode = "";
    private static String carrierName = "";
    private static String deviceName;
    private static String deviceManufacturer;
    private static String osVersion;
    private static String countryCode;
    private static String languageCode;
    private static int appVersionCode;
    private static String screenDensity = "";
    private static String screenLayoutSize = "";
    private static String connectionType = "";
    private static String packageName;
    /**
     * Set when the telephony id came back empty, fifteen zeros or "0". Nothing shown here resets
     * it.
     */
    public static boolean imeiInvalid;
    /**
     * After collection this is the lowercased telephony id or an "emulator…" id, and it is null
     * only if that block threw.
     */
    private static String imei;

    /**
     * Device info is collected before the poller is queued, because the poller's first request on
     * another thread reads those fields.
     */
    private QuMiSession(Context context) {
        appContext = context;
        QuMiSession.http = new NetworkClient();

        collectDeviceInfo(); // Collect device & app information

        if (!AppUtils.getExecutor().isShutdown()) {
            AppUtils.getExecutor().execute(new ConfigPoller(this));
        }
    }

    /**
     * Returns "wifi" for Wi-Fi or WiMAX and "mobile" for any other active network type. It returns
     * "" when there is no active network or the lookup throws.
     */
    private static String getConnectionType() {
        try {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) appContext
                    .getSystemService("connectivity");
            if ((localConnectivityManager != null)
                    && (localConnectivityManager.getActiveNetworkInfo() != null)) {
                int i = localConnectivityManager.getActiveNetworkInfo().getType();

                if ((i == ConnectivityManager.TYPE_WIFI) || (i == ConnectivityManager.TYPE_WIMAX)) {
                    return "wifi";
                } else {
                    return "mobile";
                }
            }
        } catch (Exception localException) {}
        return "";
    }

    // Core collection method
    private void collectDeviceInfo() {
        PackageManager pm = appContext.getPackageManager();

        try {
            udid = Settings.Secure.getString(appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);

            appVersionCode = packageInfo.versionCode;
            packageName = packageInfo.packageName;
            deviceType = "android";
            platform = "android";
            deviceName = Build.MODEL;
            deviceManufacturer = Build.MANUFACTURER;
            osVersion = Build.VERSION.RELEASE;
            countryCode = Locale.getDefault().getCountry();
            languageCode = Locale.getDefault().getLanguage();
            libraryVersion = "27.7.1";

            // This one preferences file holds both the saved emulator id and the install referral.
            SharedPreferences prefs = appContext.getSharedPreferences("qumiPreferences",
                    Context.MODE_PRIVATE);

            try {
                TelephonyManager tm = (TelephonyManager) appContext
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (tm != null) {
                    try {
                        // imei and deviceId both take the telephony id. Later steps may replace
                        // imei, but never deviceId.
                        imei = tm.getDeviceId();
                        deviceId = imei;
                        imsi = tm.getSubscriberId();
                        carrierName = tm.getNetworkOperatorName();
                        carrierCountryCode = tm.getNetworkCountryIso();
                        mobileCountryCode = tm.getNetworkOperator();
                    } catch (SecurityException denied) {
                        // without the phone-state permission the emulator id below is used
                    }
                }

                // An id counts as missing when it is null, empty, fifteen zeros or "0". A usable
                // id is lowercased.
                boolean imeiMissing = false;
                if (imei == null) {
                    imeiMissing = true;
                }
                if (imei != null) {
                    if (imei.length() == 0 || imei.equals("000000000000000") || imei.equals("0")) {
                        imeiMissing = true;
                        imeiInvalid = true;
                    } else {
                        imei = imei.toLowerCase();
                    }
                }

                // Build.VERSION.SDK is the API level as a string, so this branch only runs from
                // API 9 on.
                if (imeiMissing && (Integer.parseInt(Build.VERSION.SDK) >= 9)) {
                    new EmptyPlaceholder();
                    // The fixed placeholder value always counts as invalid
                    imei = "000000000000000";
                    if (imei.length() == 0 || imei.equals("000000000000000")
                            || imei.equals("0") || imei.equals("unknown")) {
                        imeiMissing = true;
                    } else {
                        imeiMissing = false;
                        imei = imei.toLowerCase();
                    }
                }

                // A missing id is replaced by a lasting pseudo id: "EMULATOR" plus 32 random
                // characters, lowercased and stored under "emulator" so later runs reuse it.
                if (imeiMissing) {
                    StringBuffer emulator = new StringBuffer();
                    emulator.append("EMULATOR");
                    // For emulator, static id, saved in cache
                    String savedImei = prefs.getString("emulator", null);
                    if (savedImei == null || savedImei.equals("")) {
                        for (int i = 0; i < 32; i++) {
                            String allCharacter = "1234567890abcdefghijklmnopqrstuvw";
                            // The index runs from 0 to 29, so only the first 30 of the 33
                            // characters can appear. For example, a random value of 0.457 gives 45
                            // % 30 = 15, which is 'f'.
                            int charIndex = (int) (Math.random() * 100) % 30;
                            emulator.append(allCharacter.charAt(charIndex));
                        }
                        imei = emulator.toString().toLowerCase();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("emulator", imei);
                        editor.commit();
                    } else {
                        imei = savedImei;
                    }
                }

            } catch (Exception ee) {
                // Any failure in the telephony or id steps leaves imei null for the requests that
                // follow.
                imei = null;
            }
            try {
                // Density and layout size are read only on API 4 and above; otherwise they stay
                // empty and are left out of the device parameters.
                if (Integer.parseInt(Build.VERSION.SDK) > 3) {
                    DisplayInfo displayInfo = new DisplayInfo(appContext);
                    screenDensity = displayInfo.getDensityDpi() + "";
                    screenLayoutSize = displayInfo.getScreenLayoutSize() + "";
                }
            } catch (Exception ee) {}

            String referral = prefs.getString("InstallReferral", null);

            // A saved referral that is empty is ignored.
            if (referral != null && !referral.equals("")) {
                installReferral = referral;
            }
            clientPackage = appContext.getPackageName();
        } catch (Exception e) {

        }

    }

    /**
     * The user comes from QuMiConnect.userId, and channelId keeps its previous value. Each
     * initialize call replaces the instance and queues another ConfigPoller.
     */
    public static void initialize(Context context, String appcode, String secretkey) {
        appContext = context;
        appCode = appcode;
        appSecret = secretkey;

        pointUserId = QuMiConnect.userId;
        instance = new QuMiSession(context);

    }

    /**
     * Leaves pointUserId as it is; buildConnectParams reloads it from QuMiConnect.userId anyway.
     */
    public static void initialize(Context context, String appcode, String secretkey, String channelid) {
        appContext = context;
        appCode = appcode;
        appSecret = secretkey;
        channelId = channelid;

        instance = new QuMiSession(appContext);
    }

    /**
     * Also writes the user id into QuMiConnect, so buildConnectParams, which rereads it there,
     * keeps using it.
     */
    public static void initialize(Context context, String appcode, String secretkey, String channelid,
            String userId) {
        appContext = context;
        appCode = appcode;
        appSecret = secretkey;
        channelId = channelid;

        pointUserId = userId;
        QuMiConnect.userId = userId;

        instance = new QuMiSession(appContext);
    }

    /**
     * Expects {state, data}, where data is a JSON string holding enabled, an optional ipdata and
     * configure. configure in turn holds banner, intercut and wallboard, each as a JSON string. A
     * JSONException partway leaves the settings already applied in place and still returns true.
     * NumberFormatException from Integer.valueOf is not caught here.
     */
    static boolean parseConfig(String config) {
        try {
            JSONObject jsonConfig = new JSONObject(config);
            String statestr = jsonConfig.getString("state");
            if (!statestr.equalsIgnoreCase("success")) {
                // "fail" is a non-empty key, so NetworkClient then encrypts later requests with
                // it.
                QuMiConnect.myappkey = "fail";
                return false;
            }

            JSONObject jsonData = new JSONObject(jsonConfig.getString("data"));

            JSONObject config_all = new JSONObject(jsonData.getString("configure"));
            JSONObject banner = new JSONObject(config_all.getString("banner"));
            String enabled = jsonData.getString("enabled");

            try {
                // When ipdata is present, it becomes the key that NetworkClient encrypts with from
                // then on.
                String newkey = jsonData.getString("ipdata");
                if (newkey != null)
                    QuMiConnect.myappkey = newkey;
            } catch (Exception eope) {}

            // The raw reply is cached only after the required data, configure, banner and enabled
            // fields have parsed.
            new ConfigCache();
            ConfigCache.saveConfig(config);

            if (enabled != null) {
                if (enabled.equals("true")) {
                    adEnabled = true;
                } else if (enabled.equals("false")) {
                    adEnabled = false;
                }
            }
            // banner.interval_time must be a numeric string; it becomes QuMiConnect.myrtime.
            QuMiConnect.myrtime = Integer.valueOf(banner.getString("interval_time"));

            JSONObject intercut = new JSONObject(config_all.getString("intercut"));
            int intercutvalue = Integer.valueOf(intercut.getString("status"));

            JSONObject wallboard = new JSONObject(config_all.getString("wallboard"));
            // Wallboard status 2 turns wlst off; any other number turns it on.
            if (Integer.valueOf(wallboard.getString("status")) == 2) {
                QuMiConnect.wlst = false;
            } else {
                QuMiConnect.wlst = true;
            }
            // BANNER
            int bannervalue = Integer.valueOf(banner.getString("status"));

            // A missing or non-numeric intercut interval leaves myirtime unchanged.
            try {
                String intervalText = intercut.getString("interval_time");
                QuMiConnect.myirtime = Integer.valueOf(intervalText);

                if (intervalText != null)
                    QuMiConnect.myirtime = Integer.valueOf(intervalText);
            } catch (Exception eopemy1) {}

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds the same app and device fields as the connect string, plus a timestamp in Unix
     * seconds. point_user_id comes from AppUtils.userId, with no imei fallback.
     */
    public static String buildStatParams() {
        String s = QuMiSession.buildAppParams() + "&";
        long ts = System.currentTimeMillis() / 1000;
        s += "timestamp=" + ts + "&";

        s += "point_user_id=" + AppUtils.userId + "&";

        return s;
    }

    public static String buildConnectParams() {
        String s = QuMiSession.buildAppParams() + "&";
        long ts = System.currentTimeMillis() / 1000;
        s += "timestamp=" + ts + "&";
        // Rereads QuMiConnect.userId on every call, so a later user change is picked up. An empty
        // id falls back to imei.
        pointUserId = QuMiConnect.userId;
        if (pointUserId.equalsIgnoreCase("")) {
            s += "point_user_id=" + imei + "&";
        } else {
            s += "point_user_id=" + pointUserId + "&";
        }

        return s;
    }

    /**
     * The app code, secret key and channel are URI-encoded; the device fields follow.
     */
    private static String buildAppParams() {
        String result = "";
        result += "app_code=" + Uri.encode(appCode) + "&";
        result += "app_secretkey=" + Uri.encode(appSecret) + "&";
        result += "channel_id=" + Uri.encode(channelId) + "&";
        result += buildDeviceParams();

        return result;
    }

    private static String buildDeviceParams() {
        String result = "";
        result += "udid=" + udid + "&";

        // With no IMSI, imei stands in and imsied=0 marks this. A real IMSI is sent unencoded with
        // imsied=1.
        if (imsi == null || imsi.length() == 0) {
            result += "imsi=" + Uri.encode(imei) + "&imsied=0&";
        } else if (imsi != "") {
            result += "imsi=" + imsi + "&imsied=1&";
        }

        result += "imei=" + Uri.encode(imei) + "&";
        result += "device_name=" + Uri.encode(deviceName) + "&";
        result += "device_manufacturer=" + Uri.encode(deviceManufacturer) + "&";
        result += "device_type=" + Uri.encode((String) deviceType) + "&";
        result += "os_version=" + Uri.encode(osVersion) + "&";
        result += "country_code=" + Uri.encode(countryCode) + "&";
        result += "language_code=" + Uri.encode(languageCode) + "&";
        result += "app_version_code=" + appVersionCode + "&";
        result += "package_name=" + Uri.encode(packageName) + "&";
        result += "library_version=" + Uri.encode(libraryVersion) + "&";
        result += "platform=" + Uri.encode(platform) + "&";

        // Carrier fields are sent only when telephony supplied them, and the two country codes
        // only when both are non-empty.
        try {
            if (carrierName.length() > 0) {
                result += "&";
                result += "carrier_name=" + Uri.encode(carrierName);
            }
            if (carrierCountryCode.length() > 0 && mobileCountryCode.length() > 0) {
                result += "&";
                result += "carrier_country_code=" + Uri.encode(carrierCountryCode);
                result += "&";
                result += "mobile_country_code=" + Uri.encode(mobileCountryCode);
            }
            if (screenDensity.length() > 0 && screenLayoutSize.length() > 0) {
                result += "&";
                result += "screen_density=" + Uri.encode(screenDensity) + "&";
                result += "screen_layout_size=" + Uri.encode(screenLayoutSize);
            }
            // The connection type is read again on every call, so it reflects the network at that
            // moment.
            connectionType = getConnectionType();
            if (connectionType.length() > 0) {
                result += "&";
                result += "connection_type=" + Uri.encode(connectionType);
            }

            // Width and height come from the current display metrics, so they follow the
            // orientation at call time.
            DisplayMetrics dm = new DisplayMetrics();
            dm = appContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            result += "&";
            result += "screen_height=" + Uri.encode(String.valueOf(screenHeight));
            result += "&";
            result += "screen_width=" + Uri.encode(String.valueOf(screenWidth));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

}
