/*
 * A Runnable that reschedules itself on the service's uiHandler every 200 ms while the player
 * plays. It reads and writes service state shared with the pause, seek and repeat paths:
 * notifyPending, stopAtMillis, seeking, playMode, currentSentenceIndex and savedSentenceIndex.
 */
package com.altatro.ting.service;

import com.altatro.ting.io.model.TingArticleModel;

/**
 * Progress tick while playing: counts play time, stops at the end of a sentence range, follows
 * the current sentence, and in study mode (PLAY_MODE_LOOP) pauses for a repeat at the end of each
 * sentence. The tick after a seek only takes the new sentence. It stops when the player does.
 */
final class ProgressTickTask implements Runnable {
    final MediaPlayerService service;

    ProgressTickTask(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Removing any queued copy first keeps a single tick chain alive when run is posted twice
        // or also called directly.
        service.uiHandler.removeCallbacks(this);
        if (service.player == null || !service.player.isPlaying()) {
            return;
        }
        service.playTimer.start();
        // Only the first tick after notifyPending has been cleared elsewhere refreshes the
        // notification; later ticks skip it.
        if (!service.notifyPending) {
            service.notifyPending = true;
            service.showNotification();
        }
        int pos = service.player.getMediaPlayer().getCurrentPosition();
        // A stopAtMillis of -1 means there is no range end. With 12000, the first tick at or past
        // 12000 ms pauses and returns without reposting, which ends the chain.
        if (service.stopAtMillis != -1 && pos >= service.stopAtMillis) {
            service.pausePlayback(true);
            return;
        }
        TingArticleModel article = service.currentArticle;
        if (article != null && article.timestamps != null && article.timestamps_millisecond != null
                && article.timestamps_millisecond.size() > 0) {
            int index = service.findTimestampIndex(article, pos);
            // After a seek the index jump is expected. The loop-mode check is skipped once and the
            // new index is taken below.
            if (service.seeking) {
                service.seeking = false;
            } else if (service.playMode == MediaPlayerService.PLAY_MODE_LOOP
                    && service.currentSentenceIndex >= 0 && index != service.currentSentenceIndex) {
                // The sentence just ended in study mode. The chain stops without reposting, and
                // currentSentenceIndex stays on the finished sentence for scheduleStudyRepeat.
                service.scheduleStudyRepeat();
                return;
            }
            if (index != service.currentSentenceIndex) {
                service.currentSentenceIndex = index;
                service.savedSentenceIndex = index;
                service.highlightSentence();
            }
        }
        service.uiHandler.postDelayed(this, 200);
    }
}
