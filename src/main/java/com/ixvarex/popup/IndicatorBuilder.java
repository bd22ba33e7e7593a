/*
 * Collects settings for a PageIndicator: dot count, normal and selected drawables, dot size and
 * spacing. Each setter returns the builder for chaining, and PageIndicator reads the fields
 * directly when it creates its dots.
 */
package com.ixvarex.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class IndicatorBuilder {

protected Context mContext;

protected int count = 0;

protected Drawable normalDot;

protected Drawable selectedDot;

/**
 * Zero leaves that dimension at wrap content.
 */
protected int width,height;

protected int dotSpacing;

public IndicatorBuilder(Context mContext) {
	this.mContext = mContext;
}

public final IndicatorBuilder setDefaultSpacing() {
	this.dotSpacing = 4;
	return this;
}

public final IndicatorBuilder setDotDrawables(Drawable defaultDrawable, Drawable selectedDrawable) {
	this.normalDot = defaultDrawable;
	this.selectedDot = selectedDrawable;
	return this;
}

public final IndicatorBuilder setDotSize(int width, int height) {
	this.width = width;
	this.height = height;
	return this;
}

public final IndicatorBuilder setCount(int count) {
	this.count = count;
	return this;
}
}
