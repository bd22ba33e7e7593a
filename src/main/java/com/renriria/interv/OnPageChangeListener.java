/*
 * ScrollLayout calls this with the new page index when a snap moves to a different page.
 */
package com.renriria.interv;

public interface OnPageChangeListener {
	void onPageSelected(int position);
}
