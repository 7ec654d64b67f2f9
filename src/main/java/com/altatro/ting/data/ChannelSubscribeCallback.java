/*
 * Completes setChannelSubscribed. After the server call returns, it writes the model's already
 * toggled subscribed flag to the channel row and passes the server outcome on.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.provider.ChannelContract;

final class ChannelSubscribeCallback implements StatusCallback {
    final TingChannelModel model;
    final ContentResolver resolver;
    final StatusCallback callback;

    ChannelSubscribeCallback(TingChannelModel model, ContentResolver resolver, StatusCallback callback) {
        this.model = model;
        this.resolver = resolver;
        this.callback = callback;
    }


    @Override
    public void onComplete(boolean success, String error) {
        ContentValues values = new ContentValues();
        values.put("subscribed",model.subscribed);
        // subscribe_time is written only when subscribing, so unsubscribing leaves the earlier
        // time in the row.
        if(model.subscribed)
        {
            values.put("subscribe_time", System.currentTimeMillis());
        }
        // The row is updated whatever the success flag, so the stored flag always follows the
        // toggle made before the request.
        resolver.update(ChannelContract.buildChannelUri(model.uuid), values, null, null);
        callback.onComplete(success,error);
    }
}
