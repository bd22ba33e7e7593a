/*
 * Runnable, posted through the dialog's handler, that makes the close button visible when it
 * exists.
 */
package com.renriria.interv;

import android.view.View;

final class ShowCloseButtonTask implements Runnable {
  final AdPopupView dialog;

  ShowCloseButtonTask(AdPopupView adPopupView) {
    dialog = adPopupView;
  }

  public final void run()
  {
    if (this.dialog.closeButton != null) {
      this.dialog.closeButton.setVisibility(View.VISIBLE);
    }
  }
}
