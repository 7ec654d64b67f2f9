/*
 * Shows the study list, history or annotation list in a FloatingGroupExpandableListView, filtered
 * by a category popup, ordered by a type popup and narrowed by the search field's text. The popups
 * and the search field all lead to reloadList, which turns the category index into a list number
 * and a category id for CustomizeListAdapter.reload and then expands group 0 after a delay. In the
 * third ordering a SeekView appears: scrolling updates its letter, and picking a letter jumps
 * through positionForLetter, with lastLetter shared by both paths. onActivityCreated must run
 * first to find the views and build the adapter and popups; onResume restores the saved popup
 * indices and reloads, and onDestroy saves them.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.altatro.dict.ApiConstants;
import com.altatro.dict.CategoryItem;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.CustomizeListAdapter;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.DictAppLauncher;
import com.altatro.dict.ui.widget.ChoicePopup;
import com.altatro.dict.ui.widget.ChoicePopupListener;
import com.altatro.dict.ui.widget.CusExpandableListView.ExpandableListAdapterWrapper;
import com.altatro.dict.ui.widget.CusExpandableListView.FloatingGroupExpandableListView;
import com.altatro.dict.ui.widget.SearchEditText;
import com.altatro.dict.ui.widget.SearchListener;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.AddToFavSentenceActivity;
import com.altatro.ting.ui.StudyCategoryListActivity;
import com.altatro.ting.ui.view.SeekView;
import com.altatro.ting.ui.view.SelectionListener;
import com.altatro.ting.util.AppUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomizedListFragment extends BaseFragment implements
        AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener, SearchListener {
    /**
     * These view, adapter and popup references are all set in onActivityCreated, so any method
     * that reads them depends on it having run.
     */
    FloatingGroupExpandableListView listView;
    CustomizeListAdapter adapter;
    SeekView seekView;
    Button categoryButton;
    Button typeButton;
    ChoicePopup categoryPopup;
    ChoicePopup typePopup;

    /**
     * Static, so every instance sees the same value; it is read from preferences on start and
     * again whenever the update broadcast arrives.
     */
    public static boolean showExp;

    /**
     * Menu.FIRST serves as the item id, and onContextItemSelected matches the chosen item against
     * it.
     */
    private static final int MENU_ERASE_ITEM = Menu.FIRST;

    /**
     * Refilled by each buildCategoryList call; entry i matches category popup index i + 1, because
     * index 0 is the "all" label.
     */
    private ArrayList<CategoryItem> categories;

    private ImageView clearButton;

    /**
     * Wraps adapter for the list view; group-count checks before expanding go through this
     * wrapper.
     */
    private ExpandableListAdapterWrapper expandableAdapter;
    /**
     * Re-reads the flag with the same key and default as onActivityCreated, then redraws the rows;
     * exceptions are printed and swallowed.
     */
    private BroadcastReceiver prefChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                showExp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tool_general_showexp", true);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * After a sync the item counts can change, so both the rows and the category labels, which
     * embed counts, are refreshed.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                adapter.notifyDataSetChanged();
                // buildCategoryList also refills categories, keeping popup indices aligned with
                // category ids.
                categoryPopup.setItems(buildCategoryList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static boolean sectionEnabled = false;

    /**
     * Uppercased first letter last shown on or picked from the seek view; it starts empty, so the
     * first scroll always updates the seek view.
     */
    String lastLetter = "";

    // Binary search over the children of the first group by the first letter of their titles
    private int positionForLetter(String string) {
        // Children of group 0 must be sorted by the uppercased first letter of their titles. The
        // argument is compared as given, so it must already be uppercase, as the seek bar letters
        // and lastLetter are. A group with at most one child returns -1 at once, as does any probe
        // that meets a child without a title.
        char firstLetter = string.charAt(0);
        // end is the last child index; with 0 or 1 child the search gives up below.
        int start = 0, end = adapter.getChildrenCount(0) - 1, pos;

        if (end <= 0)
            return -1;

        // Example, titles Apple, Bat, Cat, Cow, Dog and letter D: pos = 0 + ceil(4/2) = 2 (Cat), C
        // < D so start = 2; pos = 3 (Cow), start = 3; the window [3,4] ends the loop and end (Dog)
        // matches, giving 4.
        do {
            pos = start + (int) Math.ceil((double) (end - start) / 2);

            CustomizeListItem iconified = (CustomizeListItem) adapter.getChild(0, pos);
            String word = null;
            if (iconified.idx != null && iconified.idx.getTitle() != null) {
                word = iconified.idx.getTitle().toUpperCase();
            } else {
                return -1;
            }

            char pointedChar = word.charAt(0);
            if (firstLetter == pointedChar) {
                // special case, first element
                if (pos == 0)
                    return 0;

                while (true) {
                    if (firstLetter == ((CustomizeListItem) adapter.getChild(0, pos)).idx.getTitle().toUpperCase().charAt(0)) {
                        // if current position is the first
                        if (firstLetter != ((CustomizeListItem) adapter.getChild(0, pos - 1)).idx.getTitle().toUpperCase().charAt(0))
                            return pos;
                        // The previous child also matches, so the search narrows to [start, pos-1]
                        // to find the earliest match.
                        pos -= 1;
                        int temp = (int) Math.ceil((double) (pos - start) / 2);
                        end = pos;
                        pos = start + temp;
                    } else {
                        // pos has moved before the run of matches, so start moves past it and the
                        // search probes the upper half.
                        int temp = (int) Math.ceil((double) (end - (pos + 1)) / 2);
                        start = pos + 1;
                        pos = start + temp;
                    }
                    // Once the window holds one or two entries, start is taken as the answer if it
                    // matches, otherwise end.
                    if (start == end - 1 || start == end)
                        return firstLetter == ((CustomizeListItem) adapter.getChild(0, start)).idx.getTitle().toUpperCase().charAt(0) ? start : end;
                }
            } else if (start == end) {
                return -1;
            } else if (firstLetter < pointedChar) {
                // Bounds move to pos, not past it, so the outer loop ends with start and end
                // adjacent.
                end = pos;
            } else {
                start = pos;
            }

        } while (end - 1 != start);

        // start is checked before end so that the earlier of two matching entries wins.
        char sc = ((CustomizeListItem) adapter.getChild(0, start)).idx.getTitle().toUpperCase().charAt(0);
        if (firstLetter == sc) {
            return start;
        }
        char ec = ((CustomizeListItem) adapter.getChild(0, end)).idx.getTitle().toUpperCase().charAt(0);

        if (firstLetter == ec) {
            return end;
        } else {
            return -1;
        }
    }

    /**
     * Only the visibility of the clear button depends on the argument; reloadList reads the query
     * again from the search field itself.
     */
    @Override
    public void onQueryChanged(String query) {

        try {
            // isEmpty treats null and "" alike, hiding the clear button for both.
            if (TextUtils.isEmpty(query)) {
                this.clearButton.setVisibility(View.GONE);
            } else {
                this.clearButton.setVisibility(View.VISIBLE);
            }
            reloadList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCleared() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(LayoutRes.fragment_customized_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defaults to true when the preference has never been saved.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        showExp = preferences.getBoolean("tool_general_showexp", true);
        // Both receivers are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(prefChangeReceiver, new IntentFilter(ApiConstants.updateShowExpKey));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("com.altatro.sync_complete"));

        // The order of these labels fixes the type indices: 2 is the alphabetical ordering that
        // shows the seek view.
        ArrayList<String> labels = new ArrayList<String>();
        labels.add(getString(ResourceIds.list_type_default));
        labels.add(getString(ResourceIds.list_type_alternate));
        labels.add(getString(ResourceIds.list_type_alphabetical));
        // The views are found in the activity's layout rather than in the fragment's own view, so
        // the activity content must exist by now.
        SearchEditText searchField = (SearchEditText) getActivity().findViewById(AppResourceIds.search_edit_text);
        searchField.setListener(this);
        clearButton = (ImageView) getActivity().findViewById(AppResourceIds.clear_button);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text is what empties the query; the clear button's visibility is
                // handled in onQueryChanged.
                searchField.setText(null);
            }
        });
        listView = (FloatingGroupExpandableListView) getActivity().findViewById(AppResourceIds.customize_list);
        listView.setOnCreateContextMenuListener(this);
        seekView = (SeekView) getActivity().findViewById(AppResourceIds.seek_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // The keyboard is hidden on every scroll state change, including going idle.
                AppUiUtils.hideKeyboard(getActivity(), listView);
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                if (seekView.getVisibility() == View.VISIBLE) {
                    // firstVisibleItem is used directly as a child index within group 0.
                    final CustomizeListItem iconified = (CustomizeListItem) adapter.getChild(0, firstVisibleItem);
                    if (iconified == null || iconified.idx == null || iconified.idx.getTitle() == null)
                        return;
                    final String str = iconified.idx.getTitle().substring(0, 1).toUpperCase();
                    // The seek view is updated only when the first letter changes, which also lets
                    // seekListener skip a letter that is already shown.
                    if (!str.equals(lastLetter)) {
                        lastLetter = str;
                        seekView.selectLetter(lastLetter);
                    }
                }
            }
        });
        listView.setOnChildClickListener(this);

        // The list receives the wrapper and not the raw adapter; group 0 is expanded after a
        // delay, once data may be present.
        adapter = new CustomizeListAdapter(getActivity());
        expandableAdapter = new ExpandableListAdapterWrapper(adapter);
        listView.setAdapter(expandableAdapter);
        expandFirstGroupDelayed();

        categoryButton = (Button) getActivity().findViewById(AppResourceIds.category_button);
        typeButton = (Button) getActivity().findViewById(AppResourceIds.type_button);

        categoryPopup = new ChoicePopup(getActivity(), buildCategoryList(), 0, new ChoicePopupListener() {

            @Override
            public void onItemPicked(int posi, String label) {
                categoryButton.setText(label);
                reloadList();
            }

            @Override
            public void onTextPicked(String text) {
                categoryButton.setText(text);
            }

            @Override
            public void onExtraClick() {
                // Opens the category list activity with the isMng extra set to "mng".
                startActivity(new Intent(getActivity(), StudyCategoryListActivity.class).putExtra("isMng", "mng"));
            }
        });
        // The header is inflated with no parent, so it gets no layout params from a container.
        categoryPopup.setHeaderView(getActivity().getLayoutInflater().inflate(LayoutRes.category_popup_header, null));
        typePopup = new ChoicePopup(getActivity(), labels, 0, new ChoicePopupListener() {

            @Override
            public void onItemPicked(int posi, String label) {
                typeButton.setText(label);

                // Index 2 is the alphabetical label; INVISIBLE in the other branch hides the seek
                // view but keeps its layout space.
                if (posi == 2) {
                    seekView.setVisibility(View.VISIBLE);
                    seekView.setOnLetterSelectedListener(seekListener);
                } else {
                    seekView.setVisibility(View.INVISIBLE);
                    seekView.setOnLetterSelectedListener(null);
                }
                reloadList();
            }

            @Override
            public void onTextPicked(String text) {
                typeButton.setText(text);

                // Matches the alphabetical label by text, but unlike onItemPicked it does not
                // reload the list.
                if (text.equals(labels.get(2))) {
                    seekView.setVisibility(View.VISIBLE);
                    seekView.setOnLetterSelectedListener(seekListener);
                } else {
                    seekView.setVisibility(View.INVISIBLE);
                    seekView.setOnLetterSelectedListener(null);
                }

            }

            @Override
            public void onExtraClick() {
            }
        });

        categoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the button and its width to showAt, which positions the popup.
                categoryPopup.showAt(v, v.getWidth());

            }
        });

        typeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typePopup.showAt(v, v.getWidth());
            }
        });
    }

    /**
     * Jumps the list to the first entry whose title starts with the picked letter.
     */
    SelectionListener seekListener = new SelectionListener() {

        @Override
        public void onSelect(String item) {

            if (lastLetter.equals(item)) {
                // nothing changed
                return;
            }
            int pos = positionForLetter(item);
            // With no match, neither the selection nor lastLetter changes, so picking the same
            // letter again retries the search.
            if (pos == -1) {
            } else {
                // The child index from positionForLetter is passed as the list position.
                listView.setSelection(pos);
                lastLetter = item;
            }
        }
    };

    /**
     * Label layout: index 0 is all items, then one row per category, then history and then
     * annotations; with 3 categories that is 6 labels, history at 4 and annotations at 5.
     */
    final ArrayList<String> buildCategoryList() {
        ArrayList<String> labels = new ArrayList<String>();

        // The count with category id -1L is shown for "all", the same id reloadList passes for
        // index 0.
        labels.add(getString(ResourceIds.study_list_all) + " (" + JniApi.getStudyListItemCount(JniApi.ptr_Customize(), -1L) + ")");
        categories = CustomizeManager.getCategories();

        for (CategoryItem item : categories) {

            labels.add(" - " + item.name + " (" + item.count() + ")");
        }

        labels.add(getString(ResourceIds.history_list) + " (" + JniApi.getHistoryCount(JniApi.ptr_Customize()) + ")");
        labels.add(getString(ResourceIds.annotation_list) + " (" + JniApi.getAnnoListCount(JniApi.ptr_Customize()) + ")");

        return labels;
    }

    private void expandFirstGroupDelayed() {
        // A Handler built with no arguments posts to the calling thread's looper, which is the UI
        // thread when this is called from lifecycle or listener code.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                expandGroupSafely(0);
            }
        }, 500);
    }

    private void expandGroupSafely(int groupPosition) {
        try {
            // Expanding is skipped when the adapter has no such group, as happens with an empty
            // list.
            if (expandableAdapter.getGroupCount() > groupPosition) {
                listView.expandGroup(groupPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the same two indices as saveSettings, then unregisters both receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getActivity() != null) {
                SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = defaultPreference.edit();
                // The type popup index is stored under the ListType key and the category popup
                // index under the OrderType key.
                editor.putInt("PREF_CustomizeListType", typePopup.getSelectedIndex());
                editor.putInt("PREF_CustomizeOrderType", categoryPopup.getSelectedIndex());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (prefChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(prefChangeReceiver);
        }
        if (syncReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
        }
    }

    public final void saveSettings() {
        try {
            if (getActivity() != null) {
                SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = defaultPreference.edit();
                editor.putInt("PREF_CustomizeListType", typePopup.getSelectedIndex());
                editor.putInt("PREF_CustomizeOrderType", categoryPopup.getSelectedIndex());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same restore as the start of onResume.
     */
    public final void restoreSettings() {
        try {
            if (getActivity() != null) {
                SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int listType = defaultPreference.getInt("PREF_CustomizeListType", 0);
                int orderType = defaultPreference.getInt("PREF_CustomizeOrderType", 0);
                // A saved index is applied only if it is below the popup's current item count;
                // otherwise the popup keeps its present selection.
                if (listType < typePopup.getCount()) {
                    typePopup.setSelectedIndex(listType);
                    if (typePopup != null) {
                        typePopup.setSelectedIndex(listType);
                    }
                }
                if (orderType < categoryPopup.getCount()) {
                    categoryPopup.setSelectedIndex(orderType);
                    if (categoryPopup != null) {
                        categoryPopup.setSelectedIndex(orderType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens sentence rows in the favourite-sentence screen; every other row starts a word lookup.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CustomizeListItem item = (CustomizeListItem) adapter.getChild(groupPosition, childPosition);
        if (item.isSentenceLine()) {
            AddToFavSentenceActivity.start(getActivity(), item.idx.word, item.note, item.meta);
        } else {

            // With category index 1 selected, the item is flagged skipHistory before the lookup
            // starts.
            if (categoryPopup.getSelectedIndex() == 1) {
                item.idx.skipHistory = true;
            }
            DictAppLauncher.launchWordSearch(item.idx.word, ResourceIds.lookup_title, getActivity());
        }
        // Returning false leaves the click unconsumed by this handler.
        return false;
    }

    /**
     * Index 0 loads every study-list item; any other index is taken as a category row, offset by
     * one for the "all" label.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int orderIdx = categoryPopup.getSelectedIndex();
        int listIdx = typePopup.getSelectedIndex();
        SearchEditText searchField = (SearchEditText) getActivity().findViewById(AppResourceIds.search_edit_text);
        String query = searchField.getText().toString();
        if (orderIdx == 0) {
            // all items
            adapter.reload(0, listIdx, -1L, query);
        } else {
            CategoryItem item = categories.get(orderIdx - 1);
            adapter.reload(0, listIdx, item.id, query);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rebuilds the rows from the current popup selections and the search text; exceptions are
     * printed and swallowed.
     */
    public void reloadList() {
        try {
            int orderSize = categoryPopup.getCount();
            int orderIdx = categoryPopup.getSelectedIndex();
            int listIdx = typePopup.getSelectedIndex();
            SearchEditText searchField = (SearchEditText) getActivity().findViewById(AppResourceIds.search_edit_text);
            String query = searchField.getText().toString();

            // the last two entries are the history list and the annotation list
            int whichlist = 0;
            // Example: with 6 labels, index 4 selects history (list 1), index 5 selects
            // annotations (list 2), index 0 selects all (id -1L), and index 2 selects
            // categories.get(1).
            if (orderIdx == orderSize - 2) {
                whichlist = 1;
                adapter.reload(whichlist, listIdx, -1L, query);
            } else if (orderIdx == orderSize - 1) {
                whichlist = 2;
                adapter.reload(whichlist, listIdx, -1L, query);
            } else if (orderIdx == 0) {
                adapter.reload(0, listIdx, -1L, query);
            } else {
                CategoryItem item = categories.get(orderIdx - 1);
                adapter.reload(0, listIdx, item.id, query);
            }
            // A reload can replace the groups, so group 0 is expanded again after the delay.
            expandFirstGroupDelayed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getActivity() != null) {
                SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int listType = defaultPreference.getInt("PREF_CustomizeListType", 0);
                int orderType = defaultPreference.getInt("PREF_CustomizeOrderType", 0);
                // Indices are checked against the popups' counts before the category labels are
                // rebuilt below.
                if (listType < typePopup.getCount()) {
                    typePopup.setSelectedIndex(listType);
                    if (typePopup != null) {
                        typePopup.setSelectedIndex(listType);
                    }
                }
                if (orderType < categoryPopup.getCount()) {
                    categoryPopup.setSelectedIndex(orderType);
                    if (categoryPopup != null) {
                        categoryPopup.setSelectedIndex(orderType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The labels are rebuilt first so that categories matches the popup before reloadList
        // indexes into it.
        categoryPopup.setItems(buildCategoryList());
        reloadList();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        long packedPos = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
        // Only child rows get the erase item; group headers show no entry from this fragment.
        if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            menu.add(0, MENU_ERASE_ITEM, 0, ResourceIds.erase_item);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {

            if (item.getItemId() == MENU_ERASE_ITEM) {
                ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
                if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int groupPosi = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                    int childPosi = ExpandableListView.getPackedPositionChild(info.packedPosition);

                    // The list number comes from the category index by the same mapping as in
                    // reloadList.
                    int orderIdx = categoryPopup.getSelectedIndex();
                    int orderSize = categoryPopup.getCount();
                    int whichlist = 0;
                    if (orderIdx == orderSize - 2) {
                        whichlist = 1;
                    } else if (orderIdx == orderSize - 1) {
                        whichlist = 2;
                    }
                    // This is the child count of the group, read before the erase.
                    int groupCount = adapter.getChildrenCount(groupPosi);
                    // Erases by group and child position in the list chosen above.
                    JniApi.eraseItemInList(JniApi.ptr_Customize(), CustomizeManager.getSectionsPtr(), groupPosi, childPosi, whichlist);
                    HashMap<Integer, Boolean> checkedStates = adapter.checkedStates;
                    // When the group had one child, the map entry under key 1 is set to false, so
                    // the loop below leaves group 1 collapsed.
                    if (groupCount == 1) {
                        checkedStates.put(groupCount, false);
                    }

                    // reloadList also schedules the delayed expansion of group 0; the loop below
                    // re-expands every group flagged true in the map read before the reload.
                    reloadList();


                    adapter.notifyDataSetChanged();
                    for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
                        Integer groupKey = entry.getKey();
                        boolean isExpanded = entry.getValue();
                        if (isExpanded) {
                            expandGroupSafely(groupKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls through to the base class whether or not the erase item was handled.
        return super.onContextItemSelected(item);
    }

}
