/*
 * Draws a draggable floating logo for an activity and routes taps to a recommendation dialog. The
 * constructor sets the logo asset as background, adds an unread-count badge, hands itself to an
 * AnchoredPopup that is repositioned while dragging, sends the ad list request and starts the
 * image rotation loop on the AppUtils executor. Other classes share its package fields:
 * StateCallback sets loaded, LogoClickListener and DismissClickListener manage dialog, and
 * ImageRotationTask reads activity and running and posts ImageUpdateTask to swap the background.
 * onTouchEvent decides between drag, edge snap and tap.
 */
package com.ixvarex.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvarex.core.data.AppListManager;
import com.ixvarex.net.NetStateManager;
import com.ixvarex.service.AdListRequest;

final class FloatingLogoView extends RelativeLayout {

	private float touchRawX, touchRawY = 0; // 手指触摸的绝对位置

	/**
	 * Threshold in raw pixels: release within it on both axes counts as a tap, and dragging starts
	 * only once vertical travel exceeds it.
	 */
	private int touchSlop = 15; // 多大范围的移动认为是点击事件

	private float downX, downY;// 触点按下时的位置

	private int pressX, pressY; // 按下时的绝对位置

	private boolean dragging = false;

	private AnchoredPopup popup;

	private WindowManager windowManager;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Kept here rather than in View because setOnClickListener is overridden; only the tap test in
	 * onTouchEvent calls it.
	 */
	private OnClickListener clickListener;

	// 是否加载完成
	boolean loaded = false;

	Activity activity = null;

	/**
	 * Created lazily by LogoClickListener on a tap and cleared by DismissClickListener, so a
	 * closed dialog is rebuilt next time.
	 */
	PopupDialog dialog = null;

	/**
	 * Loop flag for ImageRotationTask, which sets it true on start and keeps rotating ads while it
	 * stays true.
	 */
	Boolean running = true;

	@SuppressWarnings("deprecation")
	public FloatingLogoView(Activity context) {
		super(context);
		activity = context;
		windowManager = activity.getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		
		// AppUtils is instantiated with the activity before its static loadAsset and sdkVersion
		// are read below.
		new AppUtils(activity);
		BitmapDrawable logoDrawable = new BitmapDrawable(getResources(),
				AppUtils.loadAsset("dglogo1.png"));
		// setBackground exists only from API 16, so older versions fall back to the deprecated
		// setBackgroundDrawable.
		if (AppUtils.sdkVersion < 16) {
			this.setBackgroundDrawable(logoDrawable);
		} else {
			this.setBackground(logoDrawable);
		}

		refreshBadge();

		// Popup width and height are a ninth of the shorter screen side, e.g. a 1080 x 1920 screen
		// gives 120 pixels square.
		popup = new AnchoredPopup(this,
				(screenWidth <= screenHeight ? screenWidth : screenHeight) / 9,
				(screenWidth <= screenHeight ? screenWidth : screenHeight) / 9);

		// 监听点击事件
		setOnClickListener(new LogoClickListener(this));

		// The response only flips loaded through StateCallback; until it arrives a tap shows a
		// wait toast instead of the dialog.
		new NetStateManager(activity);
		new AdListRequest().send(new StateCallback(this));
		// Rotation is started only while the executor still accepts work.
		if (!AppUtils.getExecutor().isShutdown()) {
			AppUtils.getExecutor().execute(new ImageRotationTask(this));
		}
	}

	/**
	 * Scales src_bitmap into a square whose side is the source height and centers number on it in
	 * bold white text five sixths of that side, e.g. 36 pixels gives text size 30.
	 */
	private static Bitmap drawBadge(Bitmap src_bitmap, int number) {
		final Bitmap output = Bitmap.createBitmap(src_bitmap.getHeight(),
				src_bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);

		paint.setDither(true);
		paint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, src_bitmap.getWidth(),
				src_bitmap.getHeight());
		Rect dst = new Rect(0, 0, src_bitmap.getHeight(),
				src_bitmap.getHeight());

		canvas.drawBitmap(src_bitmap, src, dst, paint);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(src_bitmap.getHeight() * 5 / 6);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		// Horizontal centering subtracts the measured text width; vertical centering shifts the
		// baseline by half of ascent plus descent, since ascent is negative.
		int x = (canvas.getWidth() - (int) paint.measureText(number
				+ ""))
				/ 2;
		int y = (int) (canvas.getHeight() / 2 - (paint.descent() + paint
				.ascent()) / 2);
		canvas.drawText(number + "", x, y, paint);
		return output;
	}

	/**
	 * Adds a badge with the unread count at the top-right corner; with zero unread nothing is
	 * added.
	 */
	final void refreshBadge() {
		int count = AppListManager.getInstance().getUnreadCount();
		if (count == 0)
			return;
		ImageView badge = new ImageView(activity);
		Bitmap src_bitmap = AppUtils
				.loadAsset("dglogo1.png");
		// Badge side is a third of the logo side, e.g. 1080 / 9 / 3 = 40 pixels on a 1080-wide
		// portrait screen.
		LayoutParams params = new RelativeLayout.LayoutParams(
				(screenWidth <= screenHeight ? screenWidth : screenHeight)
						/ 9 / 3,
				(screenWidth <= screenHeight ? screenWidth : screenHeight)
						/ 9 / 3);
		params.alignWithParent = true;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		badge.setLayoutParams(params);
		src_bitmap = AppUtils
				.loadAsset("qqnbg.png");

		if (AppUtils.sdkVersion < 16) {
			badge.setBackgroundDrawable(new BitmapDrawable(getResources(),
					drawBadge(src_bitmap, count)));
		} else {
			badge.setBackground(new BitmapDrawable(getResources(), drawBadge(
					src_bitmap, count)));
		}
		addView(badge);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		touchRawX = ev.getRawX();
		touchRawY = ev.getRawY();
		switch (ev.getAction()) {
		// The raw press point is the reference for both the drag and the tap checks.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			pressX = (int) ev.getRawX();
			pressY = (int) ev.getRawY();
			break;

		// The popup follows the finger only after vertical travel exceeds the slop, so purely
		// horizontal movement does not move it.
		case MotionEvent.ACTION_MOVE:
			if ((Math.abs(touchRawY - pressY) > touchSlop)) {
				popup.updatePosition((int) touchRawX, (int) touchRawY);
			}
			break;

		case MotionEvent.ACTION_UP:
			// A tap runs the stored listener and returns before the edge snap, so the popup stays
			// where it is.
			if (Math.abs(touchRawX - pressX) < touchSlop
					&& Math.abs(touchRawY - pressY) < touchSlop) { // 移动距离很小，按点击处理
				if (clickListener != null)
					clickListener.onClick(this);
				return super.onTouchEvent(ev); // 点击效果
			}
			// 松手后贴靠到最近的屏幕边缘
			touchRawX = (touchRawX <= screenWidth / 2) ? 0 : screenWidth;
			// Snap: x becomes 0 if released in the left half, else screenWidth, e.g. x 400 on a
			// 1080-wide screen goes to 0; y stays where released.
			popup.updatePosition((int) touchRawX, (int) touchRawY);
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev); // 点击效果
	}

	/**
	 * View's own click handling never sees this listener, so a tap is detected only by the
	 * movement test in onTouchEvent.
	 */
	@Override
	public final void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}
}
