/*
 * Caches one download row's views: the channel title, the article title, the progress bar, the
 * percent text and the cancel button. DownloadArticleAdapter creates it on a row's first bind and
 * stores it as the view's tag.
 */
package com.altatro.ting.ui.fragment;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadViewHolder {
  final DownloadArticleAdapter adapter;
  
  public TextView titleView;
  
  public TextView subtitleView;
  
  public ProgressBar progressBar;
  
  public TextView statusView;
  
  public Button actionButton;
  
  public DownloadViewHolder(DownloadArticleAdapter downloadArticleAdapter) {
    adapter = downloadArticleAdapter;
  }
}
