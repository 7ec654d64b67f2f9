/*
 * Channel result callback that ignores both the success flag and the channel.
 */
package com.altatro.ting.data;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingChannelModel;

final class NoopCallback implements ResultCallback<TingChannelModel> {

    @Override
    public void onResult(boolean success, TingChannelModel channel) {
    }
}
