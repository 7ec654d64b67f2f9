package com.altatro.ting.ui.fragment;

import android.view.View;

/**
 * Cancel button handler. It cancels through the fragment, not per row.
 */
final class DownloadArticleAdapter$1 implements View.OnClickListener {
  final DownloadArticleAdapter adapter;
  
  DownloadArticleAdapter$1(DownloadArticleAdapter dapter) {
    adapter = dapter;
  }
  
  @Override
  public final void onClick(View v) {
    adapter.fragment.cancelDownload();
  }
}
