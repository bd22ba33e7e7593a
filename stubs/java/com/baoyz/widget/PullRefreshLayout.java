// Stand-in for the com.baoyz.widget PullRefreshLayout library (not served by a registry): a container that shows a spinner over its content while refreshing.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullRefreshLayout extends FrameLayout {
    private ProgressBar spinner;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshing(boolean refreshing) {
        if (spinner == null) {
            if (!refreshing) {
                return;
            }
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
            spinner = new ProgressBar(getContext());
            spinner.setIndeterminate(true);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = size / 2;
            // Added last, so it is drawn over the content.
            addView(spinner, lp);
        }
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }
}
