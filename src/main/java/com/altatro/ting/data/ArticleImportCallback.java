/*
 * Receives the articles fetched by migrateCacheFiles, saves them, resets the shared batch counters
 * and starts batch caching on the UI thread, so any Handler that startBatchCache creates binds to
 * the main Looper.
 */
package com.altatro.ting.data;

import android.app.Activity;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingArticleModel;

final class ArticleImportCallback implements ResultCallback<TingArticleModel[]> {
    final Activity activity;
    final Listener callback;

    ArticleImportCallback(Activity activity,Listener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, TingArticleModel[] articles) {
        // With no articles nothing is saved and the listener is never called.
        if(articles == null) return;
        TingDataStore.saveArticles(activity.getContentResolver(), articles, true);
        TingDataStore.batchIndex = 0;
        TingDataStore.batchSuccessCount=0;
        activity.runOnUiThread(new ArticleImportRunnable(this, articles));

    }

}
