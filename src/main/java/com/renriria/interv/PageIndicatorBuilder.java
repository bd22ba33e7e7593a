/*
 * Collects PageIndicator settings through chained setters. build passes the builder to the
 * PageIndicator constructor, which reads the fields directly, so every setting must be made before
 * build. A width or height of 0 means wrap content, and the default count of 0 gives no dots.
 */
package com.renriria.interv;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class PageIndicatorBuilder {
	protected Context mContext;
	protected Drawable normalDrawable;
	protected Drawable selectedDrawable;
	protected int count = 0;
	protected int dotMargin;
	protected int width;
	protected int height;

	public PageIndicatorBuilder(Context context) {
		this.mContext = context;
	}

	public final PageIndicatorBuilder setSize(int pixelX, int pixelY) {
		this.width = pixelX;
		this.height = pixelY;
		return this;
	}

	public final PageIndicatorBuilder setDrawables(Drawable normalDrawable,
			Drawable selectedDrawable) {
		this.normalDrawable = normalDrawable;
		this.selectedDrawable = selectedDrawable;
		return this;
	}

	public final PageIndicatorBuilder setCount(int number) {
		this.count = number;
		return this;
	}

	/**
	 * Margin in pixels to the right of every dot except the last.
	 */
	public final PageIndicatorBuilder setDotMarginFour() {
		this.dotMargin = 4;
		return this;
	}

	public final PageIndicator build() {
		return new PageIndicator(this);
	}
}
