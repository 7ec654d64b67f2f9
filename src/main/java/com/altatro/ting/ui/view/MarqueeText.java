/*
 * A TextView that scrolls its own text sideways with a ScrollerCompat when the text is wider than
 * the view. It posts itself as a Runnable, and computeScroll advances the scroller each frame.
 * Each text change resets the scroll to 0 and schedules a run after INITIAL_DELAY. startScroll,
 * stopScroll and restart control it, and stopScroll records the time elapsed since the scheduled
 * start.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class MarqueeText extends TextView implements Runnable {
	private static final int PAUSE_DELAY = 1000;
	private static final int INITIAL_DELAY = 1000;
	private int startScrollX = 0, scrollPosition = 0, startOffset=0,scrollDelay = 200;
	private Long startTime, stopTime;
	private boolean scrollFinished = false;
	private long pausedDuration = -1;
	private CharSequence txt = "";
	private int textWidth, containerWidth;
	private ScrollerCompat scroller = ScrollerCompat.create(getContext(), new LinearInterpolator());

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public final void setScrollDelay(int scrollDelay) {
		this.scrollDelay = scrollDelay;
	}
	
	public final int getScrollDelay(){
		return scrollDelay;
	}

	public final void setContainerWidth(int containerWidth) {
		this.containerWidth = containerWidth;
	}

	private int measureTextWidth() {
		TextPaint textPaint = this.getPaint();
		String msg = getText().toString();
		this.textWidth = (int) textPaint.measureText(msg);
		return this.textWidth;
	}

	public void run() {
		this.scroller.abortAnimation();
		this.textWidth = measureTextWidth();
		
		// k is the distance left to scroll. For example, text 500 px wide in a 300 px view at
		// scrollX 0 gives 200.
		int k = (this.textWidth - getWidth()) - getScrollX();
		if (k > 0) {
			int j = -1;

			if (this.scrollFinished) {
					// The duration is containerWidth minus both delays, e.g. 3000 - 1000 - 1000 =
					// 1000 ms.
					j = containerWidth - PAUSE_DELAY - INITIAL_DELAY;
			} else {
				this.scrollFinished = false;
				if (stopTime > startTime) {
					j = (int) (containerWidth - PAUSE_DELAY - INITIAL_DELAY - pausedDuration);
				} 
			}
			if (j != 0) {
				// The scroll starts only while scrollFinished is true, which onTextChanged sets.
				if (this.scrollFinished) {
					this.scroller.startScroll(getScrollX(), 0, k, 0, j);
				}
				invalidate();
			}
		}
	}
	
	private int computeTargetX(){
		int j = -1;

		if (this.scrollFinished) {
				j = containerWidth - PAUSE_DELAY - INITIAL_DELAY;
		} else {
			this.scrollFinished = false;
			if (stopTime > startTime) {
				j = (int) (containerWidth - PAUSE_DELAY - INITIAL_DELAY - pausedDuration);
			} 
		}
		return j;
	}

	public void computeScroll() {
		// While the scroller runs, each frame moves to its current x and requests another frame.
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		this.scrollFinished = true;
		// TextView's constructor can set text before the field initializers run, so scroller may
		// still be null here.
		if (this.scroller != null) {
			this.scroller.abortAnimation();
		}
		// Removes any pending run so that only the newly scheduled one fires.
		removeCallbacks(this);
		this.startScrollX = 0;
		this.scrollPosition = this.startScrollX;
		this.scrollTo(this.scrollPosition, 0);
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		scheduleScroll(INITIAL_DELAY);
	}

	private  void scheduleScroll(int delay){
		postDelayed(this, delay);
		// startTime is when the run is due, not when it was posted.
		startTime = AnimationUtils.currentAnimationTimeMillis() +delay;
	}
	

	public final void startScroll(){
		scheduleScroll(scrollDelay);
	}
	
	public final void stopScroll(){
		this.scroller.abortAnimation();
		stopTime = AnimationUtils.currentAnimationTimeMillis();
		// For a run due at 1000 and stopped at 1600, pausedDuration is 600.
		pausedDuration = stopTime - startTime;
	}
	
	/**
	 * Schedules a new run after scrollDelay; scrollPosition is reset without moving the view.
	 */
	public final void restart(){
		this.scrollPosition = 0;
		startScroll();
	}

}
