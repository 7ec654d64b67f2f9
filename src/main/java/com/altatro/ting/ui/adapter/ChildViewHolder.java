/*
 * Holds the views of one child row, looked up once in ChannelArticleAdapter.getChildView and
 * stored as the row's tag so reused rows skip lookups.
 */
package com.altatro.ting.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ChildViewHolder {
    public TextView titleText;
    public TextView childCountText;
    public ImageView purchaseIcon;
    public ImageView thumbnail;
    public TextView downloadCountText;
    public TextView updateTimeText;
    public LinearLayout dividerLayout;
    final ChannelArticleAdapter adapter;

    ChildViewHolder(ChannelArticleAdapter adapter) {
        this.adapter = adapter;
    }
}
