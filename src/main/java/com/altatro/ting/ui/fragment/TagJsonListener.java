/*
 * Passes a task's outcome to TagFragment on the UI thread: a JSON string becomes a
 * TagJsonApplyTask and an empty result a StopRefreshingTask. Nothing is posted once the fragment
 * has no activity.
 */
package com.altatro.ting.ui.fragment;

import com.altatro.dict.task.ItemListener;

final class TagJsonListener implements ItemListener {
	final TagFragment fragment;

	TagJsonListener(TagFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Both outcomes post their work with runOnUiThread, because the handlers touch views.
	 */
	@Override
	public final void onItem(Object item) {
		// A non-String item throws ClassCastException here.
		String json = (String) item;
		// A detached fragment has no activity to post to, so the result is dropped.
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new TagJsonApplyTask(this, json));
	}

	public final void postTagJson(String json) {
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new TagJsonApplyTask(this, json));
	}

	@Override
	public final void onEmpty() {
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new StopRefreshingTask(this));
	}
}
