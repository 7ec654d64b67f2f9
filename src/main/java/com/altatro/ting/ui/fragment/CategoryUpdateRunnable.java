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
        // The first result creates and binds the adapter. Later results rebind a new
        // adapter over the new array and call notifyDataSetChanged.
        if (listener.fragment.adapter == null) {
          listener.fragment.adapter = new CategoryListAdapter(listener.fragment.getSherlockActivity(), listener.fragment.categories);
          listener.fragment.listView.setAdapter(listener.fragment.adapter);
          return;
        }
        listener.fragment.adapter = new CategoryListAdapter(listener.fragment.getSherlockActivity(), listener.fragment.categories);
        listener.fragment.listView.setAdapter(listener.fragment.adapter);
        listener.fragment.adapter.notifyDataSetChanged();
      }
      return;
  }
}
