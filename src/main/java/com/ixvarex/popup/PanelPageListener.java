/*
 * Receives page changes from the panel's pager, reports the page to PageReporter when
 * AppListManager marks it noDisplay, and moves the indicator highlight to that page.
 */
package com.ixvarex.popup;

import com.ixvarex.core.data.AppListManager;
import com.ixvarex.core.data.DisplayState;
import com.ixvarex.service.PageReporter;

final class PanelPageListener implements ValueListener {

	final RecommendPanel panel;

	PanelPageListener(RecommendPanel panel) {
		this.panel = panel;
	}
	
  @Override
	public final void onValue(int page) {
			if (AppListManager.getInstance().getPageState(page) == DisplayState.noDisplay)
				PageReporter.getInstance().reportPage(page);
		if (panel.indicator != null)
			panel.indicator.selectDot(page);		
	}
}
