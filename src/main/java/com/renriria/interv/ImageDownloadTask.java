/*
 * Background task that downloads one ad's picture and saves it, unless a file with the URL's last
 * path segment already exists in the fixed subfolder. It checks external storage when mounted and
 * the app's files directory otherwise. It always returns a constant string, whether or not a
 * download happened.
 */
package com.renriria.interv;

import android.os.AsyncTask;
import android.os.Environment;

import com.gardara.QuMiConnect;

import java.io.File;

public final class ImageDownloadTask extends AsyncTask {
    /**
     * Only the first argument is read, and it must be an AdInfo with a non-null picture URL;
     * otherwise this throws inside the task.
     */
    protected final Object doInBackground(Object[] adInfoArray) {
        String filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            filePath = QuMiConnect.ctx.getFilesDir().getPath();
        }
        AdInfo adInfo = (AdInfo) adInfoArray[0];
        String picUrl = adInfo.getPictureUrl();

        String aFilename = picUrl.toString();
        String[] aFilenameSplit = aFilename.split("/");
        String fileName = aFilenameSplit[(aFilenameSplit.length - 1)];
        File f = new File(filePath + "/qumi/" + fileName);
        // A file that already exists is never refreshed, even if the picture behind the URL has
        // changed.
        if (!f.exists())
            AdUtils.saveBitmap(AdUtils.downloadBitmap(adInfo.getPictureUrl()), adInfo.getPictureUrl());
        return "get bitmap";
    }
}
