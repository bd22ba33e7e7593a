/*
 * Adapts a dialog's DialogInterface.OnClickListener to a view click listener, so a plain view can
 * act as the dialog's button.
 */
package com.ixvarex.popup;

import android.content.DialogInterface;
import android.view.View;

final class ClickProxy implements View.OnClickListener {
	 final PopupDialog dialog;
	    private final DialogInterface.OnClickListener listener;
	ClickProxy(PopupDialog dialog,
            DialogInterface.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
            }
	   @Override
	   public final void onClick(View v) {
       // Every click is reported as BUTTON_POSITIVE with the stored dialog, whichever view was
       // clicked.
       if (this.listener != null) {
       // A null listener makes clicks do nothing.
       this.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
       }
   }

}
