package com.altatro.dict;

import com.altatro.dict.model.HtmlExplain;

/**
 * Handed the explanation when it has finished loading, or told that it failed.
 */
public interface ExplainCallback {
    void onLoaded(HtmlExplain explain);

    void onFailed();
}
