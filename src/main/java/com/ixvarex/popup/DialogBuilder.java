/*
 * Collects the context, content view, button view with its listener, and cancel flags; PopupDialog
 * reads these fields directly when it is built. Each setter returns the builder so calls can be
 * chained.
 */
package com.ixvarex.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class DialogBuilder {
	protected Context mContext;

	protected boolean cancelable = true;

	protected boolean canceledOnTouchOutside = false;
	
	protected View contentView = null;
	
	protected View buttonView=null;
	    
	protected DialogInterface.OnClickListener  buttonListener;
    public DialogBuilder(Context ctx) {
        mContext = ctx;
    }

  public DialogBuilder setContentView(View contentView) {
	this.contentView = contentView;
	return this;
	}
 public DialogBuilder setButton(View buttonView,DialogInterface.OnClickListener listener) {
		this.buttonView = buttonView;
		this.buttonListener=listener;
	return this;
	}

  /**
   * Clears only the back-key cancel flag; canceledOnTouchOutside keeps its false default.
   */
  public DialogBuilder disableCancel() {
	  cancelable=false;
	   return this;
	}
}
