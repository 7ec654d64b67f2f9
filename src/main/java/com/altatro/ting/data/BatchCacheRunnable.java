/*
 * Polling loop for batch caching, reposted every 100 ms on TingDataStore.handler. When no article
 * is in flight, it starts caching the one at the shared batchIndex. BatchCacheStepCallback later
 * advances the index and clears batchRunning, so articles are cached one at a time.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;

import com.altatro.ting.io.model.TingArticleModel;

import java.util.List;

final class BatchCacheRunnable implements Runnable {
    final List list;
    final ContentResolver resolver;
    final Listener callback;

    BatchCacheRunnable(List list,ContentResolver resolver,Listener callback) {
        this.list = list;
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(!TingDataStore.batchRunning)
        {
            if(TingDataStore.batchIndex >= list.size())
            {
                return;
            }
            TingDataStore.batchRunning = true;
            TingArticleModel m = (TingArticleModel) list.get(TingDataStore.batchIndex);
            TingDataStore.cacheArticleWithRetry(resolver,m,new BatchCacheStepCallback(this),
                new BatchCacheProgressListener(this) );
        }
        // Polling stops once the index reaches the end; the finished message comes from
        // BatchCacheStepCallback.
        if(TingDataStore.batchIndex < list.size()) {
            TingDataStore.handler.postDelayed(this,100);
        }
    }
}
