package com.altatro.ting.ui.fragment;

final class TagFragment$4$2 implements Runnable {
	final TagFragment$4 outer;

	TagFragment$4$2(TagFragment$4 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		// Empty result: the lists and categories keep their current contents.
		outer.fragment.refreshLayout.setRefreshing(false);
	}
}
