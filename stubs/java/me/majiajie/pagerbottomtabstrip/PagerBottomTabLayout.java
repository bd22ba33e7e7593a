// Stand-in for the me.majiajie.pagerbottomtabstrip library (not served by a registry): a bottom bar of icon+title tabs.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectListener;

public class PagerBottomTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF3F51B5;
    private static final int UNSELECTED_COLOR = 0xFF757575;

    private final List<OnTabItemSelectListener> listeners = new ArrayList<>();
    private int selected;
    private boolean announced;

    public PagerBottomTabLayout(Context context) {
        this(context, null);
    }

    public PagerBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        private final List<Integer> icons = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public Builder addTabItem(int drawable, String text) {
            icons.add(drawable);
            titles.add(text);
            return this;
        }

        public Controller build() {
            removeAllViews();
            listeners.clear();
            selected = 0;
            int pad = dp(6);
            for (int i = 0; i < titles.size(); i++) {
                final int index = i;
                LinearLayout item = new LinearLayout(getContext());
                item.setOrientation(VERTICAL);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, pad, 0, pad);
                item.setTag(titles.get(i));

                ImageView icon = new ImageView(getContext());
                icon.setImageResource(icons.get(i));
                item.addView(icon, new LayoutParams(dp(24), dp(24)));

                TextView title = new TextView(getContext());
                title.setText(titles.get(i));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title.setGravity(Gravity.CENTER);
                item.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabClick(index);
                    }
                });
                addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            updateColors();
            return new Controller() {
                @Override
                public Controller addTabItemClickListener(OnTabItemSelectListener listener) {
                    listeners.add(listener);
                    return this;
                }
            };
        }
    }

    /** The tab selected at start is announced once, at the first measure, as a selection. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!announced && !listeners.isEmpty()) {
            announced = true;
            for (OnTabItemSelectListener l : new ArrayList<>(listeners)) {
                l.onSelected(selected, getChildAt(selected).getTag());
            }
        }
    }

    private void onTabClick(int index) {
        Object tag = getChildAt(index).getTag();
        if (index == selected) {
            for (OnTabItemSelectListener l : new ArrayList<>(listeners)) {
                l.onRepeatClick(index, tag);
            }
            return;
        }
        selected = index;
        updateColors();
        for (OnTabItemSelectListener l : new ArrayList<>(listeners)) {
            l.onSelected(index, tag);
        }
    }

    private void updateColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup item = (ViewGroup) getChildAt(i);
            boolean on = i == selected;
            item.setSelected(on);
            item.getChildAt(0).setAlpha(on ? 1f : 0.5f);
            ((TextView) item.getChildAt(1)).setTextColor(on ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
