package com.altatro.dict;

/**
 * Told when an explanation has finished loading or failed.
 */
public interface ExplainCallback {
    void onLoaded();

    void onFailed();
}
