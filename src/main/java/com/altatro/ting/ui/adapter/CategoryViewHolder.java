/*
 * Holds a category row's title, excerpt and image views, filled in by CategoryListAdapter, so
 * reused rows skip lookups.
 */
package com.altatro.ting.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryViewHolder {
    final CategoryListAdapter adapter;
    TextView excerptView;
    ImageView imageView;
    TextView titleView;

    CategoryViewHolder(CategoryListAdapter adapter) {
        this.adapter = adapter;
    }
}
