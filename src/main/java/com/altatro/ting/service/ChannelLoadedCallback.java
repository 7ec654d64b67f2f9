/*
 * The second stage of loading a channel. The channel model arrives first, then its article list is
 * fetched through the content resolver, and only then is the caller's StatusCallback told true.
 * Every failure reports false with null content.
 */
package com.altatro.ting.service;

import com.altatro.dict.task.ResultCallback;
import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;

import java.util.ArrayList;

/**
 * The channel of the current article has loaded: it becomes the current channel, its articles the
 * list for previous/next, and callback hears whether both loaded.
 */
final class ChannelLoadedCallback implements ResultCallback<TingChannelModel> {
    final MediaPlayerService service;
    final StatusCallback callback;

    ChannelLoadedCallback(MediaPlayerService service, StatusCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean isSuccess, final TingChannelModel channel) {
        // Each outcome shown calls callback.onComplete exactly once: channel failure, list failure
        // or success.
        if (!isSuccess || channel == null) {
            callback.onComplete(false, null);
            return;
        }
        // currentChannel is set before the list query, so a failed list fetch still leaves it
        // pointing at the new channel.
        service.currentChannel = channel;
        TingDataStore.getArticlesByChannel(service.getContentResolver(), channel.uuid, channel.child_count,
                new ResultCallback<ArrayList<TingArticleModel>>() {
                    @Override
                    public void onResult(boolean isSuccess, ArrayList<TingArticleModel> articles) {
                        if (!isSuccess || articles == null) {
                            callback.onComplete(false, null);
                            return;
                        }
                        // The list and index are replaced together, so previous and next step
                        // through this channel. The index comes from matching
                        // service.currentArticle, so that field must be set before this runs, as
                        // ArticleOpenedCallback does.
                        service.articles = articles;
                        service.currentArticleIndex = MediaUtility.indexOfArticle(articles, service.currentArticle);
                        callback.onComplete(true, null);
                    }
                });
    }
}
