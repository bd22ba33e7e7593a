/*
 * Reacts to a page change in an AdPopupView pager. It moves the dot indicator and maps the page to
 * an ad by offsetting from the view's startIndex, with wraparound. When that ad has no display
 * time stored in the last 24 seconds, it starts a DisplayStatTask on a new thread. Display times
 * and the last ad id are kept in the "qcpdisptime" preferences.
 */
package com.renriria.interv;

import com.gardara.PrefsStore;

import java.util.List;

final class AdPageListener implements OnPageChangeListener {
	final AdPopupView adView;

	AdPageListener(AdPopupView adPopupView) {
		this.adView = adPopupView;
	}

	public final void onPageSelected(int position) {
		if (this.adView.indicator != null) {
			this.adView.indicator.setSelectedIndex(position);
			List adInfoList = AdInfoManager.getInstance().getAdInfoList();
			if (adInfoList.size() > 0 && adInfoList.size() >= position) {
				AdInfoManager.getInstance().getAdInfoList().size();
				// Example: with 5 ads, startIndex 3 and position 4, the sum 7 wraps to 2. One
				// subtraction gives a valid index only while the sum is below twice the list size.
				int bannerIndex = adView.startIndex + position;
				if (bannerIndex >= adInfoList.size()) {
					bannerIndex -= adInfoList.size();
				}
				String adId = ((AdInfo) adInfoList.get(bannerIndex)).getAdId();
				PrefsStore prefsStore = new PrefsStore(this.adView.mContext,
						"qcpdisptime");
				long dispTime = prefsStore.getLong(adId + "distime");
				// a display is reported at most once per 24 seconds for each ad
				if (System.currentTimeMillis() - dispTime > 24000) {
					int lastIndex;
					int index = 0;
					String value = prefsStore.getValue("laidis");
					int i = index;
					// After the loop, i is the last index whose ad id matches the stored "laidis"
					// value, or 0 when none match.
					for (lastIndex = i; lastIndex < adInfoList.size(); lastIndex++) {
						if (((AdInfo) adInfoList.get(lastIndex)).getAdId()
								.equalsIgnoreCase(value)) {
							i = lastIndex;
						}
					}
					// The time and id are stored only when the current ad comes after the stored
					// one in the list; the report thread starts in either case.
					if (i < bannerIndex) {
						prefsStore.putLong(adId + "distime",
								System.currentTimeMillis());
						prefsStore.putString("laidis", adId);
					}
					new Thread(new DisplayStatTask(this, adInfoList,
							bannerIndex, position)).start();
				}

			}
		}
	}
}
