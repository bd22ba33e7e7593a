/*
 * Runs on the adapter's handler once ImageLoadTask has decoded all three images. It sizes both
 * screenshot views from the screen orientation and the adapter's screenWidth, then puts the
 * screenshots and icon into their views. It reads the task's fields directly.
 */
package com.raltetia;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.LinearLayout;

//功能：显示下载好的广告图片

final class ImageLayoutRunnable implements Runnable
{
    final ImageLoadTask task;
    
    ImageLayoutRunnable(ImageLoadTask imageloadtask)
    {
         task = imageloadtask;
    }
    
    @Override
    public final void run()
    {
    	try {
			// The task's context must be an Activity. Otherwise the cast throws, the exception is
			// logged and no image is shown.
			Activity activity = (Activity) task.context;
			int orientation = activity.getResources().getConfiguration().orientation;
			// Portrait sizes are 130x210 for width 320 and 100x150 for width 240. Landscape sizes
			// are 210x350 and 140x210. Any other width keeps the views' existing layout params.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (task.owner.screenWidth == 320) {
					task.shot1View.setLayoutParams(new LinearLayout.LayoutParams(
							130, 210));
					task.shot2View.setLayoutParams(new LinearLayout.LayoutParams(
							130, 210));
				} else if (task.owner.screenWidth == 240) {
					task.shot1View.setLayoutParams(new LinearLayout.LayoutParams(
							100, 150));
					task.shot2View.setLayoutParams(new LinearLayout.LayoutParams(
							100, 150));
				}
			} else {
				// 非竖屏
				if (task.owner.screenWidth == 320) {
					task.shot1View.setLayoutParams(new LinearLayout.LayoutParams(
							210, 350));
					task.shot2View.setLayoutParams(new LinearLayout.LayoutParams(
							210, 350));
				} else if (task.owner.screenWidth == 240) {
					task.shot1View.setLayoutParams(new LinearLayout.LayoutParams(
							140, 210));
					task.shot2View.setLayoutParams(new LinearLayout.LayoutParams(
							140, 210));
				}
			}

			// The bitmaps are set whatever the width, so only the sizing depends on the table
			// above.
			task.shot1View.setImageBitmap(task.shot1Bitmap);
			task.shot2View.setImageBitmap(task.shot2Bitmap);
			task.iconView.setImageBitmap(task.iconBitmap);

			} catch (Exception e) {
				e.printStackTrace();
				}
    			}
}
