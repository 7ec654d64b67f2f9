/*
 * Action-mode callback for deleting articles in ArticleListFragment. Creating the mode inflates
 * the delete menu and puts the fragment's footer view in the action bar, with a label and the
 * count of selected uuids. The delete item calls deleteSelectedArticles. Any other item clears the
 * selection, drops the static editMode flag and finishes the mode. The header is restored whenever
 * editMode is false after a click, or when the mode is destroyed while still set.
 */
package com.altatro.ting.ui.fragment;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.MenuRes;

final class ArticleDeleteCallback implements ActionMode.Callback {
	final ArticleListFragment fragment;
	
	private ArticleDeleteCallback(ArticleListFragment articleListFragment) {
		fragment = articleListFragment;
	}

	/**
	 * The byte argument is never read.
	 */
	ArticleDeleteCallback(ArticleListFragment articleListFragment, byte unused) {
		this(articleListFragment);
	}
	
	@Override
	public final boolean onCreateActionMode(ActionMode actionMode,
			Menu menu) {
		MenuInflater inflater = fragment.getSherlockActivity().getSupportMenuInflater();
		inflater.inflate(MenuRes.articleDelete, menu);
		fragment.footerTextView.setText("选中: "
				+ fragment.adapter.cachedUuids.size());
		actionMode.setCustomView(fragment.footerView);

        return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode actionMode,
			Menu menu) {

        return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode actionMode,
			MenuItem item) {
		if (item.getItemId() == AppResourceIds.deleteSelected) {
			fragment.deleteSelectedArticles();
		} else {
			fragment.adapter.cachedUuids.clear();
			ArticleListFragment.editMode = false;
			actionMode.finish();
		}

		// This check comes after both branches, so the header also comes back when the flag was
		// already false before the click.
		if (!ArticleListFragment.editMode) {
			fragment.restoreHeader();
		}

		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode actionMode) {
		if (ArticleListFragment.editMode) {
			ArticleListFragment.editMode = false;

			fragment.restoreHeader();
		}
	}
}
