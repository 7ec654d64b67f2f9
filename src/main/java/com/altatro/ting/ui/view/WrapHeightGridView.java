/*
 * A GridView that grows tall enough to show all its rows instead of scrolling inside itself, for
 * use inside another scrolling container.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapHeightGridView extends GridView {
	public WrapHeightGridView(Context context) {
		super(context);
	}

	public WrapHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The incoming height spec is always ignored, even an exact one. Integer.MAX_VALUE >> 2 is
	 * 536870911, which fits in the size bits of a MeasureSpec, whose top two bits hold the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Largest AT_MOST height, so every row is measured and the grid wraps its content
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
