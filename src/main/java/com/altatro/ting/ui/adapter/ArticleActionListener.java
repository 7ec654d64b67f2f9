/*
 * Forwards a click on an article row's action button to ArticleListAdapter.onArticleClick, passing
 * the article captured when the row was bound.
 */
package com.altatro.ting.ui.adapter;

import android.view.View;

import com.altatro.ting.io.model.TingArticleModel;

final class ArticleActionListener implements View.OnClickListener {
    final ArticleListAdapter adapter;
    final TingArticleModel model;

    ArticleActionListener(ArticleListAdapter adapter, TingArticleModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.onArticleClick(this.model);
    }
}
