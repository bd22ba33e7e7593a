/*
 * Handler that receives ad image views sent by AdPopupView.refresh and adds them to the dialog's
 * pager, rebuilding the page indicator so its dot count matches the pages added. It also runs
 * tasks posted to it, such as showCloseButtonTask.
 */
package com.renriria.interv;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class InterstitialHandler extends Handler {
  final AdPopupView dialog;

  InterstitialHandler(AdPopupView adPopupView) {
    super();
    dialog = adPopupView;
  }

  @Override
  public final void handleMessage(Message msg)
  {      
    int what = msg.what;
    
    super.handleMessage(msg);
    switch(what)
    {
    // Each what = 1 message carries one ImageView; after three such messages shownCount is 3 and
    // the new indicator has three dots.
    case 1:
      this.dialog.shownCount += 1;
      this.dialog.pager.addView((View)msg.obj);

      // The old indicator is removed before the new one is added, so the container holds just one,
      // and the selection goes back to the first dot each time.
      this.dialog.indicatorContainer.removeAllViews();
      this.dialog.indicator = new PageIndicatorBuilder(this.dialog.mContext)
                .setCount(this.dialog.shownCount)
                .setDotMarginFour()
                .setDrawables(new BitmapDrawable(this.dialog.mContext.getResources(),AdDisplayHelper.loadAssetBitmap(this.dialog.mContext, "p1.png")),
                              new BitmapDrawable(this.dialog.mContext.getResources(),AdDisplayHelper.loadAssetBitmap(this.dialog.mContext, "p2.png")))
                .setSize((int)this.dialog.indicatorSize/2, (int)this.dialog.indicatorSize/2)
                .build();
      RelativeLayout.LayoutParams ilp  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)this.dialog.indicatorSize/2);
      ilp.alignWithParent=true;
      ilp.addRule(RelativeLayout.CENTER_IN_PARENT);
      this.dialog.indicator.setLayoutParams(ilp);
      this.dialog.indicator.setOrientation(LinearLayout.HORIZONTAL);
      this.dialog.indicatorContainer.addView(this.dialog.indicator);
      this.dialog.indicator.setSelectedIndex(0);
      return;
    // Any other message code is ignored.
    default:
      return;
    }
  }
  
}
