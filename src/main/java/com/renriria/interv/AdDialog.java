/*
 * Builds a full-screen translucent dialog with a square, swipeable pager of ad images read from
 * cached files. A row of dots sits along its bottom and a close button at its top-right corner.
 * The constructor does all the work: it sizes the square from the shorter screen side and creates
 * one ImageView per entry in QuMiConnect's app info list. It puts those views in a ScrollLayout
 * and builds a PageIndicator with pageCount dots, which DialogPageListener keeps in step with the
 * pager. The close button starts hidden and is shown about one second later through
 * DelayedShowTask and the handler.
 */
package com.renriria.interv;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardara.AdInfo;
import com.gardara.PrefsStore;
import com.gardara.QuMiConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;

public final class AdDialog extends Dialog {
	/**
	 * Subfolder, under external storage or the app's files dir, from which ad images and the close
	 * icon are read.
	 */
	private static String qumiDir = "/qumi/";

	private RelativeLayout.LayoutParams contentParams;

	private LinearLayout indicatorContainer;
	private ScrollLayout scrollLayout;
	/**
	 * One view per ad in list order; an entry stays null when its image file is not found.
	 */
	private ImageView[] pageImages;
	private Context mContext;

	private int pageCount;

	private String cookieValue;
	private String text;

	private int minSide;
	private int maxSide;

	private RelativeLayout bottomBar;
	/**
	 * A quarter of 80% of the shorter side; quarterSize is a quarter of that and sets the bottom
	 * bar height and the dot size.
	 */
	private double unitSize;
	private double quarterSize;
	private RelativeLayout contentLayout;
	PageIndicator pageIndicator;

	ImageView closeButton;

	Handler handler;
	/**
	 * DelayedShowTask posts this to handler, which was created on the constructing thread, so the
	 * visibility change does not run on the Timer thread.
	 */
	final Runnable showCloseTask = new ShowCloseTask(this);

	private Bitmap maskBitmap;

	public AdDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.cookieValue = null;
		this.text = "";
		this.handler = new DialogHandler(this);
		this.mContext = context;
		WindowManager wm = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// From here on height holds the shorter screen side; the close-button sizing below also
		// uses it.
		if (width <= height) {
			height = width;
		}
		contentLayout = new RelativeLayout(mContext);
		contentLayout.setId(1789535555);
		contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This first size is replaced at the lines that assign value below.
		contentParams.width = (int) (height * 0.8);
		contentParams.height = (int) (height * 0.8);
		loadPageImages();
		WindowManager wm1 = (WindowManager) this.mContext
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		int w = wm1.getDefaultDisplay().getWidth();
		int h = wm1.getDefaultDisplay().getHeight();

		minSide = w <= h ? w : h;
		maxSide = w >= h ? w : h;
		unitSize = (minSide * 0.8) / 4.0;
		quarterSize = unitSize / 4.0;
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Recomputes unitSize and quarterSize as locals for the side-length formula.
		double span = 0.8 * minSide;
		double unit = span / 4.0D;
		double quarter = unit / 4.0D;

		// For a minSide of 480: span=384, unit=96, quarter=24. The sum is 390, and times 0.9 gives a side of
		// 351 px.
		int value = (int) ((span - quarter + unit / 2.0 - unit / 10.0 - quarter - quarter + unit
				/ 16.0 - quarter / 2.0) * 0.9);
		contentParams.width = value;
		contentParams.height = value;

		// Both bitmaps match the content square; only bmB2 is drawn on.
		Bitmap bm1 = Bitmap.createBitmap(value, value, Bitmap.Config.ARGB_8888);
		Bitmap bmB2 = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvasB = new Canvas(bmB2);

		canvasB.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bm1.getWidth(), bm1.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);

		paint.setColor(0xFFFFFFFF);
		// White rounded square with 10 px corners; its alpha defines the shape for the next draw.
		canvasB.drawRoundRect(rectF, 10.0f, 10.0f, paint);

		Paint paint2 = new Paint();
		paint2.setColor(0xFFFFD65A);
		// SRC_IN paints the yellow band only where the rounded square is already opaque, so the
		// band follows the rounded top corners. For unitSize 96 the band is 57 px tall, because 96
		// * 0.6 = 57.6 is truncated.
		paint2.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));
		Rect rect2 = new Rect(0, 0, bm1.getWidth(),
				(int) (unitSize * 6.0 / 10.0));
		canvasB.drawRect(rect2, paint2);

		maskBitmap = bmB2;
		new BitmapDrawable(mContext.getResources(), maskBitmap);

		// Must follow loadPageImages, and come before the bar below, which aligns to
		// indicatorContainer's id.
		setupPager();

		bottomBar = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (quarterSize));
		// Both the bar and the pager container are children of contentLayout, so this rule lays
		// the bar over the bottom edge of the pages.
		params.addRule(RelativeLayout.ALIGN_BOTTOM,
				indicatorContainer.getId());
		bottomBar.setLayoutParams(params);

		BitmapDrawable drbdnormal = new BitmapDrawable(
				mContext.getResources(), loadAssetBitmap(mContext,
						"p1.png"));
		BitmapDrawable drbdselect = new BitmapDrawable(
				mContext.getResources(), loadAssetBitmap(mContext,
						"p2.png"));
		// One dot per ad. Each dot is half the bar height, e.g. 12 px when quarterSize is 24, with
		// 4 px gaps.
		pageIndicator = new PageIndicatorBuilder(mContext)
				.setCount(pageCount).setDotMarginFour()
				.setDrawables(drbdnormal, drbdselect)
				.setSize((int) quarterSize / 2, (int) quarterSize / 2)
				.build();
		RelativeLayout.LayoutParams paramsPageIndicator = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (quarterSize) / 2);

		paramsPageIndicator.alignWithParent = true;
		paramsPageIndicator.addRule(RelativeLayout.CENTER_IN_PARENT);

		pageIndicator.setLayoutParams(paramsPageIndicator);
		pageIndicator.setOrientation(LinearLayout.HORIZONTAL);

		bottomBar.addView(pageIndicator);

		// The pager is added before the bar, so the bar is drawn on top of it.
		contentLayout.addView(indicatorContainer);
		contentLayout.addView(bottomBar);

		RelativeLayout rootLayout = new RelativeLayout(getContext());
		rootLayout.addView(contentLayout, contentParams);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		closeButton = new ImageView(getContext());
		// This default icon stays unless the cached close icon below decodes.
		closeButton.setImageResource(android.R.drawable.presence_offline);

		String path = null;
		// The icon file name comes from a stored cookie and is resolved under qumiDir, the same
		// way as the ad images.
		String closeIconName = QuMiConnect.getcookie("qumicook", "cpqmnamecook");
		String closeIconPath = null;
		// "mounted" is the value of Environment.MEDIA_MOUNTED; otherwise the app's internal files
		// dir is used.
		if (Environment.getExternalStorageState().equals("mounted")) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			closeIconPath = path + qumiDir + closeIconName;
		} else {
			path = mContext.getFilesDir().getPath();
			closeIconPath = path + qumiDir + closeIconName;
		}
		// Null when the file is missing or cannot be decoded, which leaves the default icon in
		// place.
		Bitmap bm = loadFileBitmap(closeIconPath);
		if (bm != null) {
			closeButton.setImageBitmap(bm);
		}
		closeButton.setOnClickListener(new CloseClickListener(this));
		// Each branch below replaces these 50x50 params.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(50, 50));

		// close button size depends on the shorter screen side
		if (height < 350) {
			closeParams = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(30, 30));
		} else if (height < 500) {
			closeParams = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(45, 45));
		} else {
			// For a shorter side of 720, x is 60 px; at 400 the button is 45 px and at 320 it is
			// 30 px.
			int x = height * 1 / 12;
			closeParams = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(x, x));
		}

		// ALIGN_TOP and ALIGN_RIGHT pin the button to the content's top-right corner.
		closeParams.addRule(RelativeLayout.ALIGN_TOP, (contentLayout.getId()));
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, (contentLayout.getId()));

		rootLayout.addView(closeButton, closeParams);
		// Hidden until DelayedShowTask fires 1000 ms later.
		closeButton.setVisibility(View.GONE);
		Timer timer = new Timer();
		timer.schedule(new DelayedShowTask(this), 1000L);
		setContentView(rootLayout);
	}

	/**
	 * Returns the decoded asset, or null when the asset cannot be opened (the stack trace is
	 * printed) or cannot be decoded.
	 */
	private static Bitmap loadAssetBitmap(Context context, String imageName) {
		AssetManager am = context.getAssets();
		Bitmap bitmap = null;
		try {
			InputStream inputStream = am.open(imageName);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns null when the file does not exist, and also when BitmapFactory cannot decode it.
	 */
	private static Bitmap loadFileBitmap(String path) {
		FileInputStream inputStream;
		Bitmap bitmap = null;
		try {
			inputStream = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (FileNotFoundException ex) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Each ad's file name is the last path segment of its pictureUrl. For example, a URL ending in
	 * "/img/pic.png" is read from the storage root plus /qumi/pic.png. A missing file prints a
	 * stack trace and leaves that slot of pageImages null.
	 */
	private void loadPageImages() {
		PrefsStore prefs = new PrefsStore(mContext, "qupoptuarray");
		prefs.getValue("previousarr");
		QuMiConnect.getQumiConnectInstance();
		List adInfoList = QuMiConnect.getmIAppInfo();
		// pageCount follows the list size, so it counts ads whose image file was not found.
		pageCount = adInfoList.size();
		pageImages = new ImageView[pageCount];

		for (int i = 0; i < adInfoList.size(); i++) {
			Bitmap bm1 = null;

			String imageUrl = ((AdInfo) adInfoList.get(i)).pictureUrl
					.toString();
			String[] imageName = imageUrl.split("/");
			String imagePath = qumiDir + imageName[imageName.length - 1];
			String filePath = null;
			if (Environment.getExternalStorageState().equals("mounted")) {
				String dir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				filePath = dir + imagePath;
			} else {
				filePath = mContext.getFilesDir().getPath() + imagePath;
			}
			File file = new File(filePath);
			try {
				FileInputStream fisbmp = new FileInputStream(file);
				bm1 = BitmapFactory.decodeStream(fisbmp);
				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(bm1);
				pageImages[i] = imageView;
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Wraps a ScrollLayout in a vertical, weight-1 LinearLayout. It adds each page image with an
	 * ItemClickListener for its index, then registers DialogPageListener.
	 */
	private void setupPager() {
		indicatorContainer = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
		indicatorContainer.setLayoutParams(params);
		indicatorContainer.setOrientation(LinearLayout.VERTICAL);
		// bottomBar's ALIGN_BOTTOM rule refers to this id.
		indicatorContainer.setId(11169814);
		scrollLayout = new ScrollLayout(mContext);
		scrollLayout.setId(11169813);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params1.setMargins(0, 0, 0, 0);
		indicatorContainer.addView(scrollLayout, params1);

		for (int i = 0; i < pageCount; i++) {
			ImageView image = new ImageView(mContext);
			image = pageImages[i];
			scrollLayout.addView(image);
			image.setOnClickListener(new ItemClickListener(this, i));
		}

		scrollLayout.setOnPageChangeListener(new DialogPageListener(this));
	}
}
