/*
 * Reaches the fragment through DownloadArticleAdapter.fragment. The clicked view is never read, so
 * one instance can serve every row.
 */
package com.altatro.ting.ui.fragment;

import android.view.View;

/**
 * Cancel button handler. It cancels through the fragment, not per row.
 */
final class CancelDownloadClickListener implements View.OnClickListener {
  final DownloadArticleAdapter adapter;
  
  CancelDownloadClickListener(DownloadArticleAdapter dapter) {
    adapter = dapter;
  }
  
  @Override
  public final void onClick(View v) {
    adapter.fragment.cancelDownload();
  }
}
