/*
 * A runnable that refreshes the reader's playback progress bars and time text, then reposts itself
 * every 500 ms until the activity is hidden.
 */
package com.altatro.ting.ui;

import com.altatro.ting.data.MediaUtility;

final class ProgressUpdater implements Runnable {
    final TingReaderActivity activity;

    ProgressUpdater(TingReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.serviceBound) {
            int currentPosition = activity.playerService.player.getMediaPlayer().getCurrentPosition();
            // The position is capped at the bar maximum plus 1000. The bars are left alone while
            // the user is seeking, but the time text still updates.
            int min = Math.min(activity.progressBarY.getMax() + 1000, currentPosition);
            if (!activity.isSeeking) {
                activity.progressBarY.setProgress(min);
                activity.positionBar.setProgress(min);
            }
            activity.progressText.setText(MediaUtility.formatDuration(min));
        }
        if (!activity.isHidden) {
            activity.handler.postDelayed(this, 500);
        }
    }
}
