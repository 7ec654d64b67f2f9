/*
 * Returns the outcome of an OkHttp call to the word-explain request that issued it. The request
 * processes a response, and on failure it runs itself again.
 */
package com.altatro.dict;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.altatro.dict.io.httprequest.WordExplainRequest;

import java.io.IOException;

final class WordExplainCallback implements Callback {
    final DictApi dictApi;
    final WordExplainRequest request;

    WordExplainCallback(DictApi dictApi, WordExplainRequest wordexplainrequest) {
        this.dictApi = dictApi;
        request = wordexplainrequest;
    }

    @Override
    public final void onFailure(Request httpRequest, IOException e) {
        // OkHttp gives a cancelled call the message "Canceled", so a cancelled call ends here and
        // other failures rerun the request.
        if (!"Canceled".equals(e.getMessage())) {
            request.run();
        }
    }

    @Override
    public final void onResponse(Response response) {
        request.process(response);
    }
}
