package com.altatro.ting.ui.fragment;

import com.altatro.dict.task.ItemListener;

final class TagFragment$4 implements ItemListener {
	final TagFragment fragment;

	TagFragment$4(TagFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Both outcomes post their work with runOnUiThread, because the handlers touch views.
	 */
	@Override
	public final void onItem(Object item) {
		// A non-String item throws ClassCastException here.
		String json = (String) item;
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new TagFragment$4$1(this, json));
	}

	public final void postTagJson(String json) {
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new TagFragment$4$1(this, json));
	}

	@Override
	public final void onEmpty() {
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new TagFragment$4$2(this));
	}
}
