/*
 * Handler that takes the bitmap from each message's obj and passes it to onBitmapLoaded, which
 * subclasses override.
 */
package com.ixvarex.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class ImageHandler extends Handler {
    public void onBitmapLoaded(Bitmap decodedBitmap) {
        // 子类将覆写此方法, 处理获取到的图片
    }

    @Override
    public void handleMessage(Message msg) {
        // Expects obj to be a Bitmap or null, which is what ImageLoadTask sends.
        Bitmap decodedBitmap = (Bitmap) msg.obj;
        onBitmapLoaded(decodedBitmap);
    }
}
