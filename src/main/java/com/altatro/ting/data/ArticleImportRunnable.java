/*
 * Runs on the UI thread and passes the imported articles to startBatchCache as a fixed-size list
 * view, together with the activity's resolver and the import listener.
 */
package com.altatro.ting.data;

import com.altatro.ting.io.model.TingArticleModel;

import java.util.Arrays;

final class ArticleImportRunnable implements Runnable {
    final ArticleImportCallback parent;
    final TingArticleModel[] articles;

    ArticleImportRunnable(ArticleImportCallback parent,TingArticleModel[] articles) {
        this.parent = parent;
        this.articles = articles;
    }

    @Override
    public void run() {
        TingDataStore.startBatchCache(parent.activity.getContentResolver(), Arrays.asList(articles), parent.callback);
    }
}
