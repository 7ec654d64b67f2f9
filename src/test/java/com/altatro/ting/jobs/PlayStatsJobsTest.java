/*
 * Covers the media player service's play-statistics upload and the app's exit item. The upload
 * tests produce or write play log entries, then read the test server's /_test/state JSON to see
 * which entries reached it. The log rows themselves live in the LogContract table. The exit test
 * intercepts System.exit with a temporary SecurityManager, so the JVM survives and the exit code
 * can be checked.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.TestServer;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.provider.LogContract;
import com.altatro.ting.service.MediaPlayerService;
import com.altatro.ting.util.AppUiUtils;
import java.security.Permission;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J38 play statistics upload and J41 exit: the player service's jobs. */
@RunWith(RobolectricTestRunner.class)
public class PlayStatsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listeningInALoopUploadsPlayStatistics() throws Exception {
        Activity tab = AppLauncher.launch();
        // The player service is bound before any article opens, so the test can read its player
        // directly.
        MediaPlayerService service = AppLauncher.bindPlayer(6000).get();
        AppLauncher.logInFrom(tab);
        AppUiUtils.openArticle(tab, "art-wecker", null, false);
        Activity reader = AppLauncher.follow(tab);
        if (!service.player.isPlaying()) { // the reader starts it itself once the article is ready
            reader.findViewById(AppResourceIds.reader_play_button).performClick();
        }
        reader.findViewById(AppResourceIds.play_mode_button).performClick();
        reader.findViewById(AppResourceIds.play_mode_button).performClick(); // the channel's list in a loop
        String state = "";
        // Advances the main looper one simulated second per pass, with a short real sleep for
        // background threads. It stops after 90 passes or once the server state shows a
        // playduration entry.
        for (int s = 0; s < 90 && !state.contains("playduration"); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
            state = TestServer.call("GET", "/_test/state");
        }
        // Counts the play entries by splitting on their key: exactly five must have reached the
        // server, while fewerThanFiveLogsStayOnTheDevice shows that four are not sent.
        assertEquals(state, 5, state.split("\"key\":\"play\"").length - 1);
        // Both articles of the channel were logged, so the loop went on from one to the next.
        assertTrue(state, state.contains("\"id\":\"art-wecker\"") && state.contains("\"id\":\"art-kaffee\""));
        assertTrue(state, state.matches("(?s).*\"id\":\"art-wecker\",\"playduration\":\"\\d+\",\"readduration\":\"[1-9].*")); // read while it played
    }

    @Test
    public void fewerThanFiveLogsStayOnTheDevice() throws Exception {
        TestServer.start();
        // Writes four play log rows straight into the log table, with no playback involved.
        for (int i = 0; i < 4; i++) {
            TingDataStore.logMessage(app.getContentResolver(), "{'key':'play','value':{'id':'art-kaffee','playduration':'3','readduration':'0',opentime:'2026-12-15 10:00:00'}}");
        }
        // The upload is requested explicitly, and the half-second wait gives any request time to
        // reach the server before its state is read.
        TingApi.sharedInstance().uploadMediaLog();
        Thread.sleep(500);
        assertTrue(TestServer.call("GET", "/_test/state").contains("\"medialogs\":[]"));
        try (Cursor c = app.getContentResolver().query(LogContract.CONTENT_URI, null, null, null, null)) {
            // All four rows stay because the server received none.
            assertEquals(4, c.getCount());
        }
    }

    @Test
    public void exitStopsThePlayerAndEndsTheApp() throws Exception {
        Activity tab = AppLauncher.launch();
        app.startService(new Intent(app, MediaPlayerService.class));
        int[] status = {-1};
        // The manager allows every permission check but records the exit code and throws, so
        // System.exit cannot end the test process.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            shadowOf(tab).clickMenuItem(1); // TabActivity.ITEM_EXIT
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Removed in finally, so later tests run without it.
            System.setSecurityManager(null);
        }
        // Exit code 1, the activity finishing and a stop request for the player service are the
        // three effects checked for the exit item.
        assertEquals(1, status[0]);
        assertTrue(tab.isFinishing());
        assertEquals(MediaPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
