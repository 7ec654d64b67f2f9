/*
 * Runs when one entry of service.articles has finished syncing. index is the list position
 * captured at creation, and the uuid is read from the list only when the sync completes.
 */
package com.altatro.ting.service;

import com.altatro.dict.task.StatusCallback;

/**
 * Article index of the list has been synced: it is opened, or the failure is broadcast.
 */
final class ArticleSyncedCallback implements StatusCallback {
    final MediaPlayerService service;
    final int index;

    ArticleSyncedCallback(MediaPlayerService service, int index) {
        this.service = service;
        this.index = index;
    }

    @Override
    public final void onComplete(boolean isSuccess, final String content) {
        if (isSuccess) {
            // The index is updated before openArticle, so it already names the article being
            // opened.
            service.currentArticleIndex = index;
            service.openArticle(service.articles.get(index).uuid);
        } else {
            service.notifyPlayFailed();
        }
    }
}
