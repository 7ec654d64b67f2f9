/*
 * Takes the result of loading an article and runs two asynchronous steps in a fixed order. The
 * store sync comes first, then the service's ensureChannelLoaded. Only after both have answered
 * does it broadcast and start playback. The callbacks write currentArticle and currentChannel and
 * start readTimer, all of which other parts of the service also read.
 */
package com.altatro.ting.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.altatro.dict.task.ResultCallback;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;

/**
 * The article of openArticle has loaded: it becomes the current one, it is synced (archive,
 * sentences, open recorded), its channel and article list are loaded, the prepared broadcast goes out
 * and the player is prepared, or, where the archive was refused, the failure broadcast.
 */
final class ArticleOpenedCallback implements ResultCallback<TingArticleModel> {
    final MediaPlayerService service;

    ArticleOpenedCallback(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public final void onResult(boolean isSuccess, final TingArticleModel article) {
        if (!isSuccess || article == null) {
            service.notifyPlayFailed();
            return;
        }
        // Set before the sync starts, so the service already points at the new article while the
        // store and channel calls are pending. ChannelLoadedCallback matches currentArticle
        // against the loaded list to find the index.
        service.currentArticle = article;
        TingDataStore.syncArticle(service.getContentResolver(), article, true, new StatusCallback() {
            @Override
            public void onComplete(final boolean synced, String error) {
                // The channel is loaded whatever the sync returned. synced is only used for the
                // final choice, so a refused sync still sends the prepared broadcast and starts
                // readTimer before notifyPlayFailed runs.
                service.ensureChannelLoaded(article, new StatusCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, String content) {
                        // This check stops before the broadcast, whose "line" extra reads
                        // currentChannel.title.
                        if (!isSuccess || service.currentChannel == null) {
                            service.notifyPlayFailed();
                            return;
                        }
                        Intent i = new Intent("NOTIFICATION_PLAY_RESOURCE_PREPARED");
                        i.putExtra("title", article.title);
                        i.putExtra("line", service.currentChannel.title);
                        i.putExtra("id", article.uuid);
                        LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(i);
                        service.readTimer.start();
                        if (synced) {
                            service.preparePlayer(false);
                        } else {
                            service.notifyPlayFailed();
                        }
                    }
                });
            }
        });
    }
}
