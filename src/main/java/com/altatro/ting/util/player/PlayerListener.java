/*
 * The boolean that onInfo and onError return goes back to MediaPlayer as its handled flag.
 */
package com.altatro.ting.util.player;

/**
 * Player events that PlayerWrapper passes on.
 */
public interface PlayerListener {
    boolean onInfo(int what);

    boolean onError(int what);

    void onPlayCompleted();

    void onBufferingProgress(int percent);

    void onPrepareStart();

    void onPrepared();
}
