/*
 * Produces a bitmap for a Context. Implementations may block, for example by downloading.
 */
package com.ixvarex.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface BitmapSource {
    public Bitmap decode(Context context);
}
