/*
 * Exercises the reader's like, note and share buttons and the My-listening tab end to end under
 * Robolectric. Each action is checked both on screen and in the test server's recorded state.
 * newProcess resets the API singleton, the share manager and the article table before every test,
 * so nothing carries over between tests. Most tests launch the app, log in, open a reader bound to
 * a locally built player service, act, and then call awaitState, because the app sends its
 * requests in the background. List rows are driven through context menus whose entries are picked
 * from the latest alert dialog.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.webkit.WebView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.shadows.ShadowAlertDialog;
import java.net.URLEncoder;
import android.widget.PopupMenu;
import com.altatro.ting.ui.CommonWebViewActivity;
import com.altatro.ting.ui.view.ExProgressWebView;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.TestServer;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.io.model.TingNoteModel;
import com.altatro.ting.util.ShareManager;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.service.MediaPlayerService;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.NoteEditorActivity;
import com.altatro.ting.ui.TingReaderActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs of the reader's like, note and share buttons and of the My-listening tab (J12-J14, J24, J25). */
@RunWith(RobolectricTestRunner.class)
public class MyListeningJobsTest {
    /**
     * A new process each test, as Android would start: the app's singletons hold the last test's
     * context, and its database stays in the first test's folder (LocalStorage), so it starts empty here.
     */
    @Before
    public void newProcess() throws Exception {
        // The singleton field is private, so reflection clears it. init then builds a new one on
        // the current application.
        Field api = TingApi.class.getDeclaredField("shared");
        api.setAccessible(true);
        api.set(null, null);
        TingApi.init(RuntimeEnvironment.getApplication());
        // Nulling the share manager makes it be created again against this test's context.
        ShareManager.instance = null;
        // Every row of the article table is deleted, whatever its state, so likes and notes from
        // earlier tests are gone.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ArticleContract.CONTENT_URI, null, null);
    }

    @Test
    public void likedArticleShowsInLikedList() throws Exception {
        Activity tab = AppLauncher.launch();
        logIn();
        Activity reader = openReader(tab, "art-kaffee");
        reader.findViewById(AppResourceIds.like_button).performClick();
        // awaitState polls the server rather than the screen, since the like request is sent in
        // the background.
        awaitState(reader, "\"liked\":[\"art-kaffee\"]");
        // Shortcut 2 opens the page with the liked and notes lists. The article must show under
        // the Liked heading.
        List<String> liked = AppLauncher.visibleTexts(AppLauncher.openShortcut(tab, 2));
        assertTrue(liked.toString(), liked.contains("Der erste Kaffee") && liked.contains("Liked"));
    }

    @Test
    public void secondLikeTapUnlikes() throws Exception {
        Activity tab = AppLauncher.launch();
        logIn();
        Activity reader = openReader(tab, "art-kaffee");
        reader.findViewById(AppResourceIds.like_button).performClick();
        awaitState(reader, "\"liked\":[\"art-kaffee\"]");
        // A second click on the same button reverses the like, and the server's liked list must
        // become empty.
        reader.findViewById(AppResourceIds.like_button).performClick();
        awaitState(reader, "\"liked\":[]");
        // The local table must agree with the server, with no row still marked liked.
        // try-with-resources closes the cursor.
        try (Cursor c = reader.getContentResolver().query(ArticleContract.CONTENT_URI, null, "liked = 1", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void longPressInLikedListUnlikes() throws Exception {
        Activity tab = AppLauncher.launch();
        logIn();
        Activity reader = openReader(tab, "art-markt");
        reader.findViewById(AppResourceIds.like_button).performClick();
        awaitState(reader, "\"liked\":[\"art-markt\"]");
        Activity liked = AppLauncher.openShortcut(tab, 2);
        // The first entry of the row's context menu unlikes the article.
        longPressRow(liked, (ExpandableListView) liked.findViewById(AppResourceIds.expandableList), "Auf dem Markt");
        awaitState(liked, "\"liked\":[]");
        // The shortcut is opened again, so the check reads a freshly built list.
        List<String> texts = AppLauncher.visibleTexts(AppLauncher.openShortcut(tab, 2));
        assertTrue(texts.toString(), !texts.contains("Auf dem Markt"));
    }

    /** Delete on the liked page's second row acts there alone, though the notes page beside it has one row. */
    @Test
    public void deleteInLikedListBesideAShorterNotesPage() throws Exception {
        Activity tab = AppLauncher.launch();
        logIn();
        AppLauncher.click(tab, "Guten Morgen");
        AppLauncher.follow(tab); // its articles reach the database
        // Both articles of the channel are liked directly through the API, skipping the reader.
        TingApi.sharedInstance().setArticleLiked("art-kaffee", false, null);
        TingApi.sharedInstance().setArticleLiked("art-wecker", false, null);
        TingNoteModel note = new TingNoteModel();
        note.article_id = "art-kaffee";
        note.note = "Kaffee am Morgen";
        // The single note gives the notes page exactly one row, shorter than the liked page.
        TingApi.sharedInstance().uploadNote(note);
        // Waiting on the note text makes sure the note reached the server before the liked page is
        // built.
        awaitState(tab, "Kaffee am Morgen");
        Activity liked = AppLauncher.openShortcut(tab, 2);
        ExpandableListView list = liked.findViewById(AppResourceIds.expandableList);
        // Row order is not fixed, so the test reads which title sits in row 1 and derives which id
        // must survive. If Wecker is in row 1, row 2 holds Kaffee, and deleting it leaves
        // art-wecker.
        boolean weckerFirst = AppLauncher.find(list.getChildAt(1), "Der Wecker klingelt") != null;
        list.showContextMenuForChild(list.getChildAt(2)); // the channel's second liked article
        // The first context-menu entry deletes only the article in row 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        awaitState(liked, weckerFirst ? "\"liked\":[\"art-wecker\"]" : "\"liked\":[\"art-kaffee\"]");
    }

    @Test
    public void notedArticleIsSentAndShowsInNotesTab() throws Exception {
        Activity tab = AppLauncher.launch();
        logIn();
        Activity reader = openReader(tab, "art-kaffee");
        reader.findViewById(AppResourceIds.note_button).performClick();
        // follow returns the editor that the note button started.
        Activity editor = AppLauncher.follow(reader);
        ((EditText) editor.findViewById(AppResourceIds.note_edit_text)).setText("Kaffee am Morgen");
        ((NoteEditorActivity) editor).onOptionsItemSelected(new ActionMenuItem(editor, 0, 0, 0, 0, "Save"));
        // The editor's result is handed back to the reader by hand. The reader then acts on it,
        // and the note text reaches the server.
        shadowOf(reader).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        awaitState(reader, "Kaffee am Morgen");
        List<String> lists = AppLauncher.visibleTexts(AppLauncher.openShortcut(tab, 2));
        // The page shows its empty-list text alongside the noted article and the Notes heading.
        assertTrue(lists.toString(), lists.contains("Nothing here yet") && lists.contains("Der erste Kaffee") && lists.contains("Notes"));
    }

    @Test
    public void noteWithoutLoginOpensLogin() throws Exception {
        Activity tab = AppLauncher.launch();
        Activity reader = openReader(tab, "art-kaffee");
        reader.findViewById(AppResourceIds.note_button).performClick();
        // Without a login, the note button starts LoginActivity instead of the editor.
        assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareFromReaderTellsPlatformUnavailable() throws Exception {
        Activity reader = openReader(AppLauncher.launch(), "art-kaffee");
        // The more button opens a popup menu.
        reader.findViewById(AppResourceIds.reader_more_button).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's fourth item is taken as share, and its listener is called directly.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(3));
        // Sharing is unavailable here, so the app answers with a toast.
        assertEquals("Sharing is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLinkInWebPageTellsPlatformUnavailable() throws Exception {
        // The app is launched first, so its setup has run before the web screen is built on its
        // own.
        AppLauncher.launch();
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, new Intent()
                .putExtra(CommonWebViewActivity.EXTRA_URL, "http://www.help-site.example/")).setup().get();
        WebView web = ((ExProgressWebView) page.findViewById(AppResourceIds.web_view)).getWebView();
        // A true return means the client handles the cmd link itself. The share info is
        // URL-encoded JSON holding a title and a url.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cmd://eusharelink?shareinfo="
                + URLEncoder.encode("{\"title\":\"Morgen\",\"url\":\"http://www.x.example/\"}", "UTF-8")));
        assertEquals("Sharing is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelAddedFromMyListeningShowsThere() throws Exception {
        Activity tab = AppLauncher.launch();
        logIn();
        // The listening tab must be shown before its group action can be clicked.
        tab.findViewById(AppResourceIds.tab_listening).performClick();
        AppLauncher.runUntilSettled(tab, 5000);
        tab.findViewById(AppResourceIds.groupActionLayout).performClick();
        Activity categories = AppLauncher.follow(tab);
        ((ListView) categories.findViewById(AppResourceIds.category_list)).performItemClick(null, 0, 0);
        Activity channels = AppLauncher.follow(categories);
        ListView list = (ListView) channels.findViewById(AppResourceIds.channel_list);
        list.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the id prefix is matched, because which channel sits in row 1 is not fixed here.
        awaitState(channels, "\"subscribed\":[\"ch-");
        // Pausing and resuming the tab, as on returning from the channel screens, lets it show the
        // new channel.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(tab);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
        AppLauncher.runUntilSettled(tab, 5000);
        List<String> texts = AppLauncher.visibleTexts(tab);
        assertTrue(texts.toString(), texts.contains("Einkaufen"));
        ExpandableListView groups = tab.findViewById(AppResourceIds.expandable_list);
        // The dialog noted here must still be the latest after the group-row long-press, which
        // shows that the group's own row opens no menu.
        AlertDialog lastMenu = ShadowAlertDialog.getLatestAlertDialog();
        // The flat position minus the first visible position gives the group row's child index.
        // For example, flat 0 with first visible 0 gives child 0.
        int groupRow = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
        groups.showContextMenuForChild(groups.getChildAt(groupRow - groups.getFirstVisiblePosition()));
        assertSame("no menu on the group's own row", lastMenu, ShadowAlertDialog.getLatestAlertDialog());
        longPressRow(tab, groups, "Einkaufen");
        // The first menu entry on the channel row unsubscribes it, so the server's subscribed list
        // must empty.
        awaitState(tab, "\"subscribed\":[]");
        assertTrue(!AppLauncher.visibleTexts(tab).contains("Einkaufen"));
        ((View) tab.findViewById(AppResourceIds.footer_text).getParent()).performClick();
        String upload = shadowOf(tab).getNextStartedActivity().getDataString();
        assertEquals("http://www.x.example/upload", upload);
        // The server also serves that upload page.
        assertTrue(TestServer.call("GET", "/upload").contains("<h1>Upload</h1>"));
    }

    @Test
    public void leaderboardLoginLinkReloadsBoardForUser() throws Exception {
        // Shortcut 5 opens the leaderboard page.
        Activity board = AppLauncher.openShortcut(AppLauncher.launch(), 5);
        WebView web = (WebView) board.findViewById(AppResourceIds.leader_board_web_view);
        // Before login, the board URL carries an empty userid.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("userid=&"));
        // A true return shows the page's login link is handled by the app, which starts the login
        // screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cmd://user/login"));
        // follow returns that login screen, and logIn completes it.
        AppLauncher.logIn(AppLauncher.follow(board));
        AppLauncher.runUntilSettled(board, 5000);
        String url = shadowOf(web).getLastLoadedUrl();
        // After login the board reloads with a non-empty userid.
        assertTrue(url, url.startsWith("https://api.listen.example/ting/leaderboard?userid=") && !url.contains("userid=&"));
        // The server answers the same path and query with the board's content.
        assertTrue(TestServer.call("GET", url.substring(url.indexOf("/ting/"))).contains("<li>Guten Morgen (0)</li>"));
    }

    /** Runs the app until the server's state shows {@code part} (at most ten seconds), then lets the screen settle. */
    private static void awaitState(Activity activity, String part) throws Exception {
        // Each of up to 100 rounds both advances the main looper and sleeps. Looper tasks run, and
        // background threads and the server get real time to catch up.
        for (int i = 0; i < 100 && !TestServer.call("GET", "/_test/state").contains(part); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // After the state matches, or the rounds run out, the screen is settled before the final
        // check.
        AppLauncher.runUntilSettled(activity, 5000);
        // The full state is the failure message, so a timeout shows what the server actually held.
        assertTrue(TestServer.call("GET", "/_test/state"), TestServer.call("GET", "/_test/state").contains(part));
    }

    /** Long-presses the list row that shows {@code text} and picks the first entry of the context menu. */
    private static void longPressRow(Activity activity, ExpandableListView list, String text) {
        // Only rows currently laid out as children are searched, and the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.showContextMenuForChild(list.getChildAt(i));
                break;
            }
        }
        // If no row matched, no new menu opens, and the click goes to whichever alert dialog was
        // latest.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    private static Activity openReader(Activity from, String articleId) throws Exception {
        // The player service is built here, and its binder is registered so the reader's bind call
        // receives this instance.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(from, MediaPlayerService.class), service.onBind(null));
        // Only the article id is passed, unlike the dictionary test's reader, which also sets
        // timestamp and stopOnExit.
        Intent i = new Intent(from, TingReaderActivity.class).putExtra(TingReaderActivity.EXTRA_ARTICLE_ID, articleId);
        Activity reader = Robolectric.buildActivity(TingReaderActivity.class, i).setup().get();
        // The first load gets a longer settle window than single actions.
        AppLauncher.runUntilSettled(reader, 20000);
        return reader;
    }

    private static void logIn() throws Exception {
        // Login runs in its own activity before any reader opens, so later actions see a signed-in
        // user.
        AppLauncher.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }
}
