/*
 * Hosts a banner ad inside a RelativeLayout: the listener callbacks receive the served ad view,
 * scale it to this layout's measured width and post adRunnable on the shared handler. The
 * constructors record the screen's pixel sides, ordered so shortSide never exceeds longSide, and
 * build the connect parameters. adShown links the steps: getDisplayAdResponse sets it, and showAd
 * only lays out the ad and a close button while it is true, then clears it. Window focus changes
 * switch banner auto-refresh and, on regaining focus, request a new ad.
 */
package com.gardara;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renriria.interv.AdDisplayHelper;

public class AdView extends RelativeLayout implements AdListener {
	
	View displayAdView;
	
	/**
	 * Static, so every AdView shares one Handler, bound to the looper of the thread that first
	 * loads this class.
	 */
	final static Handler mHandler = new Handler();
	final Runnable adRunnable = new CloseAdTask(this);
	/**
	 * Set when an ad view arrives and cleared by showAd after placing it, so each received view is
	 * added once.
	 */
	boolean adShown = false;
	
	int shortSide, longSide;

	/**
	 * Static, so each constructor call replaces the context for all instances; showAd uses it to
	 * build the close button.
	 */
	static Context ctx;
	
	public String displayAdURLParams;
	
	/*!
	 * Constructor to initiate internal var.
	 * 
	 * @param	ct
	 *        	The activity context in which the AdView is placed.
	 */
	public AdView(Context ct) {
		super(ct);
		ctx = ct;
		
		QuMiConnect.closebutton = false;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics = ctx.getResources().getDisplayMetrics();
		shortSide = displayMetrics.widthPixels;
		longSide = displayMetrics.heightPixels;
		// Orders the sides independent of orientation, e.g. a 1920x1080 landscape screen gives
		// shortSide 1080 and longSide 1920.
		if(shortSide > longSide){
			int temp = shortSide;
			shortSide = longSide;
			longSide = temp;
		}	
		displayAdURLParams = QuMiSession.buildConnectParams();
		
		PrefsStore status = new PrefsStore(ctx, "qumiAdsInstall");
		String f = status.getValue("qumiinstall");
		String f2 = status.getValue("advertiseidFrom");
	}

	/*!
	 * Constructor to initiate internal var.
	 */
	public AdView(Context ct, AttributeSet as) {
		super(ct, as); 
		ctx = ct;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics = ctx.getResources().getDisplayMetrics();
		shortSide = displayMetrics.widthPixels;
		longSide = displayMetrics.heightPixels;
		if(shortSide > longSide){
			int temp = shortSide;
			shortSide = longSide;
			longSide = temp;
		}
		displayAdURLParams = QuMiSession.buildConnectParams();	
		PrefsStore status = new PrefsStore(ctx, "qumiAdsInstall");
		String f = status.getValue("qumiinstall");
		String f2 = status.getValue("advertiseidFrom");
	}

	/*!
	 * Places the received ad view and a close button, sized by the screen's short side.
	 */
	static void showAd(AdView view) {
		if (view.adShown) {
			view.removeAllViews();
			if (view.shortSide > view.longSide) {
				int temp = view.shortSide;
				view.shortSide = view.longSide;
				view.longSide = temp;
			}
			new RelativeLayout.LayoutParams(480, 75);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams adParams;
			// Below 480 the ad is a fixed 320x50 with a wrap_content close button; otherwise it
			// spans the short side at a 320:50 ratio, e.g. 720 gives 720x112 with a 56x56 close
			// button, while from 980 up the button stays wrap_content.
			if (view.shortSide < 480) {
				adParams = new RelativeLayout.LayoutParams(320, 50);
			} else if (view.shortSide < 640) {
				adParams = new RelativeLayout.LayoutParams(view.shortSide, view.shortSide * 50 / 320);
				closeParams.width = view.shortSide * 50 / 320 * 1 / 2;
				closeParams.height = view.shortSide * 50 / 320 * 1 / 2;
			} else if (view.shortSide >= 980) {
				adParams = new RelativeLayout.LayoutParams(view.shortSide, view.shortSide * 50 / 320);
			} else {
				adParams = new RelativeLayout.LayoutParams(view.shortSide, view.shortSide * 50 / 320);
				closeParams.width = view.shortSide * 50 / 320 * 1 / 2;
				closeParams.height = view.shortSide * 50 / 320 * 1 / 2;
			}
			// The close button is added after the ad, so it draws over it; neither has layout
			// rules, so both sit at the top-left.
			view.addView(view.displayAdView, adParams);
			ImageView closeButton = new ImageView(ctx);
			closeButton.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), AdDisplayHelper.loadAssetBitmap(ctx, "i_close_button.png")));
			view.addView(closeButton, closeParams);
			closeButton.setOnClickListener(new CloseAdViewListener(view));
			view.adShown = false;
		}
	}

	/*!
	 * This callback method is invoked when a display ad request has been processed.
	 * 
	 * @param	view
	 *        	Contains view that generated the response.
	 */
	@Override
	public void getDisplayAdResponse(View view) {
		displayAdView = view;
		// Keeps the served view's aspect ratio at this layout's width, e.g. a 320x50 view at
		// measured width 640 becomes 640x100; the served view needs layout params with a nonzero
		// width.
		int display1 = displayAdView.getLayoutParams().width;
		int display2 = displayAdView.getLayoutParams().height;
		int width = getMeasuredWidth();
		int height = (width*display2/display1);
		LayoutParams params = new LayoutParams(width,height);
		displayAdView.setLayoutParams(params);
		// Set before posting so the flag is already true when the posted task runs.
		adShown = true;
		mHandler.post(adRunnable);
	}
	
	/*!
	 * This callback method is invoked when a display ad request has failed.
	 * 
	 * @param	errorMessage
	 *        	Error reason for ad serving failure.
	 */
	@Override
	public void getDisplayAdResponseFailed(String errorMessage) {
		// Posts the same task without setting adShown, so any showAd call it makes leaves the
		// layout unchanged.
		mHandler.post(adRunnable);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(!hasWindowFocus) {
			BannerAdManager.autoRefresh = false;
		} else {
			BannerAdManager.autoRefresh = true;
			// Passes this view as the listener for the new ad request; nothing is requested if no
			// connect instance exists yet.
			QuMiConnect mp = QuMiConnect.getQumiConnectInstance();
			if (mp != null)
				mp.getDisplayAd(this);
		}
	}
}
