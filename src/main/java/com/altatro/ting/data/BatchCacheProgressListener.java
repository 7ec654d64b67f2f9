/*
 * Discards download progress during batch caching; BatchCacheStepCallback reports progress per
 * article instead.
 */
package com.altatro.ting.data;

final class BatchCacheProgressListener implements ProgressListener {
    final BatchCacheRunnable parent;

    BatchCacheProgressListener(BatchCacheRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onProgress(long progress, long total) {
    }
}
