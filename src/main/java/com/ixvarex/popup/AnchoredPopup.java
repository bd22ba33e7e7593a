/*
 * Holds the settings for a popup placed relative to an anchor view, and moves a popup view that is
 * already attached through the window manager. The constructors take the context and window
 * manager from the anchor when one is given, so the no-argument form leaves both null.
 * updatePosition reads the popup view's current window layout parameters and pushes them back only
 * when a coordinate has changed.
 */
package com.ixvarex.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public final class AnchoredPopup {

	private boolean focusable=true;
	
	private boolean  fixed;
	private boolean touchable=false;
	
	private boolean outsideTouchable=true;
	
	private boolean clippingEnabled = true;
	
	private boolean aboveAnchor = false;
	
	private Context mContext;
	
	private int  xOffset=0;

	private int xOffsetPx;
		
	private int yOffset;
		
	private int anchorGravity=4;
	
	private int inputMode =-1;
	private  View popupView;
	
	private View anchor;
	
	private WindowManager windowManager;

	
	private boolean showing;
	
	private static final int[] STATE_ABOVE_ANCHOR = new int[] {
        android.R.attr.state_above_anchor
    };
	
	private int[] anchorLocation = new int[2];

    private int[] windowLocation = new int[2];

    private Rect windowRect = new Rect();

   
    
    private int popupGravity = 4;

    private boolean overlapAnchor = false;
    
    
    private int windowLayoutType = -1;
	
	public AnchoredPopup() {
		this(null, 0,0);
	}

	public AnchoredPopup(View anchorView,int xOffsetPx,int yOffsetPx) {
		this(anchorView, xOffsetPx, yOffsetPx, (byte) 0);
	}

	/**
	 * The byte parameter only keeps this signature apart from the public three-argument
	 * constructor; its value is never read.
	 */
	private AnchoredPopup(View anchorView,int xOffsetPx,int yOffsetPx,byte unused) {
		if (anchorView != null) {
			this.mContext = anchorView.getContext();
			this.windowManager = (WindowManager) this.mContext
					.getSystemService(Context.WINDOW_SERVICE);
		}
		if (!this.fixed) {
			this.anchor = anchorView;
			if (this.mContext == null && this.anchor != null) {
				this.mContext = this.anchor.getContext();
			}
			if (windowManager == null && this.anchor != null) {
				this.windowManager = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
			}
		}
		this.xOffsetPx =xOffsetPx;
		this.yOffset = yOffsetPx;
		this.showing = false;
	}
	
  public final void updatePosition(int x, int y) {
	 if (fixed) {
		 if (anchor == null) {
			 return;
		 }
	   // The cast relies on popupView carrying WindowManager.LayoutParams, which holds once the
	   // view has been added through a window manager.
	   WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupView.getLayoutParams();
	   
	    boolean update = false;

	    if (p.x!= x) {
	        p.x = x;
	        update = true;
	    }

	    if (p.y != y ) {
	        p.y = y;
	        update = true;
	    }

	    // When both coordinates already match, updateViewLayout is skipped and no relayout
	    // happens; moving from (10, 20) to (10, 25) changes only y but still triggers one update.
	    if (update) {
	    	windowManager.updateViewLayout(popupView, p);
	    }
	}
  }
}
