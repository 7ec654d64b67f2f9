/*
 * A list view that listens to its own scrolling and, once the last row is visible, shows a loading
 * footer and asks the Callback for more data. The owner must then call setHasMore, which removes
 * the footer and clears the loading flag. Until that call, no further load is started.
 */
package com.altatro.ting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.altatro.ting.LayoutRes;

public class EndlessListView extends ListView implements
		android.widget.AbsListView.OnScrollListener {
	public boolean hasMore;
	private View footerView;
	private int totalItemCount;
	private int firstVisibleItem;
	private int visibleItemCount;
	private boolean loading;
	private Callback loadMoreListener;
	private boolean footerAdded;

	public EndlessListView(Context c) {
		super(c);
		hasMore = true;
		initView(c);
	}

	public EndlessListView(Context c, AttributeSet a) {
		super(c, a);
		hasMore = true;
		initView(c);
	}

	public EndlessListView(Context c, AttributeSet a, int d) {
		super(c, a, d);
		hasMore = true;
		initView(c);
	}

	public void onScroll(AbsListView lv, int i, int j, int k) {
		firstVisibleItem = i;
		visibleItemCount = j;
		totalItemCount = k;
		// The trigger needs no load in progress, more data expected, more than 10 rows, and the
		// last row on screen. For example, k=20, i=12 and j=8 give 19 <= 20.
		if (!loading && hasMore && k > 10 && k - 1 <= i + j) {
			loading = true;
			try{
				// Exceptions from adding the footer or from the listener end the load. footerAdded
				// records whether it has to be removed later.
				addFooterView(footerView);
				footerAdded = true;
				if (loadMoreListener != null)
					loadMoreListener.onUpdate();
			}catch(Exception e){
				// Clears loading and removes the footer while keeping hasMore unchanged.
				setHasMore(hasMore);
				
			}
		}
	}

	public void onScrollStateChanged(AbsListView absListView, int i) {
	}

	/**
	 * Registers the view as its own scroll listener, so a listener set later by other code would
	 * replace it.
	 */
	private void initView(Context c) {
		footerView = LayoutInflater.from(c).inflate(
				LayoutRes.footer_view_loading, null);
		setOnScrollListener(this);
	}

	public final void setHasMore(boolean b) {
		loading = false;
		try{
			if (footerAdded)
				removeFooterView(footerView);
			footerAdded = false;
		}catch(Exception e){
			
		}
		// With false, no further loads are triggered until it is set true again.
		hasMore = b;
	}

	public final void setOnLoadMoreListener(Callback listener) {
		loadMoreListener = listener;
	}
}
