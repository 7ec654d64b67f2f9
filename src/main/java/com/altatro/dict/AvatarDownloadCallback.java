/*
 * OkHttp callback that saves a downloaded avatar. Only a 200 response acts: its body is streamed
 * through an Okio sink into the file at MediaCacheManager.getAvatarPath(), replacing what the file
 * held, and only after the sink is closed is the StatusCallback told of success, with a null
 * message. Failures and other status codes end without calling the callback.
 */
package com.altatro.dict;

import okio.BufferedSink;
import okio.Okio;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.util.MediaCacheManager;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

final class AvatarDownloadCallback implements Callback {
    final DictApi dictApi;
    final StatusCallback callback;

    AvatarDownloadCallback(DictApi dictApi, StatusCallback statuscallback) {
        this.dictApi = dictApi;
        callback = statuscallback;
    }

    @Override
    public final void onFailure(Request request, IOException e) {

    }

    @Override
    public final void onResponse(Response response) throws EOFException,
            IOException {
        if (response.code() == 200) {
            BufferedSink sink = Okio.buffer(Okio
                    .sink(new File(MediaCacheManager.getAvatarPath())));
            // writeAll drains the whole body source into the buffer; close then flushes the
            // remaining bytes to the file.
            sink.writeAll(response.body().source());
            sink.close();
            callback.onComplete(true, null);
        }
    }
}
