/*
 * Binder handed to bound clients so they can reach the running MediaPlayerService instance
 * directly through getService.
 */
package com.altatro.ting.service;

import android.os.Binder;

public final class MediaPlayerBinder extends Binder {
    final MediaPlayerService service;

    public MediaPlayerBinder(MediaPlayerService service) {
        super();
        this.service = service;
    }

    public final MediaPlayerService getService() {
        return this.service;
    }
}
