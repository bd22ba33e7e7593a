/*
 * Shows a web page in a full-screen activity, in one of two modes picked from the launch extras: a
 * wallboard mode with a colored title bar, back and refresh buttons, a white loading panel and a
 * WebView, or a plain mode that loads a caller-supplied address into a bare WebView. In wallboard
 * mode the page HTML comes from text cached in preferences, from QuMiConnect, or from a background
 * task when neither gives any text. The WebView, loading panel and context are kept in static
 * fields, so the static loadContent can redraw the page without an instance. The state field
 * decides what the back key does. While the activity lives, a package-install receiver launches
 * each newly installed app.
 */
package com.gardara;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renriria.download.AppUtils;
import com.renriria.interv.AdDisplayHelper;

public class QuMiActivity extends Activity {
	/**
	 * Back-key mode: 1 means the index page is showing, so back quits; 2 means back reloads the
	 * index and drops to 1; any other value, including the initial 0, makes back step through the
	 * WebView history.
	 */
	int state = 0;
	/**
	 * Static so loadContent and other static callers can reach the view of the most recently
	 * created activity; it is replaced on each onCreate.
	 */
	public static WebView webView;
	static Animation rotateAnimation;
	private static Animation spinAnimation;
	ProgressBar progressBar;
	TextView percentText;
	private LinearLayout mainLayout;
	final String cacheName = "QMOffers";
	private static RelativeLayout titleBar;
	private LinearLayout rootLayout;
	static RelativeLayout contentLayout;
	static TextView loadingText;
	static RelativeLayout loadingLayout;
	private ProgressBar loadingSpinner;
	static ImageView refreshButton;
	private PackageReceiverTest packageReceiver;
	/**
	 * Kept across launches: if the intent has no extras, onCreate reuses whatever address an
	 * earlier launch left here.
	 */
	static String url;
	private String urlParams = "";
	public static String fspath;
	public static String mURLParams;
	boolean hasIncludeUrl = false;
	final String webViewCacheKey = "luyiqmofferswebview";
	public static int todop = -1;

	/**
	 * Set to the activity in onCreate, so prefetchTexts and loadContent only work after at least
	 * one onCreate has run.
	 */
	public static Context mcc;
	public static AdEventListener qumiNotifier;
	public static Handler updatestate = new UpdateStateHandler();
	Handler mainHandler = new Handler();

	Handler delayHandler = new Handler();
	/**
	 * Stays true unless an includeUrl extra is present; it decides whether onCreate builds the
	 * wallboard layout and registers the package receiver.
	 */
	boolean useWallboard = true;

	/**
	 * Warms the shared text cache without touching any view; the result of getUs is not used here,
	 * unlike in loadContent, and the wallboard text task is started on a new thread either way.
	 */
	protected static void prefetchTexts() {
		PrefsStore tpref = new PrefsStore(mcc, "qmjfqsavetime");
		String text = tpref.getValue("jftexts");
		long textsTime = tpref.getLong("jftextstime");

		// cached text is reused for ten minutes
		if (text == null || text.equalsIgnoreCase("")
				|| (System.currentTimeMillis() - textsTime > 600000)) {
			QuMiConnect.getUs();
		} else {
			QuMiConnect.us = text;
		}

		new Thread(new WallboardTextTask(null, mcc)).start();
	}

	/**
	 * Redraws the wallboard page from the cached or fetched HTML, or starts LoadPageTask on a new
	 * thread when no text is available. Example: text saved 540000 ms ago is reused, while text
	 * saved 660000 ms ago is past the 600000 ms limit and is fetched again through getUs. Touches
	 * the static webView and loadingLayout, so it must run on the UI thread after a wallboard
	 * onCreate.
	 */
	protected static void loadContent(boolean isLoadOffers) {

		String text = null;
		PrefsStore tpref = new PrefsStore(mcc, "qmjfqsavetime");
		text = tpref.getValue("jftexts");
		long textsTime = tpref.getLong("jftextstime");

		if (text == null || text.equalsIgnoreCase("")
				|| (System.currentTimeMillis() - textsTime > 600000)) {
			text = QuMiConnect.getUs();
		} else {
			QuMiConnect.us = text;
		}

		// An empty result is treated like a missing one, so a blank page is never loaded as
		// content.
		if (text == null || text.equalsIgnoreCase("")) {
			new Thread(new LoadPageTask(isLoadOffers)).start();
		} else {
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.setVisibility(View.VISIBLE);
			// Loads the HTML as inline data with an empty base URL rather than navigating, so the
			// page has no address of its own to go back to.
			webView.loadDataWithBaseURL("", text, "text/html", "utf-8", null);
			// Only an index reload also calls fetchIndex; onKeyDown passes true when it returns
			// from state 2.
			if (isLoadOffers)
				AppUtils.fetchIndex();
			// The loading panel is hidden only on this synchronous path; the threaded path leaves
			// it showing.
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	public static Context getMcc() {
		return mcc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate because the chosen mode and address decide how
		// the whole layout is built.
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			if (data.getString("includeUrl") != null) {
				hasIncludeUrl = true;
				url = data.getString("includeUrl");
				useWallboard = false;
			} else {
				hasIncludeUrl = false;
				useWallboard = true;
				urlParams = data.getString("URL_PARAMS");
				url = "http://exp.ixvarex.com/api/sdk/wallboard/indexNew?"
						+ urlParams;
			}
		}
		// Spaces are escaped as %20 so the address can be loaded as a URL; this throws if url is
		// still null at this point.
		url = url.replaceAll(" ", "%20");
		super.onCreate(savedInstanceState);
		rootLayout = new LinearLayout(this);
		mcc = this;
		// 21600 degrees over 15000 ms is 60 full turns, four per second, played once.
		rotateAnimation = new RotateAnimation(0, 21600,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);// 设置动画效果
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setDuration(15000);
		// One counter-clockwise turn in half a second, played once.
		spinAnimation = new RotateAnimation(0, -360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setRepeatCount(0);
		spinAnimation.setDuration(500);
		// Window features must be requested before setContentView, so this and the progress
		// feature request come before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The package scheme is required for the filter to match install broadcasts, whose data is
		// a package: URI.
		IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package"); 
		fspath = AppUtils.getStoragePath(this);
		mURLParams = QuMiSession.buildConnectParams();
		qumiNotifier = PointsManager.qumiNotifier;
		webView = new WebView(this);
		webView.setWebViewClient(new QuMiWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		if (useWallboard) {
			// Wallboard mode swaps the plain chrome client for one that reports load progress.
			webView.setWebChromeClient(new ProgressChromeClient(this, this));
		}
		webView.setVerticalScrollBarEnabled(false);
		// Network images are blocked at first so the text of the page can render sooner.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		// Only wallboard mode registers the receiver; onDestroy relies on packageReceiver staying
		// null otherwise.
		if (useWallboard) {
			packageReceiver = new PackageReceiverTest(this);
			registerReceiver(packageReceiver, filter);
			webView.addJavascriptInterface(new EmptyHolder(), "wallboard");
			mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			titleBar = new RelativeLayout(this);
			contentLayout = new RelativeLayout(this);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			titleBar.setGravity(Gravity.CENTER_VERTICAL);
			titleBar.setPadding(0, 2, 0, 0);
			// Title bar height in pixels is chosen by exact screen width: 240 gives 32, 320 gives
			// 48, 720 gives 100, 1080 gives 150, and any other width, for example 480 or 800,
			// gives 75.
			if (width == 320) {
				titleBar.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 48));
			} else if (width == 240) {

				titleBar.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 32));
			} else if (width == 720) {
				titleBar.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 100));

			} else if (width == 1080) {
				titleBar.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 150));

			} else {
				titleBar.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 75));

			}

			String color = "#00a8ff";
			int cl = Color.parseColor(color);
			titleBar.setBackgroundColor(cl);

			ImageView returnButton = new ImageView(this);

			BitmapDrawable mBackgroundDrawable = new BitmapDrawable(
					getResources(), AdDisplayHelper.loadAssetBitmap(this, "q_of_return.png"));
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			// setBackground only exists from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				returnButton.setBackgroundDrawable(mBackgroundDrawable);
			} else {
				returnButton.setBackground(mBackgroundDrawable);
			}
			returnButton.setOnClickListener(new BackClickListener(this));

			refreshButton = new ImageView(this);
			mBackgroundDrawable = new BitmapDrawable(getResources(),
					AdDisplayHelper.loadAssetBitmap(this, "q_of_refresh.png"));
			sdkVersion = android.os.Build.VERSION.SDK_INT;
			if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				refreshButton.setBackgroundDrawable(mBackgroundDrawable);
			} else {
				refreshButton.setBackground(mBackgroundDrawable);
			}
			refreshButton.setOnClickListener(new RefreshClickListener(this));

			TextView headText = new TextView(this);
			headText.setText("\u514d\u8d39\u83b7\u53d6\u79ef\u5206");
			headText.setTextSize(18);
			headText.setTextColor(Color.WHITE);
			headText.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lparam.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout.LayoutParams lp = null, lp2;
			// Button sizes follow the screen width: 240 and 320 wrap content, 720 uses 45 by 50
			// and 56 by 50, 1080 and wider use 68 by 74 and 84 by 74, 480 uses 34 by 37 and 42 by
			// 37, and any other width, for example 800, uses 34 by 38 and 42 by 38. The left size
			// is for the back button, the right for refresh.
			if (width == 320) {
				lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			} else if (width == 240) {
				lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			} else if (width == 720) {
				lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				lp = new RelativeLayout.LayoutParams(45, 50);
				lp2 = new RelativeLayout.LayoutParams(56, 50);

			} else if (width == 1080) {
				lp = new RelativeLayout.LayoutParams(68, 74);
				lp2 = new RelativeLayout.LayoutParams(84, 74);
			} else if (width == 480) {
				lp = new RelativeLayout.LayoutParams(34, 37);
				lp2 = new RelativeLayout.LayoutParams(42, 37);

			} else {
				if (width > 1080) {
					lp = new RelativeLayout.LayoutParams(68, 74);
					lp2 = new RelativeLayout.LayoutParams(84, 74);
				} else {
					lp = new RelativeLayout.LayoutParams(34, 38);
					lp2 = new RelativeLayout.LayoutParams(42, 38);
				}
			}

			// The back button is pinned left and refresh pinned right, each 30 pixels in from the
			// edge, with the title centred between them.
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp2.addRule(RelativeLayout.CENTER_VERTICAL);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.leftMargin = 30;
			lp2.rightMargin = 30;
			titleBar.addView(headText, lparam);
			titleBar.addView(returnButton, lp);
			titleBar.addView(refreshButton, lp2);
			contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			contentLayout.setPadding(0, 0, 0, 0);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			contentLayout.setBackgroundColor(Color.WHITE);
			// The white loading panel is added before the WebView, so the WebView, once visible,
			// covers it.
			loadingLayout = new RelativeLayout(this);
			loadingLayout.setBackgroundColor(Color.WHITE);
			loadingLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			LinearLayout ld = new LinearLayout(this);
			ld.setOrientation(LinearLayout.VERTICAL);
			ld.setGravity(Gravity.CENTER);

			loadingSpinner = new ProgressBar(this, null,
					android.R.attr.progressBarStyleLarge);

			RelativeLayout.LayoutParams noteLp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			noteLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingSpinner.setLayoutParams(noteLp);
			progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleInverse);
			progressBar.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			progressLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(progressLp);

			percentText = new TextView(this);
			percentText.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams percentLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			percentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			percentText.setGravity(Gravity.CENTER);
			percentText.setLayoutParams(percentLp);

			ImageView logoImage = new ImageView(this);
			mBackgroundDrawable = new BitmapDrawable(getResources(),
					AdDisplayHelper.loadAssetBitmap(this, "dglogo1.png"));
			sdkVersion = android.os.Build.VERSION.SDK_INT;
			if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				logoImage.setBackgroundDrawable(mBackgroundDrawable);
			} else {
				logoImage.setBackground(mBackgroundDrawable);
			}
			LinearLayout.LayoutParams dgG = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			logoImage.setLayoutParams(dgG);

			LinearLayout textLabel = new LinearLayout(this);
			textLabel.setGravity(Gravity.CENTER);

			loadingText = new TextView(this);
			loadingText.setText("\n\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e...");
			loadingText.setTextSize(18);
			loadingText.setTextColor(android.graphics.Color.BLACK);
			textLabel.addView(loadingText);
			LinearLayout.LayoutParams ym = new LinearLayout.LayoutParams(200,
					200);
			ld.addView(textLabel, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			loadingLayout.addView(ld);
			contentLayout.addView(loadingLayout, llp);

			// The WebView starts hidden; loadContent makes it visible once content is loaded.
			webView.setVisibility(View.INVISIBLE);

			contentLayout.addView(webView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			contentLayout.addView(progressBar);
			contentLayout.addView(percentText);
			percentText.setText("50%");
			mainLayout.addView(titleBar);
			mainLayout.addView(contentLayout, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			setContentView(mainLayout);

			// Same ten-minute cache check as loadContent, but on success it sets state to 1 and
			// leaves the loading panel showing, while the empty case hands off to FetchContentTask
			// on a new thread.
			PrefsStore tpref = new PrefsStore(this, "qmjfqsavetime");
			String text = tpref.getValue("jftexts");
			long textsTime = tpref.getLong("jftextstime");

			if (text == null || text.equalsIgnoreCase("")
					|| (System.currentTimeMillis() - textsTime > 600000)) {
				text = QuMiConnect.getUs();
			} else {
				QuMiConnect.us = text;
			}

			if (text == null || text.equalsIgnoreCase("")) {
				new Thread(new FetchContentTask(this)).start();
			} else {
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				webView.loadDataWithBaseURL("", text, "text/html", "utf-8", null);
				AppUtils.fetchIndex();
				state = 1;
			}

		} else {
			// Plain mode has no title bar, loading panel or receiver, and the back key just
			// finishes the activity.
			webView.loadUrl(url);
			rootLayout.addView(webView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			this.setContentView(rootLayout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the null check covers plain mode.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; other keys keep their default behaviour.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (this.useWallboard == false) {
			finish();
			return true;
		}
		if (state == 1) // on the index page, back just quits
		{
			finish();
			return true;
		} else if (state == 2) {
			state = 1;
			if (QuMiActivity.webView != null) {
				// Redraws the index from cache or network instead of using WebView history, since
				// the index was loaded as inline data.
				loadContent(true);

			}
			return true;
		} else {
			// With state 0 the WebView's own history is used, and back never closes the activity
			// from this branch.
			if (QuMiActivity.webView != null)
				QuMiActivity.webView.goBack();
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Registered only in wallboard mode and tied to the activity that built it, which also gives
	 * the preference store its context.
	 */
	public static class PackageReceiverTest extends BroadcastReceiver {
		final QuMiActivity activity;

		public PackageReceiverTest(QuMiActivity a) {
			this.activity = a;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				// data string has the form "package:<name>"
				String packageName = intent.getDataString().substring(8);
				PackageManager pm = context.getPackageManager();
				// Returns null for packages with no launcher entry, in which case nothing is
				// started.
				Intent existIntent = pm.getLaunchIntentForPackage(packageName);
				if (existIntent != null) {
					// FLAG_ACTIVITY_NEW_TASK allows startActivity from the receiver's context,
					// which need not be an activity.
					existIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(existIntent);
				}
				PrefsStore tpref = new PrefsStore(activity, "qumiads");
				tpref.getValue(packageName);
			}
		}

	}

}
