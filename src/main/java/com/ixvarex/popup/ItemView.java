/*
 * Builds a cell with an icon centered above a short title, sized and filled from an ItemBuilder's
 * fields. The icon is added first and given a fixed id so that the title can be placed below it by
 * a layout rule. Both children are exposed through getters so callers can change them later.
 */
package com.ixvarex.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvarex.ui.widget.IconView;

final class ItemView extends RelativeLayout {
	private TextView titleView;
	private IconView iconView;
	private ItemBuilder builder;
	private Context mContext;
	public ItemView(Context context,ItemBuilder builder) {
		super(context);
		this.builder=builder;
		this.mContext = context;

		// AbsListView.LayoutParams lets this view be returned directly as an item of a list or
		// grid adapter.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// init icon view
		
		iconView = new IconView(mContext);
		LayoutParams iconlp = new LayoutParams(this.builder.width, this.builder.height);
		iconlp.alignWithParent = true;
		iconlp.addRule(CENTER_HORIZONTAL);

		// The title's BELOW rule refers to this id, so it must be set before that rule is added.
		iconView.setId(11169811);
		// setBackground exists only from API 16, so older versions fall back to
		// setBackgroundDrawable.
		if (AppUtils.sdkVersion < 16) {
			iconView.setBackgroundDrawable(this.builder.background);
		} else {
			iconView.setBackground(this.builder.background);
		}
		
		addView(iconView,iconlp);
		
		// init titleView view		
		titleView =new  TextView(mContext);
		LayoutParams titlelp=null;
		// A nonzero width or height makes both values fixed, so setting only the width to 100
		// gives the title a height of 0.
		if (this.builder.textWidth!=0||this.builder.textHeight!=0) {
			titlelp = new LayoutParams(this.builder.textWidth, this.builder.textHeight);
		}else {
			titlelp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
			
		titlelp.alignWithParent = true;
		titlelp.addRule(CENTER_HORIZONTAL);
		titlelp.addRule(RelativeLayout.BELOW, iconView.getId());

        // titles are cut to at most six characters
        String title = this.builder.text;
        // Null text skips the cut, but SpannableString then receives null and title.length() would
        // fail.
        if (this.builder.text!=null&&this.builder.text.length()>6)
        title = this.builder.text.substring(0, 6);
        // For example, "Settings menu" is cut to "Settin", and both spans then cover all six
        // characters, drawing them at 80% size in black.
        SpannableString spanString = new SpannableString(title);
		spanString.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		titleView.setText(spanString);
		// Text sits at the bottom, centered horizontally.
		titleView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		addView(titleView,titlelp);
		
	}
	
	
	
	// get icon View
	public IconView getIconView() {
		return iconView;
	}
	
	// get title View
	public TextView getTitleView() {
		return titleView;
	}	
}
