/*
 * Builds each offer-wall row in code: an icon a sixth of the screen width square, the offer's
 * subject, summary and point reward, a download button, and two screenshot slots. An ImageLoadTask
 * fills the icon and the screenshots in the background. The button and the whole row each get
 * their own AdClickListener for the row's AdInfo, so tapping either one starts that offer's
 * download. The wall's Handler is kept package-visible next to screenWidth, and both the listeners
 * and the image task are handed this adapter.
 */
package com.raltetia;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvarex.ads.AdInfo;

import java.util.List;

//功能：广告墙列表，每行：图标、名称、简介、积分、下载按钮和两张截图；点击开始下载

final class AdListAdapter extends BaseAdapter {
	final Handler mHandler;
	/**
	 * Read once from the default display at construction. The icon size comes from it: for
	 * example, 720 px wide gives 720 / 6 = 120 px icons.
	 */
	final int screenWidth;
	private final Context context;
	/**
	 * Raw list that getView casts element by element to AdInfo, so any other element type throws
	 * ClassCastException.
	 */
	private final List ads;

	AdListAdapter(QmRalteTia wall, Context context, List ads) {
		this.mHandler = wall.mHandler;
		this.context = context;
		this.ads = ads;
		this.screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdInfo adInfo = (AdInfo) ads.get(position);
		// A recycled view is reused only if it was built for this same AdInfo object, compared by
		// identity. Any other view is discarded, so each rebuilt row starts a new image load.
		if (convertView != null && convertView.getTag() == adInfo) {
			return convertView;
		}
		int iconSize = screenWidth / 6;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(10, 10, 10, 10);
		row.setTag(adInfo);

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		top.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(10, 0, 10, 0);
		TextView name = new TextView(context);
		name.setText(adInfo.getSubject());
		name.setTextSize(16);
		name.setTextColor(Color.BLACK);
		TextView summary = new TextView(context);
		summary.setText(adInfo.getSummary());
		summary.setTextSize(12);
		summary.setTextColor(Color.GRAY);
		TextView points = new TextView(context);
		points.setText("+" + adInfo.getPoint() + "积分");
		points.setTextSize(12);
		points.setTextColor(Color.parseColor("#ff6600"));
		texts.addView(name);
		texts.addView(summary);
		texts.addView(points);
		top.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button download = new Button(context);
		download.setText("下载");
		// A focusable child inside a ListView row would take the row's clicks; keeping the button
		// unfocusable lets the row click still fire.
		download.setFocusable(false);
		download.setOnClickListener(new AdClickListener(this, context, adInfo, null));
		top.addView(download);
		row.addView(top);

		LinearLayout shots = new LinearLayout(context);
		shots.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView shot1 = new ImageView(context);
		ImageView shot2 = new ImageView(context);
		shots.addView(shot1);
		shots.addView(shot2);
		row.addView(shots);

		row.setOnClickListener(new AdClickListener(this, context, adInfo, null));
		// Each newly built row starts its own asynchronous load of the icon and both screenshots.
		new ImageLoadTask(this, context, adInfo, shot1, shot2, icon).execute(new Object[0]);
		return row;
	}
}
