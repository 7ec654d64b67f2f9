/*
 * A background thread that mirrors the app-wide sleep countdown onto the settings screen. It posts
 * a text update each time the remaining seconds change and polls every 300 ms otherwise.
 */
package com.altatro.ting.ui;

import com.altatro.ting.EudicApplication;

final class SleepTimerThread extends Thread {
    final ReaderSettingListActivity activity;

    SleepTimerThread(ReaderSettingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The two checks together mean the loop runs only while remainingSeconds is positive.
            // Reaching zero, going negative, or an interrupt during sleep ends the thread.
            while (EudicApplication.remainingSeconds >= 0 && EudicApplication.remainingSeconds != 0) {
                // pendingIndex holds the last value sent for display, so each change posts only
                // one update.
                if (activity.pendingIndex == EudicApplication.remainingSeconds) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        break;
                    }
                } else {
                    activity.pendingIndex = EudicApplication.remainingSeconds;
                    // The text is set inside a posted runnable, so it runs on the handler's thread
                    // rather than on this one.
                    activity.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                activity.sleepStatusView.setText(EudicApplication.formatRemainingTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
