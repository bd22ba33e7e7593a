/*
 * Downloads an ad picture and caches it as a PNG file under a fixed subfolder, on external storage
 * when it is mounted and in the app's files directory otherwise. It returns the decoded bitmap. It
 * also starts the ad polling loop through loadAd, which stores the caller's callback for
 * PollResultHandler to invoke.
 */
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

    /**
     * Set by loadAd and read by PollResultHandler, which calls it with null once a fetch
     * completes.
     */
    ResponseCallback listener;

    private String adTypeKey = "IntCpOpen";

    /**
     * Opens the network connection before checking the cache, so a request is made even when a
     * cached file already exists.
     */
    static Bitmap downloadImage(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only a connect timeout of 6 seconds is set; reads have no timeout.
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();

            boolean needsDownload = false;

            URL updateImageUrl = new URL(imageUrl);
            // The cache name is the last path segment of the URL. For example, a URL ending in
            // "/img/ad7.png" is cached as ad7.png inside the fixed subfolder.
            String aFilename = updateImageUrl.toString();
            String[] aFilenameSplit = aFilename.split("/");
            String str = aFilenameSplit[(aFilenameSplit.length - 1)];
            str = "/qumi/" + str;
            // Returns -1 when the server sends no length.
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
            // Every branch below leaves needsDownload false, so an existing cached file is reused
            // whatever its size.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                long sdSize = fis.available();
                fis.close();

                if (sdSize < fileSize) {
                    needsDownload = false;
                } else if (sdSize == fileSize) {
                    needsDownload = false;
                } else if (sdSize > fileSize) {
                    needsDownload = false;
                }
            } else {
                needsDownload = true;
                File dir;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qumi/");
                } else {
                    dir = new File(QuMiConnect.ctx.getFilesDir().getPath(), "/qumi");
                }
                // The subfolder is created only here, before the first write. AdUtils.saveBitmap
                // depends on it already existing.
                dir.mkdirs();
            }
            if (needsDownload) {

                bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null) {
                    try {
                        file.createNewFile();
                        OutputStream outputStream = new FileOutputStream(file);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The picture is re-encoded as PNG regardless of the source format. PNG
                        // ignores the quality value of 100.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] byteArray = baos.toByteArray();

                        ByteArrayInputStream pngInput = new ByteArrayInputStream(byteArray);
                        // For a byte-array stream, available() is the total remaining count, so
                        // the buffer holds the whole image.
                        int pngSize = pngInput.available();
                        byte[] pngBytes = new byte[pngSize];

                        int i = 0;
                        while ((i = pngInput.read(pngBytes)) != -1) {
                            outputStream.write(pngBytes, 0, i);
                        }
                        pngInput.close();
                        outputStream.close();
                    } catch (Exception e) {
                        // If writing the file fails, the bitmap decoded from the network is
                        // returned directly.
                        return bitmap;
                    }
                }

            }
            // When the file exists, the returned bitmap is decoded from the cached file rather
            // than from the network stream.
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
        // Any exception, such as a malformed URL or a failed connection, is swallowed. The method
        // then returns whatever bitmap was set, which may be null.
        return bitmap;
    }

    /**
     * Submits an AdPollTask to the shared executor. If the executor is shut down, nothing runs and
     * the callback is never invoked.
     */
    public final void loadAd(ResponseCallback callback) {
        listener = callback;

        if (!AdUtils.getExecutor().isShutdown())
            AdUtils.getExecutor().execute(new AdPollTask(this));
    }
}
