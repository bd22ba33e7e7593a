/*
 * Runnable that decodes one bitmap from its source and, unless it was cancelled, sends the result
 * to the result handler as message 0, so that the handler's thread applies it.
 */
package com.ixvarex.image;

import android.content.Context;
import android.graphics.Bitmap;

public final class ImageLoadTask implements Runnable {
    private ImageHandler resultHandler;
    private boolean cancelled = false; // 取消标记
    private BitmapSource source;
    private Context context;

    public ImageLoadTask(Context context, BitmapSource source) {
        this.source = source;
        this.context = context;
    }

    public final void setResultHandler(ImageHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final void run() {
        if (this.source == null) {
            return;
        }

        Bitmap decodedBitmap = this.source.decode(this.context);

        // Cancellation is checked only after decoding, so a cancelled task still finishes its
        // download.
        if (this.resultHandler != null && !this.cancelled) {
            this.resultHandler.sendMessage(this.resultHandler.obtainMessage(0, decodedBitmap));
        }

       // Releases the context after one run, so running the task again would pass null to decode.
       context = null;
    }
}
