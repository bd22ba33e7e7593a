/*
 * Shows an interstitial image ad in an AlertDialog. display reads the ad array IntercutLoader
 * saved under "previousarr" and the stored "previous" index, picks the ad to show, loads its
 * picture from the local cache, schedules preloading of the next two pictures, and posts
 * ShowDialogTask so showDialog runs through the handler. When no cached picture is found it clears
 * QuMiConnect.popReady and schedules a retry download. It finally stores the next index, so
 * successive calls step through the list.
 */
package com.gardara;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brineza.jianr_mg.R;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialDialog extends Dialog {
	Context context;
	private Dialog adDialog;
	private RelativeLayout layout;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	/**
	 * Subfolder under external storage or the app's files dir where ad images are cached.
	 */
	private static String cacheDirName = "/qumi/";
	private static String displayAdParams;
	private ImageView imageView;
	Handler mHandler = new Handler();
	private String storageDir = "";
	private String cachedFilePath = null;
	/**
	 * Posted to mHandler by display; it calls showDialog, which needs adDialog to be built first.
	 */
	final Runnable showDialogTask = new ShowDialogTask(this);
	
	public InterstitialDialog(Context context) {
		super(context);
		this.context = context;
		this.layout = new RelativeLayout(this.context);
		this.imageView=new ImageView(this.context);
		this.firstButton = new Button(this.context);
		this.secondButton = new Button(this.context);
		this.thirdButton = new Button(this.context);
		displayAdParams = QuMiConnect.displayAdURLParams;
		// Cache root: external storage when mounted, otherwise the app's internal files dir.
		this.storageDir = (Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getAbsolutePath() : this.context.getFilesDir().getPath());
	}

	/**
	 * Reads an already-downloaded image from the cache, never from the network: the file name is
	 * the URL's last path segment, so a URL ending in /b.png maps to <root>/qumi/b.png. It also
	 * records that relative path in cachedFilePath. Any exception, including one from a null or
	 * malformed URL, returns null.
	 */
	private Bitmap loadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			String[] fileName = url.toString().split("/");
			this.cachedFilePath = (cacheDirName + fileName[(-1 + fileName.length)]);
			String finalPath;
			if (Environment.getExternalStorageState().equals("mounted")) {
				File extSdCard = Environment.getExternalStorageDirectory();
				finalPath = extSdCard.getAbsolutePath()+ this.cachedFilePath;
			} else {
				String filesPath = context.getFilesDir().getPath();
				finalPath = filesPath + this.cachedFilePath;
			}
			
			File file = new File(finalPath);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				fis.available();
				fis.close();
			} else {
				// Missing file: make sure the cache folder exists, then fall through to return
				// null.
				File dir = Environment.getExternalStorageState().equals("mounted") ? new File(Environment.getExternalStorageDirectory().getAbsolutePath() + cacheDirName) : new File(this.context.getFilesDir().getPath(),"/qumi");
				dir.mkdirs();
			}
	    if (file.exists()) {
				FileInputStream cached = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(cached);
				cached.close();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Must run after display has created adDialog; before that adDialog is null.
	 */
	protected final void showDialog() {
		this.adDialog.show();
	}

	/**
	 * Replaces the stored context with the caller's and rebuilds the layout from scratch on every
	 * call.
	 */
	public final void display(Context paramContext) {
		this.context = paramContext;
		if (this.layout != null) {
			this.layout.removeAllViews();
			this.layout = new RelativeLayout(this.context);
		} else {
			this.layout = new RelativeLayout(this.context);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		new DisplayMetrics();
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		// Swap so w_screen is the longer side, e.g. 720x1280 in portrait becomes 1280x720.
		if (w_screen <= h_screen) {
			w_screen = dm.heightPixels;
			h_screen = dm.widthPixels;
		}
		new RelativeLayout.LayoutParams(7 * h_screen / 10, 7 * w_screen / 10);
		
		// The ad image is fixed at 400x400 pixels and centred in the layout.
		RelativeLayout.LayoutParams imagePare=new RelativeLayout.LayoutParams(400,400);
		imagePare=new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) imagePare);
		imagePare.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		// This view is what gets shown when no ad array is saved; otherwise a new ImageView
		// replaces it below.
		imageView.setImageResource(R.attr.actionBarItemBackground);
		
		
		int adIndex = 0;
		
		PrefsStore previousData = new PrefsStore(context,"qupoptuarray");
		String previousimgs=previousData.getValue("previousarr");

		PrefsStore previous = new PrefsStore(this.context, "qupoptu");
		int previo=previous.getInt("previous");
	
		// Without a saved array nothing is chosen, adIndex stays 0, and "previous" is set to 1 at
		// the end.
		if(previousimgs!=null)
		{
			
			JSONArray plarray;
			String currentImgAdress = null;
			try {
				 plarray = new JSONArray(previousimgs);
				// Wrap a stored index past the end, e.g. previous 5 with 4 ads becomes 1.
				if(previo>=plarray.length())
		        	previo-=plarray.length();
		      // show the ad after the last shown one and preload the two that follow it
		      adIndex = AdUtils.findAvailableAd(this.context,plarray, previo);
				int next = AdUtils.findAvailableAd(this.context,plarray, adIndex+1);
				// Preloading happens only when a following ad is found, with -1 treated as none.
				if (next != -1) {
					int next2 = AdUtils.findAvailableAd(this.context,plarray, next+1);

					String nextImgPre = ((JSONObject) plarray.get(next))
							.getString("picture_url");
					String nextImgPre2 = ((JSONObject) plarray.get(next2))
							.getString("picture_url");
	       
					Timer tt = new Timer();
					FirstPopupPreloadTask f = new FirstPopupPreloadTask(this,
							nextImgPre);
					tt.schedule(f, 1000L);
					tt = new Timer();
					SecondPopupPreloadTask s = new SecondPopupPreloadTask(this,
							nextImgPre2);
					tt.schedule(s, 2000L);
				}
		
	    // If no available ad was found, fall back to the raw stored index.
	    if(adIndex==-1)
	   	adIndex=previo;
	   	JSONObject currentImg=(JSONObject) plarray.get(adIndex);
	   	 for(int i=0;i<plarray.length();i++){
	   		
	   		 }
	   	currentImgAdress=currentImg.getString("picture_url");
	   


			} catch (JSONException e1) {
				// A parse error leaves currentImgAdress null, so loadBitmap below returns null and
				// the retry path runs.
				e1.printStackTrace();
			}
			imageView = new ImageView(this.context);
			Bitmap bitmap = loadBitmap(currentImgAdress);
			// No cached bitmap: mark the popup not ready and try downloading the picture again in
			// one second; the dialog is still shown, without an image.
			if(bitmap==null)
			{
				
				QuMiConnect.popReady=false;
				Timer tt1 = new Timer();
				RetryPopupPreloadTask s1 = new RetryPopupPreloadTask(this,
						currentImgAdress);
				tt1.schedule(s1, 1000L);
			}
			imageView.setImageBitmap(bitmap);
		}
		
		imageView.setId(1789535535);
		layout.addView(imageView,imagePare);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.adDialog = new AlertDialog.Builder(this.context)
				.setView(this.layout).create();
		// ShowDialogTask shows the dialog when the handler runs it, after adDialog has been
		// assigned above.
		this.mHandler.post(this.showDialogTask);
		// Stores one past the shown ad, e.g. showing index 2 saves 3, which the next call wraps if
		// it passes the end.
		previous.putInt("previous", adIndex + 1);
	}
}
