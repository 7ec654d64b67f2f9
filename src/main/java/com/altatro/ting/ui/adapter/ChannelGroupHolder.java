/*
 * Holds a section header's title, action-area and count views; ChannelGroupAdapter fills it on
 * inflation and stores it as the tag.
 */
package com.altatro.ting.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ChannelGroupHolder {
    final ChannelGroupAdapter adapter;
    LinearLayout actionLayout;
    TextView countView;
    TextView titleView;

    ChannelGroupHolder(ChannelGroupAdapter adapter) {
        this.adapter = adapter;
    }
}
