/*
 * ImageView that loads its picture from a URL. Each setImageUrl call cancels the previous
 * ImageLoadTask and starts a new one on the shared executor. An ImageViewUpdater, created on the
 * calling thread, sets the bitmap on the view.
 */
package com.ixvarex.image;

import android.content.Context;
import android.widget.ImageView;

import com.ixvarex.popup.AppUtils;

public final class BackgroundView extends ImageView {
    private ImageLoadTask loader;

    public BackgroundView(Context context) {
        super(context);
    }

    public final void setImageUrl(String url) {
        NetworkBitmapSource source = new NetworkBitmapSource(url); // 新建 BitmapSource(网络图片, url)

        if (this.loader != null) {
            // Cancelling only stops the old task from delivering its result, so a late older image
            // cannot replace the newer one.
            this.loader.cancel(); // 取消前次加载(如果存在)
            this.loader = null;
        }

        this.loader = new ImageLoadTask(this.getContext(), source);

        ImageHandler handler = new ImageViewUpdater(this); // 创建 ImageHandler(负责更新本 View)
        this.loader.setResultHandler(handler); // 注册 handler

        if (!AppUtils.getExecutor().isShutdown()) {
        	AppUtils.getExecutor().execute(this.loader); // 将 loader 交给全局线程池处理
        }
    }
}
