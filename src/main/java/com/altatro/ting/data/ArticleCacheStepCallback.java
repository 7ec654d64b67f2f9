/*
 * Second link of the article caching chain, run after downloadArchive. On success it moves on to
 * fetchSentenceTranslation; otherwise it ends the chain with a failure.
 */
package com.altatro.ting.data;

import com.altatro.dict.task.StatusCallback;

final class ArticleCacheStepCallback implements StatusCallback {
    final ArticleCacheCallback parent;

    ArticleCacheStepCallback(ArticleCacheCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(boolean success, String error) {
        if(success) {
            TingApi.sharedInstance().fetchSentenceTranslation(parent.model,
                    new ArticleCacheConfirmCallback(this));
        }
        else
        {
            // A "Canceled" error ends the chain without spending one of the article's retries in
            // markCacheRetry.
            if(!"Canceled".equals(error))
            {
                TingDataStore.markCacheRetry(parent.resolver,parent.model);
            }
            parent.callback.onComplete(false,null);
        }
    }
}
