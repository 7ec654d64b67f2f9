/*
 * Adapts the subscribed-channel request made in fetchChannels. A result array reaches the caller
 * as a list with success true; an empty result does not call the caller.
 */
package com.altatro.ting.data;

import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingChannelModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ChannelArrayCallback implements ItemListener<TingChannelModel[]> {
    final ResultCallback callback;

    ChannelArrayCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItem(TingChannelModel[] object) {
        // A list of its own, so callers can remove items (My listening's unsubscribe).
        List<TingChannelModel> channels = new ArrayList<TingChannelModel>(Arrays.asList(object));
        callback.onResult(true, channels);
    }

    @Override
    public void onEmpty() {
    }
}
