/*
 * Advances a carousel layout by one page, wrapping to the first page after the last. It reposts
 * itself on the carousel's handler every 15 seconds while the dialog from QuMiConnect.getmDia() is
 * showing. Once the dialog is hidden it does not repost, so the cycle ends. It starts a smooth
 * scroll on the carousel's scroller and updates the carousel's page fields directly.
 */
package com.renriria.interv;

import android.content.Context;
import android.os.PowerManager;

import com.gardara.QuMiConnect;
import com.gardara.AdUtils;

import java.lang.reflect.Method;

final class AutoScrollTask implements Runnable {
    final ScrollLayout carousel;

    AutoScrollTask(ScrollLayout scrollLayout) {
        carousel = scrollLayout;
    }

    public final void run() {
        int targetPageIndex;

        if (QuMiConnect.getmDia().isShowing()) {
            // Wraps to the first page: with 3 pages and the current page at 2, the target becomes
            // 0.
            targetPageIndex = carousel.currentPage + 1;
            if (targetPageIndex > carousel.getChildCount() - 1) {
                targetPageIndex = 0;
            }
            // Keeps the index within the page range. With no children, the upper bound is -1 and
            // max brings the index back to 0.
            int targetPageIndexFinal = Math.max(0, Math.min(targetPageIndex, carousel.getChildCount() - 1));
            if (carousel.getScrollX() != targetPageIndexFinal * carousel.getWidth()) {
                int expectedDx = carousel.getWidth() * targetPageIndexFinal - carousel.getScrollX();
                // The scroll takes 2 ms per pixel, so a 720-pixel move lasts 1440 ms.
                carousel.scroller.startScroll(carousel.getScrollX(), 0, expectedDx, 0, Math.abs(expectedDx) * 2);
                carousel.lastScrollX = carousel.getScrollX();

                // The screen is treated as on when the check is not available
                boolean isScreenOn;
                try {
                    // Looked up by reflection. A missing method counts as the screen being on.
                    Method m = PowerManager.class.getMethod("isScreenOn");
                    PowerManager pm = (PowerManager) carousel.mContext
                            .getSystemService(Context.POWER_SERVICE);
                    isScreenOn = AdUtils.isScreenOn(m, pm);
                } catch (NoSuchMethodException e) {
                    isScreenOn = true;
                }
                // The listener is told only when the page actually changes and the screen is on.
                if (carousel.pageListener != null && targetPageIndexFinal != carousel.currentPage && isScreenOn) {
                    carousel.pageListener.onPageSelected(targetPageIndexFinal);
                }

                // The page index is updated after the listener call, so the listener still sees
                // the old currentPage during its callback.
                carousel.currentPage = targetPageIndexFinal;
                carousel.invalidate();
            }
            carousel.invalidate();
            // Reposting happens only inside the isShowing branch, so hiding the dialog stops the
            // loop.
            carousel.mHandler.postDelayed(this, 15000L);
        }
        return;
    }
}
