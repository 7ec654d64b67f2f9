/*
 * Search screen that shows hot-word suggestions and a saved search history, sends a debounced
 * server search as the user types, and lists matching channels and articles in an always-expanded
 * grouped list. Text changes in the search box drive the screen: a non-empty keyword schedules
 * searchFor after a pause, and an empty one returns to the history view. Each search refills the
 * groupTitles, channels and articles lists that the result adapter reads, and resultsShown records
 * whether the results panel is on screen. History lives in a private preferences file as up to six
 * numbered keys with the oldest at key 0, and loadHistory reverses them so the list shows the
 * newest first.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altatro.dict.task.ItemListener;
import com.altatro.dict.ui.widget.SearchEditText;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.request.StringRequest;
import com.altatro.ting.ui.adapter.ChannelArticleAdapter;
import com.altatro.ting.ui.adapter.LayoutListAdapter;
import com.altatro.ting.ui.adapter.ViewHolder;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.ListUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	/**
	 * True while the results panel is showing; history edits refresh the history adapter only when
	 * this is false, and onBackPressed reads it to choose between returning to history and
	 * leaving.
	 */
	boolean resultsShown;
	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the activity; it
	 * is used only to delay searches through postDelayed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Time of the latest non-empty keystroke; each delayed search compares against it to learn
	 * whether newer input arrived.
	 */
	long lastInputTime = 0;
	long lastSearchTime = 0;
	private static final long DEBOUNCE_DELAY = 400;

	private static final String HISTORY_FILE_NAME = "search_history_file";
	/**
	 * Entries are stored under this prefix plus an index from 0 to MAX_HISTORY-1, and the highest
	 * occupied index holds the newest entry.
	 */
	private static final String HISTORY_KEY_PREFIX = "search_history_key";
	private static final int MAX_HISTORY = 6;
	/**
	 * Top-level fields of the search response that hold the channel and article arrays.
	 */
	private static final String CHANNEL_KEY = "channel";
	private static final String ARTICLE_KEY = "article";

	InputMethodManager inputMethodManager;
	SearchEditText searchInput;
	private ImageView clearButton;

	GridView suggestionGrid;
	LayoutListAdapter<String> suggestionAdapter;
	List<String> suggestions;

	private TextView clearHistoryButton;

	private ListView historyList;
	LayoutListAdapter<String> historyAdapter;
	List<String> history;

	LinearLayout historyLayout;
	RelativeLayout resultsLayout;

	TextView emptyView;

	ExpandableListView resultList;
	LinearLayout stickyHeader;
	TextView stickyHeaderText;

	ChannelArticleAdapter resultAdapter;
	/**
	 * These three lists are handed to ChannelArticleAdapter once and then emptied and refilled for
	 * each search, so they must be updated in place rather than replaced.
	 */
	List<String> groupTitles;
	List<TingArticleModel> articles;
	List<TingChannelModel> channels;
	/**
	 * Set only when a search returns at least one group; a result click saves it to history.
	 */
	String currentQuery;
	SharedPreferences historyPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(LayoutRes.activity_search);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarPadding(this, AppResourceIds.status_bar_tint);
        }
		// Order matters: loadHistory inside initHistory sets the text of clearHistoryButton, so
		// the views must be found first, and initHistoryAdapter binds the history list that
		// initHistory creates.
		initViews();
		initHistory();
		initListeners();
	}

	private void initViews() {
		suggestionGrid = (GridView) findViewById(AppResourceIds.search_suggestion_grid);
		historyList = (ListView) findViewById(AppResourceIds.search_history_list);
		clearHistoryButton = (TextView) findViewById(AppResourceIds.search_clear_history);

		searchInput = (SearchEditText) findViewById(AppResourceIds.search_input);
		clearButton = (ImageView) findViewById(AppResourceIds.search_clear_button);
		setClearButtonVisible(false);
		resultList = (ExpandableListView) findViewById(AppResourceIds.search_result_list);
		// No group indicator and no dividers, because groups are never collapsed.
		resultList.setGroupIndicator(null);
		resultList.setDividerHeight(0);

		historyLayout = (LinearLayout) findViewById(AppResourceIds.search_history_layout);
		resultsLayout = (RelativeLayout) findViewById(AppResourceIds.search_result_layout);
		stickyHeader = (LinearLayout) findViewById(AppResourceIds.search_sticky_header);
		stickyHeaderText = (TextView) stickyHeader.findViewById(AppResourceIds.search_sticky_header_text);
		// Stays hidden until onScroll sees results.
		stickyHeader.setVisibility(View.GONE);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		emptyView = (TextView) findViewById(AppResourceIds.search_empty_view);
        emptyView.setVisibility(View.GONE);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the box fires the text watcher, which hides this button and shows the
				// history view.
				searchInput.setText("");
			}
		});
	}

	private void initHistory() {
		historyPrefs = getSharedPreferences(HISTORY_FILE_NAME, Context.MODE_PRIVATE);
		suggestions = new ArrayList<>();
		history = new ArrayList<>();
		groupTitles = new ArrayList<String>();
		articles = new ArrayList<TingArticleModel>();
		channels = new ArrayList<TingChannelModel>();
		loadSuggestions();
		loadHistory();
	}

	private void initListeners() {
		findViewById(AppResourceIds.search_back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});
		addSearchWatcher();
		initHistoryAdapter();
		initResultListeners();
	}

	private void addSearchWatcher() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Read at the time of each keystroke, so every delayed runnable searches the text
				// as it was when the runnable was posted.
				final String keyword = searchInput.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					setClearButtonVisible(true);
					lastInputTime = System.currentTimeMillis();
					// Debounce: each keystroke posts its own runnable, and a runnable searches
					// only if at least 400 ms have passed since the latest keystroke. Example:
					// keys at t=0 and t=300; the first runnable runs at 400 and sees 100 ms, so it
					// skips; the second runs at 700, sees 400 ms and searches.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							lastSearchTime = System.currentTimeMillis();
							long duration = lastSearchTime - lastInputTime;
							if (duration >= DEBOUNCE_DELAY) {
								//send data to server
								searchFor(keyword);
							}
						}
					}, DEBOUNCE_DELAY);
				} else {
					setClearButtonVisible(false);
					// An empty box cancels nothing already posted, but those runnables search only
					// the text they captured.
					showHistoryView();
				}
			}

		});
	}

	private void initHistoryAdapter() {
		historyAdapter = new LayoutListAdapter<String>(this, history, LayoutRes.item_search_history) {
			@Override
			public void bindItem(ViewHolder holder, String item, int position) {
                holder.setText(AppResourceIds.search_history_item_text, item);
			}
		};
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Put the clicked history entry into the search box
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the text fires the watcher, so picking a history entry starts a
				// debounced search for it.
				String keyword = ((String) historyAdapter.getItem(position)).trim();
				searchInput.setText(keyword);
				searchInput.setSelection(keyword.length());
			}
		});
		historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showItemOptions(position);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (history.size() > 0)
					clearHistory();
			}
		});
	}

	private void initResultListeners() {
		resultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;// expand/collapse group is disabled, all children are displayed
			}
		});

		resultList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is consumed only when the hide call returns true; otherwise the list
				// scrolls and clicks as usual.
				return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		resultList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Open the clicked article or channel
				if(resultAdapter.getChild(groupPosition, childPosition) instanceof TingArticleModel) {
					TingArticleModel m = (TingArticleModel) resultAdapter.getChild(groupPosition, childPosition);
					AppUiUtils.openItem(SearchActivity.this, m);
				} else {
					TingChannelModel m = (TingChannelModel) resultAdapter.getChild(groupPosition, childPosition);
					AppUiUtils.openItem(SearchActivity.this, m);
				}
				// Moves the query to the front. Example: keys 0=a, 1=b, 2=c shown as [c,b,a];
				// opening a result for b gives idx 1, removal leaves [c,a], and saving b at key 2
				// gives [b,c,a].
				if (history.contains(currentQuery)) {
					int idx = history.indexOf(currentQuery);
					// Already the newest entry, so nothing needs to move.
					if (idx == 0)
						return true;
					removeHistoryItem(idx);
				}
				saveHistoryEntry(currentQuery);
				return true;
			}

		});

		// make sticky headers "stick" to the top of list
		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (groupTitles.size() == 0)
					// no search results, return
					return;
				// firstVisibleItem counts flat rows: group 0 header is row 0, its channels fill
				// rows 1 to channels.size(), and group 1 header follows. With 3 channels, rows 0
				// to 3 show the first title and row 4 onward the second.
				if (firstVisibleItem >= 0 && firstVisibleItem <= channels.size()) {
					stickyHeaderText.setText(groupTitles.get(0));
					stickyHeader.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem == channels.size()+1) {
					if (groupTitles.size() > 1)
						stickyHeaderText.setText(groupTitles.get(1));
				} else if (firstVisibleItem > channels.size()+1) {
					if (groupTitles.size() > 1)
						stickyHeaderText.setText(groupTitles.get(1));
				} else {
					stickyHeader.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	private void setClearButtonVisible(boolean value) {
		if (value)
			clearButton.setVisibility(View.VISIBLE);
		else
			clearButton.setVisibility(View.GONE);
	}
	private void showItemOptions(final int position) {
		// Two options whose indexes 0 and 1 match the switch below.
		AlertDialog dlg = new AlertDialog.Builder(this).setItems(new String[] {
				getString(ResourceIds.delete_history_item), getString(ResourceIds.clear_history)},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								removeHistoryItem(position);
								break;
							case 1:
								clearHistory();
								break;
							default:
								break;
						}
						dialog.dismiss();
					}
				}).create();
		dlg.show();
	}

	private void removeHistoryItem(int position) {
		// position counts from the newest entry, so its key is size-1-position; every later key
		// moves down by one. Example: size 4 shown as [k3,k2,k1,k0], removing position 1 copies
		// key 3 into key 2, then the old last key is removed.
		for (int i = history.size() - position - 1; i < history.size() - 1; i++) {
			historyPrefs.edit().putString(HISTORY_KEY_PREFIX + i, historyPrefs
					.getString(HISTORY_KEY_PREFIX + (i + 1), null)).commit();
		}
		historyPrefs.edit().remove(HISTORY_KEY_PREFIX + (history.size() - 1)).commit();
		loadHistory();
		// While results are showing, showHistoryView reloads and refreshes the list later instead.
		if (!resultsShown)
			historyAdapter.notifyDataSetChanged();
	}

	private void clearHistory() {
		// clear() removes every key in the history preferences file.
		historyPrefs.edit().clear().commit();
		loadHistory();
		if (!resultsShown)
			historyAdapter.notifyDataSetChanged();
	}

	final void showHistoryView() {
		resultsShown = false;
		loadHistory();
		historyAdapter.notifyDataSetChanged();
		historyLayout.setVisibility(View.VISIBLE);
		resultsLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	private void showResultsView() {
		if (!resultsShown) {
			// Runs only when switching from the history or empty view, so a later search while
			// results are showing keeps the current scroll position.
			resultList.setSelectedGroup(0);
			resultsShown = true;
			historyLayout.setVisibility(View.GONE);
			resultsLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	private void removeHistoryEntry(int position) {
		for (int i = history.size() - position - 1; i < history.size() - 1; i++) {
			historyPrefs.edit().putString(HISTORY_KEY_PREFIX + i, historyPrefs
					.getString(HISTORY_KEY_PREFIX + (i + 1), null)).commit();
		}
		historyPrefs.edit().remove(HISTORY_KEY_PREFIX + (history.size() - 1)).commit();
	}

	private void saveHistoryEntry(String keyword) {
		// append the keyword; when full, shift older entries down and store it as the last entry
		if (!TextUtils.isEmpty(keyword)) {
			if (history.size() < MAX_HISTORY) {
				// Keys 0 to size-1 are occupied, so the next free index is history.size(); for
				// example, with 2 entries the keyword goes to key 2 and loads as the newest. This
				// relies on history having been reloaded after the last change.
				historyPrefs.edit().putString(HISTORY_KEY_PREFIX+history.size(), keyword).commit();
			} else {
				// Full case: keys 1 to 5 each move down one slot, which drops the oldest entry at
				// key 0, and the keyword is written to key 5 as the newest.
				for (int i = 0; i < MAX_HISTORY; i++) {
					if (i < MAX_HISTORY-1)
						historyPrefs.edit().putString(HISTORY_KEY_PREFIX + i, historyPrefs
								.getString(HISTORY_KEY_PREFIX + (i + 1), null)).commit();
					else
						historyPrefs.edit().putString(HISTORY_KEY_PREFIX + i, keyword).commit();
				}
			}
			// Reloading keeps history.size() in step with the stored keys for the next save or
			// removal.
			loadHistory();
		}
	}

	final void loadHistory() {
		ListUtils.clearAll(history);
		for (int i = 0; i < MAX_HISTORY; i++) {
			// Reading from the highest index down puts the newest entry first; missing keys are
			// skipped.
			String entry = historyPrefs.getString(HISTORY_KEY_PREFIX+(MAX_HISTORY-1-i), null);
			if (entry != null)
				history.add(entry);
		}
		// The button reads "clear history" when entries exist and "no history" otherwise, and
		// clicks on it act only when entries exist.
		clearHistoryButton.setText(getString((history.size() > 0) ? ResourceIds.clear_history : ResourceIds.no_history));
	}
	private void loadSuggestions() {
		StringRequest req = new StringRequest(this, new ItemListener<String>() {
			@Override
			public void onItem(String t) {
				try {
					if (!TextUtils.isEmpty(t)) {
						ListUtils.clearAll(suggestions);
						JSONArray dataJSONArray = new JSONArray(t);
						// Only a multiple of three titles is kept; for example, 8 items give 6
						// suggestions and the last 2 are dropped.
						int remain = dataJSONArray.length() % 3;
						for (int i = 0; i < dataJSONArray.length() - remain; i++) {
							JSONObject n = dataJSONArray.getJSONObject(i);
							String title = n.getString("title").trim();
							suggestions.add(title);
						}
						// Views are touched only inside runOnUiThread; the list itself is filled
						// before this point.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (suggestions.size() > 0) {
									// The adapter and its click listener are set up once, on the
									// first non-empty response; later responses only refresh it.
									if (suggestionAdapter == null) {
										suggestionAdapter = new LayoutListAdapter<String>(SearchActivity.this, suggestions, LayoutRes.item_search_suggestion) {
											@Override
											public void bindItem(ViewHolder holder, String item, int position) {
                                                holder.setText(AppResourceIds.search_suggestion_item_text, item);
											}
										};
										suggestionGrid.setAdapter(suggestionAdapter);
										suggestionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												String suggestion = suggestions.get(position);
												if (suggestion != null) {
													searchInput.setText(suggestion);
													searchInput.setSelection(suggestion.length());
												}
												// Setting the text above triggers a debounced
												// search, and the keyboard is hidden so the results
												// can be seen.
												AppUiUtils.hideKeyboard(SearchActivity.this, suggestionGrid);
											}
										});
									} else
										suggestionAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onEmpty() {
			}
		});
		TingApi.sharedInstance().fetchHotWords(req);
	}
	private void searchFor(final String queryText) {
		// search
		StringRequest req = new StringRequest(this, 0, queryText, new ItemListener<String>() {
			@Override
			public void onItem(String t) {
				// A response for text that is no longer in the box is dropped. For example, a
				// reply for "ab" arriving after the user typed "abc" is ignored.
				if (!searchInput.getText().toString().equals(queryText))
					return;

				ListUtils.clearAll(groupTitles, articles, channels);
				try {
					ObjectMapper mapper = TingApi.sharedInstance().jsonMapper;
					JsonNode rootNode = mapper.readTree(t);
					JsonNode channelNodes = rootNode.path(CHANNEL_KEY);
					// Jackson's path() returns a missing node rather than null for an absent
					// field, and its size is 0, so the group is skipped. The channel group is
					// added before the article group, which is the order onScroll assumes.
					if (channelNodes != null && channelNodes.size() > 0 && channelNodes.isContainerNode()) {
						groupTitles.add(getResources().getString(ResourceIds.search_group_channels));
						TingChannelModel[] channelModelArr = mapper.treeToValue(channelNodes,
								TingChannelModel[].class);
						for (TingChannelModel c: channelModelArr) {
							channels.add(c);
						}
					}
					JsonNode articleNodes = rootNode.path(ARTICLE_KEY);
					if (articleNodes != null && articleNodes.size() > 0 && articleNodes.isContainerNode()) {
						groupTitles.add(getResources().getString(ResourceIds.search_group_articles));
						TingArticleModel[] articleModelArr = mapper.treeToValue(articleNodes,
								TingArticleModel[].class);
						for (TingArticleModel a: articleModelArr) {
							articles.add(a);
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (groupTitles.size() > 0) {
								if (resultAdapter == null) {
									// The adapter keeps these same list objects, so later searches
									// only need notifyDataSetChanged.
									resultAdapter = new ChannelArticleAdapter(SearchActivity.this, groupTitles, articles, channels);
									resultList.setAdapter(resultAdapter);
								} else {
									resultAdapter.notifyDataSetChanged();
								}
								// Every group is expanded, because group clicks are consumed and
								// cannot open them.
								for (int i = 0; i < resultAdapter.getGroupCount(); i++)
									resultList.expandGroup(i);
								showResultsView();
								currentQuery = queryText;
							} else
							{
								// With no groups the empty view replaces both panels;
								// onBackPressed checks this view, because resultsShown is false
								// here.
								emptyView.setVisibility(View.VISIBLE);
								historyLayout.setVisibility(View.GONE);
								resultsLayout.setVisibility(View.GONE);
								resultsShown = false;
							}
						}
					});


				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onEmpty() {
			}
		});
		TingApi.sharedInstance().searchArticles(req);
	}

	@Override
	public void onBackPressed() {
		// Back from the results or empty view returns to history; only from the history view does
		// it leave the screen.
		if (resultsShown || emptyView.getVisibility() == View.VISIBLE) {
			showHistoryView();
		} else
			super.onBackPressed();
	}
}
