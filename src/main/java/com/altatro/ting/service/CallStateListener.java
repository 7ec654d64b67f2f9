/*
 * Shares the focusLost flag with the service. This listener sets it only when a call interrupts
 * real playback, and clears it when the call ends.
 */
package com.altatro.ting.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses while a call rings or is taken, and resumes when the line is idle again if the call was
 * what paused it.
 */
final class CallStateListener extends PhoneStateListener {
    final MediaPlayerService service;

    CallStateListener(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String phoneNumber) {
        // On idle the service resumes only if focusLost is set, so a call during a pause the user
        // made leaves playback paused.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (service.focusLost) {
                service.focusLost = false;
                service.resume();
            }
        } else if (service.player != null && service.player.isPlaying()) {
            service.pausePlayback(true);
            service.focusLost = true;
        }
    }
}
