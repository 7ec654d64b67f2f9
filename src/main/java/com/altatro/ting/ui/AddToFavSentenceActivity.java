/*
 * Edits a study sentence and its explanation, then stores them through the native JniApi customize
 * store. start() packs the sentence, explanation and a JSON source description into the Intent.
 * onCreate reads these back, fills the two inputs and, when the parsed meta holds a "ting" or
 * "dict" entry, fills a source panel with an article thumbnail and title or a dictionary lookup.
 * The save menu item writes the entry: if the text was changed, the old sentence's record is
 * erased before the new one is added, and then the screen closes.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.picasso.Picasso;
import com.altatro.dict.DBIndex;
import com.altatro.dict.DictAppLauncher;
import com.altatro.dict.DictionaryManager;
import com.altatro.dict.LookupCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.util.AppUiUtils;

import java.util.HashMap;

public class AddToFavSentenceActivity extends BaseActivity {
    public static final String EXTRA_WORD = "sent_word";
    public static final String EXTRA_EDIT = "sent_edit";
    public static final String EXTRA_EXPLAIN = "sent_explain";
    /**
     * Key for a JSON string describing where the sentence came from; onCreate parses it with
     * MediaUtility.parseMetaJson, and save passes it on unchanged.
     */
    public static final String EXTRA_META = "sent_meta";
    /**
     * Item id of the save action, matched in onOptionsItemSelected.
     */
    public final int MENU_SAVE_ID = 100;

    /**
     * Sentence text as received in the Intent; save compares the edited text against it to decide
     * whether the old record must be erased first.
     */
    private String word;
    /**
     * True only when the caller was a StudyListActivity; for "ting" meta it decides whether
     * tapping the source panel opens the article.
     */
    private boolean editMode;
    /**
     * Raw meta JSON from the Intent, stored alongside the sentence on save; it is null when the
     * caller passed none.
     */
    private String metaJson;

    private EditText wordInput;
    private EditText explainInput;

    /**
     * Launches the editor. Edit mode is taken from the caller's type rather than passed in, so
     * from any activity other than StudyListActivity the article panel gets no click action.
     * Exceptions from startActivity are printed and swallowed.
     */
    public static void start(Activity root, String word, String explain, String metaJson) {
        try {
            root.startActivity(new Intent(root, AddToFavSentenceActivity.class)
                    .putExtra(EXTRA_WORD, word)
                    .putExtra(EXTRA_EDIT, root instanceof StudyListActivity)
                    .putExtra(EXTRA_EXPLAIN, explain)
                    .putExtra(EXTRA_META, metaJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ADD_TO_FAV);

        // Sets up the action bar here directly rather than through BaseActivity.setupActionBar,
        // using a fixed title resource.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(getString(ResourceIds.ADD_FAV_TITLE));
        // 返回按钮是否起作用
        getSupportActionBar().setHomeButtonEnabled(true);

        // Any exception during setup is printed and swallowed, so a bad Intent or meta leaves the
        // screen partly filled instead of crashing.
        try {
            word = getIntent().getStringExtra(EXTRA_WORD);
            // A missing or empty sentence leaves nothing to edit, so the screen closes before any
            // view is touched.
            if (TextUtils.isEmpty(word)) {
                finish();
                return;
            }
            editMode = getIntent().getBooleanExtra(EXTRA_EDIT, false);
            final String explain = getIntent().getStringExtra(EXTRA_EXPLAIN);
            metaJson = getIntent().getStringExtra(EXTRA_META);
            wordInput = (EditText) findViewById(AppResourceIds.word_input);
            explainInput = (EditText) findViewById(AppResourceIds.explain_input);
            wordInput.setText(word);
            explainInput.setText(explain);

            //set text for meta
            HashMap<String, Object> parsedMeta = MediaUtility.parseMetaJson(metaJson);

            ImageView thumbImage;
            TextView titleText;
            View explainContainer = findViewById(AppResourceIds.explain_container);
            boolean showExplain = false;
            // When parsing gives null, no branch runs, showExplain stays false and the source
            // panel is left as the layout defines it.
            if (parsedMeta != null) {
                // The checks are exclusive and ordered, so a meta holding both "ting" and "dict"
                // is shown as an article.
                if (parsedMeta.containsKey("ting")) {
                    showExplain = true;
                    // The "ting" value must be a nested map; any other type throws
                    // ClassCastException, which the outer catch absorbs.
                    final HashMap<String, Object> item = (HashMap<String, Object>) parsedMeta.get("ting");
                    titleText = (TextView) findViewById(AppResourceIds.title_text);
                    // Title shows the channel name over the article name; String.format prints a
                    // missing key as the text "null".
                    titleText.setText(String.format("%s\n%s", item.get("channel_name"), item.get("article_name")));
                    // String.valueOf turns a missing thumbnail key into the text "null" rather
                    // than a null reference.
                    String url = String.valueOf(item.get("thumbnail_url"));
                    thumbImage = (ImageView) findViewById(AppResourceIds.thumb_image);
                    // Picasso fetches the image and sets it on the thumbnail when it arrives.
                    Picasso.with(this).load(url).into(thumbImage);

                    // Only in edit mode does tapping the panel open the source article.
                    if (editMode) {
                        explainContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String article_id = String.valueOf(item.get("article_id"));
                                String channel_id = String.valueOf(item.get("channel_id"));
                                String timestamp = String.valueOf(item.get("timestamp"));
                                // Opens the article at the timestamp stored in the meta, passing
                                // false as the last argument.
                                AppUiUtils.openArticle(AddToFavSentenceActivity.this, article_id, timestamp, false);
                            }
                        });
                    }
                } else if (parsedMeta.containsKey("dict")) {
                    showExplain = true;
                    final HashMap<String, Object> item = (HashMap<String, Object>) parsedMeta.get("dict");
                    final TextView titleView = (TextView) findViewById(AppResourceIds.title_text);
                    final String dictWord = String.valueOf(item.get("word"));
                    final DBIndex index = new DBIndex();
                    index.word = dictWord;
                    // Placeholder text until the lookup callback replaces it with the word and its
                    // definition.
                    titleView.setText(ResourceIds.LOADING_TEXT);
                    // The two boolean flags go to DictionaryManager.lookupWord as given; the
                    // result arrives in onResult and updates the title captured above.
                    DictionaryManager.lookupWord(this, dictWord, false, true, new LookupCallback() {

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onResult(boolean isOnline, DBIndex result, String html) {
                            // Empty or null html becomes two spaces, so the title still shows the
                            // word followed by a nearly blank second line.
                            html = TextUtils.isEmpty(html) ? "  " : html;
                            // Example: word "run" with html "to move fast" gives "run \n to move
                            // fast" in the title.
                            titleView.setText(String.format(
                                    "%s \n %s", dictWord, html));

                        }
                    });
                    thumbImage = (ImageView) findViewById(AppResourceIds.thumb_image);
                    // The dictionary case uses a fixed icon as the thumbnail background instead of
                    // loading an image.
                    thumbImage.setBackgroundResource(DrawableIds.DICT_ICON);

                    // Unlike the article case, this click handler is set whatever the edit mode,
                    // and it opens the word in the dictionary app's search.
                    explainContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DictAppLauncher.launchWordSearch(dictWord, ResourceIds.SEARCH_TITLE, AddToFavSentenceActivity.this);
                        }
                    });
                } else if (parsedMeta.containsKey("daily")) {
                }
            }

            // The panel is only ever made visible here, never hidden, so its layout default
            // applies whenever no branch above set showExplain.
            if (showExplain) {
                explainContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            word = getIntent().getStringExtra(EXTRA_WORD);
            if (TextUtils.isEmpty(word)) {
                finish();
                return;
            }
            editMode = getIntent().getBooleanExtra(EXTRA_EDIT, false);
            final String explain = getIntent().getStringExtra(EXTRA_EXPLAIN);
            metaJson = getIntent().getStringExtra(EXTRA_META);
            wordInput = (EditText) findViewById(AppResourceIds.word_input);
            explainInput = (EditText) findViewById(AppResourceIds.explain_input);
            wordInput.setText(word);
            explainInput.setText(explain);

            //set text for meta
            HashMap<String, Object> parsedMeta = MediaUtility.parseMetaJson(metaJson);

            ImageView thumbImage;
            TextView titleText;
            View explainContainer = findViewById(AppResourceIds.explain_container);
            boolean showExplain = false;
            if (parsedMeta != null) {
                if (parsedMeta.containsKey("ting")) {
                    showExplain = true;
                    final HashMap<String, Object> item = (HashMap<String, Object>) parsedMeta.get("ting");
                    titleText = (TextView) findViewById(AppResourceIds.title_text);
                    titleText.setText(String.format("%s\n%s", item.get("channel_name"), item.get("article_name")));
                    String url = String.valueOf(item.get("thumbnail_url"));
                    thumbImage = (ImageView) findViewById(AppResourceIds.thumb_image);
                    Picasso.with(this).load(url).into(thumbImage);

                    if (editMode) {
                        explainContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String article_id = String.valueOf(item.get("article_id"));
                                String channel_id = String.valueOf(item.get("channel_id"));
                                String timestamp = String.valueOf(item.get("timestamp"));
                                AppUiUtils.openArticle(AddToFavSentenceActivity.this, article_id, timestamp, false);
                            }
                        });
                    }
                } else if (parsedMeta.containsKey("dict")) {
                    showExplain = true;
                    final HashMap<String, Object> item = (HashMap<String, Object>) parsedMeta.get("dict");
                    final TextView titleView = (TextView) findViewById(AppResourceIds.title_text);
                    final String dictWord = String.valueOf(item.get("word"));
                    final DBIndex index = new DBIndex();
                    index.word = dictWord;
                    titleView.setText(ResourceIds.LOADING_TEXT);
                    DictionaryManager.lookupWord(this, dictWord, false, true, new LookupCallback() {

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onResult(boolean isOnline, DBIndex result, String html) {
                            html = TextUtils.isEmpty(html) ? "  " : html;
                            titleView.setText(String.format(
                                    "%s \n %s", dictWord, html));

                        }
                    });
                    thumbImage = (ImageView) findViewById(AppResourceIds.thumb_image);
                    thumbImage.setBackgroundResource(DrawableIds.DICT_ICON);

                    explainContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DictAppLauncher.launchWordSearch(dictWord, ResourceIds.SEARCH_TITLE, AddToFavSentenceActivity.this);
                        }
                    });
                } else if (parsedMeta.containsKey("daily")) {
                }
            }

            if (showExplain) {
                explainContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSentence() {
        try {
            String newWord = wordInput.getText().toString();
            if (TextUtils.isEmpty(newWord)) {
                finish();
                return;
            }
            // The sentence text was edited: drop the old entry first
            if (word.length() > 0 && !newWord.equals(word)) {
                DBIndex index = new DBIndex();
                index.word = word;
                index.RecordType = -9999;
                JniApi.eraseStudyRate(JniApi.ptr_Customize(), index);
            }

            String desc = explainInput.getText().toString();
            String meta = metaJson;

            if (!TextUtils.isEmpty(newWord)) {
                JniApi.addStudySentence(JniApi.ptr_Customize(), newWord, desc, meta);
            }

            Toast.makeText(AddToFavSentenceActivity.this, getString(ResourceIds.SAVED_TOAST), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save action, always shown in the bar with its title.
        menu.add(0, MENU_SAVE_ID, 0, ResourceIds.MENU_SAVE_TITLE)
                .setIcon(DrawableIds.ICON_SAVE)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item runs the block below and then still falls through to super, whose result
        // is returned for it too.
        if (item.getItemId() == MENU_SAVE_ID) {
            // The labelled block lets the empty-text case leave early with break, skipping the
            // save steps and the finish() at its end.
            save:
            {
                try {
                    String newWord = wordInput.getText().toString();
                    // If the sentence field is emptied, nothing is stored and the screen just
                    // closes.
                    if (TextUtils.isEmpty(newWord)) {
                        finish();
                        break save;
                    }
                    // The sentence text was edited: drop the old entry first
                    if (word.length() > 0 && !newWord.equals(word)) {
                        DBIndex index = new DBIndex();
                        index.word = word;
                        index.RecordType = -9999;
                        // Erase and add both target the store handle returned by
                        // JniApi.ptr_Customize().
                        JniApi.eraseStudyRate(JniApi.ptr_Customize(), index);
                    }

                    String desc = explainInput.getText().toString();
                    String meta = metaJson;

                    if (!TextUtils.isEmpty(newWord)) {
                        JniApi.addStudySentence(JniApi.ptr_Customize(), newWord, desc, meta);
                    }

                    // The toast appears only when both native calls return without throwing.
                    Toast.makeText(AddToFavSentenceActivity.this, getString(ResourceIds.SAVED_TOAST), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // On failure the error is printed, no toast appears, and the screen still
                    // closes just below.
                    e.printStackTrace();
                }

                finish();
            }
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
