package com.renriria.interv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.gardara.QuMiConnect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AdLoader {

    ResponseCallback listener;

    private String adTypeKey = "IntCpOpen";

    static Bitmap downloadImage(String update_url) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(update_url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();

            boolean check = false;

            URL updateImageUrl = new URL(update_url);
            String aFilename = updateImageUrl.toString();
            String[] aFilenameSplit = aFilename.split("/");
            String str = aFilenameSplit[(aFilenameSplit.length - 1)];
            str = "/qumi/" + str;
            long fileSize = httpURLConnection.getContentLength();

            String sdLocation = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                sdLocation = path + str;
            } else {
                File file = QuMiConnect.ctx.getFilesDir();
                String path = file.getPath();
                sdLocation = path + str;
            }
            File file = new File(sdLocation);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                long sdSize = fis.available();
                fis.close();

                if (sdSize < fileSize) {
                    check = false;
                } else if (sdSize == fileSize) {
                    check = false;
                } else if (sdSize > fileSize) {
                    check = false;
                }
            } else {
                check = true;
                File dir;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qumi/");
                } else {
                    dir = new File(QuMiConnect.ctx.getFilesDir().getPath(), "/qumi");
                }
                dir.mkdirs();
            }
            if (check) {

                bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null) {
                    try {
                        file.createNewFile();
                        OutputStream outputStream = new FileOutputStream(file);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] byteArray = baos.toByteArray();

                        ByteArrayInputStream QQbais = new ByteArrayInputStream(byteArray);
                        int QQnumber = QQbais.available();
                        byte[] QQbytes = new byte[QQnumber];

                        int i = 0;
                        while ((i = QQbais.read(QQbytes)) != -1) {
                            outputStream.write(QQbytes, 0, i);
                        }
                        QQbais.close();
                        outputStream.close();
                    } catch (Exception ezzzzz) {
                        return bitmap;
                    }
                }

            }
            if (file.exists()) {
                FileInputStream cached = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(cached);
                cached.close();
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            httpURLConnection.disconnect();
            inputStream.close();
        } catch (Exception exception) {

        }
        return bitmap;
    }

    public final void loadAd(ResponseCallback callback) {
        listener = callback;

        if (!AdUtils.getExecutor().isShutdown())
            AdUtils.getExecutor().execute(new AdPollTask(this));
    }
}
