/*
 * Holds the title and checkbox views of one channel picker row, plus the adapter that created it.
 */
package com.altatro.ting.ui;

import android.widget.CheckBox;
import android.widget.TextView;

final class ChannelPickerViewHolder {
    CheckBox checkBox;
    TextView title;
    final ChannelPickerAdapter owner;

    ChannelPickerViewHolder(ChannelPickerAdapter owner) {
        this.owner = owner;
    }
}
