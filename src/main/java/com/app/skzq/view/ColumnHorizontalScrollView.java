/*
 * Horizontal scroll view for the channel tabs that shows the left shade while content lies before
 * the visible area and the right shade while content lies beyond it. setParam supplies the tab row
 * and shades, and the visibility is recomputed after each scroll and each layout.
 */
package com.app.skzq.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** The channel tab strip: shows the left / right shade while tabs lie past that edge. */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View tabs, shadeLeft, shadeRight;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the tab row and the two shades are kept; the activity, screen width, more and column
	 * arguments are not used.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout tabs, ImageView shadeLeft, ImageView shadeRight,
			LinearLayout more, RelativeLayout column) {
		this.tabs = tabs;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		updateShades();
	}

	private void updateShades() {
		// Before setParam the views are unknown, so scroll and layout callbacks do nothing.
		if (tabs == null) {
			return;
		}
		int x = getScrollX();
		shadeLeft.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		// Example: view 300 px wide, tabs 800 px: at scroll 0 only the right shade shows; at
		// scroll 500, 800 is not below 800, so the right shade hides and only the left one shows.
		shadeRight.setVisibility(x + getWidth() < tabs.getWidth() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout can change the widths without any scroll, so the shades are refreshed here as
		// well.
		updateShades();
	}
}
