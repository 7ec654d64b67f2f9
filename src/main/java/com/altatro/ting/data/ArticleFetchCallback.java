/*
 * Used by TingDataStore.getArticle when an article is not stored locally: it stores the fetched
 * article, then passes the same success flag and article on to the caller.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingArticleModel;

final class ArticleFetchCallback implements ResultCallback<TingArticleModel> {
    final ResultCallback callback;
    final ContentResolver resolver;

    ArticleFetchCallback(ContentResolver resolver,ResultCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, TingArticleModel object) {
        // saveArticles skips a null entry, so a fetch that returns no article stores nothing.
        TingDataStore.saveArticles(resolver,new TingArticleModel[]{object},true);
        callback.onResult(success,object);
    }
}
