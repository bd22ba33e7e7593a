/*
 * Runnable that shows the held AdView's ad through AdView.showAd unless QuMiConnect.closebutton is
 * true.
 */
package com.gardara;

final class CloseAdTask implements Runnable {
  final AdView adView;

  CloseAdTask(AdView paramAdView)
  {
    adView = paramAdView;
  }

  @Override
  public final void run()
  {
    if( !QuMiConnect.closebutton ){
	  AdView.showAd(adView);
	}
  }
}
