/*
 * Action-mode callback for picking articles in ArticleListFragment. The selection is tracked in
 * the adapter's cachedUuids and in the static deleteMode flag. Creating the mode inflates the
 * selection menu and shows the footer with the current selection count. The done item keeps the
 * selection and only ends the mode. Any other item also clears the selection and rebuilds the list
 * rows. Destroying the mode while deleteMode is still set rebuilds the rows as well.
 */
package com.altatro.ting.ui.fragment;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.MenuRes;

final class ArticleSelectionCallback implements ActionMode.Callback {
	final ArticleListFragment fragment;
	
	private ArticleSelectionCallback(ArticleListFragment articleListFragment) {
		fragment = articleListFragment;
	}

	ArticleSelectionCallback(ArticleListFragment articleListFragment, byte unused) {
		this(articleListFragment);
	}
	
	@Override
	public final boolean onCreateActionMode(ActionMode actionMode,
			Menu menu) {
		MenuInflater inflater = fragment.getSherlockActivity().getSupportMenuInflater();
		inflater.inflate(MenuRes.articleSelection, menu);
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
		if (item.getItemId() == AppResourceIds.selectionDone) {
			ArticleListFragment.deleteMode = false;
			// deleteMode is cleared before finish(), and finish() triggers onDestroyActionMode, so
			// that method skips its own rebuild here.
			actionMode.finish();
		} else {
			ArticleListFragment.deleteMode = false;
			fragment.adapter.cachedUuids.clear();
			actionMode.finish();
			try {
				// Detaching and reattaching the same adapter makes the ListView drop its recycled
				// row views and bind every row again.
				fragment.listView.setAdapter(null);
				fragment.listView.setAdapter(fragment.adapter);
				fragment.adapter.notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode actionMode) {
		if (ArticleListFragment.deleteMode) {
			ArticleListFragment.deleteMode = false;
			try {
				fragment.listView.setAdapter(null);
				fragment.listView.setAdapter(fragment.adapter);
				fragment.adapter.notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
