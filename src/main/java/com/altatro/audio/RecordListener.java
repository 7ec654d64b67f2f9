/*
 * Start comes once, then one level per buffer read; finish gets the mp3 path and never comes when
 * recording fails.
 */
package com.altatro.audio;

/**
 * Events of a recording by SpeechHelper, delivered on the main thread.
 */
public interface RecordListener {
    void onRecordStart();

    /** level 0..16 */
    void onVolumeChanged(int level);

    void onRecordFinish(String recordedPath);
}
