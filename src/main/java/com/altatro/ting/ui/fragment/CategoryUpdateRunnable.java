package com.altatro.ting.ui.fragment;

import com.altatro.ting.io.model.TingCategoryModel;
import com.altatro.ting.ui.adapter.CategoryListAdapter;

/**
 * Runs on the UI thread. A null array is ignored, leaving the current list in place.
 */
final class CategoryUpdateRunnable implements Runnable {
  final CategoriesCallback listener;
  final TingCategoryModel[] models;
  
  CategoryUpdateRunnable(CategoriesCallback listener, TingCategoryModel[] models) {
      this.listener = listener;
      this.models = models;
      return;
  }
  
  public final void run() {
      if (models != null) {
        listener.fragment.categories = models;
        // Each result gets a new adapter, as the adapter keeps the array it was made with.
        listener.fragment.adapter = new CategoryListAdapter(listener.fragment.getSherlockActivity(), listener.fragment.categories);
        listener.fragment.listView.setAdapter(listener.fragment.adapter);
      }
      return;
  }
}
