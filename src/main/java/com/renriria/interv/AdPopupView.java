/*
 * A full-screen translucent dialog that pages through up to three ad images. The constructor sizes
 * everything from the shorter screen side, builds a pager with a dot indicator under it and a
 * hidden close button, schedules that button to appear after two seconds, then calls refresh.
 * refresh picks which ads to show, starting from an ad id kept in preferences, decodes each image
 * from local storage and sends it to the handler, which adds it to the pager on the handler's
 * thread. Each image gets its own click listener, and the close button has a separate one.
 */
package com.renriria.interv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardara.PrefsStore;
import com.gardara.QuMiConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Timer;

public final class AdPopupView extends Dialog {

	/**
	 * Upper bound on pages; refresh clamps pageCount to it.
	 */
	private final int maxPages = 3;
	private ImageView[] adViews;
	private int pageCount;

	int startIndex;

	private RelativeLayout.LayoutParams contentParams;
	private RelativeLayout contentLayout;
	private LinearLayout pagerContainer;
	private int dialogSize;

	RelativeLayout indicatorContainer;
	PageIndicator indicator;
	private double cellSize;
	Context mContext;
	double indicatorSize;
	/**
	 * Pages the handler has added so far; it sets the dot count each time a page arrives.
	 */
	int shownCount = 0;

	ScrollLayout pager;
	ImageView closeButton;
	Handler handler = new InterstitialHandler(this);
	/**
	 * CloseTimerTask posts this through the handler, so the close button becomes visible on the
	 * handler's thread rather than the timer's.
	 */
	final Runnable showCloseButtonTask = new ShowCloseButtonTask(this);

	AdCallback callback = null;

	public AdPopupView(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		startIndex = 0;
		int w = 0; 
		int h = 0;
		WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		// w keeps the shorter screen side; the close button size below is chosen from it.
		if (w > h)
			w = h;
		
		RelativeLayout panel = new RelativeLayout(getContext());
		panel.setId(1789535346);

		contentLayout = new RelativeLayout(mContext);
		contentLayout.setId(1789535555);

		contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		dialogSize = (int)(w * 0.85);
		
        wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if (width > height)
        	dialogSize = height;
        else
        	dialogSize = width;
        
        // Example: on a 720x1280 screen dialogSize is 720, cellSize is 720 * 0.85 / 4 = 153 and
        // indicatorSize is 38.25.
        cellSize = dialogSize * 0.85 / 4;
        indicatorSize = cellSize / 4;
        LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        
        double pagerHeight = dialogSize * 0.85 - (cellSize / 4);
        this.contentParams.width = (int) ((dialogSize * 0.85) );
        // With those numbers the content is 612 wide and 573.75 + 76.5 - 15.3 - 38.25 - 38.25 +
        // 9.5625 - 19.125 = 548.8875, truncated to 548, high.
        this.contentParams.height = (int) (pagerHeight + cellSize/2 - cellSize / 10 - indicatorSize - indicatorSize + cellSize/16 - indicatorSize/2);
        
        pagerContainer = new LinearLayout(mContext);
        pagerContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1));
        pagerContainer.setOrientation(LinearLayout.VERTICAL);
        pagerContainer.setId(11169814);
        pager = new ScrollLayout(mContext);
        pager.setId(11169813);
        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollLayoutParams.setMargins(0, 0, 0, 0);
        pagerContainer.addView(pager,scrollLayoutParams);
        pager.setOnPageChangeListener(new AdPageListener(this));

        indicatorContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams containParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)indicatorSize);
        // Pins the dot strip to the bottom edge of the pager; the rule finds pagerContainer
        // through the id set on it, since both views are children of contentLayout.
        containParams.addRule(RelativeLayout.ALIGN_BOTTOM, pagerContainer.getId());
        indicatorContainer.setLayoutParams(containParams);

        // InterstitialHandler replaces this indicator each time it adds a page.
        indicator = new PageIndicatorBuilder(mContext)
        .setCount(pageCount)
        .setDotMarginFour()
        .setDrawables(new BitmapDrawable(mContext.getResources(),AdDisplayHelper.loadAssetBitmap(mContext, "p1.png")),
                      new BitmapDrawable(mContext.getResources(),AdDisplayHelper.loadAssetBitmap(mContext, "p2.png")))
         .setSize((int)indicatorSize/2, (int)indicatorSize/2)
         .build();
        
         RelativeLayout.LayoutParams ilp  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)indicatorSize/2);
         ilp.alignWithParent=true;
         ilp.addRule(RelativeLayout.CENTER_IN_PARENT);
         indicator.setLayoutParams(ilp);
         indicator.setOrientation(LinearLayout.HORIZONTAL);
         indicatorContainer.addView(indicator);

         contentLayout.addView(pagerContainer);
         contentLayout.addView(indicatorContainer);
  
        panel.addView(contentLayout, this.contentParams);
        // The content is centred in the panel.
        this.contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        
        closeButton = new ImageView(getContext());
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(),AdDisplayHelper.loadAssetBitmap(mContext,"i_close_button.png"));
        closeButton.setBackgroundDrawable(bitmapDrawable);
        closeButton.setOnClickListener(new PopupCloseClickListener(this));
        RelativeLayout.LayoutParams closeBtnParam  = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(50,50));
        
        // Close button size depends on the shorter screen side
        if(w < 350) {
        	RelativeLayout.LayoutParams ll = new  RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(30,30));  
        	ll.rightMargin=15;
        	closeBtnParam=ll; 
        } else if(w >= 500) {        	
        	// Example: w = 720 gives a 60x60 button with a 30 pixel right margin, w = 320 gives
        	// 30x30 with 15, and w = 400 gives 45x45 with 23.
        	RelativeLayout.LayoutParams ll = new  RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(w *1 /12,w * 1/ 12));  
        	ll.rightMargin=(w * 1/ 12) *1/2;
        	closeBtnParam=ll; 
         }else {        	
        	RelativeLayout.LayoutParams ll = new  RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(45,45));  
        	ll.rightMargin=23;
        	closeBtnParam=ll; 
        }
        panel.addView(closeButton,closeBtnParam);
        // These rules are added after addView but still apply, because the button keeps this same
        // params object; they place it at the top right corner of contentLayout.
        closeBtnParam.addRule(RelativeLayout.ALIGN_TOP, contentLayout.getId());
        closeBtnParam.addRule(RelativeLayout.ALIGN_RIGHT, contentLayout.getId());
        // The button starts hidden; after 2000 ms the timer task posts showCloseButtonTask to the
        // handler.
        closeButton.setVisibility(View.GONE);
        new Timer().schedule(new CloseTimerTask(this), 2000);
        setContentView(panel);
        refresh();
	}

	/**
	 * Chooses up to maxPages ads from AdInfoManager and loads their images; with an empty list no
	 * page is built and popReady is cleared.
	 */
	private void refresh() {
		List<AdInfo> adList = AdInfoManager.getInstance().getAdInfoList();

		int adSize = AdInfoManager.getInstance().getAdInfoList().size();

		if (adSize > 0) {

			if (adSize <= maxPages) {
				pageCount = adSize;
			} else {
				pageCount = maxPages;
			}

			adViews = new ImageView[pageCount];
			startIndex = 0;
			PrefsStore lastStore = new PrefsStore(mContext, "qcpdisptime");
			String lastID = lastStore.getValue("laidis");
			// startIndex becomes the position of the ad whose id matches the stored value,
			// ignoring case; with several matches the last one wins, and with none it stays 0.
			for (int indx = 0 ; indx < adSize; indx++) {
				if(((AdInfo)adList.get(indx)).getAdId().equalsIgnoreCase(lastID)) {
					startIndex = indx;
				}
			}

			for (int indx = 0; indx < pageCount; indx++) {
				// Pages wrap around the list: with 5 ads, 3 pages and startIndex 4, the pages show
				// ads 4, 0 and 1.
				int nextIndex = indx + startIndex;
				if (nextIndex >= adSize)
					nextIndex -= adSize;

				String picUrl = ((AdInfo) AdInfoManager.getInstance().getAdInfoList().get(nextIndex)).getPictureUrl().toString();

				String[] arr = picUrl.split("/");
				// The image is looked up by the last URL segment under /qumi/, in external storage
				// when it is mounted and in the app's files directory otherwise.
				String file = "/qumi/" + arr[arr.length - 1];
				String fileName = "";
				 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					 fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + file;
				 	} else {
					 String path = mContext.getFilesDir().getPath();
					 fileName = path + file;
				 }
				File imgFile = new  File(fileName);
				// If the file is missing the exception is swallowed, so that page is skipped, its
				// adViews slot stays null and no message is sent.
				try {
					Bitmap bm=BitmapFactory.decodeStream(new FileInputStream(imgFile));		        
			        ImageView imageView = new ImageView(mContext);
			        imageView.setImageBitmap(bm);
			        // Only the first page starts DisplayStatByIdTask, on a new thread, with that
			        // ad's id and track id.
			        if (indx==0) {
			        	String adId = ((AdInfo) AdInfoManager.getInstance().getAdInfoList().get(nextIndex)).getAdId();
				        String trackId = ((AdInfo) AdInfoManager.getInstance().getAdInfoList().get(nextIndex)).getTrackId();
				 		new Thread(new DisplayStatByIdTask (adId, trackId)).start();
			        }
			        // The listener gets the position in the ad list, not the page position, and
			        // the tag carries the ad id.
			        imageView.setOnClickListener(new AdClickListener(this, nextIndex));
			        imageView.setTag(((AdInfo) AdInfoManager.getInstance().getAdInfoList().get(nextIndex)).getAdId());
			        adViews[indx] = imageView;
			        // The view reaches the pager as a what = 1 message, which InterstitialHandler
			        // handles by adding it and rebuilding the indicator.
			        Message msg = new Message();
			        msg.what = 1;
			        msg.obj = imageView;
			        handler.sendMessage(msg);
				} catch (FileNotFoundException localFileNotFoundException) {
				}
			}
			// popReady is set whenever the list is non-empty, whether or not any image loaded.
			QuMiConnect.popReady = true;
		} else {
			QuMiConnect.popReady = false;
		}
	}
	
}
