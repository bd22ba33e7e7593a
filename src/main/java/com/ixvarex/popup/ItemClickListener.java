/*
 * Handles a tap on a grid cell: reads the cell's ItemHolder label, adds the adapter's page offset
 * and looks up that app in AppListManager. It starts a download through DownloadNotifier with the
 * app's download URL, name, ad id, ad type and package name, then reports the click with the ad id
 * and type through ClickReporter.
 */
package com.ixvarex.popup;

import android.view.View;

import com.gardara.DownloadNotifier;
import com.ixvarex.core.data.AppListManager;
import com.ixvarex.service.ClickReporter;

final class ItemClickListener implements View.OnClickListener {

	final GridPageAdapter adapter;

	ItemClickListener(GridPageAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		// The key index is label + pageIndex * 9, e.g. the third cell (label 2) on page 1 maps to
		// entry 11; the same lookup is repeated for each argument.
		new DownloadNotifier(adapter.mContext)
				.startDownload(
						AppListManager
								.getInstance()
								.getApp( 
										(String) AppListManager.getInstance()
												.getKeys()
												.get(
														((ItemHolder) v.getTag()).label
																+ adapter.pageIndex * 9))
								.getDownloadUrl(),
						AppListManager.getInstance()
								.getApp( 
										(String) AppListManager.getInstance()
												.getKeys()
												.get(
														((ItemHolder) v.getTag()).label
																+ adapter.pageIndex * 9))
								.getAppName(),
						AppListManager.getInstance()
								.getApp( 
										(String) AppListManager.getInstance()
												.getKeys()
												.get(
														((ItemHolder) v.getTag()).label
																+ adapter.pageIndex * 9))
								.getAdId(),
						AppListManager.getInstance()
								.getApp( 
										(String) AppListManager.getInstance()
												.getKeys()
												.get(
														((ItemHolder) v.getTag()).label
																+ adapter.pageIndex * 9))
								.getAdType(),
						AppListManager
								.getInstance()
								.getApp( 
										(String) AppListManager.getInstance()
												.getKeys()
												.get(
														((ItemHolder) v.getTag()).label
																+ adapter.pageIndex * 9))
								.getAppPackageName());
		// The click report is sent after the download call returns.
		new ClickReporter().report(
				AppListManager.getInstance()
						.getApp( 
								(String) AppListManager.getInstance()
										.getKeys()
										.get(
												((ItemHolder) v.getTag()).label
														+ adapter.pageIndex * 9))
						.getAdId(),
				AppListManager
						.getInstance()
						.getApp( 
								(String) AppListManager.getInstance()
										.getKeys()
										.get(
												((ItemHolder) v.getTag()).label
														+ adapter.pageIndex * 9))
						.getAdType());

	}
}
