/*
 * Sends a tap on a whole article child row to ChannelExpandableAdapter.onArticleClick with the
 * article captured at bind time, the same path as the action button.
 */
package com.altatro.ting.ui.adapter;

import android.view.View;

import com.altatro.ting.io.model.TingArticleModel;

final class ChannelItemListener implements View.OnClickListener {
    final ChannelExpandableAdapter adapter;
    final TingArticleModel model;

    ChannelItemListener(ChannelExpandableAdapter adapter, TingArticleModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.onArticleClick(this.model);
    }
}
