/*
 * Backs the two-row list of ClockEditFragment: row 0 shows the repeat days and row 1 shows the
 * alarm's channel. A convertView is reused only when it already carries a ClockEditViewHolder tag;
 * otherwise the clockEditItem layout is inflated again. The channel subtitle is filled
 * asynchronously: TingDataStore.getChannel gets a ChannelLookupCallback that holds this row's
 * holder. A null or "-1" channel id shows the no-channel text at once.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingDataStore;

public final class ClockEditAdapter extends BaseAdapter {
    final ClockEditFragment fragment;

    public ClockEditAdapter(ClockEditFragment clockEditFragment) {
    	fragment = clockEditFragment;
    }

    @Override
    public final int getCount() {
        // The row count is fixed at two, and getItem and getItemId return placeholders, so rows
        // are told apart only by position.
        return 2;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
		ClockEditViewHolder viewHolder = null;
		View view = null;
		if ((convertView == null) || (convertView.getTag() == null)) {
			// Do nothing
		} else {
			viewHolder = (ClockEditViewHolder) convertView.getTag();
			view = convertView;
		}

        if (viewHolder == null) {
            viewHolder = new ClockEditViewHolder(this);
            view = fragment.getSherlockActivity().getLayoutInflater().inflate(LayoutRes.clockEditItem, null, false);
            viewHolder.titleView = (TextView) view.findViewById(AppResourceIds.titleText);
            viewHolder.subtitleView = (TextView) view.findViewById(AppResourceIds.detailText);
        }

        if (position == 0) {
            viewHolder.titleView.setText(fragment.getString(ResourceIds.clockRepeat));
            viewHolder.subtitleView.setText(fragment.repeatDays.describe(fragment.getSherlockActivity(), true));

        } else {
            viewHolder.titleView.setText(fragment.getString(ResourceIds.clockChannel));

            // A channelId of "-1" is treated the same as null: no channel chosen.
            if (fragment.alarm.channelId != null && !fragment.alarm.channelId.equals("-1")) {
                TingDataStore.getChannel(fragment.getSherlockActivity().getContentResolver(), fragment.alarm.channelId, new ChannelLookupCallback(this, viewHolder));
            } else {
                viewHolder.subtitleView.setText(fragment.getString(ResourceIds.clockNoChannel));
            }

        }
        return view;
    }

}
