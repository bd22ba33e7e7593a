/*
 * Two-level bitmap lookup keyed by a file name derived from the URL: a soft-reference memory map
 * and PNG files under the app's files directory. getCachedBitmap checks the memory map first and
 * then decodes the file from disk. CacheWriteTask fills the disk level.
 */
package com.ixvarex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageCache {
    String cacheDir = null;
    boolean cacheReady = false;
    /**
     * Soft references let the garbage collector reclaim bitmaps when memory is low, so a hit can
     * return a cleared reference.
     */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap();

    public ImageCache(Context context) {
    	context = context.getApplicationContext();
        this.cacheDir = new StringBuilder(String.valueOf(context.getFilesDir().getPath())).append("/jiugongge_image_cache/").toString();
        File cacheDirFile = new File(this.cacheDir);
        cacheDirFile.mkdirs();
        // When this is false, all disk reads and writes are skipped.
        this.cacheReady = cacheDirFile.exists();
    }

    static String toCacheKey(String url) {
        if (url != null) {
            return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
        }
        // A null URL throws here, so getCachedBitmap and CacheWriteTask also fail on null.
        throw new RuntimeException("Null url passed in");
    }

    public final Bitmap getCachedBitmap(String url) {
        SoftReference<Bitmap> sr = this.memoryCache.get(toCacheKey(url));
        Bitmap diskCached = null;
        Bitmap bitmap = null;
        if (sr != null) {
            bitmap = sr.get();
        }

        // Reached when there is no map entry or the soft reference was cleared.
        if (bitmap == null) {
            if (this.cacheReady) {
                String path = new StringBuilder(String.valueOf(this.cacheDir)).append(toCacheKey(url)).toString();
                if (new File(path).exists()) {
                    // decodeFile returns null for a file it cannot decode, and that null becomes
                    // the result.
                    diskCached = BitmapFactory.decodeFile(path);
                }
            }
            bitmap = diskCached;
        }

        return bitmap;
    }
}
