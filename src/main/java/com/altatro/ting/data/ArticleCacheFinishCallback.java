/*
 * Last link of the article caching chain: it records the downloadMp3 outcome in the article's
 * offline cache columns and reports to the caller's StatusCallback, which is held three parents
 * up.
 */
package com.altatro.ting.data;

import com.altatro.dict.task.StatusCallback;

final class ArticleCacheFinishCallback implements StatusCallback {
    final ArticleCacheConfirmCallback parent;

    ArticleCacheFinishCallback(ArticleCacheConfirmCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(boolean success, String error) {
        if(success)
        {
            // 2 is the value that countCachedArticles, getCachedArticles and clearCachedArticles
            // select as a finished cache.
            parent.parent.parent.model.offline_cache = 2;
            TingDataStore.updateOfflineCache(parent.parent.parent.resolver, parent.parent.parent.model);
            parent.parent.parent.callback.onComplete(true,null);
        }
        else
        {
            // A failure counts against the article's retries; after enough failures markCacheRetry
            // drops the article from the queue.
            TingDataStore.markCacheRetry(parent.parent.parent.resolver,parent.parent.parent.model);
            parent.parent.parent.callback.onComplete(false,null);
        }
    }

}
