package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.webkit.WebView;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.AppResourceIds;
import android.widget.PopupMenu;
import org.robolectric.shadows.ShadowPopupMenu;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.TingReaderActivity;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.service.MediaPlayerService;
import com.altatro.ting.service.TingBroardcastReceiver;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    /** J7: an article tapped in its channel plays, with its sentences, notification, media keys and speed. */
    @Test
    public void playArticle() throws Exception {
        MediaPlayerService service = openArticle("Guten Morgen", "Der erste Kaffee");
        assertTrue(service.player.isPlaying());
        assertEquals("[00:00.00, 00:02.35, 00:04.75]", Arrays.toString(service.currentArticle.timestamps));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Der erste Kaffee", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        View play = reader.findViewById(AppResourceIds.reader_play_button);
        ViewGroup controls = (ViewGroup) play.getParent();
        service.seekToMillis(3000, true); // in the second sentence
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controls.getChildAt(controls.indexOfChild(play) + 1).performClick(); // right of play: the next sentence
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4750, service.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controls.getChildAt(controls.indexOfChild(play) - 1).performClick(); // left of play: the one before
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2350, service.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        service.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(service, TingBroardcastReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT))); // a headset's next key
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4750, service.getCurrentPosition());

        AppLauncher.click(reader, "1.0x");
        assertTrue(AppLauncher.visibleTexts(reader).contains("1.2x"));
        assertTrue(service.player.isPlaying());
        shadowOf(service.player.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        shadowOf(service.player.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.player.isPlaying());
        play.performClick(); // after a playback error, play starts the article again
        AppLauncher.runUntilSettled(reader, 10000);
        assertTrue(service.player.isPlaying());

        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(service, TingBroardcastReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        service.sendBroadcast(key);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.player.isPlaying());

        service.sendBroadcast(key); // played on to its end: in normal mode the channel's last article stops there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(service.player.isPlaying());
        assertEquals("This is the last article", ShadowToast.getTextOfLatestToast());
    }

    /** A paid article reached past the list's gate (as an outside link would open it): its archive is refused, nothing plays. */
    @Test
    public void paidArticleIsNotPlayedWithoutPurchase() throws Exception {
        Activity tab = AppLauncher.launch();
        MediaPlayerService service = bindService();
        reader = openReader(new Intent(tab, TingReaderActivity.class).putExtra(TingReaderActivity.EXTRA_ARTICLE_ID, "art-weihnachten"));
        AppLauncher.runUntilSettled(reader, 10000);
        assertEquals("Weihnachten", service.currentArticle.title);
        assertNull(service.currentArticle.timestamps);
        assertNull(service.player.getMediaPlayer());
    }

    /** J8: the page shows the article's sentences, follows the playing one and gets the translation; the slide-out dictionary lists the word hints. */
    @Test
    public void readWithSyncedTextAndTranslation() throws Exception {
        openArticle("Guten Morgen", "Der erste Kaffee");
        WebView web = ((TingReaderActivity) reader).webView;
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Die Sonne scheint durch das Fenster."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("javascript:CIKUReader.setPosition('00:04.75',{'jumpFlag':true});", shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("CIKUBridge");
        PageScript page = new PageScript(reader);
        ((TingReaderActivity) reader).webView = page;
        Method ready = bridge.getClass().getMethod("onLibraryWebReady");
        ready.setAccessible(true);
        ready.invoke(bridge);
        AppLauncher.runUntilSettled(reader, 10000);
        assertTrue(page.calls.toString(), page.calls.stream().anyMatch(c -> c.startsWith("javascript:CIKUReader.setTranslation(")
                && c.contains("In the morning I drink a coffee.") && c.contains("'translation_mode':'normal', 'word_hint_mode':'hide'")));

        reader.findViewById(AppResourceIds.channel_menu_button).performClick(); // the slide-out dictionary
        AppLauncher.click(reader, "Words");
        assertTrue(AppLauncher.visibleTexts(reader).containsAll(Arrays.asList("Morgen", "morning", "Sonne", "sun")));
    }

    /** J23: a played article is in the history and resumes at the sentence where it stopped. */
    @Test
    public void historyResumesArticle() throws Exception {
        openArticle("Guten Morgen", "Der erste Kaffee");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        closeReaders();

        Activity tab = AppLauncher.launch();
        assertTrue(AppLauncher.visibleTexts(tab).contains("Der erste Kaffee"));
        AppLauncher.click(tab, "Listening");
        AppLauncher.runUntilSettled(tab, 10000);
        AppLauncher.click(tab, "History");
        Activity history = AppLauncher.follow(tab);
        AppLauncher.click(history, "Der erste Kaffee");
        MediaPlayerService service = bindService();
        Intent resume = shadowOf(history).getNextStartedActivity();
        assertEquals("last_position", resume.getStringExtra("timestamp"));
        reader = openReader(resume);
        assertTrue(service.player.isPlaying());
        assertEquals(4750, service.getCurrentPosition());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab.findViewById(AppResourceIds.playButton).performClick(); // the mini player under the tabs
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.player.isPlaying());
    }

    /** J28: a sleep time chosen in the reader's settings counts down, and at zero stops playback and resets itself. */
    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        MediaPlayerService service = openArticle("Guten Morgen", "Der erste Kaffee");
        Activity settings = openReaderSettings();
        AppLauncher.click(settings, "Sleep timer");
        Activity sleep = AppLauncher.follow(settings);
        AppLauncher.click(sleep, "15 minutes");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = AppLauncher.visibleTexts(sleep);
        assertTrue(shown.toString(), shown.contains("00:14:59") || shown.contains("00:14:58"));

        EudicApplication.remainingSeconds = 1;
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.player.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(sleep).getInt("key_sleepState", -1));
    }

    /** J29: settings chosen from the reader reach its page (translation on tap, a font); word hints and the later themes stay behind the VIP gate. */
    @Test
    public void readerSettingsReachThePage() throws Exception {
        openArticle("Guten Morgen", "Der erste Kaffee");
        PageScript page = new PageScript(reader);
        ((TingReaderActivity) reader).webView = page;
        Activity settings = openReaderSettings();
        AppLauncher.click(settings, "Show word hints");
        assertNull(shadowOf(settings).getNextStartedActivity());
        AlertDialog purchase = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(purchase.isShowing());
        purchase.dismiss();

        AppLauncher.click(settings, "Theme");
        Activity themes = AppLauncher.follow(settings);
        AppLauncher.click(themes, "Green");
        assertEquals(PurchaseActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(themes).getInt("key_theme", 0));

        AppLauncher.click(settings, "Show translation");
        AppLauncher.click(AppLauncher.follow(settings), "Show on tap");
        assertTrue(AppLauncher.clickRow(settings.getWindow().getDecorView(), "Display")); // the row, not its section's heading
        AppLauncher.click(AppLauncher.follow(settings), "Georgia");
        shadowOf(reader).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
        AppLauncher.runUntilSettled(reader, 10000);
        assertTrue(page.calls.toString(), page.calls.contains("javascript: CIKUReader.setFont('Georgia')"));
        assertTrue(page.calls.toString(), page.calls.stream().anyMatch(c -> c.startsWith("javascript:CIKUReader.setTranslation(")
                && c.contains("'translation_mode':'tap'")));
    }

    /** The reader's page as a script sees it: the calls the app makes into it. */
    static class PageScript extends WebView {
        final List<String> calls = new ArrayList<>();

        PageScript(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            calls.add(url);
            super.loadUrl(url);
        }
    }

    /** The reader's "more" menu, its settings item. */
    private Activity openReaderSettings() throws Exception {
        AppLauncher.click(reader, "More");
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(1));
        return AppLauncher.follow(reader);
    }

    private Activity reader;
    private final List<ActivityController<TingReaderActivity>> readers = new ArrayList<>();
    private ServiceController<MediaPlayerService> serviceController;

    /** From the launcher: the channel's row, then the article's row; returns the service the reader plays with. */
    private MediaPlayerService openArticle(String channel, String title) throws Exception {
        Activity tab = AppLauncher.launch();
        AppLauncher.click(tab, channel);
        Activity list = AppLauncher.follow(tab);
        AppLauncher.click(list, title);
        MediaPlayerService service = bindService();
        reader = openReader(shadowOf(list).getNextStartedActivity());
        AppLauncher.runUntilSettled(reader, 30000);
        return service;
    }

    private Activity openReader(Intent intent) {
        readers.add(Robolectric.buildActivity(TingReaderActivity.class, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return readers.get(readers.size() - 1).get();
    }

    /** Closes the readers, then the service they left playing, as Android would when the app is left. */
    @After
    public void closeReaders() {
        for (ActivityController<TingReaderActivity> r : readers) {
            r.pause().stop().destroy();
        }
        readers.clear();
        if (serviceController != null) {
            serviceController.destroy();
            serviceController = null;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player service as the reader binds it; the shadow player takes any data source. */
    private MediaPlayerService bindService() {
        serviceController = AppLauncher.bindPlayer(600000);
        return serviceController.get();
    }
}
