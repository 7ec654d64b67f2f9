package com.altatro.ting.ui;

final class LandscapeRunnable implements Runnable {
    final TingReaderActivity activity;

    LandscapeRunnable(TingReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 0 is the platform landscape orientation constant.
        activity.setRequestedOrientation(0);
    }
}
