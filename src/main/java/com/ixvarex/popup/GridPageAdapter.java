/*
 * Supplies one page of the recommendation grid, mapping position i on page pageIndex to entry
 * pageIndex * 9 + i of AppListManager's key list. Each cell is an ItemView with title and icon; an
 * ItemHolder tag keeps its views and in-page position so recycled cells get new text and icon, and
 * ItemClickListener reads that tag to find the app.
 */
package com.ixvarex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvarex.core.data.AppListManager;

/**
 * 推荐应用网格的单页适配器，每页 9 个
 * 
 */
final class GridPageAdapter extends BaseAdapter {

	Context mContext;

	int pageIndex = 0;

	private int itemWidth;

	private int itemHeight;

	public GridPageAdapter(Context ctx, int pageIndex, int width, int height) {
		mContext = ctx;
		this.pageIndex = pageIndex;
		itemWidth = width;
		itemHeight = height;
	}

	/**
	 * Pages before count / 9 are full; the page at that index holds the remainder, e.g. 20 apps
	 * give 9, 9 and 2 for pages 0, 1 and 2.
	 */
	public final int getCount() {
		int count = 0;
		if ((AppListManager.getInstance().getCount() / 9) > pageIndex) {
			count = 9;
		} else {
			count = AppListManager.getInstance().getCount() % 9;
		}
		return count;
	}

	public final Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int i, View convertView, ViewGroup viewgroup) {

		View view;

		ItemHolder holder;

		// New cells are built and tagged here; recycled cells only refresh their title and label.
		if (convertView == null) {
			holder = new ItemHolder();

			ItemView item = (ItemView) new ItemBuilder(mContext).setSize(
					itemWidth, itemHeight).resetTextSize().setText(
					AppListManager.getInstance().getApp(
							(String) AppListManager.getInstance().getKeys()
									.get(pageIndex * 9 + i)).getAppName()).setBackground(
					new BitmapDrawable(mContext.getResources(), AppUtils
							.loadAsset("dgqiuzhengxiang.jpg"))).setGravity(i)
					.build();
			view = item;
			holder.itemView = item.getIconView();
			holder.itemView.setBackgroundColor(Color.WHITE);
			holder.title = item.getTitleView();
			// Position within this page; the click listener adds pageIndex * 9 to reach the list
			// entry.
			holder.label = i;
			view.setOnClickListener(new ItemClickListener(this));
			view.setTag(holder);
		} else {
			view = convertView;

			holder = (ItemHolder) view.getTag();
			holder.label = i;
			holder.title.setText(AppListManager.getInstance().getApp(
					(String) AppListManager.getInstance().getKeys()
							.get(pageIndex * 9 + i)).getAppName());
		}
		// The icon URL is set for both new and recycled cells.
		holder.itemView
				.setImageUrl(AppListManager.getInstance().getApp( 
						(String) AppListManager.getInstance().getKeys()
								.get(i + pageIndex * 9)).getIconUrl());
		return view;
	}

}
