/*
 * Relays hardware media buttons and notification actions as in-process broadcasts over
 * LocalBroadcastManager. Media button presses are mapped to play-or-pause, pause, next-line and
 * previous-line actions. Notification actions are re-sent with the same action string they arrived
 * with.
 */
package com.altatro.ting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

public class TingBroardcastReceiver extends BroadcastReceiver {
    public TingBroardcastReceiver() {
    }

    /**
     * Returns the runtime class name, so a subclass reports its own name.
     */
    public final String getReceiverName() {
        return this.getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only key-down is handled, so a press and its release send one broadcast, not two.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch(keyEvent.getKeyCode()) {
                    // All four toggle playback.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        // One combined action is sent, and whoever listens for it decides between
                        // play and pause.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_play_or_pause"));
                        break;
                    }
                    // Stop is sent as pause.
                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_pause"));
                        break;
                    }
                    // The next and previous keys map to the same nextline and prevline actions
                    // that the notification buttons below send.
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_nextline"));
                        break;
                    }
                    // Other key codes are ignored.
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_prevline"));
                        break;
                    }
                }
            }
        } else if(action.equals("com.altatro.ting.notification_play")) {
            // Notification buttons reach this receiver as system broadcasts; re-sending each one
            // locally, with the action unchanged, lets receivers registered with
            // LocalBroadcastManager handle them.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_play"));
        } else if(action.equals("com.altatro.ting.notification_pause")) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_pause"));
        } else if(action.equals("com.altatro.ting.notification_nextline")) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_nextline"));
        } else if(action.equals("com.altatro.ting.notification_prevline")) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_prevline"));
        } else if(action.equals("com.altatro.ting.notification_close")) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_close"));
        } else if(action.equals("com.altatro.ting.notification_translation")) {
            // Actions that match no branch are dropped without a broadcast.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_translation"));
        }

    }
}
