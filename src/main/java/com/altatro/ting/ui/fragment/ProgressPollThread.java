/*
 * Polls OfflineCacheService.progress every 300 ms. Whenever the value differs from the fragment's
 * last seen position, it records the new value and posts a ProgressRefreshTask to the fragment's
 * secondaryHandler, but only if an adapter exists. The loop ends once progress exceeds 100 or the
 * thread is interrupted while sleeping.
 */
package com.altatro.ting.ui.fragment;

import com.altatro.ting.service.OfflineCacheService;

final class ProgressPollThread extends Thread {
  final DownloadArticleListFragment fragment;
  
  ProgressPollThread(DownloadArticleListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    int progress = OfflineCacheService.progress;
    while (progress <= 100) {
      if (fragment.position == progress) {
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
          break;
        }
        progress = OfflineCacheService.progress;
      } else {
        fragment.position = progress;
        if (fragment.adapter != null) {
          fragment.secondaryHandler.post(new ProgressRefreshTask(this));
        }
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
          break;
        }
        progress = OfflineCacheService.progress;
      }
    }
  }
}
