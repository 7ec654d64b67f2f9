/*
 * Callback that receives a single integer progress value.
 */
package com.altatro.ting.ui.fragment;

public interface ProgressListener {
    void onProgress(int progress);
}
