/*
 * Receives the result of a category request and moves the UI work onto the main thread. onItem and
 * showCategories both post a CategoryUpdateRunnable with the array. onEmpty posts a toast with the
 * load-error message instead.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.altatro.dict.task.ItemListener;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.TingCategoryModel;

final class CategoriesCallback implements ItemListener<TingCategoryModel[]> {
  final CategoryListFragment fragment;

  CategoriesCallback(final CategoryListFragment fragment) {
    this.fragment = fragment;
    return;
  }

  @Override
  public final void onItem(final TingCategoryModel[] items) {
      // The listener passes the loaded TingCategoryModel array.
      TingCategoryModel[] categories = (TingCategoryModel[]) items;
      Activity activity = this.fragment.getActivity();
      // If the fragment is no longer attached, there is no activity to post to, and the result is
      // dropped.
      if (activity != null)
        activity.runOnUiThread(new CategoryUpdateRunnable(
          this, categories));
      return;
  }

  public final void showCategories(final TingCategoryModel[] categories) {
    final Activity activity = fragment.getActivity();
    if (activity != null) {
      activity.runOnUiThread(new CategoryUpdateRunnable(this, categories));
    }
    return;
  }

  @Override
  public final void onEmpty() {
    // Same attachment check as onItem; the toast also needs the fragment's activity and resources.
    final Activity activity = fragment.getActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        public final void run() {
          Toast.makeText(fragment.getSherlockActivity(),
            fragment.getString(ResourceIds.category_load_error), Toast.LENGTH_SHORT).show();
          return;
        }
      });
    }
    return;
  }
}
