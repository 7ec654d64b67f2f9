/*
 * Used by getChannel when a channel is not stored locally: a successful fetch is saved with
 * saveChannels and then passed to the caller.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingChannelModel;

final class ChannelFetchCallback implements ResultCallback<TingChannelModel> {
    final ResultCallback callback;
    final ContentResolver resolver;

    ChannelFetchCallback(ContentResolver resolver,ResultCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, TingChannelModel channel) {
        // On failure the caller is not called at all.
        if(success)
        {
            TingDataStore.saveChannels(resolver,new TingChannelModel[]{channel});
            callback.onResult(success,channel);
        }
    }
}
