package com.altatro.ting.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altatro.dict.DBIndex;
import com.altatro.dict.DictAppLauncher;
import com.altatro.dict.DictionaryManager;
import com.altatro.dict.DictionarySearchListener;
import com.altatro.dict.ui.widget.ExplainAdapter;
import com.altatro.dict.ui.widget.ExplainItem;
import com.altatro.dict.ui.widget.SearchEditText;
import com.altatro.dict.ui.widget.SearchListener;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.AttrIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.io.model.WordHintModel;
import com.altatro.ting.ui.TingReaderActivity;
import com.altatro.ting.util.AppUiUtils;

import java.util.ArrayList;

/**
 * Slide-out dictionary panel. A search box sits over a result list. When the query is empty, two
 * tabs pick what the list shows: the current article's word hints, or all dictionaries.
 */
public class ReaderSlideDictionary extends LinearLayout implements View.OnKeyListener,
        AdapterView.OnItemClickListener, SearchListener {
    private LayoutInflater inflater;

    SearchEditText searchEdit;

    ListView resultList;

    private boolean searching;

    private ImageView clearButton;

    TextView wordTab;

    private String searchText;

    private boolean clickBlocked;

    private int selectedPosition;

    public ReaderSlideDictionary(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public ReaderSlideDictionary(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout children of this view. Both constructors
     * call this, so every view field is set once construction ends.
     */
    public final void initViews() {
        View layout = inflater.inflate(LayoutRes.READER_DICT_LAYOUT, this, true);
        searchEdit = (SearchEditText) layout.findViewById(ResourceIds.SEARCH_EDIT);
        searchEdit.setListener(this);
        searchEdit.setOnKeyListener(this);
        resultList = (ListView) layout.findViewById(ResourceIds.RESULT_LIST);
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    if (view != null) {
                        // Any change in scroll state hides the keyboard so the results can be
                        // read. A failure here is printed and swallowed so it never stops the
                        // scroll.
                        AppUiUtils.hideKeyboard(getContext(), resultList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        clearButton = (ImageView) layout.findViewById(ResourceIds.CLEAR_BUTTON);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clears the query, then saves the empty text as the last search word.
                searchEdit.setText(null);
                saveLastSearchWord();
                AppUiUtils.hideKeyboard(getContext(), searchEdit);
            }
        });

        wordTab = (TextView) layout.findViewById(ResourceIds.WORD_TAB);
        wordTab.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The mode is set first, so the branch below always takes the words-highlighted
                // path.
                mode = modeWords;

                TypedValue color = new TypedValue();
                android.content.res.Resources.Theme theme = getContext().getTheme();
                theme.resolveAttribute(AttrIds.TAB_TEXT_ATTR, color, true);
                int defTextColor = color.data;
                theme.resolveAttribute(AttrIds.TAB_HIGHLIGHT_ATTR, color, true);
                int hightedTextColor = getResources().getColor(ViewIds.TAB_COLOR);

                TextView viewAll = (TextView) findViewById(ResourceIds.ALL_TAB);
                TextView viewWords = (TextView) findViewById(ResourceIds.WORD_TAB);

                if (mode == modeWords) {
                    viewWords.setTextColor(hightedTextColor);
                    viewAll.setTextColor(defTextColor);
                } else if (mode == modeHints) {
                    viewWords.setTextColor(defTextColor);
                    viewAll.setTextColor(hightedTextColor);
                }

                showWordHints();
            }
        });
        // The all tab mirrors the word tab. It highlights itself and lists every dictionary.
        TextView allTab = (TextView) layout.findViewById(ResourceIds.ALL_TAB);
        allTab.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                mode = modeHints;

                TypedValue color = new TypedValue();
                android.content.res.Resources.Theme theme = getContext().getTheme();
                theme.resolveAttribute(AttrIds.TAB_TEXT_ATTR, color, true);
                int defTextColor = color.data;
                theme.resolveAttribute(AttrIds.TAB_HIGHLIGHT_ATTR, color, true);
                int hightedTextColor = getResources().getColor(ViewIds.TAB_COLOR);

                TextView viewAll = (TextView) findViewById(ResourceIds.ALL_TAB);
                TextView viewWords = (TextView) findViewById(ResourceIds.WORD_TAB);
                if (mode == modeWords) {
                    viewWords.setTextColor(hightedTextColor);
                    viewAll.setTextColor(defTextColor);
                } else if (mode == modeHints) {
                    viewWords.setTextColor(defTextColor);
                    viewAll.setTextColor(hightedTextColor);
                }

                showAllDictionaries();
            }
        });
    }

    /**
     * Same colouring as the tab handlers. A mode outside the two known values leaves both colours
     * unchanged.
     */
    private void updateTabColors()
    {
        TypedValue color = new TypedValue();
        android.content.res.Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(AttrIds.TAB_TEXT_ATTR, color, true);
        int defTextColor = color.data;
        theme.resolveAttribute(AttrIds.TAB_HIGHLIGHT_ATTR, color, true);
        int hightedTextColor = getResources().getColor(ViewIds.TAB_COLOR);

        TextView viewAll = (TextView) findViewById(ResourceIds.ALL_TAB);
        TextView viewWords = (TextView) findViewById(ResourceIds.WORD_TAB);

        if (mode == modeWords)
        {
            viewWords.setTextColor(hightedTextColor);
            viewAll.setTextColor(defTextColor);
        }
        else if (mode == modeHints)
        {
            viewWords.setTextColor(defTextColor);
            viewAll.setTextColor(hightedTextColor);
        }

    }

    /**
     * With an empty query, modeWords (0) lists the article's word hints and modeHints (1) lists
     * all dictionaries. modeHints belongs to the all tab.
     */
    private final int modeWords = 0, modeHints = 1;

    int mode = modeWords;

    final void showAllDictionaries() {
        ArrayList<ExplainItem> allItems = DictionaryManager.getAllDictionaries();
        // The context must be an Activity, or the cast throws.
        ExplainAdapter adapter = new ExplainAdapter((Activity) getContext(), allItems, false, true);
        resultList.setAdapter(adapter);
    }

    final void showWordHints() {
        // The context must be a TingReaderActivity. A missing article or a null wordhints gives an
        // empty list, so the list never keeps the previous adapter.
        TingReaderActivity act = (TingReaderActivity) getContext();
        ArrayList<ExplainItem> items = new ArrayList<ExplainItem>();
        if (act.getArticle() != null && act.getArticle().wordhints != null)
        {
            WordHintModel[] words = act.getArticle().wordhints;
            for (int i = 0; i < words.length; i++) {
                items.add(words[i]);
            }
        }

        ExplainAdapter adapter = new ExplainAdapter((Activity) getContext(), items, false, false);
        resultList.setAdapter(adapter);
    }

    /**
     * A programmatic click runs the whole word-tab handler: it sets the mode, recolours the tabs
     * and shows the hints.
     */
    public final void clickWordTab()
    {
        wordTab.performClick();
    }

    /**
     * commit() writes the preference synchronously on the calling thread.
     */
    public final void saveLastSearchWord() {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getContext()).edit();
        editor.putString("last_search_word", searchEdit.getText().toString());
        editor.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // While clickBlocked is set, item clicks are ignored entirely.
        if (!clickBlocked) {
            selectedPosition = position;
            DictionaryManager.counter++;
            AppUiUtils.hideKeyboard(getContext(), resultList);

            // The class test is exact, so a subclass of DBIndex goes to the word-search branch.
            // That branch needs the item to be an ExplainItem, or the cast throws.
            if (parent.getItemAtPosition(position).getClass() == DBIndex.class) {
                DictAppLauncher.launchIndex((DBIndex) parent.getItemAtPosition(position),
                        AppResourceIds.DICT_SOURCE, (Activity) getContext());
            } else {
                DictAppLauncher.launchWordSearch(((ExplainItem) parent.getItemAtPosition(position)).getTitle(),
                        AppResourceIds.DICT_SOURCE, (Activity) getContext());
            }
        }
    }

    @Override
    public final void onQueryChanged(String newText)
    {
        // Text equal to the last query returns early, so the same search does not run twice. The
        // first call, while searchText is still null, always goes on.
        if (searchText != null && searchText.equals(newText))
            return;
        searchText = newText;

        // The clear button and the empty hint are always shown in opposite states.
        if (newText != null && newText.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.EMPTY_HINT).setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.GONE);
            findViewById(ResourceIds.EMPTY_HINT).setVisibility(View.VISIBLE);
        }
        performSearch();
        searching = true;
        searching = false;
    }

    private void performSearch()
    {
        // The search uses the edit's current text, not the onQueryChanged argument. The local
        // variable hides the field.
        String searchText = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchText)) {
            // The result callback posts to the UI thread before touching the list.
            DictionaryManager.searchWords((Activity) getContext(),searchText, null, 1,new DictionarySearchListener() {
                @Override
                public final void onSearchStart() {
                }

                @Override
                public final void onSearchResult(final ArrayList<ExplainItem> explainItems) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (getContext() != null) {
                                // A null result installs an empty adapter, so old results do not
                                // stay on screen.
                                if (explainItems == null) {
                                    ExplainAdapter adapter = new ExplainAdapter(
                                            (Activity) getContext(), new ArrayList<ExplainItem>(),
                                            false, false);
                                    resultList.setAdapter(adapter);
                                } else {
                                    ExplainAdapter adapter = new ExplainAdapter(
                                            (Activity) getContext(), explainItems, false, false);
                                    resultList.setAdapter(adapter);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // show all dicts or hints
            if (mode == modeHints)
                showAllDictionaries();
            else if (mode == modeWords)
                showWordHints();
        }
    }

    @Override
    public final void onCleared() {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Returning false leaves key events to the edit's default handling.
        return false;
    }
}
