/*
 * Drives the app end to end under Robolectric through offline downloading. Tests tap through
 * activities with AppLauncher and flip the shadow Wi-Fi state. They then hand the
 * OfflineCacheService start request the app issued to runDownloads, which runs the service and
 * polls its state until the queue run ends. Results are checked in the articles table's
 * offline_cache column, where these tests read 1 as queued and 2 as stored, and in the files
 * MediaCacheManager names. The database and folders persist across tests, so the @Before step
 * zeroes the column and empties both download folders first.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.TestServer;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.service.OfflineCacheService;
import com.altatro.ting.ui.ArticleListActivity;
import com.altatro.ting.util.MediaCacheManager;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Offline download, the download queue, the offline library, cache management and the storage switch (J17-J21). */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {
    /** The app's database and download folders outlive one test (its storage root is static): start with no downloads. */
    @Before
    public void noDownloadsYet() {
        // Clears both columns on every row (null selection), so a queued or retried download left
        // by an earlier test cannot be picked up by this one.
        ContentValues none = new ContentValues();
        none.put("offline_cache", 0);
        none.put("offline_cache_retry", 0);
        app().getContentResolver().update(ArticleContract.CONTENT_URI, none, null, null);
        // Deletes stored archive and audio files, so the existence and size checks see only this
        // test's downloads.
        for (String dir : new String[] {MediaCacheManager.articlesDir, MediaCacheManager.articlesMp3Dir}) {
            for (File f : new File(dir).listFiles()) {
                f.delete();
            }
        }
    }

    /** J17: long-press an article of a channel, "Download"; the service stores archive and audio. */
    @Test
    public void downloadAnArticleFromItsChannel() throws Exception {
        Activity list = openChannel(AppLauncher.launch(), "Guten Morgen");
        longPress(list, "Der Wecker klingelt", "Download");
        // Wi-Fi is on before the service runs, so the Wi-Fi-only setting does not hold the
        // download back.
        wifi(true);
        runDownloads();
        // The pressed article reaches 2 while its neighbour in the same channel stays 0, so only
        // the pressed row was queued.
        assertEquals(2, offlineCache("art-wecker"));
        assertEquals(0, offlineCache("art-kaffee"));
        assertTrue(new File(MediaCacheManager.getArticleZipPath("art-wecker", true)).length() > 0);
        // The audio file must hold more than 10000 bytes, so an empty or cut-off file fails the
        // check.
        assertTrue(MediaCacheManager.getMp3File("art-wecker", true).length() > 10000);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the finished notification by the id the app posts it under; getIntExtra
        // defaults to 0, so a missing listType extra fails the check.
        Notification done = shadowOf(nm).getNotification(889);
        assertEquals("Download finished", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shadowOf(done.contentIntent).getSavedIntent().getIntExtra("listType", 0));
    }

    /** Downloads wait for Wi-Fi while the setting asks for it; a VIP article the server refuses is dropped after its retries. */
    @Test
    public void downloadNeedsWifiAndGivesUpOnRefusedArticle() throws Exception {
        Activity tab = AppLauncher.launch();
        // Opens the channel's list through an explicit intent carrying its id and title, not
        // through a tab row.
        Intent feste = new Intent(tab, ArticleListActivity.class).putExtra("channelId", "ch-feste").putExtra("title", "Feste im Jahr");
        Activity list = Robolectric.buildActivity(ArticleListActivity.class, feste).setup().get();
        AppLauncher.runUntilSettled(list, 10000);
        longPress(list, "Weihnachten", "Download");
        // With Wi-Fi off the service still runs, but the article stays at 1: queued, not fetched.
        wifi(false);
        runDownloads();
        assertEquals(1, offlineCache("art-weihnachten"));
        // Tapping the Wi-Fi-only cell flips the setting. The download just waited, so the setting
        // was on, and this turns it off for the next run.
        AppLauncher.openTool(tab, "Settings").findViewById(AppResourceIds.wifi_only_cell).performClick();
        // Shortcut 0 is the offline library. Its "1 articles" row leads to the queue, whose
        // download button issues the new service start that runDownloads needs.
        Activity offline = AppLauncher.openShortcut(tab, 0);
        AppLauncher.click(offline, "1 articles");
        AppLauncher.follow(offline).findViewById(AppResourceIds.download_button).performClick();
        runDownloads();
        // The server refuses this article, so after its retries the service resets it to 0 and
        // leaves neither archive nor audio.
        assertEquals(0, offlineCache("art-weihnachten"));
        assertFalse(new File(MediaCacheManager.getArticleZipPath("art-weihnachten", true)).exists());
        assertFalse(MediaCacheManager.getMp3File("art-weihnachten", true).exists());
    }

    /** J18 (with J17's multi-select): pick two articles, queue them without Wi-Fi, remove one in the queue, start the other. */
    @Test
    public void manageTheDownloadQueue() throws Exception {
        Activity tab = AppLauncher.launch();
        Activity list = openChannel(tab, "Guten Morgen");
        // Menu item 3 puts the list into selection mode, so the two taps below pick rows instead
        // of opening them.
        shadowOf(list).clickMenuItem(3);
        idle();
        AppLauncher.click(list, "Der erste Kaffee");
        AppLauncher.click(list, "Der Wecker klingelt");
        // Closing the action mode through the platform's own close button, found by its android
        // resource id, queues the picked articles.
        list.findViewById(android.content.res.Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android")).performClick();
        wifi(false);
        runDownloads();
        // Without Wi-Fi the run leaves the picks queued at 1.
        assertEquals(1, offlineCache("art-wecker"));
        Activity offline = AppLauncher.openShortcut(tab, 0);
        // The library counts both queued articles; if the entry is missing, the failure message
        // lists every visible text.
        assertTrue(AppLauncher.visibleTexts(offline).toString(), AppLauncher.visibleTexts(offline).contains("2 articles"));
        AppLauncher.click(offline, "2 articles");
        Activity queue = AppLauncher.follow(offline);
        List<String> texts = AppLauncher.visibleTexts(queue);
        assertTrue(texts.toString(), texts.contains("Der erste Kaffee") && texts.contains("Der Wecker klingelt"));
        // Removing an article from the queue must also drop its row once the screen settles.
        longPress(queue, "Der Wecker klingelt", "Remove download");
        AppLauncher.runUntilSettled(queue, 3000);
        assertFalse(AppLauncher.visibleTexts(queue).contains("Der Wecker klingelt"));
        wifi(true);
        // A fresh start from the queue's button, now on Wi-Fi, fetches only what is still queued,
        // so the removed article ends at 0 and the other at 2.
        queue.findViewById(AppResourceIds.download_button).performClick();
        runDownloads();
        AppLauncher.runUntilSettled(queue, 3000);
        assertEquals(2, offlineCache("art-kaffee"));
        assertEquals(0, offlineCache("art-wecker"));
        texts = AppLauncher.visibleTexts(queue);
        // Once the queue is empty, it shows its "No downloads" placeholder.
        assertTrue(texts.toString(), !texts.contains("Der erste Kaffee") && texts.contains("No downloads"));
    }

    /** J17's whole channel: refused to a user who is not VIP; once a VIP is logged in, confirmed, every article of it is stored. */
    @Test
    public void vipDownloadsTheWholeChannel() throws Exception {
        Activity list = openChannel(AppLauncher.launch(), "Guten Morgen");
        // For a user who is not logged in, the same menu item also shows a dialog asking for a
        // login.
        shadowOf(list).clickMenuItem(3);
        idle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please log in to use this feature.", shadowOf(refused).getMessage().toString());
        // The selection mode the menu item opened is closed, so the list is back to normal before
        // the retry.
        list.findViewById(android.content.res.Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android")).performClick();
        AppLauncher.newAccount("vip@example.org", "secret1");
        // The test server's control endpoint marks the new account as VIP before it logs in.
        TestServer.call("GET", "/_test/vip?username=vip@example.org&vip=true");
        // The dialog's positive button leads to the purchase screen. Its login button opens the
        // form where the credentials are submitted.
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Activity purchase = AppLauncher.follow(list);
        purchase.findViewById(AppResourceIds.login_button).performClick();
        AppLauncher.submit(AppLauncher.follow(purchase), "vip@example.org", "secret1");
        AppLauncher.runUntilSettled(purchase, 5000);
        // Logged in as VIP, the menu item asks for confirmation, and its positive button queues
        // every article of the channel, so both end at 2.
        shadowOf(list).clickMenuItem(3);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.runUntilSettled(list, 5000);
        wifi(true);
        runDownloads();
        assertEquals(2, offlineCache("art-kaffee"));
        assertEquals(2, offlineCache("art-wecker"));
    }

    /** J19: the offline library lists the downloaded channel, opens its offline articles, and deletes them. */
    @Test
    public void browseTheOfflineLibrary() throws Exception {
        Activity tab = AppLauncher.launch();
        Activity list = openChannel(tab, "Guten Morgen");
        longPress(list, "Der Wecker klingelt", "Download");
        wifi(true);
        runDownloads();
        Activity offline = AppLauncher.openShortcut(tab, 0);
        // Tapping the channel in the library opens its offline article list, which holds only the
        // article that was downloaded.
        AppLauncher.click(offline, "Guten Morgen");
        Activity articles = AppLauncher.follow(offline);
        List<String> texts = AppLauncher.visibleTexts(articles);
        assertTrue(texts.toString(), texts.contains("Der Wecker klingelt") && !texts.contains("Der erste Kaffee"));
        // Deleting the channel from the library needs a confirmation. Afterwards its column is
        // back to 0, the audio file is gone and the channel leaves the list.
        longPress(offline, "Guten Morgen", "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.runUntilSettled(offline, 3000);
        assertEquals(0, offlineCache("art-wecker"));
        assertFalse(MediaCacheManager.getMp3File("art-wecker", true).exists());
        assertFalse(AppLauncher.visibleTexts(offline).contains("Guten Morgen"));
    }

    /** J20: the cache screen downloads the liked articles, counts the downloads and clears them. */
    @Test
    public void downloadLikedAndClearInCacheManagement() throws Exception {
        Activity tab = AppLauncher.launch();
        openChannel(tab, "Guten Morgen");
        // Likes one article through the API singleton directly, so "Load liked articles" has
        // exactly one article to fetch.
        TingApi.sharedInstance().setArticleLiked("art-kaffee", false, null);
        Activity settings = AppLauncher.openTool(tab, "Settings");
        settings.findViewById(AppResourceIds.cache_cell).performClick();
        Activity cache = AppLauncher.follow(settings);
        // This load needs no runDownloads; runUntilSettled waits for it, and a dialog then reports
        // the count.
        AppLauncher.click(cache, "Load liked articles");
        AppLauncher.runUntilSettled(cache, 20000);
        assertEquals("1 articles cached", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(2, offlineCache("art-kaffee"));
        assertTrue(MediaCacheManager.getMp3File("art-kaffee", true).length() > 10000);
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing needs a confirmation; afterwards the summary row reads zero channels and zero
        // articles.
        AppLauncher.click(cache, "Clear downloads");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.runUntilSettled(cache, 5000);
        assertEquals(0, offlineCache("art-kaffee"));
        assertFalse(MediaCacheManager.getMp3File("art-kaffee", true).exists());
        assertTrue(AppLauncher.visibleTexts(cache).toString(), AppLauncher.visibleTexts(cache).contains("0 channels, 0 articles"));
        // Picking "After 15 days" in the choice dialog stores 1 under key_auto_clean_cache.
        AppLauncher.click(cache, "Clean cache automatically");
        AppLauncher.click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "After 15 days");
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(cache).getInt("key_auto_clean_cache", 0)); // 15 days in MediaCacheManager
    }

    /** J21: pick the SD card in Settings, storage; the next download lands on the card, and after the phone is picked again, not there. */
    @Test
    @Config(shadows = SdCard.class)
    public void switchStorageToTheSdCard() throws Exception {
        // The card folder must exist before the app launches, because the shadow returns it from
        // getExternalFilesDirs as the second volume.
        SdCard.card = RuntimeEnvironment.getTempDirectory().create("sdcard").toFile();
        Activity tab = AppLauncher.launch();
        Activity settings = AppLauncher.openTool(tab, "Settings");
        settings.findViewById(AppResourceIds.storage_cell).performClick();
        Activity storage = AppLauncher.follow(settings);
        // The storage screen labels the card row with its path; choosing it and confirming
        // switches where downloads are stored.
        AppLauncher.click(storage, "SD card " + SdCard.card.getPath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Back on the feature tab, the test lets it settle before a channel is opened from it.
        tab.findViewById(AppResourceIds.tab_feature).performClick();
        AppLauncher.runUntilSettled(tab, 5000);
        Activity list = openChannel(tab, "Guten Morgen");
        longPress(list, "Der Wecker klingelt", "Download");
        wifi(true);
        runDownloads();
        assertEquals(2, offlineCache("art-wecker"));
        // The stored article appears under the card's ting/.media/.articles folder.
        assertTrue(new File(SdCard.card, "ting/.media/.articles/art-weckerz").exists());
        // The storage activity is still alive, so phone storage is picked on it directly.
        AppLauncher.click(storage, "Phone storage");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        longPress(openChannel(tab, "Mit der Bahn"), "Der Zug hat Verspätung", "Download");
        // Wi-Fi is still on from the first download, so this run stores the second article right
        // away, and not on the card.
        runDownloads();
        assertEquals(2, offlineCache("art-verspaetung"));
        assertFalse(new File(SdCard.card, "ting/.media/.articles/art-verspaetungz").exists());
    }

    /** A second storage volume beside the primary one, as a phone with an SD card reports it. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class SdCard extends ShadowContextImpl {
        /**
         * Set by the test before launch; it is static because Robolectric creates the shadow
         * instance itself.
         */
        static File card;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Returns the primary external files folder first and the card second, which is the
            // order the app sees volumes listed in.
            return new File[] {getExternalFilesDir(type), card};
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs everything queued on the main looper, so posted UI work and callbacks finish before the
     * next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openChannel(Activity tab, String channel) throws Exception {
        // Taps the channel row and returns the activity that the tap started.
        AppLauncher.click(tab, channel);
        return AppLauncher.follow(tab);
    }

    /** Starts the service the app asked for as Android would, and waits until its queue run ends. */
    private static void runDownloads() throws Exception {
        // Takes the next start request from the application's queue. Each call consumes one, so a
        // test calls this once per download trigger.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OfflineCacheService.class.getName(), intent.getComponent().getClassName());
        // Creates the service and delivers the intent with startId 1, as the system would.
        Robolectric.buildService(OfflineCacheService.class, intent).create().startCommand(0, 1);
        // Polls every 300 ms, idling the main looper so the worker's posted callbacks run, until
        // downloadState is back to STATE_IDLE or 30 s have passed. A timeout ends the loop quietly
        // and leaves the verdict to the caller's assertions.
        long end = System.currentTimeMillis() + 30000;
        do {
            Thread.sleep(300);
            idle();
        } while (OfflineCacheService.downloadState.get() != OfflineCacheService.STATE_IDLE && System.currentTimeMillis() < end);
        // One last idle delivers whatever the service posted as it finished, such as the
        // notification.
        idle();
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed and plain states are both set to CONNECTED or both to DISCONNECTED, and the
        // network is always marked available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static int offlineCache(String uuid) {
        // Reads the offline_cache value of the article with this uuid; try-with-resources closes
        // the cursor.
        try (Cursor c = app().getContentResolver().query(ArticleContract.CONTENT_URI, new String[] {"offline_cache"}, "uuid = ?", new String[] {uuid}, null)) {
            // Fails with the uuid as its message when no such article row exists.
            assertTrue(uuid, c.moveToFirst());
            return c.getInt(0);
        }
    }

    private static void longPress(Activity activity, String rowText, String item) {
        // Idles after the long press so the choice dialog exists, and again after the pick so the
        // choice is handled.
        row(activity.getWindow().getDecorView(), rowText).performLongClick();
        idle();
        AppLauncher.click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
        idle();
    }

    private static View row(View root, String text) {
        View v = AppLauncher.find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        // Climbs from the matched text view to its row, stopping at a direct child of an
        // AdapterView or at the first view with a click listener. For a title TextView inside a
        // list item layout, that layout is returned.
        while (!(v.getParent() instanceof AdapterView) && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
