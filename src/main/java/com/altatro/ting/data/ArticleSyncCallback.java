/*
 * Built by TingDataStore.syncArticle. Once downloadCommonResources completes, whatever its
 * outcome, it calls downloadArchive for the article. ArticleSyncStepCallback then reads the
 * forceSync flag, resolver and caller callback from this object.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;

import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.io.model.TingArticleModel;

final class ArticleSyncCallback implements StatusCallback {
    final TingArticleModel model;
    final boolean forceSync;
    final ContentResolver resolver;
    final StatusCallback callback;

    ArticleSyncCallback(TingArticleModel model, boolean forceSync, ContentResolver resolver, StatusCallback callback) {
        this.model = model;
        this.forceSync = forceSync;
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public void onComplete(boolean success, String error) {
        TingApi.sharedInstance().downloadArchive(model,new ArticleSyncStepCallback(this));
    }
}
