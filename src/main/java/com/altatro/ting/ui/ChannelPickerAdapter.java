/*
 * Binds the clock channel picker list: row 0 is a default choice, the middle rows are the
 * activity's channels, and the last row is a footer. The adapter keeps no selection of its own. It
 * reads and writes the activity's selectedChannelId, and each checkbox change stores a new id
 * there and redraws the list so the checkmarks follow the stored id.
 */
package com.altatro.ting.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.TingChannelModel;

public final class ChannelPickerAdapter extends BaseAdapter {
    final ClockChannelPickerActivity activity;

    public ChannelPickerAdapter(ClockChannelPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // The count is the channels plus the default row plus the footer. With 3 channels there
        // are 5 rows: 0 is the default, 1 to 3 are channels and 4 is the footer.
        return activity.channels.size() + 1 + 1;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup parent) {
        ChannelPickerViewHolder holder = null;
        View item = null;
        // A row is reused only when the passed view carries a holder as its tag. Otherwise a fresh
        // row is inflated and its title and checkbox are looked up.
        if (view == null || view.getTag() == null) {
            view = null;
        } else {
            holder = (ChannelPickerViewHolder) view.getTag();
            item = view;
        }
        if (holder == null) {
            holder = new ChannelPickerViewHolder(this);
            item = activity.getLayoutInflater().inflate(LayoutRes.channel_picker_item, null, false);
            holder.title = (TextView) item.findViewById(AppResourceIds.channel_title);
            holder.checkBox = (CheckBox) item.findViewById(AppResourceIds.channel_checkbox);
        }
        if (i == 0) {
            holder.title.setText(activity.getString(ResourceIds.clock_channel_default));
            // The default row is checked when the stored id is the string "-1", which is the value
            // the listener stores for this row.
            if ("-1".equals(activity.selectedChannelId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else if (i == activity.channels.size() + 1) {
            // The footer hides its checkbox; channel rows set it back to visible
            // because row views may be reused.
            holder.checkBox.setVisibility(View.GONE);
            holder.title.setText(activity.getString(ResourceIds.clock_channel_footer));
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Rows 1 to size map to channel index i - 1 because row 0 is the default entry.
            TingChannelModel channel = (TingChannelModel) activity.channels.get(i - 1);
            holder.title.setText(channel.title);
            if (channel.uuid.equals(activity.selectedChannelId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        // Any change, checking or unchecking, selects this row. notifyDataSetChanged then rebinds
        // every row, so only rows matching the new id stay checked.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton view, boolean ischecked) {
                if (i == 0) {
                    activity.selectedChannelId = "-1";
                } else {
                    TingChannelModel channel = (TingChannelModel) activity.channels.get(i - 1);
                    activity.selectedChannelId = channel.uuid;
                }
                notifyDataSetChanged();
            }
        });
        return item;
    }
}
