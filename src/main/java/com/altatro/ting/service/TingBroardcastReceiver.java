package com.altatro.ting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

/**
 * Relays media-button presses and notification actions as local broadcasts for in-process
 * listeners.
 */
public class TingBroardcastReceiver extends BroadcastReceiver {
    public TingBroardcastReceiver() {
    }

    public final String getReceiverName() {
        return this.getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action must be non-null, because equals is called on it.
        if(action.equals("android.intent.action.MEDIA_BUTTON")) {
            KeyEvent keyEvent = (KeyEvent)intent.getExtras().get("android.intent.extra.KEY_EVENT");
            // Only key-down is handled, so each press is dispatched once.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch(keyEvent.getKeyCode()) {
                    // 79, 126, 127 and 85 are HEADSETHOOK, MEDIA_PLAY, MEDIA_PAUSE and
                    // MEDIA_PLAY_PAUSE. All four toggle playback.
                    case 79:
                    case 126:
                    case 127:
                    case 85: {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_play_or_pause"));
                        break;
                    }
                    // 86 is KEYCODE_MEDIA_STOP and is sent as pause.
                    case 86: {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_pause"));
                        break;
                    }
                    // 87 is KEYCODE_MEDIA_NEXT.
                    case 87: {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_prevline"));
                        break;
                    }
                    // 88 is KEYCODE_MEDIA_PREVIOUS. Other key codes are ignored.
                    case 88: {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_nextline"));
                        break;
                    }
                }
            }
        } else if(action.equals("com.altatro.ting.notification_play")) {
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
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.altatro.ting.notification_translation"));
        }

    }
}
