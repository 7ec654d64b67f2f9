/*
 * Drives the repeat screen end to end under Robolectric. A shared helper opens article art-kaffee
 * in the reader, moves on to its repeat screen and records the first sentence from a fake
 * microphone. Both tests then check what that recording left behind. The first checks the saved
 * MP3's header, the provider row and that playback moves the row's progress bar. The second checks
 * that the recordings shortcut lists the article and opens its repeat screen, and that deleting
 * the entry removes both the row and the MP3 file. Each test launches the app afresh.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.io.model.RecordingModel;
import com.altatro.ting.provider.RecordingContract;
import com.altatro.ting.ui.RepeatActivity;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.MediaCacheManager;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** J15 sentence repeat and recording, J16 my recordings list. */
@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {
    /**
     * The application Robolectric builds for the test; its content resolver is used to read the
     * recordings provider directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void repeatRecordsASentenceAndPlaysItBack() throws Exception {
        Activity tab = AppLauncher.launch();
        ListView list = recordFirstSentence(tab);

        byte[] mp3 = Files.readAllBytes(Paths.get(MediaCacheManager.getSegmentMp3Path("art-kaffee", 0)));
        // An MP3 frame header starts with eleven set sync bits: all of byte 0 and the top three
        // bits of byte 1 (mask 0xE0). A file that begins with anything else, such as raw PCM,
        // fails, and more than 1000 bytes rules out a nearly empty file.
        assertTrue("mp3 of " + mp3.length + " bytes", mp3.length > 1000 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0);
        try (Cursor c = app.getContentResolver().query(RecordingContract.articleRecordingsUri("art-kaffee"), RecordingModel.PROJECTION, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Column 1 of the first recording row must be 0, the same index the MP3 path uses.
            assertEquals(0, c.getInt(1));
        }
        View play = list.getChildAt(0).findViewById(AppResourceIds.recording_action_button);
        play.performClick();
        // The play button is selected while the own recording plays.
        assertTrue("own recording playing", play.isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)); // about half of its 2 s
        int progress = ((ProgressBar) list.getChildAt(0).findViewById(AppResourceIds.recording_progress)).getProgress();
        // On a 0 to 100 scale, 1200 ms of a 2000 ms clip would be 60; the window of 30 to 65
        // allows for start-up lag and rounding.
        assertTrue("progress " + progress, progress >= 30 && progress <= 65);
    }

    @Test
    public void myRecordingsListsTheRecordedArticle() throws Exception {
        Activity tab = AppLauncher.launch();
        recordFirstSentence(tab);
        // The recording was made before this login, so the list must still show a recording made
        // while logged out.
        AppLauncher.logInFrom(tab);
        Activity mine = AppLauncher.openShortcut(tab, 4);
        assertTrue(AppLauncher.visibleTexts(mine).toString(), AppLauncher.visibleTexts(mine).containsAll(Arrays.asList("Guten Morgen", "Der erste Kaffee")));
        ExpandableListView list = mine.findViewById(AppResourceIds.expandableList);
        // The second visible row is tapped; the started intent must be the repeat screen for
        // art-kaffee.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(RepeatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("art-kaffee", next.getStringExtra("articleId"));

        list.showContextMenuForChild(list.getChildAt(1)); // long press, then delete
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // Deletion is given up to 3000 ms to finish before the empty text and the missing file are
        // checked.
        AppLauncher.runUntilSettled(mine, 3000);
        assertTrue(AppLauncher.visibleTexts(mine).toString(), AppLauncher.visibleTexts(mine).contains("Nothing here yet"));
        assertFalse(new File(MediaCacheManager.getSegmentMp3Path("art-kaffee", 0)).exists());
    }

    /** Opens the reader as an article list does, taps its repeat button, records the first sentence. */
    private ListView recordFirstSentence(Activity tab) throws Exception {
        AppLauncher.bindPlayer(2000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across calls, so the sine continues without a jump from one read to
            // the next.
            private int t;

            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                // Samples are 16-bit little-endian, low byte first. The i + 1 bound keeps an odd
                // size from writing past the buffer; the last byte is left untouched. 8000 is
                // about a quarter of full scale.
                for (int i = offset; i + 1 < offset + size; i += 2, t++) { // a 440 Hz tone, 16 kHz mono
                    short s = (short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 16000));
                    audio[i] = (byte) s;
                    audio[i + 1] = (byte) (s >> 8);
                }
                try {
                    // 16 000 samples a second of 2 bytes each is 32 bytes per ms, so 3200 bytes
                    // take 100 ms.
                    Thread.sleep(size / 32); // as fast as a microphone
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Every read reports the full size requested, so the recorder never sees a short
                // read.
                return size;
            }
        });
        AppUiUtils.openArticle(tab, "art-kaffee", null, false);
        Activity reader = AppLauncher.follow(tab);
        reader.findViewById(AppResourceIds.repeat_button).performClick();
        Activity repeat = AppLauncher.follow(reader);
        ListView list = repeat.findViewById(AppResourceIds.repeat_list);
        list.getChildAt(0).findViewById(AppResourceIds.recording_record_button).performClick();
        // Half a second of real time at 32 bytes per ms gives about 16 000 bytes of tone before
        // the second tap stops recording.
        Thread.sleep(500);
        list.getChildAt(0).findViewById(AppResourceIds.recording_record_button).performClick(); // stop
        File mp3 = new File(MediaCacheManager.getSegmentMp3Path("art-kaffee", 0));
        // Waits at most 100 rounds of about 100 ms for the MP3 to appear. This loop does not fail
        // on its own; the callers' checks on the file catch a missing one.
        for (int i = 0; i < 100 && !mp3.exists(); i++) {
            AppLauncher.runUntilSettled(repeat, 100);
        }
        return list;
    }
}
