/*
 * Row of page dots configured by an IndicatorBuilder: the constructor creates count ImageViews
 * with the normal drawable and then selects the first. selectDot clamps its argument into range,
 * resets every dot to the normal drawable and gives the chosen one the selected drawable.
 */
package com.ixvarex.popup;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class PageIndicator extends LinearLayout  {

	private IndicatorBuilder config;

	private List dots;

	/**
	 * Starts at -1 so the first selectDot(0) is not skipped by the equality check.
	 */
	private int selectedIndex = -1;

	public PageIndicator(IndicatorBuilder config) {
		super(config.mContext);
		dots = new ArrayList();
		this.config = config;
		buildDots();
	}
	
	private void buildDots() {
		dots.clear();
		LinearLayout.LayoutParams params = null;
		for (int i = 0; i < config.count; i++) {
			ImageView dot = new ImageView(config.mContext);
			dots.add(dot);
			params = new LinearLayout.LayoutParams(
					(config.width == 0) ? LayoutParams.WRAP_CONTENT
							: config.width,
					(config.height == 0) ? LayoutParams.WRAP_CONTENT
							: config.height);
			// Spacing goes only between dots, so the last dot has no right margin.
			if (i != config.count - 1) {
				params.rightMargin = config.dotSpacing;
			}
			dot.setLayoutParams(params);
			if (AppUtils.sdkVersion < 16) {
				dot.setBackgroundDrawable(config.normalDot);
			} else {
				dot.setBackground(config.normalDot);
			}

			this.addView(dot);
		}
		selectDot(0);
	}

	/**
	 * 选中第 <code>i</code> 个圆点
	 * 
	 * @param i
	 */
	public final void selectDot(int i) {
		if (selectedIndex != i) {
			selectedIndex = i;
			if (selectedIndex < 0) {
				selectedIndex = 0;
			}
			// Clamping example: with 3 dots, selectDot(5) highlights dot 2 and selectDot(-1)
			// highlights dot 0.
			if (selectedIndex > config.count - 1) {
				selectedIndex = config.count - 1;
			}

			for (int ix = 0; ix < config.count; ix++) {
				if (AppUtils.sdkVersion < 16) {
					((ImageView) dots.get(ix)).setBackgroundDrawable(config.normalDot);
				} else {
					((ImageView) dots.get(ix)).setBackground(config.normalDot);
				}
			}
			if (AppUtils.sdkVersion < 16) {
				((ImageView) dots.get(selectedIndex)).setBackgroundDrawable(config.selectedDot);
			} else {
				((ImageView) dots.get(selectedIndex))
						.setBackground(config.selectedDot);
			}

		}
	}

}
