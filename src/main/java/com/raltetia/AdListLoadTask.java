/*
 * Polls on a background thread until the offer list is ready. On the UI thread it then puts an
 * AdListAdapter over a copy of that list into the wall's ListView, and shows a short toast saying
 * there are no recommended apps when the copy is empty.
 */
package com.raltetia;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvarex.ads.AdInfoManager;

import java.util.ArrayList;

//功能：等待广告列表加载完成，填充广告墙列表

final class AdListLoadTask extends AsyncTask {
	final QmRalteTia wall;
	private final Context context;
	private final ListView listView;

	AdListLoadTask(QmRalteTia wall, Context context, ListView listView) {
		this.wall = wall;
		this.context = context;
		this.listView = listView;
	}

	/**
	 * Waits up to 15 s for the offer list that Conn.set requested; getAdInfo stays null until the
	 * list has arrived.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// An interrupt stops the polling early. Either way the list is taken as it stands, so the
		// wall can open with an empty list.
		for (int i = 0; i < 60 && AdInfoManager.getAdInfo() == null; i++) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				break;
			}
		}
		// A new ArrayList gives the adapter its own list, so later changes to the manager's list
		// don't shift rows under it.
		return new ArrayList(AdInfoManager.getInstance().getAdInfoList());
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList ads = (ArrayList) result;
		listView.setAdapter(new AdListAdapter(wall, context, ads));
		if (ads.isEmpty()) {
			Toast.makeText(context, "暂无推荐应用", Toast.LENGTH_SHORT).show();
		}
	}
}
