/*
 * Sets the reader activity's requested orientation to landscape each time it runs, so it can be
 * handed around as a deferred action.
 */
package com.altatro.ting.ui;

import android.content.pm.ActivityInfo;

final class LandscapeRunnable implements Runnable {
    final TingReaderActivity activity;

    LandscapeRunnable(TingReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
