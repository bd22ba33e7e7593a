/*
 * Turns a DialogBuilder into a dialog with no title and a transparent window background, sized
 * from the screen's shorter side. The content view and the button listener are attached only when
 * the builder supplies them, and the cancel flags are copied as given.
 */
package com.ixvarex.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

final class PopupDialog extends Dialog {
	private DialogBuilder builder;
	public PopupDialog(DialogBuilder builder) {
		super(builder.mContext);
		// requestWindowFeature must run before setContentView, so the title is removed first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.builder = builder;

		if (!(this.builder.contentView == null))
			this.setContentView(this.builder.contentView);
		
		WindowManager windowManager = this.getWindow().getWindowManager(); 
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		 // Width is 80% of the shorter screen side; e.g. 1080x1920 gives dialogWidth 864, radius 216,
		 // height about 1012.
		 double dialogWidth=Math.min(width ,height )*0.8;
		double radius=dialogWidth/4;
		double borderright=radius/4;
		// Height works out to about 1.17 times dialogWidth.
		double dialogHeight=dialogWidth+radius-borderright+radius/2-radius/10-borderright-borderright+radius/16-borderright/2;
	    // Both dimensions are truncated to whole pixels before they are applied to the window.
	    this.getWindow().setLayout(((int) (		dialogWidth)) ,( (int)(dialogHeight)  ));
		 
		if (!(this.builder.buttonView == null)) {
			 // The proxy reports clicks on the builder's button view to the builder's listener,
			 // with this dialog as the source.
			 this.builder.buttonView.setOnClickListener(new ClickProxy(this,this.builder.buttonListener));
		}
		this.setCancelable(builder.cancelable);
		this.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
	}	
}
