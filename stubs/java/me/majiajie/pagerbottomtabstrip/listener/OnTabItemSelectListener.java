// Stand-in for the me.majiajie.pagerbottomtabstrip library (not served by a registry): the tab selection listener.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectListener {

    /** A tab other than the current one was tapped and is now selected. */
    void onSelected(int index, Object tag);

    /** The already selected tab was tapped again. */
    void onRepeatClick(int index, Object tag);
}
