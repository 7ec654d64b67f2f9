/*
 * Drives the reader screen under Robolectric through three dictionary jobs and checks each one on
 * screen, in the test server's recorded state, and in the app's word book. Every test starts from
 * openReader. explain then calls the page bridge's onExplain method by reflection, as the page
 * script would when text is held. rating reads back what the word book stored. Each step that
 * starts background work is followed by runUntilSettled, so later assertions see the finished
 * screen rather than a half-updated one.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.DBIndex;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.TestServer;
import com.altatro.ting.ui.AddToFavSentenceActivity;
import com.altatro.ting.ui.TingReaderActivity;
import com.altatro.ting.ui.view.ExProgressWebView;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J9 word popup, J10 slide-out dictionary, J11 favourite sentence: all from the reader. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryJobsTest {
    /** J9: a word held in the reader shows the server's compact explanation; speak, add to the word list. */
    @Test
    public void wordPopupSpeaksAndAddsToWordList() throws Exception {
        Activity reader = openReader();
        // The second argument is empty for a single word. The sentence test passes a time value
        // here, which later appears in the saved entry's meta.
        explain(reader, "Morgen", "");
        List<String> texts = AppLauncher.visibleTexts(reader);
        // The visible texts are passed as the failure message, so a miss shows what the screen
        // held. Both the headword and its explanation must be present.
        assertTrue(texts.toString(), texts.contains("Morgen") && texts.contains("morning"));

        reader.findViewById(AppResourceIds.speakButton).performClick();
        // Speaking goes through background work, so the app is settled before the server's state
        // is read.
        AppLauncher.runUntilSettled(reader, 10000);
        // The match expects Morgen to be the only entry in the server's spoken list.
        assertTrue(TestServer.call("GET", "/_test/state").contains("\"spoken\":[\"Morgen\"]"));

        reader.findViewById(AppResourceIds.addWordListButton).performClick();
        // The toast and the word book both confirm the add. A rating above zero shows the entry
        // exists with a set rating, not just a bare key.
        assertEquals("Added Morgen to the word list", ShadowToast.getTextOfLatestToast());
        assertTrue(rating("Morgen").rating > 0);
    }

    /** J9 rules: a word the dictionary lacks shows no explanation; the word-list button toggles the word. */
    @Test
    public void unknownWordAndWordListToggle() throws Exception {
        Activity reader = openReader();
        explain(reader, "Kaffeetasse", "");
        List<String> texts = AppLauncher.visibleTexts(reader);
        assertTrue(texts.toString(), texts.contains("Kaffeetasse"));
        // The placeholder text is read from the app's resources, so this holds whatever its
        // wording is. No explanation block, not even its placeholder, may show for a word the
        // dictionary lacks.
        assertFalse(texts.toString(), texts.contains(reader.getString(ResourceIds.explainPlaceholder)));

        reader.findViewById(AppResourceIds.addWordListButton).performClick();
        // The button's selected state tracks membership: the first click selects it and the second
        // clears it.
        assertTrue(reader.findViewById(AppResourceIds.addWordListButton).isSelected());
        reader.findViewById(AppResourceIds.addWordListButton).performClick();
        assertFalse(reader.findViewById(AppResourceIds.addWordListButton).isSelected());
        // After toggling back, nothing is left in the word book for this word, so rating returns
        // null.
        assertNull(rating("Kaffeetasse"));
    }

    /** J10: the reader's menu button opens the slide-out dictionary; typing lists the words with that prefix; an empty box asks for a word. */
    @Test
    public void slideDictionarySearchesByPrefix() throws Exception {
        Activity reader = openReader();
        // This click opens the slide-out dictionary that holds the search box looked up next.
        reader.findViewById(AppResourceIds.channel_menu_button).performClick();
        EditText search = reader.findViewById(ResourceIds.SEARCH_EDIT);
        // Setting the text starts the prefix search, and settling lets the result list refresh.
        search.setText("Fahr");
        AppLauncher.runUntilSettled(reader, 10000);
        List<String> texts = AppLauncher.visibleTexts(reader);
        assertTrue(texts.toString(), texts.contains("Fahrkarte") && texts.contains("Fahrt"));
        // Markt lacks the prefix, so its absence shows the list is filtered and not merely
        // extended.
        assertFalse(texts.toString(), texts.contains("Markt"));

        // A prefix with no matches must also drop the earlier results.
        search.setText("Qq");
        AppLauncher.runUntilSettled(reader, 10000);
        assertFalse(AppLauncher.visibleTexts(reader).contains("Fahrkarte"));
        // Clearing the box replaces the list with the prompt text.
        search.setText("");
        AppLauncher.runUntilSettled(reader, 10000);
        assertTrue(AppLauncher.visibleTexts(reader).contains("Type a word to look it up"));
    }

    /** J11: a sentence held in the reader goes to the favourite-sentence screen and is saved with its article. */
    @Test
    public void favouriteSentenceIsSaved() throws Exception {
        Activity reader = openReader();
        String sentence = "Am Morgen trinke ich einen Kaffee.";
        // A whole sentence goes through the same bridge call as a word, here with a time value as
        // the second argument.
        explain(reader, sentence, "00:00.00");
        // For a sentence, this same button leads to the favourite-sentence screen instead of
        // changing the word list.
        reader.findViewById(AppResourceIds.addWordListButton).performClick();
        Activity fav = AppLauncher.follow(reader);
        assertTrue(fav instanceof AddToFavSentenceActivity);
        // The screen shows the two heading lines of the current article joined by a newline, tying
        // the sentence to its article.
        assertTrue(AppLauncher.visibleTexts(fav).toString(), AppLauncher.visibleTexts(fav).contains("Guten Morgen\nDer erste Kaffee"));
        ((EditText) fav.findViewById(AppResourceIds.explain_input)).setText("In the morning I drink a coffee.");
        ((AddToFavSentenceActivity) fav).onOptionsItemSelected(new ActionMenuItem(fav, 0, 100, 0, 0, "Save"));
        // A finishing activity shows the save was accepted before the word book is read below.
        assertTrue(fav.isFinishing());

        // The sentence text itself is the key under which the entry is stored.
        CustomizeListItem saved = rating(sentence);
        assertNotNull(saved);
        assertEquals("In the morning I drink a coffee.", saved.idx.description);
        // The meta must carry both the article id given to openReader and the time value passed to
        // explain.
        assertTrue(saved.meta, saved.meta.contains("art-kaffee") && saved.meta.contains("00:00.00"));
    }

    /** The word book's entry for the word, through the app's manager (null when absent). */
    static CustomizeListItem rating(String word) {
        // Only the word field is set, so the lookup goes by the word alone.
        DBIndex index = new DBIndex();
        index.word = word;
        return CustomizeManager.getStudyRatingAndCategory(index);
    }

    /** The page script's call when the user holds a word or sentence (TextSelectionSupport's stand-in selects nothing). */
    static void explain(Activity reader, String word, String definition) throws Exception {
        // The shadow returns the object the reader registered on its inner WebView under the name
        // CIKUBridge.
        Object bridge = shadowOf(((ExProgressWebView) reader.findViewById(AppResourceIds.reader_web_view)).getWebView())
                .getJavascriptInterface("CIKUBridge");
        // The bridge's class is not known to the test, so the method is found by name and
        // signature.
        Method onExplain = bridge.getClass().getMethod("onExplain", String.class, String.class);
        // setAccessible lets the call go through even when the class or method is not public.
        onExplain.setAccessible(true);
        onExplain.invoke(bridge, word, definition);
        AppLauncher.runUntilSettled(reader, 10000);
    }

    /**
     * The app from its launcher on a device whose storage is mounted, then the reader as
     * AppUiUtils.openArticle starts it for the first article, bound to the player service.
     */
    static Activity openReader() throws Exception {
        // launch returns the tab activity that serves as the context for the reader's intent.
        Activity tab = AppLauncher.launch();
        // Storage is mounted before the reader starts, so the reader sees a mounted device.
        AppLauncher.mountStorage();
        AppLauncher.bindPlayer(600000);
        // The extras select the first article with an empty timestamp and stopOnExit set.
        Intent intent = new Intent(tab, TingReaderActivity.class).putExtra("articleId", "art-kaffee")
                .putExtra("timestamp", "").putExtra("stopOnExit", true);
        // setup takes the reader through create, start and resume, as a real launch would.
        Activity reader = Robolectric.buildActivity(TingReaderActivity.class, intent).setup().get();
        // The first load gets twice the 10000 window used after single actions.
        AppLauncher.runUntilSettled(reader, 20000);
        return reader;
    }
}
