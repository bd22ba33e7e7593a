/*
 * Builds the recommendation panel shown in the popup dialog as a vertical stack of header,
 * divider, paged grid area and dot footer. Every size derives from unit, a quarter of 0.8 times
 * the shorter screen side, and gap, a quarter of unit. The pager holds one three-column GridView
 * per page, each fed by a GridPageAdapter, and a PanelPageListener keeps the indicator and page
 * reports in step with paging. The panel reports page 0 itself on creation and exposes the close
 * button so the dialog can attach its dismiss handler.
 */
package com.ixvarex.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvarex.core.data.AppListManager;
import com.ixvarex.core.data.DisplayState;
import com.ixvarex.service.PageReporter;

final class RecommendPanel extends LinearLayout {

	private Context mContext;

	private int smallSide;

	private int largeSide;

	PageIndicator indicator;

	private PagerView pager;

	private BaseAdapter adapter; // 应用列表的适配器

	private GridView gridView;

	private TextView titleView; // 标题

	private ImageView closeButton; // 一个关闭按钮

	private RelativeLayout headerLayout; // 标题栏

	private View divider; // 分割线

	private LinearLayout pageContainer; // 分页内容区

	private RelativeLayout footerLayout; // 底部控制器

	private double unit; // 计算单位：屏幕短边 0.8 倍的四分之一

	/**
	 * A quarter of unit, used for grid spacing, header margins and footer height.
	 */
	private double gap;

	/**
	 * Rounded-corner panel backdrop drawn once in the constructor.
	 */
	private Bitmap background;

	@SuppressWarnings("deprecation")
	public RecommendPanel(Context context) {
		super(context);

		mContext = context;
		// Panel Property

		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// With a 1080 x 1920 screen, smallSide is 1080, unit 216 and gap 54; the title size
		// example below uses these values.
		smallSide = (width <= height) ? width : height; // 判断横竖屏
		largeSide = (width >= height) ? width : height;
		unit = smallSide * 0.8 / 4.0;
		gap = unit / 4.0;

		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(panelParams);

		// These locals repeat unit and gap under layout names: iconDistance equals unit, and
		// marginLeft and marginTop equal gap.
		double panelWidth = smallSide * 0.8;
		double iconDistance = panelWidth / 4.0;
		double marginLeft = iconDistance / 4.0;
		double marginTop = marginLeft;
		double marginBottom = iconDistance / 2.0;

		// Panel Background
		Bitmap sizeBitmap = null;
		// With unit 216 the bitmap is 864 wide and 990 high, the sum 864 + 216 - 54 + 108 - 21.6 -
		// 54 - 54 + 13.5 - 27 = 990.9 truncated.
		sizeBitmap = Bitmap
				.createBitmap(
						(int) panelWidth,
						(int) (panelWidth + iconDistance - marginLeft
								+ marginBottom - iconDistance / 10 - marginTop
								- marginLeft + iconDistance / 16 - marginLeft / 2),
						Bitmap.Config.ARGB_8888);

		// sizeBitmap only supplies the dimensions; all drawing goes into output.
		Bitmap output = Bitmap.createBitmap(sizeBitmap.getWidth(), sizeBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Clearing to transparent leaves the area outside the rounded rectangle see-through.
		canvas.drawARGB(0, 0, 0, 0);

		Paint paint = new Paint();

		final Rect rect = new Rect(0, 0, sizeBitmap.getWidth(), sizeBitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 10;

		paint.setAntiAlias(true);

		paint.setColor(Color.WHITE);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint = new Paint();
		paint.setColor(0xFFFFD65A);
		// SRC_IN paints only where pixels are already opaque, so the header strip keeps the
		// rounded top corners of the white shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// The strip is unit * 6 / 10 high, the same as the header layout, e.g. 129 pixels for unit
		// 216.
		canvas.drawRect(
				new Rect(0, 0, sizeBitmap.getWidth(), (int) (unit * 6.0 / 10.0)),
				paint);

		background = output;

		BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(),
				background);
		if (AppUtils.sdkVersion < 16) {
			this.setBackgroundDrawable(backgroundDrawable);
		} else {
			this.setBackground(backgroundDrawable);
		}
		// Children are added at the end of the constructor, and this orientation stacks them top
		// to bottom.
		this.setOrientation(LinearLayout.VERTICAL);

		// Panel Header
		headerLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) ((unit * 6.0) / 10.0));
		headerLayout.setId(11169812);
		// The header is inset by gap on both sides, and the right padding of half a gap keeps the
		// close button off the edge.
		headerLayoutParams.setMargins((int) gap, 0, (int) gap, 0);

		headerLayout.setLayoutParams(headerLayoutParams);
		headerLayout.setPadding(0, 0, (int) gap / 2, 0);
		titleView = new TextView(mContext);
		// The title area is two units wide and fills the header height.
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				(int) (unit + unit), LayoutParams.MATCH_PARENT);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setLayoutParams(headerParams);
		titleView.setPadding((int) gap / 2, 0, (int) gap / 2, 0);
		titleView.setText("精品应用推荐");
		titleView.setTextColor(0xFF671515);
		// The size in pixels is one sixth of the title width minus the gap, for example
		// (432 - 54) / 6 = 63.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (unit * 2.0 - gap) / 6);

		closeButton = new ImageView(mContext);
		// The close button is half a unit square, pinned right and vertically centered in the
		// header.
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				(int) unit / 2, (int) unit / 2);
		closeButtonParams.alignWithParent = true;
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButton.setLayoutParams(closeButtonParams);
		BitmapDrawable closeDrawable = new BitmapDrawable(getResources(),
				AppUtils.loadAsset("dgclose.png"));
		if (AppUtils.sdkVersion < 16) {
			closeButton.setBackgroundDrawable(closeDrawable);
		} else {
			closeButton.setBackground(closeDrawable);
		}
		closeButton.setClickable(true);

		headerLayout.addView(titleView);
		headerLayout.addView(closeButton);

		// divider between header and content
		divider = new View(mContext);
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2));
		divider.setBackgroundColor(0xFFF56861);

		// initPages creates pageContainer, so it must run before the container is added below.
		initPages();

		// 底部页码指示器
		footerLayout = new RelativeLayout(mContext);
		footerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) gap));
		// Dot count uses getCount() / 10 + 1, the same formula as the page loop in initPages, so
		// there is one dot per grid page, e.g. 20 apps give 3.
		IndicatorBuilder indicatorBuilder = new IndicatorBuilder(mContext)
				.setCount(AppListManager.getInstance().getCount() / 10 + 1)
				.setDefaultSpacing()
				.setDotDrawables(
						new BitmapDrawable(getResources(), AppUtils
								.loadAsset("dgp1.png")),
						new BitmapDrawable(getResources(), AppUtils
								.loadAsset("dgp2.png"))).setDotSize((int) gap / 2,
						(int) gap / 2);

		// The indicator row is half a gap high and centered in the footer, with dots half a gap
		// square.
		indicator = new PageIndicator(indicatorBuilder);
		RelativeLayout.LayoutParams footerFrameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) gap / 2);
		footerFrameParams.alignWithParent = true;
		footerFrameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		indicator.setLayoutParams(footerFrameParams);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.addView(indicator);

		// Add order fixes the vertical stack: header, divider, pages, footer.
		this.addView(headerLayout);
		this.addView(divider);
		this.addView(pageContainer);
		this.addView(footerLayout);
		// Page 0 is visible as soon as the panel exists, so it is reported here when there are
		// apps and it is still marked noDisplay; later pages are reported by PanelPageListener.
		if ((AppListManager.getInstance().getCount() != 0)
				&& ((AppListManager.getInstance().getPageState(0) == DisplayState.noDisplay))) {
			PageReporter.getInstance().reportPage(0);
		}
	}

	/**
	 * init pages
	 */
	@SuppressWarnings("deprecation")
	private void initPages() {
		pageContainer = new LinearLayout(mContext);
		// Height 0 with weight 1 lets the page area take the space left after header, divider and
		// footer.
		LinearLayout.LayoutParams pageContainerparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		pageContainer.setLayoutParams(pageContainerparams);
		pageContainer.setOrientation(LinearLayout.VERTICAL);

		pager = new PagerView(mContext);
		LinearLayout.LayoutParams pageparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pageparams.setMargins(0, (int) gap / 4, 0, 0);
		pageContainer.addView(pager, pageparams);

		// 每页一个网格
		for (int i = 0; i < AppListManager.getInstance().getCount() / 10 + 1; i++) {

			// The gridView and adapter fields end up holding the last page's instances; each grid
			// is kept by the pager after addView.
			gridView = new GridView(mContext);

			LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			gridView.setLayoutParams(paramsV);
			gridView.setGravity(Gravity.CENTER);
			gridView.setHorizontalSpacing((int) gap);
			gridView.setVerticalSpacing((int) gap);
			// Three stretched columns of width unit with gap spacing; the transparent selector
			// hides the press highlight.
			gridView.setNumColumns(3);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setColumnWidth((int) unit);
			gridView.setVerticalScrollBarEnabled(false);

			// Cells are four fifths of a unit, e.g. 216 * 4 / 5 = 172 pixels.
			adapter = new GridPageAdapter(mContext, i, (int) unit * 4 / 5,
					(int) unit * 4 / 5);

			gridView.setAdapter(adapter);
			pager.addView(gridView);
		}

		// 翻页时更新页码指示器
		pager.setPageListener(new PanelPageListener(this));

	}

	/**
	 * LogoClickListener passes this button to DialogBuilder.setButton together with the dismiss
	 * handler.
	 */
	public final View getCloseButton() {
		return closeButton;
	}

}
