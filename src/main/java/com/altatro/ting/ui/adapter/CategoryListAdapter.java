/*
 * Shows a fixed array of categories, each row with a title, an excerpt and an image that Picasso
 * loads behind a placeholder. getView and bindView run the same steps. A view is reused only when
 * its tag is a CategoryViewHolder; otherwise a new row is inflated and its three child views are
 * looked up once. The views are then filled and the holder is stored as the tag, which lets later
 * calls skip the lookups.
 */
package com.altatro.ting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.io.model.TingCategoryModel;

public final class CategoryListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used as given; its length is the row count and getItem and getView index it directly, so an
     * out-of-range index throws.
     */
    private TingCategoryModel[] categories;
    private LayoutInflater inflater;

    public CategoryListAdapter(Context context, TingCategoryModel[] categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return this.categories.length;
    }

    @Override
    public final Object getItem(int i) {
        return this.categories[i];
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TingCategoryModel category = this.categories[position];
        CategoryViewHolder viewHolder = null;
        // The exact class check rejects tags of any other type, subclasses included, so such a
        // view gets a fresh inflation.
        if (!(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != CategoryViewHolder.class)) {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        } else {
            convertView = null;
        }
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutRes.categoryListItem, null, false);
        }
        if (viewHolder == null) {
            // Child views are looked up only for a new holder; a reused holder already points into
            // the same view.
            viewHolder = new CategoryViewHolder(this);
            viewHolder.titleView = (TextView) convertView.findViewById(AppResourceIds.categoryTitle);
            viewHolder.excerptView = (TextView) convertView.findViewById(AppResourceIds.categoryExcerpt);
            viewHolder.imageView = (ImageView) convertView.findViewById(AppResourceIds.categoryImage);
        }
        viewHolder.titleView.setText(category.title);
        viewHolder.excerptView.setText(category.excerpt);
        // Picasso shows the placeholder until the image at image_url_origin arrives, and on a
        // reused row it replaces any load still pending for this ImageView.
        Picasso.with(this.context).load(category.image_url_origin).placeholder(DrawableIds.categoryPlaceholder).into(viewHolder.imageView);
        // The tag is set on every call, so a row inflated here is recognised as reusable next
        // time.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Binds a category given directly, not taken from the array, using the same steps as getView.
     */
    public final View bindView(View convertView, TingCategoryModel category) {
        CategoryViewHolder viewHolder = null;
        if (!(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != CategoryViewHolder.class)) {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        } else {
            convertView = null;
        }
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutRes.categoryListItem, null, false);
        }
        if (viewHolder == null) {
            viewHolder = new CategoryViewHolder(this);
            viewHolder.titleView = (TextView) convertView.findViewById(AppResourceIds.categoryTitle);
            viewHolder.excerptView = (TextView) convertView.findViewById(AppResourceIds.categoryExcerpt);
            viewHolder.imageView = (ImageView) convertView.findViewById(AppResourceIds.categoryImage);
        }
        viewHolder.titleView.setText(category.title);
        viewHolder.excerptView.setText(category.excerpt);
        Picasso.with(this.context).load(category.image_url_origin).placeholder(DrawableIds.categoryPlaceholder).into(viewHolder.imageView);
        convertView.setTag(viewHolder);
        return convertView;
    }
}
