/*
 * Static helpers shared by the download classes: choosing a storage directory, checking whether a
 * package is installed, running or in recent tasks, and starting background threads for activation
 * reports and point lookups. The two notify methods both query PackageManager through
 * QuMiConnect.ctx and post an updateState script to QuMiActivity.updatestate when the package
 * exists; they differ only in whether they check that handler for null first.
 */
package com.renriria.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Message;

import com.gardara.QuMiActivity;
import com.gardara.QuMiConnect;
import com.gardara.QuMiSession;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for app-related operations
 */
public final class AppUtils {

    /**
     * Returns the external storage root when it is mounted, otherwise the app's internal files
     * directory; appending to an empty prefix leaves just the path.
     */
    public static String getStoragePath(Context context) {
        String storagePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = Environment.getExternalStorageDirectory();
            storagePath = storagePath + externalDir;
        } else {
            File internalDir = context.getFilesDir();
            storagePath = storagePath + internalDir.getPath();
        }
        return storagePath;
    }

    /**
     * Returns at once; the report runs on a new thread and its outcome is not passed back.
     */
    public static void reportActivated(String adId, String trackId, String packageName) {
        new Thread(new AdActivedReporter(adId, trackId, packageName)).start();
    }

    /**
     * Matches case-insensitively against every package hosted by each running process, so a
     * package sharing another's process also counts as running.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> it = processList.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = it.next();
            String[] pkgList = info.pkgList;
            for (int j = 0; j < pkgList.length; j++) {
                if (pkgList[j].equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when PackageManager throws NameNotFoundException; otherwise posts
     * updateState(adId, 1) only if the handler exists, and returns true either way.
     */
    public static boolean notifyInstalled(String packageName, String adId) {
        PackageInfo pkgInfo = null;
        try {
            PackageManager pm = QuMiConnect.ctx.getPackageManager();
            pkgInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pkgInfo == null) {
            return false;
        }
        Message msgObj = new Message();
        msgObj.what = 0;
        msgObj.obj = "javascript:updateState(" + adId + ", 1)";
        if (QuMiActivity.updatestate != null) {
            QuMiActivity.updatestate.sendMessage(msgObj);
        }
        return true;
    }

    public static void fetchIndex() {
        String connectParams = QuMiSession.buildConnectParams();
        String url = "http://exp.offerwall.example/api/sdk/wallboard/indexNew?"
                + connectParams + "&flash=0";
        new Thread(new PointFetcher(url)).start();
    }

    /**
     * Scans up to 64 recent tasks, resolving each task's base intent to its activity's package; a
     * SecurityException from the platform is reported as not found.
     */
    public static boolean isAppInRecentTasks(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();

        try {
            List<ActivityManager.RecentTaskInfo> recentTasks =
                    am.getRecentTasks(64, 0);
            for (ActivityManager.RecentTaskInfo taskInfo : recentTasks) {
                Intent taskIntent = taskInfo.baseIntent;
                ResolveInfo resolveInfo = pm.resolveActivity(taskIntent, 0);
                // Tasks whose base intent no longer resolves to an activity are skipped.
                if (resolveInfo != null) {
                    String pkg = resolveInfo.activityInfo.packageName;
                    if (pkg.equalsIgnoreCase(packageName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Same check as notifyInstalled but posts without a null check, so QuMiActivity.updatestate
     * must already be set before this is called.
     */
    static boolean notifyInstalledLegacy(String packageName, String adId) {
        PackageInfo pkgInfo = null;
        try {
            PackageManager pm = QuMiConnect.ctx.getPackageManager();
            pkgInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pkgInfo == null) {
            return false;
        }
        Message msgObj = new Message();
        msgObj.what = 0;
        msgObj.obj = "javascript:updateState(" + adId + ", 1)";
        QuMiActivity.updatestate.sendMessage(msgObj);
        return true;
    }
}
