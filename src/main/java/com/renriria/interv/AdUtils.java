/*
 * Package-wide helpers for the ad module: saving and downloading bitmaps, starting background
 * image preloads, checking whether a package is installed, and supplying one shared thread pool.
 * saveBitmap and isAppInstalled read a static context that is set only by constructing AdUtils, as
 * AdManager does.
 */
package com.renriria.interv;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdUtils {

    /**
     * Application context, not an activity context. It is replaced by each construction.
     */
    private static Context mContext;
    private static ExecutorService executor = null;

    public AdUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Writes to the same path scheme as AdLoader and ImageDownloadTask, so the existence check in
     * ImageDownloadTask finds these files. The data is written as JPEG even when the name ends in
     * another extension.
     */
    public final static void saveBitmap(Bitmap bitmap, String pictureUrl) {
        String filePath = null;
        try {
            String aFilename = pictureUrl.toString();
            String[] aFilenameSplit = aFilename.split("/");
            String str = aFilenameSplit[(aFilenameSplit.length - 1)];
            str = "/qumi/" + str;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                filePath = path + str;
            } else {
                File file = mContext.getFilesDir();
                String path = file.getPath();
                filePath = path + str;
            }

            // A null bitmap, such as a failed download, writes nothing.
            if (filePath != null && bitmap != null) {
                // Expects the subfolder to exist already. Otherwise the open throws, and the
                // exception is swallowed.
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
            }
        } catch (Exception e) {
        }
    }

    public final static void preloadImage(AdInfo adInfo) {
        try {
            // On versions before Jelly Bean, prepares a looper on the calling thread before
            // creating the AsyncTask. If the thread already has a looper, the resulting exception
            // is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Looper.prepare();
            }
        } catch (Exception e) {
            // Do nothing
        }
        new ImageDownloadTask().execute(adInfo);

    }

    /**
     * A NameNotFoundException means the package is not installed, which gives false. An empty
     * package name gives false the same way.
     */
    public final static boolean isAppInstalled(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return (packageInfo != null);
    }

    public final static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // Allows 5 seconds to connect and 10 seconds to read. Any failure is printed and
            // returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            InputStream is = (InputStream) conn.getContent();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Synchronized so concurrent first calls share one cached thread pool, which the loader and
     * the poll task both submit work to.
     */
    public final synchronized static ExecutorService getExecutor() {
        if (executor == null)
            executor = Executors.newCachedThreadPool();
        return executor;
    }

}
