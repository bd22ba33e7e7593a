/*
 * Shows a horizontal row of dot images, one per builder count. Every dot uses the normal drawable
 * except the selected one. At construction the builder supplies the context, count, sizes, margin
 * and drawables. setSelectedIndex then clamps its argument and repaints every dot.
 */
package com.renriria.interv;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class PageIndicator extends LinearLayout {
	private PageIndicatorBuilder builder;
	/**
	 * Starts at -1 so the setSelectedIndex(0) call at the end of initDots passes the equality
	 * check.
	 */
	private int selectedIndex = -1;
	private List dots = new ArrayList();

	public PageIndicator(PageIndicatorBuilder builder) {
		super(builder.mContext);
		this.builder = builder;
		initDots();
	}

	private void initDots() {
		this.dots.clear();
		for (int i = 0; i < this.builder.count; ++i) {
			ImageView imageView = new ImageView(this.builder.mContext);
			this.dots.add(imageView);
			int iWidth = LayoutParams.WRAP_CONTENT;
			// A builder width or height of 0 means wrap content.
			if (this.builder.width != 0)
				iWidth = this.builder.width;
			int iHeight = LayoutParams.WRAP_CONTENT;
			if (this.builder.height != 0)
				iHeight = this.builder.height;

			LayoutParams layoutParam = new LinearLayout.LayoutParams(iWidth,
					iHeight);
			// The last dot gets no right margin, so gaps fall only between dots.
			if (i != this.builder.count - 1) {
				layoutParam.rightMargin = this.builder.dotMargin;
			}

			imageView.setLayoutParams(layoutParam);
			imageView.setBackgroundDrawable(this.builder.normalDrawable);
			addView(imageView);
		}
		setSelectedIndex(0);
	}

	public void setSelectedIndex(int index) {
		if (this.selectedIndex == index)
			return;

		this.selectedIndex = index;
		if (this.selectedIndex < 0)
			this.selectedIndex = 0;

		// Example: with 3 dots, 5 becomes 2 and -1 becomes 0. The equality check compares the
		// unclamped value, so repeating an out-of-range index still repaints.
		if (this.selectedIndex > this.builder.count - 1) {
			this.selectedIndex = (this.builder.count - 1);
		}

		for (int i = 0; i < this.builder.count; ++i) {
			((ImageView) this.dots.get(i))
					.setBackgroundDrawable(this.builder.normalDrawable);
		}

		// With count 0, selectedIndex ends at -1 after clamping, and this size check keeps get(-1)
		// from running.
		if (this.dots.size() > 0)
			((ImageView) this.dots.get(this.selectedIndex))
					.setBackgroundDrawable(this.builder.selectedDrawable);
	}
}
