/*
 * Exercises the search screen opened from the tab screen's search button. Typing a word fills the
 * result list, and tapping a result starts the reader for that article. The tapped query is then
 * kept in the search_history_file preferences. Every search goes through type, which sets the
 * text, sleeps past the box's delay and then drains the app's pending work before reading the
 * visible texts.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ui.TingReaderActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    @Test
    public void searchFindsAnArticleOpensItAndKeepsTheQuery() throws Exception {
        Activity search = openSearch();
        List<String> texts = type(search, "Markt");
        assertTrue(texts.toString(), texts.contains("Auf dem Markt"));
        ExpandableListView list = search.findViewById(AppResourceIds.search_result_list);
        // The second visible row is tapped as the hit; the started intent shows it is art-markt.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent reader = shadowOf(search).getNextStartedActivity();
        assertEquals(TingReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("art-markt", reader.getStringExtra("articleId"));
        // After the tap, the query is stored under search_history_key0.
        assertEquals("Markt", search.getSharedPreferences("search_history_file", 0).getString("search_history_key0", null));
    }

    /** A second word typed over the first and its result tapped: both stay in the history. */
    @Test
    public void aSecondSearchKeepsTheFirstInTheHistory() throws Exception {
        Activity search = openSearch();
        ExpandableListView list = search.findViewById(AppResourceIds.search_result_list);
        // Each word's result is tapped before the next word is typed, so both words reach the
        // history.
        type(search, "Markt");
        list.performItemClick(list.getChildAt(1), 1, 0);
        type(search, "Kasse");
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Clearing the box shows the history, so both earlier queries must be visible.
        type(search, "");
        List<String> texts = AppLauncher.visibleTexts(search);
        assertTrue(texts.toString(), texts.contains("Markt") && texts.contains("Kasse"));
    }

    @Test
    public void searchWithoutHitsShowsTheEmptyView() throws Exception {
        Activity search = openSearch();
        type(search, "Zzzz");
        // With no hits, the empty view must be on screen.
        assertTrue(search.findViewById(AppResourceIds.search_empty_view).isShown());
    }

    private static Activity openSearch() throws Exception {
        Activity tab = AppLauncher.launch();
        tab.findViewById(AppResourceIds.search_button).performClick();
        return AppLauncher.follow(tab);
    }

    /** Types the text and waits out the search box's 400 ms pause, which runs on the wall clock. */
    private static List<String> type(Activity search, String text) throws Exception {
        ((EditText) search.findViewById(AppResourceIds.search_input)).setText(text);
        // Sleeping the full pause on the real clock lets the delayed search fire before settling.
        Thread.sleep(400);
        // 10000 ms is only an upper bound for the search and the list to settle.
        AppLauncher.runUntilSettled(search, 10000);
        return AppLauncher.visibleTexts(search);
    }
}
