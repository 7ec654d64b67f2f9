/*
 * Handler task posted by ProgressPollThread. notifyDataSetChanged makes the adapter bind its
 * visible rows again, reading whatever progress their data holds now.
 */
package com.altatro.ting.ui.fragment;

/**
 * Runs on the fragment's handler to rebind the download rows with the latest progress.
 */
final class ProgressRefreshTask implements Runnable {
  final ProgressPollThread task;
  
  ProgressRefreshTask(ProgressPollThread progressPollThread) {
    task = progressPollThread;
  }

  @Override
  public final void run() {
    task.fragment.adapter.notifyDataSetChanged();
  }
}
