package com.renriria.interv;

import android.os.AsyncTask;
import android.os.Environment;

import com.gardara.QuMiConnect;

import java.io.File;

public final class ImageDownloadTask extends AsyncTask {
    protected final Object doInBackground(Object[] adInfoArray) {
        String filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            filePath = path;
        } else {
            File file = QuMiConnect.ctx.getFilesDir();
            String path = file.getPath();
            filePath = path;
        }
        AdInfo ai = (AdInfo) adInfoArray[0];
        String picUrl = ai.getPictureUrl();

        String aFilename = picUrl.toString();
        String[] aFilenameSplit = aFilename.split("/");
        String str = aFilenameSplit[(aFilenameSplit.length - 1)];
        File f = new File(filePath + "/qumi/" + str);
        if (!f.exists())
            AdUtils.saveBitmap(AdUtils.downloadBitmap(ai.getPictureUrl()), ai.getPictureUrl());
        return "get bitmap";
    }
}
