/*
 * Dispatches on the intent's action string alone, one branch per action. Playback actions call
 * resume, pausePlayback(true), nextSentence or previousSentence on the service. Notification
 * refreshes go through showNotification and need a non-null currentChannel; the started and
 * stopped broadcasts also need a player.
 */
package com.altatro.ting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The service's local actions: notification and media buttons, the sleep timer's close, and its
 * own started/stopped broadcasts, which refresh the notification (not after onDestroy has dropped
 * the player: its last stopped broadcast comes after). Closing hides the notification
 * until playback starts again.
 */
final class PlayerActionReceiver extends BroadcastReceiver {
    final MediaPlayerService service;

    PlayerActionReceiver(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.altatro.ting.notification_play".equals(action)) {
            service.resume();
        } else if ("com.altatro.ting.notification_pause".equals(action)) {
            service.pausePlayback(true);
        } else if ("com.altatro.ting.notification_play_or_pause".equals(action) && service.player != null) {
            if (service.player.isPlaying()) {
                service.pausePlayback(true);
            } else {
                service.resume();
            }
        } else if ("com.altatro.ting.notification_nextline".equals(action)) {
            service.nextSentence();
        } else if ("com.altatro.ting.notification_prevline".equals(action)) {
            service.previousSentence();
        } else if ("com.altatro.ting.notification_close".equals(action)
                || "key_notif_close_reader".equals(action)) {
            // The flag is cleared before pausing, so anything that reads it during the pause
            // already sees the notification as closed. stopForeground(true) also removes the
            // notification.
            service.notificationEnabled = false;
            service.pausePlayback(true);
            service.stopForeground(true);
        } else if ("com.altatro.ting.notification_translation".equals(action)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);
            // The setting defaults to false when unset. commit writes synchronously, so the stored
            // value is already flipped before showNotification runs.
            boolean showTrans = preferences.getBoolean("reader_setting_notification_show_trans", false);
            preferences.edit().putBoolean("reader_setting_notification_show_trans", !showTrans).commit();
            if (service.currentChannel != null) {
                service.showNotification();
            }
        } else if ("KEY_NOTIFICATION_PLAY_STARTED".equals(action)
                || "KEY_NOTIFICATION_PLAY_STOPPTED".equals(action)) {
            // Only the started broadcast turns notificationEnabled back on. The stopped one
            // refreshes with the flag as it stands.
            if ("KEY_NOTIFICATION_PLAY_STARTED".equals(action)) {
                service.notificationEnabled = true;
            }
            if (service.currentChannel != null && service.player != null) {
                service.showNotification();
            }
        }
    }
}
