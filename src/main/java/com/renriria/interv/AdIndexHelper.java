package com.renriria.interv;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gardara.QuMiConnect;

import java.util.List;

public final class AdIndexHelper {
	// Returns the index after currentIndex (wrapping around) of the first ad
	// whose package is not installed, or the index after currentIndex if all are.
	static int nextNotInstalledIndex(int currentIndex) {
		// The list is read once here, but its size is fetched again on the next line; both must
		// refer to the same list for the index to stay in range.
		List adInfoList = AdInfoManager.getInstance().getAdInfoList();
		int listSize = AdInfoManager.getInstance().getAdInfoList().size();
		for (int offset = 0; offset < listSize; offset++) {
			// Wraps around the list. For example, with size 5 and currentIndex 3, offsets 0..4
			// give 4, 0, 1, 2, 3.
			int nextIndex = offset + currentIndex + 1;
			if (nextIndex >= listSize) {
				nextIndex -= listSize;
			}
			String packageName = ((AdInfo) adInfoList.get(nextIndex))
					.getPackageName();
			PackageInfo packageInfo = null;
			try {
				// A missing package throws NameNotFoundException, which leaves packageInfo null
				// and marks the ad as not installed.
				packageInfo = QuMiConnect.ctx.getPackageManager()
						.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (packageInfo == null) {
				return nextIndex;
			}
		}

		// Reached only when every package is installed. The result wraps like the loop's, so it
		// stays in range.
		return currentIndex + 1 < listSize ? currentIndex + 1 : 0;
	}
}
