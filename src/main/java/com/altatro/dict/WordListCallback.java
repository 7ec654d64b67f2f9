/*
 * Hands OkHttp results for a WordIndexRequest back to it: a response goes to process, and a
 * failure may run the request again.
 */
package com.altatro.dict;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.altatro.dict.io.httprequest.WordIndexRequest;

import java.io.IOException;

final class WordListCallback implements Callback {
    final DictApi dictApi;
    final WordIndexRequest request;

    WordListCallback(DictApi dictApi, WordIndexRequest wordindexrequest) {
        this.dictApi = dictApi;
        request = wordindexrequest;
    }

    @Override
    public final void onFailure(Request httpRequest, IOException e) {

        // Matching is by substring, unlike the explain callbacks: a message containing "Canceled"
        // or "Socket" anywhere ends without running the request again.
        if (!e.getMessage().contains("Canceled") && !e.getMessage().contains("Socket")) {
            request.run();
        }
    }

    @Override
    public final void onResponse(Response response) {
        request.process(response);
    }
}
