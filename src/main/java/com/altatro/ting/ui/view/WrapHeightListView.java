/*
 * A ListView that, when its layout height is wrap_content, measures itself tall enough for every
 * item, so it can sit inside another scrolling container.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class WrapHeightListView extends ListView {
	public WrapHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WrapHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapHeightListView(Context context) {
		super(context);
	}

	/**
	 * Any other layout height, such as match_parent or a fixed size, passes the parent's height
	 * spec through unchanged. Only wrap_content is replaced by an AT_MOST spec of 536870911, which
	 * is Integer.MAX_VALUE >> 2.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With wrap_content, measure with the largest AT_MOST height so all items are shown
		int expandSpec = super.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec
				.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)
				: heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
