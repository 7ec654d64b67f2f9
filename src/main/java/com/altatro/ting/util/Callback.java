/*
 * Listener with a single no-argument, no-result method, onFinished.
 */
package com.altatro.ting.util;

public interface Callback {
    public void onFinished();
}
