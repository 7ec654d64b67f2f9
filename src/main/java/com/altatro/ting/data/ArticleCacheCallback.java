/*
 * First link of the per-article caching chain that TingDataStore.cacheArticleWithRetry starts.
 * Once getChannel answers for the article's parent channel, it calls downloadArchive and hands
 * itself on. The later links reach the article, resolver, caller callback and progress listener
 * through their parent fields. The channel and success flag it receives are not read.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;

import com.altatro.dict.task.ResultCallback;
import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;

final class ArticleCacheCallback implements ResultCallback<TingChannelModel> {
    final TingArticleModel model;
    final ContentResolver resolver;
    final StatusCallback callback;
    final ProgressListener handler;

    ArticleCacheCallback(TingArticleModel model,ContentResolver resolver,StatusCallback callback, ProgressListener handler) {
        this.model = model;
        this.resolver = resolver;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void onResult(boolean success, TingChannelModel channel) {
        TingApi.sharedInstance().downloadArchive(model,
            new ArticleCacheStepCallback(this));
    }
}
