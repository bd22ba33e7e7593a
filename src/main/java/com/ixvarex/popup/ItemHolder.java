/*
 * Per-cell tag holding its title, icon view and in-page position.
 */
package com.ixvarex.popup;

import android.widget.TextView;

import com.ixvarex.core.image.BackgroundView;

final class ItemHolder {

	public TextView title;

	public BackgroundView itemView;

	public int label;

}
