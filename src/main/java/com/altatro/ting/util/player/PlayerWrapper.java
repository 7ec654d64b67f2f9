/*
 * Wraps one MediaPlayer subclass. createPlayer builds it with the music stream, a partial wake
 * lock and this object as every listener. Each MediaPlayer callback is reduced to its what code or
 * percent and forwarded to the PlayerListener. Player defers speed changes by tracking the speed
 * wanted and the speed last applied, and it tells the listener before preparing. Callers drive
 * playback through getMediaPlayer and must call createPlayer first.
 */
package com.altatro.ting.util.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.PowerManager;

/**
 * Owns the one android.media.MediaPlayer of the service and passes its events to a PlayerListener.
 * getMediaPlayer is null until createPlayer and after releasePlayer.
 */
public class PlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * A MediaPlayer that can change speed when it was built for it and the system has
     * PlaybackParams (API 23). The speed is applied when playback starts, because setting a speed
     * on a paused player starts it.
     */
    public class Player extends MediaPlayer {
        /**
         * Fixed at construction from the plain flag passed to createPlayer.
         */
        private final boolean speedPlayer;
        private float speed = 1.0f;
        /**
         * The speed MediaPlayer currently runs at, so start() calls setPlaybackParams only when
         * the wanted speed differs.
         */
        private float appliedSpeed = 1.0f;

        Player(boolean speedPlayer) {
            this.speedPlayer = speedPlayer;
        }

        public boolean canSetSpeed() {
            return speedPlayer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        public void setPlaybackSpeed(float speed) {
            this.speed = speed;
            // While paused the value is only stored. For example, 1.5 set while paused is applied
            // by the next start(), since it differs from the applied 1.0. On a plain player or
            // below API 23 it is stored and never applied.
            if (canSetSpeed() && isPlaying()) {
                applySpeed();
            }
        }

        private void applySpeed() {
            setPlaybackParams(new PlaybackParams().setSpeed(speed));
            appliedSpeed = speed;
        }

        @Override
        public void start() {
            if (canSetSpeed() && speed != appliedSpeed) {
                applySpeed();
            }
            super.start();
        }

        /**
         * reset returns the player to normal speed; the chosen speed is applied again at start.
         */
        @Override
        public void reset() {
            appliedSpeed = 1.0f;
            super.reset();
        }

        @Override
        public void prepareAsync() {
            // The listener hears that preparation begins before it starts; onPrepared later
            // arrives through the wrapper.
            listener.onPrepareStart();
            super.prepareAsync();
        }
    }

    private final Context context;
    private final PlayerListener listener;
    private Player player;

    public PlayerWrapper(Context context, PlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * plain true builds a player without speed control, false one that can set speed.
     */
    public void createPlayer(boolean plain) {
        player = new Player(!plain);
        // The partial wake lock keeps the CPU running while audio plays with the screen off, and
        // it needs the WAKE_LOCK permission.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Setting the field to null makes getMediaPlayer return null and isPlaying return
            // false after release.
            player = null;
        }
    }

    public Player getMediaPlayer() {
        return player;
    }

    /**
     * False without a player and in states where MediaPlayer.isPlaying throws.
     */
    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        listener.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onPlayCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A false return lets MediaPlayer go on to call onCompletion, so onPlayCompleted can
        // follow an error.
        return listener.onError(what);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return listener.onInfo(what);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        listener.onBufferingProgress(percent);
    }
}
