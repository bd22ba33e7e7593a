/*
 * ImageHandler tied to one BackgroundView that sets the loaded bitmap on it. A null bitmap would
 * fall back to placeholderResId, but the constructor sets that to null, so the view stays
 * unchanged.
 */
package com.ixvarex.image;

import android.graphics.Bitmap;

final class ImageViewUpdater extends ImageHandler {
    final BackgroundView imageView;
    private final Integer placeholderResId;
    private final PlaceholderSource errorPlaceholder;

    ImageViewUpdater(BackgroundView view) {
		this.imageView = view;
		this.placeholderResId = null;
		this.errorPlaceholder = null;
    }

    @Override
    public final void onBitmapLoaded(Bitmap decodedBitmap) {
		if (decodedBitmap != null) {
		    this.imageView.setImageBitmap(decodedBitmap);
		} else if (this.placeholderResId != null) {
		    this.imageView.setImageResource(this.placeholderResId);
		}
    }
}
