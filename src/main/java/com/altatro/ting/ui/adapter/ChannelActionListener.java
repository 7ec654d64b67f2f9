/*
 * Sends a tap on an article row's action button to ChannelExpandableAdapter.onArticleClick,
 * passing the article captured when that child row was bound.
 */
package com.altatro.ting.ui.adapter;

import android.view.View;

import com.altatro.ting.io.model.TingArticleModel;

final class ChannelActionListener implements View.OnClickListener {
    final ChannelExpandableAdapter adapter;
    final TingArticleModel model;

    ChannelActionListener(ChannelExpandableAdapter adapter, TingArticleModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.onArticleClick(this.model);
    }
}
