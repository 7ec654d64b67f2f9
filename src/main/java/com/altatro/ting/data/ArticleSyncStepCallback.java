/*
 * Finishes an article sync after downloadArchive, passing the success flag and error string
 * unchanged to the caller.
 */
package com.altatro.ting.data;

import com.altatro.dict.task.StatusCallback;

final class ArticleSyncStepCallback implements StatusCallback {
    final ArticleSyncCallback parent;

    ArticleSyncStepCallback(ArticleSyncCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(boolean success, String error) {
        if(success) {
            // With forceSync set and no timestamps on the model yet, the article HTML is parsed
            // and an open is recorded before success is reported.
            if (parent.forceSync && parent.model.timestamps == null) {
                MediaUtility.parseArticleHtml(parent.model);
                TingDataStore.recordOpen(parent.resolver, parent.model);
            }
            parent.callback.onComplete(true,error);
        }
        else
        {
            parent.callback.onComplete(false,error);
        }
    }
}
