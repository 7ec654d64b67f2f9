/*
 * Shows the articles the reader opened recently, and lets the user open one, delete one from a
 * context menu, or clear them all after a confirmation dialog. The fragment registers itself with
 * CallbackRegistry in onCreate and removes itself in onDestroy, so other code can call refresh to
 * reload the list. loadHistory is the one place that fills adapter.articles from
 * TingDataStore.getRecentArticles and shows or hides the empty text. It depends on adapter and
 * emptyView, which onViewCreated sets before its first call. Clearing and deleting both reset the
 * stored last-open times and then edit adapter.articles in place before notifying the adapter.
 */
package com.altatro.ting.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.ui.adapter.ArticleListAdapter;
import com.altatro.ting.ui.view.CallbackRegistry;
import com.altatro.ting.ui.view.EndlessListView;
import com.altatro.ting.ui.view.ChangeListener;
import com.altatro.ting.util.AppUiUtils;

public class ReaderHistoryFragment extends SherlockFragment implements ChangeListener {
    private EndlessListView listView;
    private TextView emptyView;
    /**
     * Package-private and shared: the item-click, delete and clear handlers all index into
     * adapter.articles, which loadHistory replaces.
     */
    ArticleListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment gets no options-menu callbacks, so item id 2 (clear)
        // would never reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Lets CallbackRegistry call refresh while this fragment is alive; onDestroy must remove
        // it to match.
        CallbackRegistry.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.reader_history_fragment, container);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View more = view.findViewById(AppResourceIds.more);
        // All history loads at once, so the more control stays disabled and the list's hasMore is
        // cleared.
        more.setEnabled(false);

        emptyView = (TextView) view.findViewById(AppResourceIds.empty_text);
        listView = (EndlessListView) view.findViewById(AppResourceIds.history_list);
        listView.setDividerHeight(0);

        listView.hasMore = false;
        // Long presses on the list then build the delete menu in onCreateContextMenu.
        registerForContextMenu(listView);

        // The adapter must exist before loadHistory runs, because loadHistory assigns
        // adapter.articles.
        adapter = new ArticleListAdapter(getSherlockActivity(), true);
        listView.setAdapter(adapter);

        loadHistory();

        listView
        .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, android.view.View view,
                    int position, long id) {
                // The clicked position indexes straight into adapter.articles, so the list and the
                // adapter rows must stay in step.
                AppUiUtils.openItem(getActivity(), adapter.articles.get(position), false,
                        false, true);
            }
        });
    }

    /**
     * Repeats the view lookups of onViewCreated: it disables the more control, caches the empty
     * text and list, and registers the context menu.
     */
    private void bindViews(View view) {
        View more = view.findViewById(AppResourceIds.more);
        more.setEnabled(false);

        emptyView = (TextView) view.findViewById(AppResourceIds.empty_text);
        listView = (EndlessListView) view.findViewById(AppResourceIds.history_list);
        listView.setDividerHeight(0);

        listView.hasMore = false;
        registerForContextMenu(listView);
    }

    /**
     * Repeats onViewCreated's adapter setup. listView must already be bound, and the adapter must
     * be set before loadHistory fills it.
     */
    private void setUpAdapter() {
        adapter = new ArticleListAdapter(getSherlockActivity(), true);
        listView.setAdapter(adapter);
        loadHistory();
    }

    private void setItemClickListener() {
        listView
        .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, android.view.View view,
                    int position, long id) {
                AppUiUtils.openItem(getActivity(), adapter.articles.get(position), false,
                        false, true);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallbackRegistry.getInstance().removeListener(this);
    }

    /**
     * loadHistory already catches errors, but its catch block uses emptyView. If this runs before
     * onViewCreated, adapter is null, the catch then fails on the null emptyView, and that second
     * exception stops here.
     */
    @Override
    public final void refresh() {
        try {
            loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 2: // 清空
            // A null or empty list shows no dialog at all.
            if (adapter.articles == null || adapter.articles.isEmpty()) {
                break;
            }
            final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
            dialog.setTitle(getString(ResourceIds.clear_history_title));
            dialog.setMessage(getString(ResourceIds.clear_history_message));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(ResourceIds.dialog_ok),
                    new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Resets the stored times first, then empties the in-memory list so the screen
                    // matches the store without a reload.
                    TingDataStore.resetLastOpenTime(getSherlockActivity().getContentResolver());
                    adapter.articles.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(ResourceIds.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                // Cancel does nothing extra; the dialog button closes the dialog by itself.
                @Override
                public final void onClick(DialogInterface dialog, int which) {

                }

            });
            dialog.show();
            break;
        default:
            break;
        }
        // Every id, handled or not, still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void loadHistory() {
        try {
            // Replaces the list reference rather than filling the old list, so the adapter is
            // notified below to redraw.
            adapter.articles = TingDataStore.getRecentArticles(getActivity().getContentResolver());
            // A null or empty result shows the no_history text; if an exception is thrown, the
            // empty view is shown with whatever text it already had.
            if (adapter.articles == null || adapter.articles.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(ResourceIds.no_history);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            emptyView.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Builds the same confirmation as the clear option, without the check for an empty list.
     */
    private void showClearDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
        dialog.setTitle(getString(ResourceIds.clear_history_title));
        dialog.setMessage(getString(ResourceIds.clear_history_message));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(ResourceIds.dialog_ok),
                new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                TingDataStore.resetLastOpenTime(getSherlockActivity().getContentResolver());
                adapter.articles.clear();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(ResourceIds.dialog_cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {

            }

        });
        dialog.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // A single delete entry with id 2, group 0 and order 0. Context items are sent to
        // onContextItemSelected, not to the options handler.
        menu.add(0, 2, 0,
                getString(ResourceIds.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // The menu info gives the long-pressed row. Only the store update is guarded by bounds;
        // the row is then removed from the list and the adapter redrawn.
        int p = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        if (p >= 0 && p < adapter.articles.size()) {
            TingDataStore.resetLastOpenTimeOf(getActivity().getContentResolver(),
                    adapter.articles.get(p).uuid);
        }
        adapter.articles.remove(p);
        adapter.notifyDataSetChanged();
        return super.onContextItemSelected(item);
    }
}
