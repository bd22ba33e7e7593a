/*
 * Activity for the ad wall, built in code with no layout resources. It shows a blue title bar with
 * a back button and a centred title above a list view that AdListLoadTask fills. While the
 * activity exists, it registers AppInstallReceiver so newly installed apps are launched. mHandler
 * is created with the activity on the main thread.
 */
package com.raltetia;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//功能：  广告墙ui

public class QmRalteTia extends Activity {
	private AppInstallReceiver receiver;
	final Handler mHandler = new Handler();
	private View buildView(Context context) {
		
		// The width is in pixels and is matched against exact values to choose the bar and button
		// heights.
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.WHITE);
		
		try {
			layout.setOrientation(LinearLayout.VERTICAL);    //setOrientation(),添加布局方向
			RelativeLayout relativelayout = new RelativeLayout(context);
			relativelayout.setGravity(Gravity.CENTER_VERTICAL);  
			//setGravity(int):用来设置组件内容显示的位置
			relativelayout.setPadding(0, 2, 0, 0);
			//setPadding(int left, int top, int right, int bottom):设置内边距(单位像素)
			
			 LinearLayout.LayoutParams params =null;
			// Bar heights are 32 for width 240, 48 for 320, 100 for 720 and 150 for 1080. Any
			// other width gets 75, so a 480-pixel screen uses 75.
			if (width == 320) 
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 48);
			    else if (width == 240)
				params = new LinearLayout.LayoutParams( 
						ViewGroup.LayoutParams.MATCH_PARENT, 32);
			    else if (width == 720)
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 100);
			    else if (width == 1080)
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 150);
			else 
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 75);
			
			relativelayout.setLayoutParams(params);
			relativelayout.setBackgroundColor(Color.parseColor("#00a8ff"));
			
			Button button = new Button(context);
			button.setGravity(Gravity.CENTER);
			button.setText("返 回");
			button.setOnClickListener(new BackClickListener(this, context));
			TextView textview = new TextView(context);
			textview.setText("热门应用推荐");
			textview.setTextSize(16);
			textview.setTextColor(Color.WHITE);
			textview.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout.LayoutParams buttonParams=null;

			// Button heights follow the same widths: 28, 36, 80 and 120, with 60 for any other
			// width.
			if (width == 320) 
				buttonParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 36);
			else if (width == 240)
				buttonParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 28);
			else if (width == 720)
				buttonParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 80);
			else if (width == 1080)
				buttonParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 120);			
			else 
				buttonParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 60);
			// The button sits at the left, centred vertically. The title spans the full width
			// centred in the bar and is added first, so the button is drawn over it.
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativelayout.addView(textview, titleParams);
			relativelayout.addView(button, buttonParams);
			
			ListView listview = new ListView(context);
			listview.setBackgroundColor(Color.WHITE);
			listview.setCacheColorHint(Color.TRANSPARENT);
			// Grey-white-grey vertical gradient used as the row divider.
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					Color.parseColor("#cccccc"),Color.parseColor("#ffffff"), Color.parseColor("#cccccc") });
			
			listview.setDivider(gd);
			// The divider is 2 pixels on 240-wide screens and 4 pixels elsewhere.
			listview.setDividerHeight((width == 240 ? 2:4));
				// Loading starts here, before the list is attached to the layout. The task is
				// handed the list view it fills.
				new AdListLoadTask(this, context, listview).execute(new Void[0]);
			
			layout.addView(relativelayout);
			layout.addView(listview);
			
		} catch (Exception e) {
			// The layout is still returned after an exception, with whatever views had been added
			// by then.
			e.printStackTrace();
		}
			return layout;
			
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Must run before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(buildView(this));
		receiver = new AppInstallReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		// Package broadcasts carry a "package:" data URI, so the filter needs this scheme in order
		// to match them.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		
		if (receiver != null)
		{
			// Unregistering here matches the registration in onCreate.
			unregisterReceiver(receiver);
		}
		
		super.onDestroy();
	}
}
