/*
 * Writes one downloaded bitmap to ImageCache's disk directory on a worker thread. The file is a
 * PNG named by toCacheKey of the URL, so getCachedBitmap finds it under the same name. Nothing is
 * written when the cache directory could not be created.
 */
package com.ixvarex.image;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class CacheWriteTask implements Runnable {
    final ImageCache cache;
    private final String key;
    private final Bitmap bitmap;

    CacheWriteTask(ImageCache cache, String key, Bitmap bitmap) {
        this.cache = cache;
        this.key = key;
        this.bitmap = bitmap;
    }

    public final void run() {
		if (this.cache.cacheReady) {
			BufferedOutputStream outputStream = null;
			try {
				 // Buffered with 2048 bytes.
				 outputStream = new BufferedOutputStream(new FileOutputStream(new File(this.cache.cacheDir, ImageCache.toCacheKey(this.key))), 2048);
				 // PNG is lossless, so the quality value of 100 does not change the output.
				 this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			} catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } finally {
	        	// Flush and close run in finally so the file is closed even if compress throws.
	        	// Errors on close are ignored.
	        	if (outputStream != null) {
	        		try {
						outputStream.flush();
						outputStream.close();
					} catch (IOException e) {
					}
		        }
			}

		 }
    }
}
