/*
 * Third link of the article caching chain. After fetchSentenceTranslation returns, whatever the
 * outcome, it calls downloadMp3 with the article and progress listener, and
 * ArticleCacheFinishCallback receives the result.
 */
package com.altatro.ting.data;

import com.altatro.dict.task.StatusCallback;

final class ArticleCacheConfirmCallback implements StatusCallback {
    final ArticleCacheStepCallback parent;

    ArticleCacheConfirmCallback(ArticleCacheStepCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(boolean success, String error) {
        TingApi.sharedInstance().downloadMp3(parent.parent.model,
                new ArticleCacheFinishCallback(this),parent.parent.handler);
    }
}
