/*
 * Hands the outcome of an OkHttp call back to the compact explain request that started it. A
 * response goes to the request's process method, and a failure makes the request run again.
 */
package com.altatro.dict;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.altatro.dict.io.httprequest.CompactWordExplainRequest;

import java.io.IOException;

final class CompactExplainCallback implements Callback {
    final DictApi dictApi;
    final CompactWordExplainRequest request;

    CompactExplainCallback(DictApi dictApi, CompactWordExplainRequest compactRequest) {
        this.dictApi = dictApi;
        request = compactRequest;
    }

    @Override
    public final void onFailure(Request httpRequest, IOException e) {
        // A message of exactly "Canceled" is how OkHttp reports a cancelled call, so only other
        // failures start the request again.
        if (!"Canceled".equals(e.getMessage())) {
            request.run();
        }
    }

    @Override
    public final void onResponse(Response response) {
        request.process(response);
    }
}
