/*
 * Posted after the study-repeat pause. It either moves on through nextSentence or replays the
 * current sentence.
 */
package com.altatro.ting.service;

/**
 * Study repeat after the pause of scheduleStudyRepeat: the sentence plays again, or once
 * repeatCount is back at 0 the next sentence starts.
 */
final class StudyRepeatTask implements Runnable {
    final MediaPlayerService service;

    StudyRepeatTask(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.repeatCount == 0) {
            service.nextSentence();
        } else {
            // The replay is marked as seeking before resumeSentence jumps back, so the jump is
            // flagged before playback resumes.
            service.markSeeking(true);
            service.resumeSentence();
        }
    }
}
