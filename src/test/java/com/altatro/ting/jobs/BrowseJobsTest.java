/*
 * Walks the browsing screens against the replacement server. Tests launch the app, tap items by
 * their visible text, follow started activities, and check both the texts shown and the rows kept
 * in the app's channel and article tables. Tests also cover a rebuilt screen, the first-launch
 * migration of an older article cache, offline start with its error screen, and pull to refresh.
 * The very tall screen qualifier means whole lists are laid out, so visibleTexts and click by text
 * can reach every row.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.R;
import com.altatro.ting.TestServer;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.ui.fragment.TingFeatureFragment;
import com.altatro.dict.DictApi;
import com.altatro.ting.util.MediaCacheManager;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1-J6: launch, featured homepage, tags and categories, channel lists, article lists, web items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class BrowseJobsTest {
    /**
     * The app's channel table; appending a channel id gives that one channel's URI, as count and
     * the subscription check do.
     */
    private static final Uri CHANNELS = Uri.parse("content://com.altatro.ting.de/channels/");

    @Test
    public void j1LaunchPreparesStorageAndReaderResources() throws Exception {
        Activity tab = AppLauncher.launch();
        assertEquals("com.altatro.ting.ui.TabActivity", tab.getClass().getName());
        assertFalse(tab.isFinishing());
        // After launch the splash layout is gone and the tabs are showing.
        assertEquals(View.GONE, tab.findViewById(R.id.splash_layout).getVisibility());
        assertTrue(AppLauncher.visibleTexts(tab).containsAll(List.of("Feature", "Tags", "Listening", "Tools")));
        // Launch has copied the reader's script out to a file on storage.
        assertTrue(new File(MediaCacheManager.getInnerMinJsPath()).isFile());
        // The upgrade preference must hold 6 after launch. The fallback of 0 means a missing key
        // fails the check.
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(tab).getInt("key_ting_data_upgrade", 0));
    }

    /** J1 after the screen is rebuilt (a rotation): the home tab keeps one homepage, not a second laid over it. */
    @Test
    public void j1RebuiltScreenKeepsOneHomepage() throws Exception {
        Activity tab = AppLauncher.launch();
        Bundle state = new Bundle();
        // Saves the activity state as a rotation would, then builds a new activity from the same
        // intent and that state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(tab, state);
        FragmentActivity rebuilt = (FragmentActivity) Robolectric.buildActivity(tab.getClass(), tab.getIntent()).setup(state).get();
        AppLauncher.runUntilSettled(rebuilt, 10000);
        // Restored fragments and freshly created ones are counted together, and exactly one
        // TingFeatureFragment may result.
        assertEquals(1, rebuilt.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TingFeatureFragment).count());
    }

    @Test
    public void j1ArticlesCachedByAnOlderVersionAreMigrated() throws Exception {
        // An older version kept an article as "<id>z" and "<id>.mp3"; the audio now goes by a hashed name.
        File zip = new File(MediaCacheManager.articlesDir, "art-verspaetungz");
        File oldMp3 = new File(MediaCacheManager.getMp3Path("art-verspaetung"));
        File newMp3 = MediaCacheManager.getMp3File("art-verspaetung", false);
        Uri article = Uri.parse("content://com.altatro.ting.de/articles/art-verspaetung");
        // The article row is deleted first, so finding it later proves the launch put it back.
        RuntimeEnvironment.getApplication().getContentResolver().delete(article, null, null);
        // createNewFile returns false when a file is already there, so leftovers from another run
        // fail here.
        assertTrue(zip.createNewFile() && oldMp3.createNewFile());
        try {
            Activity tab = AppLauncher.launch();
            // The old mp3 has been moved to the hashed name, not copied.
            assertTrue(newMp3.isFile() && !oldMp3.exists());
            try (Cursor c = tab.getContentResolver().query(article, null, null, null, null)) {
                assertEquals(1, c.getCount());
            }
        } finally {
            // The files and the row are removed even when a check fails, because storage outlives
            // one test.
            zip.delete();
            newMp3.delete();
            RuntimeEnvironment.getApplication().getContentResolver().delete(article, null, null);
        }
    }

    @Test
    public void j2HomepageShowsBannerAndTagGroupsAndSavesChannels() throws Exception {
        Activity tab = AppLauncher.launch();
        List<String> texts = AppLauncher.visibleTexts(tab);
        // The full text list is the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Leicht", "Guten Morgen", "Dialoge", "Mit der Bahn", "Im Netz")));
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) tab.findViewById(R.id.pager);
        // The homepage banner has four pages.
        assertEquals(4, banner.getAdapter().getCount());
        // Showing the homepage also stored its channels locally, with one row for ch-bahn.
        assertEquals(1, count(tab, "ch-bahn"));
        // The first feature_image inside the banner is tapped; it opens the reader on its article.
        banner.findViewById(R.id.feature_image).performClick();
        Intent reader = shadowOf(tab).getNextStartedActivity();
        assertEquals("com.altatro.ting.ui.TingReaderActivity", reader.getComponent().getClassName());
        assertEquals("art-kaffee", reader.getStringExtra("articleId"));
    }

    @Test
    public void j2PullToRefreshLoadsTheHomepageAgain() throws Exception {
        Activity tab = AppLauncher.launch();
        // The channel row is removed, so only the refresh can bring it back.
        tab.getContentResolver().delete(Uri.withAppendedPath(CHANNELS, "ch-bahn"), null, null);
        // A real drag from the top starts the refresh, as a user would.
        pull((SwipeRefreshLayout) tab.findViewById(R.id.refreshLayout));
        AppLauncher.runUntilSettled(tab, 10000);
        assertEquals(1, count(tab, "ch-bahn"));
    }

    @Test
    public void j2WithoutNetworkTheErrorScreenOpensAndRetryReloads() throws Exception {
        // The current network is kept so it can be restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The cache is cleared only when TingApi already has a shared instance, so no homepage
        // kept from before can be shown offline.
        if (TingApi.sharedInstance() != null) {
            DictApi.clearCache(); // as after a fresh install: no homepage kept from an earlier start
        }
        Activity tab = AppLauncher.launch();
        // Without a network, launch opens the error screen rather than the homepage.
        Activity error = AppLauncher.follow(tab);
        assertEquals("com.altatro.ting.ui.NetworkErrorActivity", error.getClass().getName());
        // The network is restored before retry, so the retry can load the homepage.
        shadowOf(cm).setActiveNetworkInfo(network);
        error.findViewById(R.id.retry_button).performClick();
        AppLauncher.runUntilSettled(error, 10000);
        assertTrue(error.isFinishing());
        // The error screen closes with RESULT_OK, and the tab behind it then shows the homepage.
        assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
        assertTrue(AppLauncher.visibleTexts(tab).contains("Guten Morgen"));
    }

    @Test
    public void j3TagsTabShowsCategoriesAndTagGroupsOnceAfterRefresh() throws Exception {
        Activity tab = AppLauncher.launch();
        tab.findViewById(R.id.tab_tag).performClick();
        AppLauncher.runUntilSettled(tab, 10000);
        // The tags tab has its own refresh layout under a different id from the homepage's.
        pull((SwipeRefreshLayout) tab.findViewById(R.id.refresh_layout));
        AppLauncher.runUntilSettled(tab, 10000);
        List<String> texts = AppLauncher.visibleTexts(tab);
        assertTrue(texts.toString(), texts.containsAll(List.of("Alltag", "Reisen", "Kultur", "Leicht", "Mittel", "Dialoge", "Im Netz")));
        // The "Niveau" heading appears once, so the refresh replaced the groups rather than adding
        // a second set.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Niveau"));
        AppLauncher.click(tab, "Reisen");
        List<String> channels = AppLauncher.visibleTexts(AppLauncher.follow(tab));
        // The Reisen category lists only its own channels; Einkaufen is not among them.
        assertTrue(channels.toString(), channels.contains("Mit der Bahn") && !channels.contains("Einkaufen"));
    }

    @Test
    public void j4TagGroupOpensItsChannelList() throws Exception {
        Activity tab = AppLauncher.launch();
        AppLauncher.click(tab, "Dialoge");
        Activity list = AppLauncher.follow(tab);
        assertEquals("com.altatro.ting.ui.ChannelListActivity", list.getClass().getName());
        List<String> texts = AppLauncher.visibleTexts(list);
        // The group's list holds only the group's channels, not other homepage items.
        assertTrue(texts.toString(), texts.containsAll(List.of("Einkaufen", "Mit der Bahn")) && !texts.contains("Guten Morgen"));
    }

    @Test
    public void j5ChannelListsItsArticlesAndSubscribesAfterLogin() throws Exception {
        Activity tab = AppLauncher.launch();
        AppLauncher.click(tab, "Einkaufen");
        Activity articles = AppLauncher.follow(tab);
        List<String> texts = AppLauncher.visibleTexts(articles);
        assertTrue(texts.toString(), texts.containsAll(List.of("Auf dem Markt", "An der Kasse")) && !texts.contains("Der erste Kaffee"));
        // Subscribing while logged out opens the login screen instead.
        articles.findViewById(R.id.subscribe_button).performClick();
        AppLauncher.logIn(AppLauncher.follow(articles));
        // After logging in, the same button subscribes.
        articles.findViewById(R.id.subscribe_button).performClick();
        AppLauncher.runUntilSettled(articles, 10000);
        // The server's state lists the channel as subscribed.
        assertTrue(TestServer.call("GET", "/_test/state").contains("\"subscribed\":[\"ch-einkauf\"]"));
        try (Cursor c = articles.getContentResolver().query(Uri.withAppendedPath(CHANNELS, "ch-einkauf"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The local row has also been updated, with a subscribed flag of 1.
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("subscribed")));
        }
    }

    @Test
    public void paidChannelAsksForLoginThenForPurchase() throws Exception {
        Activity tab = AppLauncher.launch();
        // A paid channel tapped while logged out asks for login first.
        AppLauncher.click(tab, "Feste im Jahr");
        Activity login = AppLauncher.follow(tab);
        assertEquals("com.altatro.ting.ui.LoginActivity", login.getClass().getName());
        AppLauncher.logIn(login);
        // Once logged in, the same tap shows a purchase prompt instead.
        AppLauncher.click(tab, "Feste im Jahr");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, which starts the purchase screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.altatro.ting.ui.PurchaseActivity", shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j6WebItemsOpenTheBrowserOrTheInAppPage() throws Exception {
        Activity tab = AppLauncher.launch();
        AppLauncher.click(tab, "Wörterbuch im Netz");
        Intent browser = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        // The base URL up to "version=" is 49 characters, so a length over 50 needs at least two
        // characters of version. No "{" means no template placeholder was left in.
        assertTrue(url, url.startsWith("http://www.help-site.example/woerterbuch?version=") && url.length() > 50 && !url.contains("{"));
        AppLauncher.click(tab, "Lernhilfe");
        Activity page = AppLauncher.follow(tab);
        assertEquals("com.altatro.ting.ui.CommonWebViewActivity", page.getClass().getName());
        // The page's web_view container holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_view)).getChildAt(0);
        assertEquals("http://www.help-site.example/lernhilfe", shadowOf(web).getLastLoadedUrl());
    }

    private static int count(Activity activity, String channel) {
        try (Cursor c = activity.getContentResolver().query(Uri.withAppendedPath(CHANNELS, channel), null, null, null, null)) {
            // 1 means the channel is stored, 0 means it is not.
            return c.getCount();
        }
    }

    /**
     * Drags the list down below the banner; the layout then shows its spinner. Robolectric does not
     * run the spinner's animation, at whose end the layout calls its listener, so that call is made here.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share the down time t, and each event time grows with y, so the gesture reads
        // as one drag moving forward in time.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The drag starts at y 500, horizontally centered on the layout.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 500, 0));
        // 50 moves in steps of 20 down to y 1500, far past the distance the layout needs to
        // trigger a refresh.
        for (int y = 520; y <= 1500; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, 1500, 0));
        // The layout must have entered its refreshing state, or the drag did not count as a pull.
        assertTrue(layout.isRefreshing());
        // The listener is a private field of the support SwipeRefreshLayout, read by reflection.
        // Renaming the field breaks this with NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
