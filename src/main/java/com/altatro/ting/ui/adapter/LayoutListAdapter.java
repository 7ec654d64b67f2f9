/*
 * Base class for adapters that use a single row layout. getView asks ViewHolder.obtain for a
 * holder built from the recycled convertView, passes it with the item and position to bindItem,
 * and returns the holder's root view.
 */
package com.altatro.ting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * One layout per row, inflated through ViewHolder; subclasses fill the row in bindItem.
 */
public abstract class LayoutListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected int layoutId;

    public LayoutListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void bindItem(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem does not check, so positions must stay below
        // getCount.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row's place in the list, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId);
        bindItem(holder, getItem(position), position);
        return holder.getRootView();
    }
}
