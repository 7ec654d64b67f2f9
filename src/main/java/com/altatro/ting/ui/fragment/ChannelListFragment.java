/*
 * Shows a scrollable list of channels in one of two modes picked by the host activity's "listType"
 * intent extra: mode 0 fetches pages of 20 channels from TingApi through ChannelsRequest, and mode
 * 1 reads stored channels from TingDataStore under a header showing an article count. onCreate
 * registers a local broadcast receiver, onViewCreated reads the intent extras and builds views,
 * adapter and listeners in that order, and each onResume calls loadChannels. The fields page,
 * hasMore and loading are shared by loadChannels, loadNextPage, the load-more callback and the
 * request callbacks, which post their work to the UI thread. In picker mode a tapped item can be
 * subscribed after confirmation; otherwise it is opened, and a long press in mode 1 offers to
 * clear a channel's cache.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ColorRes;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.Listener;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.request.ChannelsRequest;
import com.altatro.ting.ui.DownloadListActivity;
import com.altatro.ting.ui.adapter.ChannelListAdapter;
import com.altatro.ting.ui.view.Callback;
import com.altatro.ting.ui.view.EndlessListView;
import com.altatro.ting.util.AppUiUtils;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.util.Arrays;

/**
 * Also serves as the refresh action item's listener, whose button triggers the same forced reload
 * as the swipe gesture.
 */
public class ChannelListFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
        RefreshActionItem.RefreshActionListener {

    SwipeRefreshLayout swipeRefresh;
    EndlessListView listView;
    private TextView emptyView;

    /**
     * The loaders add to, clear or replace adapter.channels directly and then call
     * notifyDataSetChanged.
     */
    public ChannelListAdapter adapter;
    /**
     * Read from the "openAction" extra (default 0) and passed unchanged into every
     * ChannelsRequest.
     */
    public int openAction;
    /**
     * When positive, the total number of channels expected; paging stops once the loaded list
     * reaches it.
     */
    public int childCount;
    /**
     * Read from the "isPickerMode" extra; when true, tapping an item opens a subscribe dialog
     * instead of opening the item.
     */
    public boolean pickerMode; // true 将选择的项目添加到我的收听

    /**
     * Read from the "parentId" extra and sent with every channel request.
     */
    private String parentId;
    /**
     * With any other value, loadChannels does nothing except the page reset.
     */
    int listType; // online channel list: 0, local channel list: 1
    /**
     * Index of the next page to request; it is reset to 0 by a refresh and advanced by one after
     * each non-null result.
     */
    int page = 0;
    /**
     * Set from each result and pushed to the list view; while false the load-more callback does
     * not fetch.
     */
    boolean hasMore = false;
    /**
     * Set before a request is sent and cleared at the end of its UI-thread callback; while set,
     * new fetches are skipped and a refresh does not reset page.
     */
    boolean loading;
    /**
     * Inflated only so that onItemClick can recognise and ignore taps on it.
     */
    private View footerView;
    /**
     * Exists only in mode 1; it takes list position 0, so positions from the list are one ahead of
     * the adapter's indices.
     */
    private RelativeLayout headerView;
    private TextView headerCountText;

    /**
     * Item id of the one entry added to the context menu, matched in onContextItemSelected.
     */
    private static final int MENU_DELETE_ID = 0xa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions trigger the same forced reload through the receiver; the registration is
        // undone in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.altatro.ting.vip_status_changed");
        intentFilter.addAction("com.altatro.article_download_finish");
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.fragment_channel_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        // initViews must run first: it finds listView and adds the header, and initAdapter then
        // sets the adapter on it, since older ListView versions reject addHeaderView after
        // setAdapter.
        initViews(view, inflater);
        initAdapter();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, without forcing; in mode 0 the
        // call is skipped if a request is still in flight.
        loadChannels(false, false);
    }

    private void initViews(View view, LayoutInflater inflater) {
        // Every setting comes from the host activity's intent, so all fragments in one activity
        // share it.
        Intent intent = getActivity().getIntent();
        parentId = intent.getStringExtra("parentId");
        openAction = intent.getIntExtra("openAction", 0);
        childCount = intent.getIntExtra("childCount", 0);
        pickerMode = intent.getBooleanExtra("isPickerMode", false);

        listType = intent.getIntExtra("listType", 0);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(AppResourceIds.swipe_refresh);
        // The same color is given three times, so the refresh indicator shows a single color.
        swipeRefresh.setColorSchemeResources(ColorRes.refresh_scheme, ColorRes.refresh_scheme, ColorRes.refresh_scheme);
        listView = (EndlessListView) view.findViewById(AppResourceIds.channel_list);
        // Long presses on list rows now reach onCreateContextMenu.
        registerForContextMenu(listView);
        footerView = inflater.inflate(LayoutRes.list_footer, null);
        emptyView = (TextView) view.findViewById(AppResourceIds.empty_text);
        // Only the local list gets the header with the article count.
        if (listType == 1) {
            headerView = (RelativeLayout) inflater.inflate(LayoutRes.channel_list_header, null, false);
            headerCountText = (TextView) headerView.findViewById(AppResourceIds.header_count);
            listView.addHeaderView(headerView);
        }

    }

    private void initAdapter() {
        try {
            // If creating or setting the adapter throws, the error is printed and setup continues.
            adapter = new ChannelListAdapter(getActivity(), listView);
            listView.setAdapter(adapter);
        } catch (Exception err) {
            System.err.println("Moto error:" + err);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // One-time data upgrade for the local list: it runs while the stored
        // "key_ting_data_upgrade" value is below 6.
        if (listType == 1
                && pref.getInt("key_ting_data_upgrade", 0) < 6) {
            // upgrade
            final SharedPreferences defaultSharedPreferences = pref;
            TingDataStore.loadLikedArticles(getActivity(), new Listener() {
                @Override
                public void onProgress(int done, int total) {

                }

                @Override
                public void onResult(boolean isOk, String msg) {
                    // The callback may arrive after the fragment has left its activity, in which
                    // case nothing is updated.
                    Activity activity = getActivity();
                    if (activity != null)
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The marker is set to 6 whatever isOk was, so a failed upgrade is
                                // not retried; commit writes it synchronously.
                                defaultSharedPreferences.edit().putInt("key_ting_data_upgrade", 6).commit();
                                adapter.notifyDataSetChanged();
                            }
                        });
                }
            });

        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        // Called when the list scrolls to its end.
        listView.setOnLoadMoreListener(new Callback() {

            @Override
            public void onUpdate() {
                // Only the online list pages; if a request is running or no pages remain, the list
                // is told there is nothing more, which ends its loading state.
                if (listType == 0 && !loading && hasMore) {
                    loadChannels(true, false);
                } else {
                    listView.setHasMore(false);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A swipe always forces, which selects the larger refresh count in mode 0.
                loadChannels(false, true);
            }
        });

    }

    /**
     * load next page or load first page
     * 
     * @param forMore true == next page, false == refresh channels
     */
    public void loadChannels(boolean forMore, boolean force) {
        // Resetting only when idle keeps page consistent with a request already in flight; e.g.
        // page 3 and idle, a refresh sets page 0, and the result then clears the list.
        if (!forMore && !loading) {
            // load first page
            page = 0;
        }
        if (listType == 0) {
            if (!loading) {
                loading = true;
                // force chooses 4 rather than 2 as ChannelsRequest's first count argument.
                int refreshCount = force ? 4 : 2;
                // Pages hold 20 items, which is why a result longer than 19 counts as a full page
                // below.
                ChannelsRequest request = new ChannelsRequest(getActivity(), refreshCount, parentId, openAction, page, 20,
                        false, new ItemListener<TingChannelModel[]>() {

                            @Override
                            public void onItem(final TingChannelModel[] array) {
                                // The result may arrive off the UI thread, so views are touched
                                // only inside runOnUiThread, and only while an activity is
                                // attached.
                                Activity activity = getSherlockActivity();
                                if (activity != null) {

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loading = true;
                                            swipeRefresh.setRefreshing(false);
                                            if (array != null) {
                                                // A refresh that starts a request resets page to 0, so the
                                                // first result of a refresh replaces the list
                                                // instead of appending to it. page only advances
                                                // after a non-null result.
                                                if (page == 0) {
                                                    adapter.channels.clear();
                                                }
                                                adapter.channels.addAll(Arrays.asList(array));
                                                page++;
                                                if (childCount > 0) {
                                                    // Example: childCount 45 and pages of 20, 20 and 5
                                                    // give 40 < 45 (more) after two pages, then 45 (no
                                                    // more) after three.
                                                    hasMore = adapter.channels.size() >= childCount ? false : true;
                                                } else {
                                                    // Without a known total, a full page means more may
                                                    // follow: 20 items give true, 13 give false, and an
                                                    // exactly full last page costs one more request.
                                                    hasMore = array.length > 19 ? true : false;
                                                }
                                                listView.setHasMore(hasMore);
                                                adapter.notifyDataSetChanged();
                                            }
                                            // Runs even for a null array, so the empty message
                                            // still reflects the current list.
                                            updateEmptyView();
                                            // Cleared last so that the next fetch can start only
                                            // after the list has been updated.
                                            loading = false;
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onEmpty() {
                                Activity activity = getSherlockActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loading = true;
                                            swipeRefresh.setRefreshing(false);
                                            hasMore = false;
                                            listView.setHasMore(hasMore);
                                            Toast.makeText(getSherlockActivity(), getString(ResourceIds.load_failed),
                                                    Toast.LENGTH_SHORT).show();
                                            loading = false;
                                            updateEmptyView();
                                        }
                                    });
                                }
                            }

                        });
                TingApi.sharedInstance().fetchChannelArticles(request);
            }
        } else if (listType == 1) {
            // The local list is replaced as a whole from the content resolver; it has no paging
            // and finishes synchronously.
            adapter.channels = TingDataStore.getChannels(getActivity().getContentResolver());
            adapter.notifyDataSetChanged();
            // A count of zero shows a fixed text; otherwise the count is queried again and
            // inserted into the format string.
            if (TingDataStore.countArticles(getSherlockActivity().getContentResolver()) == 0) {
                headerCountText.setText(ResourceIds.header_count_none);
            } else {
                headerCountText.setText(String.format(getString(ResourceIds.header_count_format), TingDataStore.countArticles(getSherlockActivity()
                        .getContentResolver())));
            }
            // Stops a spinner started by a swipe, since the local load has already finished.
            swipeRefresh.setRefreshing(false);
            updateEmptyView();
        }
    }

    /**
     * Picks the empty message by mode and hides the text as soon as the adapter has at least one
     * item; the list header does not count.
     */
    final void updateEmptyView() {
        if (listType == 1) {
            // local channels
            if (adapter.getCount() == 0) {
                emptyView.setText(ResourceIds.empty_local_channels);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (adapter.getCount() == 0) {
                emptyView.setText(ResourceIds.empty_channels);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the same online request and callbacks as loadChannels, using the current page without
     * resetting it and without checking listType; first selects a count of 4 rather than 2.
     */
    private void loadNextPage(boolean first) {
        if (!loading) {
            loading = true;
            int refreshCount = first ? 4 : 2;
            ChannelsRequest request = new ChannelsRequest(getActivity(), refreshCount, parentId, openAction, page, 20, false,
                    new ItemListener<TingChannelModel[]>() {

                        @Override
                        public void onItem(final TingChannelModel[] array) {
                            Activity activity = getSherlockActivity();
                            if (activity != null) {

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading = true;
                                        swipeRefresh.setRefreshing(false);

                                        if (array != null) {
                                            if (page == 0) {
                                                adapter.channels.clear();
                                            }
                                            adapter.channels.addAll(Arrays.asList(array));
                                            page++;
                                            if (childCount > 0) {
                                                hasMore = adapter.channels.size() >= childCount ? false : true;
                                            } else {
                                                hasMore = array.length > 19 ? true : false;
                                            }
                                            listView.setHasMore(hasMore);
                                            adapter.notifyDataSetChanged();
                                        }
                                        updateEmptyView();
                                        loading = false;
                                    }
                                });

                            }
                        }

                        @Override
                        public void onEmpty() {
                            Activity activity = getSherlockActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading = true;
                                        swipeRefresh.setRefreshing(false);
                                        hasMore = false;
                                        listView.setHasMore(hasMore);
                                        Toast.makeText(getSherlockActivity(), getString(ResourceIds.load_failed), Toast.LENGTH_SHORT)
                                                .show();
                                        loading = false;
                                        updateEmptyView();
                                    }
                                });
                            }
                        }

                    });
            TingApi.sharedInstance().fetchChannelArticles(request);
        }
    }

    /**
     * Shows the same short load_failed toast as the request callbacks.
     */
    private void showErrorToast() {
        Toast.makeText(getSherlockActivity(), getString(ResourceIds.load_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the receiver is not called after the fragment
        // is destroyed.
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast forces a reload; exceptions, e.g. when the fragment no longer has its
            // views, are caught and ignored.
            try {
                loadChannels(false, true);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_DELETE_ID:
                final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // The delete entry exists only in mode 1 at positions above 0, where the header
                // takes position 0, so position - 1 is the adapter index.
                final TingChannelModel model = (TingChannelModel) adapter.getItem(info.position - 1);
                AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
                deleteDialog.setTitle(getActivity().getString(ResourceIds.delete_title));
                deleteDialog.setMessage(getString(ResourceIds.delete_message));
                deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(ResourceIds.dialog_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the channel's cached data, then reloads the local list
                                // and header count.
                                TingDataStore.clearChannelCache(getSherlockActivity().getContentResolver(), model);
                                loadChannels(false, false);
                            }
                        });

                deleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getString(ResourceIds.dialog_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                deleteDialog.show();
                break;
        }
        // After handling, the result of the superclass call is returned in every case.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (listType == 1) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Position 0 is the header, which has no channel and gets no delete entry.
            if (info.position > 0) {
                menu.add(Menu.NONE, MENU_DELETE_ID, Menu.NONE, ResourceIds.menu_delete);
            } else {
                super.onCreateContextMenu(menu, v, menuInfo);
            }
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }

    }

    @Override
    public void onRefreshButtonClick(RefreshActionItem sender) {
        // Same forced reload as a swipe.
        loadChannels(false, true);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        if (pickerMode) {
            // The item is read through the list's own adapter, which takes the header position
            // into account.
            final TingChannelModel item = (TingChannelModel) adapterView.getAdapter().getItem(position);
            if (item != null) {
                AlertDialog addDialog = new AlertDialog.Builder(getActivity()).create();
                addDialog.setTitle(getActivity().getString(ResourceIds.add_title));
                addDialog.setMessage(getString(ResourceIds.add_message));
                addDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(ResourceIds.dialog_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The subscription result arrives through a callback, and its
                                // toast is shown on the UI thread only while an activity is
                                // attached.
                                TingDataStore.setChannelSubscribed(getSherlockActivity().getContentResolver(), item, new StatusCallback() {

                                    @Override
                                    public void onComplete(final boolean isOk, String msg) {
                                        final Activity activity = getActivity();
                                        if (activity != null) {
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (isOk) {
                                                        Toast.makeText(getSherlockActivity(), getString(ResourceIds.add_succeeded),
                                                                Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getSherlockActivity(), getString(ResourceIds.add_failed),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });

                addDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getString(ResourceIds.dialog_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                addDialog.show();
            }
        } else {
            try {
                // footer view clicked
                if (view == footerView) {
                    return;
                }
                if (view == headerView) {
                    startActivity(new Intent(getSherlockActivity(), DownloadListActivity.class));
                } else {
                    TingChannelModel item = (TingChannelModel) adapterView.getAdapter().getItem(position);
                    if (item != null) {
                        // Local items are opened with the flags false, true, false; online items
                        // use the default openItem call.
                        if (listType == 1) {
                            AppUiUtils.openItem(getSherlockActivity(), item, false, true, false);
                        } else {
                            AppUiUtils.openItem(getSherlockActivity(), item);
                        }
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Same confirm-then-clear-and-reload flow as the context menu's delete, for a given channel.
     */
    private void showDeleteDialog(final TingChannelModel model) {
        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
        deleteDialog.setTitle(getActivity().getString(ResourceIds.delete_title));
        deleteDialog.setMessage(getString(ResourceIds.delete_message));
        deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(ResourceIds.dialog_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TingDataStore.clearChannelCache(getSherlockActivity().getContentResolver(), model);
                        loadChannels(false, false);
                    }
                });

        deleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getString(ResourceIds.dialog_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        deleteDialog.show();
    }

    /**
     * Same confirm-then-subscribe flow as a picker-mode tap; a null model shows no dialog.
     */
    private void showAddDialog(final TingChannelModel model) {
        if (model != null) {
            AlertDialog addDialog = new AlertDialog.Builder(getActivity()).create();
            addDialog.setTitle(getActivity().getString(ResourceIds.add_title));
            addDialog.setMessage(getString(ResourceIds.add_message));
            addDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(ResourceIds.dialog_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TingDataStore.setChannelSubscribed(getSherlockActivity().getContentResolver(), model, new StatusCallback() {

                                @Override
                                public void onComplete(final boolean isOk, String msg) {
                                    final Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (isOk) {
                                                    Toast.makeText(getSherlockActivity(), getString(ResourceIds.add_succeeded),
                                                            Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getSherlockActivity(), getString(ResourceIds.add_failed),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });

            addDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getString(ResourceIds.dialog_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            addDialog.show();
        }
    }
}
