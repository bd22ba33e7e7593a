/*
 * Click listener for the popup's close button; every click is handed to QuMiConnect.canceldialog.
 */
package com.renriria.interv;

import android.view.View;

import com.gardara.QuMiConnect;

final class PopupCloseClickListener implements View.OnClickListener {
  final AdPopupView dialog;

  PopupCloseClickListener(AdPopupView adPopupView) {
    dialog = adPopupView;
  }

  public final void onClick(View v)
    {
        QuMiConnect.canceldialog();
    }

    
}
