/*
 * Passes the liked channels from the request built in fetchLikedArticles to the caller with
 * success true, after the local results were already sent; an empty result sends nothing more.
 */
package com.altatro.ting.data;

import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingChannelWithArticlesModel;

import java.util.List;

final class LikedChannelsCallback implements ItemListener<List<TingChannelWithArticlesModel>> {
    final ResultCallback callback;

    LikedChannelsCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItem(List<TingChannelWithArticlesModel> channels) {
        callback.onResult(true, channels);
    }

    @Override
    public void onEmpty() {
    }
}
