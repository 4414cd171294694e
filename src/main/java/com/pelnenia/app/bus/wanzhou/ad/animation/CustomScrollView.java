/*
 * Keeps the scroll view from taking over horizontal swipes. It intercepts a touch only when the
 * gesture so far moves more vertically than horizontally, so sideways drags reach the child views.
 */
package com.pelnenia.app.bus.wanzhou.ad.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	View.OnTouchListener mGestureListener;

	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both tests must pass. The detector returns what YScrollDetector.onScroll reports for a
		// move, so a drag of 3 px across and 10 px down is intercepted, while 10 across and 3 down
		// is left to the children.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}
}
