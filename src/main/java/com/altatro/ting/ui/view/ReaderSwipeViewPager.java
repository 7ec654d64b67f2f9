/*
 * A ViewPager that watches horizontal drags during touch interception so it can call the
 * listener's onStop when the user drags left on the last page. Paging itself is left to ViewPager
 * unchanged.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ReaderSwipeViewPager extends ViewPager {

    StartStopListener swipeListener;

    float lastTouchX;

    public ReaderSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderSwipeViewPager(Context context) {
        super(context);
    }

    public final void setSwipeListener(StartStopListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The x from ACTION_DOWN is the reference for every later move. For example, with a down
        // at 300 and a move to 250 on page count-1, onStop fires, and it fires again on each such
        // move; a listener must be set first.
        float curX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = curX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastTouchX < curX && getCurrentItem() == 0) {
                    StartStopListener l = this.swipeListener;
                } else if (lastTouchX > curX
                        && getCurrentItem() == getAdapter().getCount() - 1) {
                    this.swipeListener.onStop();
                }
                break;

        }
        // Always delegates, so normal paging keeps working.
        return super.onInterceptTouchEvent(event);
    }

}
