/*
 * Presents two fixed groups, titled from string resources and filled from firstGroupChannels and
 * secondGroupChannels, which callers update directly. Group headers come from a section layout.
 * Group 0 also wires its action area to ChannelGroupClickListener, which sends the user to the
 * category list or to login. Child rows bind a channel through ChannelViewHolder and show the
 * row's specialLayout on every row except the last in its group. The context must be a
 * FragmentActivity, because child binding casts it.
 */
package com.altatro.ting.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.ui.view.ChannelViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ChannelGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Package-private so ChannelGroupClickListener can start activities and read strings through
     * it.
     */
    Context context;
    public List<TingChannelModel> firstGroupChannels;
    private String[] groupTitles;
    private LayoutInflater inflater;
    public List<TingChannelModel> secondGroupChannels;
    public List<TingChannelModel> channels;

    public ChannelGroupAdapter(Context context) {
        this.context = context;
        // The array length fixes getGroupCount at 2, and group positions 0 and 1 index these
        // titles.
        this.groupTitles = new String[]{
                context.getResources().getString(ResourceIds.channelGroupTitleFirst),
                context.getResources().getString(ResourceIds.channelGroupTitleSecond)
        };
        this.inflater = LayoutInflater.from(context);
        this.firstGroupChannels = new ArrayList<>();
        this.secondGroupChannels = new ArrayList<>();
    }

    @Override
    public final int getGroupCount() {
        return this.groupTitles.length;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groupTitles[groupPosition];
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        ChannelGroupHolder viewHolder;
        if (convertView == null) {
            v = this.inflater.inflate(LayoutRes.channelSectionHeader, parent, false);
            viewHolder = new ChannelGroupHolder(this);
            viewHolder.titleView = (TextView) v.findViewById(AppResourceIds.groupTitle);
            viewHolder.actionLayout = (LinearLayout) v.findViewById(AppResourceIds.groupActionLayout);
            viewHolder.countView = (TextView) v.findViewById(AppResourceIds.groupCountText);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            // A recycled header is assumed to carry the ChannelGroupHolder that was set when it
            // was inflated here.
            viewHolder = (ChannelGroupHolder) convertView.getTag();
        }
        // Group 0's action area is VISIBLE only when that group has no channels, and GONE
        // once it has any.
        if (groupPosition == 0) {
            viewHolder.titleView.setText(this.groupTitles[0]);
            if (getChildrenCount(0) == 0) {
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.actionLayout.setVisibility(View.GONE);
            }
            // A new listener is attached each time group 0's header is bound; it needs only the
            // adapter, not the position.
            viewHolder.actionLayout.setOnClickListener(new ChannelGroupClickListener(this));
        } else if (groupPosition == 1) {
            // Group 1 never shows the action area; hiding it here matters because a recycled group
            // 0 header may still have it visible.
            viewHolder.actionLayout.setVisibility(View.GONE);
            viewHolder.titleView.setText(this.groupTitles[1]);
        }
        return v;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        Object obj = null;
        // The size guards return null for an empty group; within a non-empty group a bad child
        // index still throws.
        if (groupPosition == 0 && this.firstGroupChannels.size() > 0) {
            obj = this.firstGroupChannels.get(childPosition);
        } else if (groupPosition == 1 && this.secondGroupChannels.size() > 0) {
            obj = this.secondGroupChannels.get(childPosition);
        }
        return obj;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Any position other than 0 is counted against the second group.
        return groupPosition == 0 ? this.firstGroupChannels.size() : this.secondGroupChannels.size();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View convertView2 = convertView;
        ChannelViewHolder viewHolder;
        if (convertView == null) {
            convertView2 = this.inflater.inflate(LayoutRes.channelListItem, parent, false);
            viewHolder = new ChannelViewHolder(convertView2);
        } else {
            // A recycled child is assumed to carry a ChannelViewHolder tag.
            viewHolder = (ChannelViewHolder) convertView.getTag();
        }
        TingChannelModel channel = null;
        if (groupPosition == 0 && this.firstGroupChannels.size() > 0) {
            channel = this.firstGroupChannels.get(childPosition);
        } else if (groupPosition == 1 && this.secondGroupChannels.size() > 0) {
            channel = this.secondGroupChannels.get(childPosition);
        }
        if (channel != null) {
            // Reset to INVISIBLE first, because recycled rows may still have it VISIBLE from a
            // previous bind.
            viewHolder.specialLayout.setVisibility(View.INVISIBLE);
            // For example, with three channels in group 0, children 0 and 1 get specialLayout
            // VISIBLE and child 2, the last, stays INVISIBLE.
            if (groupPosition == 0 && childPosition != this.firstGroupChannels.size() - 1) {
                viewHolder.specialLayout.setVisibility(View.VISIBLE);
            } else if (groupPosition == 1 && childPosition != this.secondGroupChannels.size() - 1) {
                viewHolder.specialLayout.setVisibility(View.VISIBLE);
            }
            // The cast throws ClassCastException if the adapter was built with a Context that is
            // not a FragmentActivity.
            viewHolder.bind(channel, (FragmentActivity) this.context);
        }
        return convertView2;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
