/*
 * Completes one batch cache step: it counts a success, advances the shared batchIndex, and reports
 * either progress or the finished message to the batch listener.
 */
package com.altatro.ting.data;

import android.content.Context;

import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;

final class BatchCacheStepCallback implements StatusCallback {
    final BatchCacheRunnable parent;

    BatchCacheStepCallback(BatchCacheRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(boolean success, String error) {
        if(success) TingDataStore.batchSuccessCount ++;
        TingDataStore.batchIndex ++;
        if(TingDataStore.batchIndex >= parent.list.size())
        {
            Context context = JniApi.appcontext;
            String text = String.format(context.getString(ResourceIds.batch_cache_finished),TingDataStore.batchSuccessCount);
            parent.callback.onResult(true, text);
        }
        else
        {
            // For example, finishing the second of five articles gives onProgress(2, 5).
            parent.callback.onProgress(TingDataStore.batchIndex, parent.list.size());
        }
        // Cleared last, so BatchCacheRunnable starts the next article only after the counters are
        // updated.
        TingDataStore.batchRunning = false;
    }
}
