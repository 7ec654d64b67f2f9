/*
 * A ViewPager that stops its parents from intercepting its touches and tells touchListener when a
 * touch starts (true) and when it ends or is cancelled (false). touchListener must be set before
 * the first touch, since it is called without a null check.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FeatureViewPager extends ViewPager {

	public ToggleListener touchListener;
	private float downX;
	private float downY;

	public FeatureViewPager(Context context) {
		super(context);
	}

	public FeatureViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Asked on every event, so a scrolling container around the pager cannot take over the
		// gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			touchListener.onToggle(true);
			break;
		case MotionEvent.ACTION_UP:
			touchListener.onToggle(false);
			// a release after more than a small movement is taken by the pager
			if (Math.abs(downX - event.getX()) > 2
					|| Math.abs(downY - event.getY()) > 2) {
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchListener.onToggle(false);
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Repeated here because touch events can arrive without passing through
		// onInterceptTouchEvent.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}

}
