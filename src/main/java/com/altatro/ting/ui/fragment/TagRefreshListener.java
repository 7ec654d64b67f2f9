/*
 * Swipe-to-refresh handler that empties TagFragment's lists and then asks it to load its tags
 * again.
 */
package com.altatro.ting.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import com.altatro.ting.util.ListUtils;

import java.util.List;

/**
 * Repeats resetAndReload: clears both lists, drops the categories, then requests the tags again.
 */
final class TagRefreshListener implements OnRefreshListener {
	final TagFragment fragment;

	TagRefreshListener(TagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		// clearAll skips null lists, so either list may still be unset here.
		ListUtils.clearAll(new List[]{fragment.tagTitles, fragment.mediaTagGroups});
		fragment.categories = null;
		fragment.loadTags();
	}

}
