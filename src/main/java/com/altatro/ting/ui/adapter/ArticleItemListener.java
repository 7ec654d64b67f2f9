/*
 * Forwards a tap on a whole article row to ArticleListAdapter.onArticleClick with the article
 * captured at bind time, the same path as the action button.
 */
package com.altatro.ting.ui.adapter;

import android.view.View;

import com.altatro.ting.io.model.TingArticleModel;

final class ArticleItemListener implements View.OnClickListener {
    final ArticleListAdapter adapter;
    final TingArticleModel model;

    ArticleItemListener(ArticleListAdapter adapter, TingArticleModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.onArticleClick(this.model);
    }
}
