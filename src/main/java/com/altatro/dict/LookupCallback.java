/*
 * Receives a lookup's outcome: an error, or the index with its explanation.
 */
package com.altatro.dict;

public interface LookupCallback {
    void onError();

    void onResult(boolean isSuccess, DBIndex index, String explain);
}
