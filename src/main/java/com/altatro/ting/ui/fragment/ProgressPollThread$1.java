package com.altatro.ting.ui.fragment;

/**
 * Runs on the fragment's handler to rebind the download rows with the latest progress.
 */
final class ProgressPollThread$1 implements Runnable {
  final ProgressPollThread task;
  
  ProgressPollThread$1(ProgressPollThread progressPollThread) {
    task = progressPollThread;
  }

  @Override
  public final void run() {
    task.fragment.adapter.notifyDataSetChanged();
  }
}
