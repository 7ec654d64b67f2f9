/*
 * Inflates a row layout once, stores this holder as the root's tag, and caches child lookups by id
 * so repeated binds skip findViewById. Callers obtain a holder, bind with the chained setters, and
 * return getRootView.
 */
package com.altatro.ting.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	
    private Context context;
    private View rootView;
    private SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context  = context;
        this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.rootView.setTag(this);
    }

    /**
     * A non-null view must be one created here, since its tag is cast back to ViewHolder.
     */
    public static ViewHolder obtain(Context context, View view, ViewGroup parent, int layoutId) {
    	if (view == null)
    		return new ViewHolder(context, parent, layoutId);
    	return (ViewHolder)view.getTag();
    }

    public final <T extends View> T findView(int id) {
        View view = views.get(id);
        // A null lookup is stored too, but get cannot tell it from a miss, so the next call looks
        // it up again.
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: the type the caller asks for must match the found view, or the caller
        // gets a ClassCastException.
        return (T)view;
    }

    public final View getRootView() {
        return rootView;
    }

    public final ViewHolder setText(int id, String text) {
        ((TextView) findView(id)).setText(text);
        return this;
    }

    public final ViewHolder setImageResource(int id, int resId) {
        ((ImageView) findView(id)).setImageResource(resId);
        return this;
    }
}
