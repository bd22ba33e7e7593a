/*
 * A click handler that finishes the offer-wall activity it was given, leaving the wall.
 */
package com.raltetia;

import android.content.Context;
import android.view.View;

//功能：返回，关闭广告墙

final class BackClickListener implements View.OnClickListener {
	final QmRalteTia wall;
	private final Context context;

	BackClickListener(QmRalteTia wall, Context context) {
		this.wall = wall;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		wall.finish();
	}
}
