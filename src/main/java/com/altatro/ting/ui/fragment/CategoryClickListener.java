/*
 * Opens the tapped category. The list position indexes TagFragment.categories directly, and the
 * chosen entry goes to AppUiUtils.openItem along with the fragment's activity.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.altatro.ting.util.AppUiUtils;

final class CategoryClickListener implements android.widget.AdapterView.OnItemClickListener {
	final TagFragment fragment;

	CategoryClickListener(TagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Null means no categories are loaded yet. The length check stops a position past the end
		// of the array from indexing it.
		if (fragment.categories != null && position < fragment.categories.length)
			AppUiUtils.openItem(fragment.getActivity(), fragment.categories[position]);
	}
}
