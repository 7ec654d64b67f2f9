/*
 * Lists channels from the public channels list, reusing or inflating a channel row per position
 * and binding it through ChannelViewHolder with the activity. Callers fill or replace channels
 * themselves and then notify the adapter. bindView applies the same steps to a channel supplied
 * directly.
 */
package com.altatro.ting.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.ui.view.ChannelViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ChannelListAdapter extends BaseAdapter {
    private FragmentActivity activity;
    public List<TingChannelModel> channels = new ArrayList();

    public ChannelListAdapter(FragmentActivity activity, ListView lv) {
        this.activity = activity;
        this.channels = new ArrayList<>();
        if (this.channels.size() > 0) {
            lv.setEmptyView(null);
        }
    }

    @Override
    public final int getCount() {
        return this.channels.size();
    }

    @Override
    public final Object getItem(int position) {
        // Past-the-end positions give null rather than throwing.
        return position < this.channels.size() ? this.channels.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup vg) {
        // For a position beyond the list no binding happens, and convertView is returned as given,
        // possibly null.
        if (position < this.channels.size()) {
            TingChannelModel channel = this.channels.get(position);
            ChannelViewHolder viewHolder = null;
            // Only a view whose tag is exactly a ChannelViewHolder is reused; any other view is
            // discarded and a fresh row is inflated with no parent.
            if (!(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != ChannelViewHolder.class)) {
                viewHolder = (ChannelViewHolder) convertView.getTag();
            } else {
                convertView = null;
            }
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(LayoutRes.channelListItem, null, false);
            }
            if (viewHolder == null) {
                viewHolder = new ChannelViewHolder(convertView);
            }
            // Binding runs for reused holders too, so the row shows the current channel rather
            // than the one it held before.
            viewHolder.bind(channel, this.activity);
        }
        return convertView;
    }

    /**
     * Same binding as getView but for a channel not taken from channels; it always returns a
     * non-null row.
     */
    public final View bindView(View convertView, TingChannelModel channel) {
        ChannelViewHolder viewHolder = null;
        if (!(convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != ChannelViewHolder.class)) {
            viewHolder = (ChannelViewHolder) convertView.getTag();
        } else {
            convertView = null;
        }
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(LayoutRes.channelListItem, null, false);
        }
        if (viewHolder == null) {
            viewHolder = new ChannelViewHolder(convertView);
        }
        viewHolder.bind(channel, this.activity);
        return convertView;
    }
}
