/*
 * Stops the fragment's pull-to-refresh indicator and touches nothing else.
 */
package com.altatro.ting.ui.fragment;

final class StopRefreshingTask implements Runnable {
	final TagJsonListener outer;

	StopRefreshingTask(TagJsonListener outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		// Empty result: the lists and categories keep their current contents.
		outer.fragment.refreshLayout.setRefreshing(false);
	}
}
