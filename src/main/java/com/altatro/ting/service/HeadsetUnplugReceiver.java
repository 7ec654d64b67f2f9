/*
 * Listens for headset plug broadcasts and pauses through pausePlayback(true), but only when the
 * player exists and is playing.
 */
package com.altatro.ting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses when the headset is pulled out (ACTION_HEADSET_PLUG with state 0). The sticky broadcast
 * delivered at registration is ignored.
 */
final class HeadsetUnplugReceiver extends BroadcastReceiver {
    final MediaPlayerService service;

    HeadsetUnplugReceiver(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Without this check, registering while playing with no headset attached would pause
        // playback at once.
        if (isInitialStickyBroadcast()) {
            return;
        }
        // A missing "state" extra defaults to 0, so it counts as unplugged.
        if (intent.getIntExtra("state", 0) == 0 && service.player != null && service.player.isPlaying()) {
            service.pausePlayback(true);
        }
    }
}
