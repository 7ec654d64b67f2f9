/*
 * Shows channels, each expanded to list its articles, in an ExpandableListView inside a
 * swipe-to-refresh layout. The integer "action" argument set by newInstance chooses the data
 * source in loadArticles (0, 1 or 2). It also chooses what an article tap or long-press does. Each
 * load reports back through a callback that is posted to the UI thread, swaps the adapter's
 * channel list, expands every group and toggles the empty-state text. Pull-to-refresh reruns the
 * same load with refresh set to true, while the first load and reloads after a context-menu action
 * pass false.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingBaseModel;
import com.altatro.ting.io.model.TingChannelWithArticlesModel;
import com.altatro.ting.ui.RepeatActivity;
import com.altatro.ting.ui.adapter.ChannelExpandableAdapter;
import com.altatro.ting.util.AppUiUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelWithArticlesFragment extends BaseFragment {

    /**
     * These views are bound in onCreateView, and the load callbacks and listeners touch them, so
     * they assume the view has already been created.
     */
    SwipeRefreshLayout refreshLayout;
    ExpandableListView expandableList;
    ChannelExpandableAdapter adapter;
    TextView emptyView;
    /**
     * Starts at -1 so no branch in loadArticles or the click handlers matches until onCreateView
     * reads the argument.
     */
    int action = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores action in the arguments bundle under "action", which the framework keeps across
     * fragment recreation, so onCreateView can read it back each time.
     */
    public static Fragment newInstance(int action) {
        Fragment f = new ChannelWithArticlesFragment();
        Bundle args = new Bundle();
        args.putInt("action", action);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view this method
        // returns.
        View rootView = inflater.inflate(LayoutRes.channelWithArticles, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResourceIds.refreshLayout);
        // The same color is passed three times, so the refresh spinner shows a single color.
        refreshLayout.setColorSchemeResources(ViewIds.refreshColor, ViewIds.refreshColor, ViewIds.refreshColor);
        expandableList = (ExpandableListView) rootView.findViewById(AppResourceIds.expandableList);
        // Removing the group indicator hides the expand arrow, which fits with group clicks being
        // consumed below.
        expandableList.setGroupIndicator(null);
        expandableList.setDividerHeight(0);
        emptyView = (TextView) rootView.findViewById(AppResourceIds.emptyView);

        // A missing key yields 0 here, not the field's initial -1.
        action = getArguments().getInt("action", 0);
        // Only actions 0, 1 and 2 get long-press menus; any other value registers none.
        if (action == 0
                || action == 1
                || action == 2) {
            registerForContextMenu(expandableList);
        }

        // The adapter starts empty; loadArticles fills it asynchronously.
        adapter = new ChannelExpandableAdapter(getActivity(), new ArrayList<TingChannelWithArticlesModel>());
        expandableList.setAdapter(adapter);

        // Must run after the adapter exists, since the delivery code writes adapter.channels and
        // reads adapter.getGroupCount().
        loadArticles(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArticles(true);
            }
        });

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Returning true consumes the click, so the list's own expand/collapse toggle
                // never runs and the groups expanded after a load stay open.
                TingChannelWithArticlesModel currentChannel = (TingChannelWithArticlesModel) adapter.getGroup(groupPosition);
                AppUiUtils.openItem(getActivity(), currentChannel);
                return true;
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Actions 0 and 2 open the article via AppUiUtils.openItem, action 1 starts
                // RepeatActivity with the article's uuid, and any other value does nothing but
                // still consumes the click.
                if (action == 0 ||
                        2 == action) {
                    TingBaseModel currentItem = (TingBaseModel) adapter.getChild(groupPosition, childPosition);
                    AppUiUtils.openItem(getActivity(), currentItem);
                } else if (1 == action) {
                    RepeatActivity.start(getActivity(), ((TingBaseModel) adapter.getChild(groupPosition, childPosition)).uuid);
                }
                return true;
            }
        });
        return rootView;
    }

    /**
     * Does the same lookups and view setup as the start of onCreateView, against the given root
     * view.
     */
    private void bindViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResourceIds.refreshLayout);
        refreshLayout.setColorSchemeResources(ViewIds.refreshColor, ViewIds.refreshColor, ViewIds.refreshColor);
        expandableList = (ExpandableListView) rootView.findViewById(AppResourceIds.expandableList);
        expandableList.setGroupIndicator(null);
        expandableList.setDividerHeight(0);
        emptyView = (TextView) rootView.findViewById(AppResourceIds.emptyView);
    }

    /**
     * Repeats onCreateView's argument read, context-menu registration, adapter creation and first
     * load; expandableList and refreshLayout must already be bound, for example by bindViews.
     */
    private void setupList() {
        action = getArguments().getInt("action", 0);
        if (action == 0
                || action == 1
                || action == 2) {
            registerForContextMenu(expandableList);
        }

        adapter = new ChannelExpandableAdapter(getActivity(), new ArrayList<TingChannelWithArticlesModel>());
        expandableList.setAdapter(adapter);

        loadArticles(false);
    }

    /**
     * Installs the same refresh, group-click and child-click listeners as onCreateView.
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArticles(true);
            }
        });

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                TingChannelWithArticlesModel currentChannel = (TingChannelWithArticlesModel) adapter.getGroup(groupPosition);
                AppUiUtils.openItem(getActivity(), currentChannel);
                return true;
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                if (action == 0 ||
                        2 == action) {
                    TingBaseModel currentItem = (TingBaseModel) adapter.getChild(groupPosition, childPosition);
                    AppUiUtils.openItem(getActivity(), currentItem);
                } else if (1 == action) {
                    RepeatActivity.start(getActivity(), ((TingBaseModel) adapter.getChild(groupPosition, childPosition)).uuid);
                }
                return true;
            }
        });
    }

    /**
     * Same listener wiring as setListeners.
     */
    private void attachListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArticles(true);
            }
        });

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                TingChannelWithArticlesModel currentChannel = (TingChannelWithArticlesModel) adapter.getGroup(groupPosition);
                AppUiUtils.openItem(getActivity(), currentChannel);
                return true;
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                if (action == 0 ||
                        2 == action) {
                    TingBaseModel currentItem = (TingBaseModel) adapter.getChild(groupPosition, childPosition);
                    AppUiUtils.openItem(getActivity(), currentItem);
                } else if (1 == action) {
                    RepeatActivity.start(getActivity(), ((TingBaseModel) adapter.getChild(groupPosition, childPosition)).uuid);
                }
                return true;
            }
        });
    }

    /**
     * The three ifs are separate, but action holds one value, so at most one source is queried; an
     * action outside 0 to 2 loads nothing and leaves the refresh indicator as it is.
     */
    private void loadArticles(boolean refresh) {
        if (action == 0) {
            // The success flag is ignored; whatever list arrives goes straight to deliverChannels.
            TingDataStore.fetchLikedArticles(getActivity(), refresh, new ResultCallback<List<TingChannelWithArticlesModel>>() {
                @Override
                public void onResult(boolean success, List<TingChannelWithArticlesModel> result) {
                    deliverChannels(result);
                }
            });
        }
        if (1 == action) {
            // Reads through the content resolver, takes no refresh flag and repeats
            // deliverChannels' UI update inline instead of calling it.
            TingDataStore.loadChannelsWithArticles(getActivity().getContentResolver(), new ResultCallback<List<TingChannelWithArticlesModel>>() {
                @Override
                public void onResult(boolean success, final List<TingChannelWithArticlesModel> result) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            adapter.channels = result;
                            // The loop bound is the new group count, so three channels expand
                            // groups 0, 1 and 2.
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                expandableList.expandGroup(i);
                            }
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        }
                    });
                }
            });
        }
        if (2 == action) {
            // Passes the refresh flag through, as the action 0 branch does.
            TingDataStore.fetchChannelsWithArticles(getActivity(), refresh, new ResultCallback<List<TingChannelWithArticlesModel>>() {
                @Override
                public void onResult(boolean success, List<TingChannelWithArticlesModel> result) {
                    deliverChannels(result);
                }
            });
        }
    }

    /**
     * Always uses fetchChannelsWithArticles, whatever action holds, like the action 2 branch.
     */
    private void loadChannels(boolean refresh) {
        TingDataStore.fetchChannelsWithArticles(getActivity(), refresh, new ResultCallback<List<TingChannelWithArticlesModel>>() {
            @Override
            public void onResult(boolean success, List<TingChannelWithArticlesModel> result) {
                deliverChannels(result);
            }
        });
    }

    /**
     * Same resolver-backed load and inline UI update as the action 1 branch.
     */
    private void loadFromResolver() {
        TingDataStore.loadChannelsWithArticles(getActivity().getContentResolver(), new ResultCallback<List<TingChannelWithArticlesModel>>() {
            @Override
            public void onResult(boolean success, final List<TingChannelWithArticlesModel> result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        adapter.channels = result;
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandableList.expandGroup(i);
                        }
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                    }
                });
            }
        });
    }

    /**
     * Same liked-articles fetch as the action 0 branch, regardless of action.
     */
    private void loadRemote(boolean refresh) {
        TingDataStore.fetchLikedArticles(getActivity(), refresh, new ResultCallback<List<TingChannelWithArticlesModel>>() {
            @Override
            public void onResult(boolean success, List<TingChannelWithArticlesModel> result) {
                deliverChannels(result);
            }
        });
    }

    /**
     * The callback may arrive off the UI thread, so the update is posted to it; if getActivity()
     * returns null because the fragment is detached, the result is dropped.
     */
    private void deliverChannels(final List<TingChannelWithArticlesModel> models) {
        final Activity a = getActivity();
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    // The adapter keeps the list it is given, and getGroupCount then reflects the
                    // new data.
                    adapter.channels = models;
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        expandableList.expandGroup(i);
                    }
                    // Notifying after the swap and expansion makes the list rebind its rows to the
                    // new channels.
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            });
        }
    }

    /**
     * Only groups are counted, so channels with no articles still hide the empty text; no adapter
     * or zero groups shows it.
     */
    private void updateEmptyView() {
        if (adapter == null || adapter.getGroupCount() == 0) {
            emptyView.setText(ResourceIds.emptyText);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // The packed position encodes type, group and child; group and child are decoded here but
        // only type is used.
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

        // A long-press on a group adds no item.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // Only create a context menu for child items
            menu.add(ResourceIds.menuDelete);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //Get the PositionMetdata from the selected item so you know who the parent item is
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

        // The parent check ties the selection to this fragment's list, because context item
        // selections are dispatched to every fragment in the activity; selections from other views
        // fall through to super.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD && info.targetView.getParent() == expandableList) {
            //Long press was performed on a child item.
            ExpandableListAdapter testAdapter = expandableList.getExpandableListAdapter();
            // The cast assumes the adapter's children are TingArticleModel, while the click
            // handlers only rely on TingBaseModel.
            final TingArticleModel article = (TingArticleModel) testAdapter.getChild(group, child);

            // Action 0 calls setArticleLiked with true and no callback, action 1 deletes the
            // article's files through the content resolver, and both then reload without refresh;
            // action 2 does nothing beyond the superclass call.
            if (action == 0) {
                TingApi.sharedInstance().setArticleLiked(article.uuid, true, null);
                loadArticles(false);
            } else if (action == 1) {
                TingDataStore.deleteArticleFiles(getActivity().getContentResolver(), article);
                loadArticles(false);
            }
        }
        // The superclass result is returned, so this method does not report the selection as
        // handled even after acting on it.
        return super.onContextItemSelected(item);
    }
}
