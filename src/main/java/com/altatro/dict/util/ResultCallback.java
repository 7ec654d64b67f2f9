/*
 * Generic one-method callback; the type argument fixes what onResult receives.
 */
package com.altatro.dict.util;

/**
 * Receives one result, e.g. the message id of a finished sync (0 for none).
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
