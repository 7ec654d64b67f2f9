/*
 * Connects the reader activity to the player service. Once bound, it stores the service,
 * initialises the player, loads the article named in the launching intent, and shows the current
 * article and track label. On disconnect the service reference is cleared.
 */
package com.altatro.ting.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.altatro.ting.service.MediaPlayerBinder;

final class PlayerServiceConnection implements ServiceConnection {
    final TingReaderActivity activity;

    PlayerServiceConnection(TingReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.playerService = ((MediaPlayerBinder) iBinder).getService();
        activity.initPlayer();
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Auto-play follows the stored preference, which defaults to true, unless the helper
            // view exists and is visible; in that case auto-play is turned off.
            if (activity.helperView == null || activity.helperView.getVisibility() != View.VISIBLE) {
                activity.playerService.autoPlay = activity.prefs.getBoolean("reader_setting_auto_play", true);
            } else {
                activity.playerService.autoPlay = false;
            }
            String articleId = intent.getStringExtra("articleId");
            String timestamp = intent.getStringExtra("timestamp");
            // Launches from the info bar keep the service's current offline mode. Other launches
            // set it from the offline extra, which defaults to false.
            if (!intent.getBooleanExtra("fromInfoBar", false)) {
                activity.playerService.setOffline(intent.getBooleanExtra("offline", false));
            }
            activity.playerService.loadArticle(articleId, timestamp);
        }
        // This runs whether or not there was an intent, showing whatever article the service
        // currently holds.
        activity.showArticle(activity.playerService.getCurrentArticle());
        activity.updateTrackLabel();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        activity.playerService = null;
    }
}
