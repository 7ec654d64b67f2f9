/*
 * Adds up run time over start and pause spans, using SystemClock.elapsedRealtime, a monotonic
 * clock.
 */
package com.altatro.ting.util;

import android.os.SystemClock;

/**
 * Stopwatch that adds up running time: elapsed() gives the milliseconds run since the last reset,
 * the current run included. start while running and pause while stopped do nothing; reset keeps a
 * running timer running from zero.
 */
public class PlaybackTimer {
    private long elapsed;
    /**
     * -1 marks a stopped timer; otherwise this holds the clock value at the current start.
     */
    private long startedAt = -1;

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (startedAt >= 0) {
            // For example, start at 1000 and pause at 3000 adds 2000. A later start at 5000 read
            // at 6000 then gives 3000.
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public long elapsed() {
        return startedAt < 0 ? elapsed : elapsed + SystemClock.elapsedRealtime() - startedAt;
    }

    public void stop() {
        pause();
    }

    public void reset() {
        elapsed = 0;
        if (startedAt >= 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }
}
