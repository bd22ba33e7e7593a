/*
 * Bitmap source for a URL. It checks the shared ImageCache first and downloads on a miss, then
 * queues a CacheWriteTask so later loads of the same URL are served from disk.
 */
package com.ixvarex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvarex.popup.AppUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class NetworkBitmapSource implements BitmapSource {
    /**
     * Static, so every instance shares one cache. It is created without locking on the first
     * decode, from that call's Context.
     */
    private static ImageCache diskCache;
    private String url;

    public NetworkBitmapSource(String url) {
        this.url = url;
    }

    private static Bitmap downloadBitmap(final String url) {
      Bitmap bitmap = null;
      try {
          URL newurl = new URL(url);
          URLConnection conn = newurl.openConnection();
          // Connect timeout of 5 seconds and read timeout of 10 seconds.
          conn.setConnectTimeout(5 * 1000);
          conn.setReadTimeout(10 * 1000);
          bitmap = BitmapFactory.decodeStream((InputStream) conn.getContent());
      } catch (Exception e) {
          e.printStackTrace();
          // Any failure, including timeouts or a bad URL, is logged and gives null.
          return null;
      }
      return bitmap;
    }

    @Override
    public final Bitmap decode(Context context) {
    	if (this.diskCache == null) {
    		this.diskCache = new ImageCache(context);
    	}
		Bitmap btmp = null;
		// A null URL returns null without touching the cache.
		if (this.url != null) {
			btmp = this.diskCache.getCachedBitmap(this.url);
			if (btmp == null) {
				btmp = downloadBitmap(this.url);

				if (btmp != null) {
					ImageCache cache = this.diskCache;
					String url = this.url;

					if (!AppUtils.getExecutor().isShutdown()) {
						// When the executor is shut down the bitmap is still returned but not
						// stored on disk.
						AppUtils.getExecutor().execute(new CacheWriteTask(cache, url, btmp));
					}
				}
			}
		}
		return btmp;
    }
}
