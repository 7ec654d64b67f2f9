/*
 * Shows one channel's articles under a header of channel details, fetched page by page from
 * TingApi or, when offline, read from the local cache. onViewCreated reads channelId, offline and
 * childCount from the host activity's intent, builds the header and list, then loads the channel;
 * its callback fills the header on the UI thread and only then starts the first article load.
 * Swipe refresh, the menu and the list's load-more callback all go through loadArticles, which
 * shares page, hasMore and loading with the request callbacks. The static editMode and deleteMode
 * flags turn list taps from opening an article into toggling its uuid in adapter.cachedUuids,
 * which batch download and batch delete then use. Local broadcasts registered in onCreate and
 * unregistered in onDestroy trigger a reload or a cache re-query.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.ResultCallback;
import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ColorIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.request.ArticlesRequest;
import com.altatro.ting.ui.DownloadListActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.adapter.ArticleListAdapter;
import com.altatro.ting.ui.view.Callback;
import com.altatro.ting.ui.view.EndlessListView;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UserManager;

import java.util.Arrays;

/**
 * Serves as the click listener for both the header's subscribe button and the footer's
 * download-list text; onClick tells them apart by view id.
 */
public class ArticleListFragment extends
        SherlockListFragment implements
        View.OnClickListener {
 
    /**
     * Null until loadChannel's callback runs. updateSubscribeIcon, the offline branch of
     * loadArticles, subscribing and showDownloadConfirmDialog all dereference it, so they depend
     * on that load having finished.
     */
    TingChannelModel channel;
    View rootView;
    SwipeRefreshLayout refreshLayout;
    TextView titleView, excerptView, downloadCountView, updateTimeView;
    ImageView subscribeButton;
    EndlessListView listView; // 文章列表
    ArticleListAdapter adapter; // listView的adapter
    RelativeLayout headerLayout; // 列表的头，包含频道的信息
    /**
     * Read from the intent extra "channelId"; used both to look up the channel and as the channel
     * key in every article request.
     */
    private String channelId;
    boolean hasMore; // 是否有更多
    boolean loading; // 是否正在取数
    ProgressDialog progressDialog;
    /**
     * Zero-based page index: reset to 0 for a fresh load and incremented for each load-more. A
     * reply for page 0 replaces the list, and a reply for any later page appends to it.
     */
    int page = 0;
     
    /**
     * Article total taken from the intent; 0 means unknown, and hasMore then falls back to
     * checking whether the last page came back full.
     */
    public int childCount;
    /**
     * When true, articles come only from the cache: pull-to-refresh is disabled, the empty view is
     * hidden and load-more is switched off.
     */
    boolean offline;
 
    /**
     * Shows the selection count while an action mode is active, and opens the download list when
     * tapped.
     */
    TextView footerTextView;
    View footerView;

    /**
     * Compared by identity in the click and context-menu handlers, which ignore it.
     */
    private View placeholderView; // 列表中的占位view

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        // Action strings must match the senders' exactly; LocalBroadcastManager only delivers
        // broadcasts sent inside this app.
        IntentFilter finishFilter = new IntentFilter("com.altatro.ting.vip_status_changed");
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(vipStatusReceiver, finishFilter);

        IntentFilter downloadOnceFilter = new IntentFilter("com.altatro.article_download_finish");
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(downloadFinishReceiver, downloadOnceFilter);
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutRes.fragment_article_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindListeners uses views found in setupViews, and loadChannel's callback
        // writes into the header views.
        final LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        setupViews(view, inflater);
        bindListeners();
        loadChannel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void setupViews(View view, final LayoutInflater inflater) {
        // Needed for onOptionsItemSelected to receive this fragment's menu items.
        setHasOptionsMenu(true);
        // 下层
        refreshLayout = (SwipeRefreshLayout) view.findViewById(AppResourceIds.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(ColorIds.theme_color,  
                ColorIds.theme_color, 
                ColorIds.theme_color);
        // The layout's list must be an EndlessListView, otherwise this cast throws.
        listView = (EndlessListView) getListView();
        // Enables the long-press menus built in onCreateContextMenu.
        registerForContextMenu(listView);
        footerView = inflater.inflate(LayoutRes.download_list_footer, null);
        footerTextView = (TextView) footerView.findViewById(AppResourceIds.download_list_button);
        footerTextView.setOnClickListener(this);
        placeholderView = getSherlockActivity().getLayoutInflater().inflate(
                LayoutRes.list_placeholder, null);
       

        // 上层
        headerLayout = (RelativeLayout) inflater.inflate(LayoutRes.channel_header, null);
        titleView = (TextView) headerLayout.findViewById(AppResourceIds.channel_title);
        excerptView = (TextView) headerLayout.findViewById(AppResourceIds.channel_excerpt);
        downloadCountView = (TextView) headerLayout.findViewById(AppResourceIds.download_count);
        updateTimeView = (TextView) headerLayout.findViewById(AppResourceIds.update_time);
        subscribeButton = (ImageView) headerLayout.findViewById(AppResourceIds.subscribe_button);
        // The header is added before setAdapter at the end of this method, which older ListView
        // versions require. It takes list position 0, so the context-menu handlers subtract 1 to
        // get an adapter index.
        listView.addHeaderView(headerLayout);
       
        // Configuration comes from the host activity's intent, not from fragment arguments.
        Intent intent = getSherlockActivity().getIntent();
        channelId = intent.getStringExtra("channelId");
        offline = intent.getBooleanExtra("offline", false);
        childCount = intent.getIntExtra("childCount", 0);
        // Offline there is nothing to refresh from the network, so the swipe gesture and the "no
        // articles" view are both turned off.
        if (offline) {
            refreshLayout.setEnabled(false);
            view.findViewById(AppResourceIds.empty_view).setVisibility(View.GONE);
        }
        adapter = new ArticleListAdapter(getSherlockActivity(), false);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        subscribeButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 0 and flags the request as a refresh.
                loadArticles(false, true);
            }
        });

        listView.setOnLoadMoreListener(new Callback() {
            @Override
            public void onUpdate() {
                // Offline lists are loaded in one piece, so the list is told there is nothing more
                // and stops asking.
                if (offline) {
                    listView.setHasMore(false);
                } else if (!loading) {
                    if (hasMore) {
                        // 取数
                        loadArticles(true, false);
                    }
                }
            }
        });
    }

    private void loadChannel() {
        // The lookup is asynchronous, so the callback moves all view work onto the UI thread.
        TingDataStore.getChannel(getSherlockActivity().getContentResolver(), channelId,
                new ResultCallback() {

                    @Override
                    public void onResult(boolean success, Object result) {
                        setChannel((TingChannelModel)result);
                    }
                    
                    public void setChannel(TingChannelModel taskResult) {
                        // The field is set before the detach check, so the model is kept even if
                        // the UI can no longer be updated.
                        channel = taskResult;
                        Activity activity = getSherlockActivity();
                        if (activity == null)
                            return;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               
                                // An empty title or excerpt leaves whatever text the header layout
                                // already shows.
                                if (!TextUtils.isEmpty(channel.title)) {
                                            titleView.setText(channel.title);
                                }
                                if (!TextUtils.isEmpty(channel.excerpt)) {
                                            excerptView.setText(channel.excerpt);
                                       
                                }

                                downloadCountView.setText(channel.downloadCount());
                                updateTimeView.setText(AppUiUtils
                                                .formatDate(channel.update_time));
                                updateSubscribeIcon();
                               
                                // The first article load waits for the channel because the offline
                                // branch of loadArticles queries the cache by channel.
                                loadArticles(false, false);
                            }
                        });
                    }
                });
    }

    private void updateSubscribeIcon() {
        // Reads channel.subscribed, so after a subscribe call the icon reflects whatever state
        // setChannelSubscribed left in the model.
        if (channel.subscribed) {
            subscribeButton.setImageResource(DrawableIds.ic_subscribed);
        } else {
            subscribeButton.setImageResource(DrawableIds.ic_subscribe);
        }
    }

    /**
     * Replaces each loaded article with a fresh copy queried by uuid, so download state (such as
     * isCached) is current after downloads finish. The list keeps its size and order because each
     * entry is set in place.
     */
    private void refreshCachedArticles() {
        // Can run from a broadcast or an async callback after the fragment has detached; it then
        // does nothing.
        if (getActivity() == null)
            return;
        ContentResolver contentResolver = getActivity().getContentResolver();
        for (int i = 0; i < adapter.articles.size(); i++) {
            TingArticleModel newRef = TingDataStore.queryArticle(contentResolver, adapter.articles.get(i).uuid);
            adapter.articles.set(i, newRef);
        }
        adapter.notifyDataSetChanged();
    }
 
    /**
     * loadMore picks the next page instead of page 0; refresh only marks the request. Offline,
     * both flags are ignored and the whole cached list is loaded at once.
     */
    public final void loadArticles(final boolean loadMore, final boolean refresh) {
 
        if (offline) {
            // The adapter's list is replaced wholesale. updateEmptyView is not called on this
            // path, so the empty view stays as setupViews left it.
            adapter.articles = TingDataStore.getCachedArticles(getActivity().getContentResolver(), channel);
            adapter.notifyDataSetChanged();
        } else {

            // For example, the initial load requests page 0, and then successive load-mores
            // request pages 1, 2 and so on; any refresh starts again from 0.
            if (!loadMore) {
                page = 0;
            } else {
                page++;
            }
            // Set before the request and cleared on the UI thread after either reply. onUpdate
            // ignores scroll events while it is true, so scrolling cannot start a second page
            // request.
            loading = true;
            // Pages hold 20 articles, which matches the threshold of 19 used when the reply
            // arrives.
            ArticlesRequest req = new ArticlesRequest(getSherlockActivity(), 2,
                channelId, page, 20, new ItemListener<TingArticleModel[]>() {
        
                @Override
                public void onItem(final TingArticleModel[] articles) {
                    Activity activity = getSherlockActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading = true;
                            refreshLayout.setRefreshing(false);
                            // A null array leaves the list unchanged, but hasMore, the empty view
                            // and loading are still updated.
                            if (articles != null) {
                                if (page == 0) {
                                    adapter.articles.clear();
                                }
                                adapter.articles.addAll(Arrays.asList(articles));
                                // Example: with childCount 45, replies of 20, 20 and 5 bring the
                                // list to 45, and hasMore turns false on the third page. Without
                                // childCount, a full page of 20 counts as "maybe more", so a
                                // channel of exactly 40 articles takes one more request before it
                                // stops.
                                if (childCount > 0) {
                                    hasMore = (adapter.articles.size() < childCount);
                                } else {
                                    hasMore = (articles.length > 19); // 每页有20，如果小于20，说明已经是最后一页了
                                }
                                
                                adapter.notifyDataSetChanged();
                            }
                            listView.setHasMore(hasMore);
                            updateEmptyView();
                            loading = false;
                        }
                    });
                }

                @Override
                public void onEmpty() {
                    Activity activity = getSherlockActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            hasMore = false;
                            listView.setHasMore(hasMore);
                            Toast.makeText(getSherlockActivity(), getString(ResourceIds.load_failed),Toast.LENGTH_SHORT).show();
                            updateEmptyView();
                            loading = false;
                        }
                    });
                }

            });
            // Only refresh requests (swipe, menu and VIP change) get this state value.
            if (refresh) {
                req.state = 4;
            }
            TingApi.sharedInstance().fetchArticlePage(req);
        }
    }

    private void updateEmptyView() {
        // adapter.getCount does not include the list header, so the header alone still counts as
        // empty.
        TextView emptyView = (TextView) rootView.findViewById(AppResourceIds.empty_view);
        if (adapter == null || adapter.getCount() == 0) {
            emptyView.setText(ResourceIds.no_articles);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    // 批量下载
    static public boolean editMode = false;
    // 批量删除
    static public boolean deleteMode = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids 2, 3 and 4 are plain integers; any other id goes straight to the superclass.
        switch (item.getItemId()) {
        case 2: // 刷新
            loadArticles(false, true);
            break;
        case 3: // 批量下载
            requestBatchDownload();
            break;
            case 4: // 批量删除
                    // The flag is set before the action mode starts, so taps that follow toggle
                    // selection.
                    deleteMode = true;
                    actionMode = getSherlockActivity().startActionMode(
                                    new ArticleSelectionCallback(this, (byte) 0));
                    // Looks up the close button by the app's id first (the compat action bar) and
                    // then by the platform's own id, for when the native action mode is in use.
                    LinearLayout closeButton = (LinearLayout)getSherlockActivity().findViewById(AppResourceIds.action_mode_close_button);
                    if(closeButton==null){
                        int id0 = Resources.getSystem().getIdentifier(
                                        "action_mode_close_button", "id", "android");
                        closeButton =(LinearLayout)getSherlockActivity().findViewById(id0);

                    }
                    // Assumes the close button holds an icon and then a label, and relabels the
                    // second child with the delete text.
                    if (closeButton != null && closeButton.getChildCount() > 1) {
                        TextView confirmView = (TextView) closeButton.getChildAt(1);
                        if (confirmView != null) {
                                confirmView.setText("删除");
                        }
                    }
                    if (closeButton != null)
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                            public void onClick(View view) {
                                if (actionMode != null) {
                                        actionMode.finish();
                                    }
                            }
                    });
                    break;
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
     
    private BroadcastReceiver vipStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // VIP status can change which articles are visible, so the list reloads from page 0 as
            // a refresh.
            loadArticles(false, true);
        }
    };
     
    private BroadcastReceiver downloadFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A finished download only changes cached flags, so the loaded articles are re-queried
            // locally rather than fetched again.
            refreshCachedArticles();
        }
    };
     
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getSherlockActivity())
                .unregisterReceiver(downloadFinishReceiver);
        LocalBroadcastManager.getInstance(getSherlockActivity())
                .unregisterReceiver(vipStatusReceiver);
        super.onDestroy();
    }
 
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        try {
            if (v != placeholderView) {
                AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
                int index = mi.position;
                if (!editMode)
                    index--;
                // Only the upper bound is checked. Pressing the header gives index -1; get then
                // throws, the catch swallows the exception and the menu stays empty.
                if (adapter.articles.size() > index) {
                    TingArticleModel item = adapter.articles.get(index);
                    if (item.isCached()) {
                        menu.add(0, 2, 0, getString(ResourceIds.delete_download));
                    } else {
                        menu.add(0, 1, 0, getString(ResourceIds.download));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            if (item.getItemId() == 1) {
                // 下载单个文章
                int index = menuInfo.position - 1;
                if (adapter.articles.size() > index) {
                    TingArticleModel article = adapter.articles.get(index);
                    TingDataStore.cacheArticle(getSherlockActivity().getContentResolver(), article);
                    adapter.notifyDataSetChanged();
                }
            } else if (item.getItemId() == 2) {
                // 删除下载状态
                int index = menuInfo.position - 1;
                if (adapter.articles.size() > index) {
                    TingDataStore.clearArticleCache(getSherlockActivity().getContentResolver(), adapter.articles.get(index));
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try {
            if (v == placeholderView) {
                l.setSelected(false);
                return;
            }
            // The list's own adapter wraps the header, and a header added without data yields null
            // here, which the next check turns into an early return.
            TingArticleModel article = (TingArticleModel) l.getAdapter().getItem(position);
            if (article == null) {
                return;
            }
            if (editMode) {
                // Articles that are already downloaded, or whose item_type is not 0, are rejected
                // with a toast and never enter the selection.
                if (article.offline_cache != 0) {
                    Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(ResourceIds.already_downloaded),
                            Toast.LENGTH_LONG).show();
                    return;
                } else if (article.item_type != 0) {
                    Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(ResourceIds.item_not_downloadable),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Tapping the same article twice removes it again. With 2 selected, a third
                    // tap on a new one makes the footer read 3.
                    if (adapter.cachedUuids.contains(article.uuid)) {
                        adapter.cachedUuids.remove(article.uuid);
                    } else {
                        adapter.cachedUuids.add(article.uuid);
                    }
                    // The footer count is updated only while an action mode exists.
                    if (actionMode != null && footerTextView != null) {
                        footerTextView.setText("选中: " + adapter.cachedUuids.size());
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (deleteMode) {
                if (adapter.cachedUuids.contains(article.uuid)) {
                    adapter.cachedUuids.remove(article.uuid);
                } else {
                    adapter.cachedUuids.add(article.uuid);
                }
                if (actionMode != null && footerTextView != null) {
                    footerTextView.setText("选中: " + adapter.cachedUuids.size());
                }
                adapter.notifyDataSetChanged();
            } else {
                try {
                    // Normal mode opens the article, and failures while opening are ignored.
                    AppUiUtils.openItem(getSherlockActivity(), article);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == AppResourceIds.subscribe_button) {
            // 订阅
            try {
                // Without a login this opens the login screen and shows a toast; no subscription
                // call is made.
                if (!UserManager.isLoggedIn()) {
                    startActivity(new Intent(getSherlockActivity(), LoginActivity.class));
                    Toast.makeText(
                            getSherlockActivity(),
                            getSherlockActivity().getString(
                                    ResourceIds.login_required), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The spinner cannot be cancelled, and it stays up until the callback
                    // dismisses it on the UI thread.
                    showProgressDialog();
                    TingDataStore.setChannelSubscribed(getSherlockActivity().getContentResolver(),
                            channel, new StatusCallback() {

                                @Override
                                public void onComplete(final boolean success,
                                        String message) {
                                    Activity activity = getSherlockActivity();
                                    if (activity == null)
                                        return;
                                    activity.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    if (success) {
                                                        updateSubscribeIcon();
                                                        Toast.makeText(
                                                                getSherlockActivity(),
                                                                getString(ResourceIds.subscription_updated),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        Toast.makeText(
                                                                getSherlockActivity(),
                                                                getString(ResourceIds.subscription_failed),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            });
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == AppResourceIds.download_list_button) {
            // 下载列表
            startActivity(new Intent(getSherlockActivity(),
                    DownloadListActivity.class));
        }
    }

    // 还原列表头
    void restoreHeader() {
        try {
            if (AppUiUtils.isSdkAtLeast11()) {
                listView.addHeaderView(headerLayout);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the offline copies of the selected articles and clears the selection.
     */
    final void deleteSelectedArticles() {
        // The uuid set is copied into an array of exactly its size. Clearing it afterwards starts
        // the next selection empty; adapter.articles is not re-queried here.
        TingDataStore.clearOfflineCache(getSherlockActivity().getContentResolver(),
                adapter.cachedUuids.toArray(new String[adapter.cachedUuids.size()]));
        adapter.cachedUuids.clear();
        adapter.notifyDataSetChanged();
    }

    // 点订阅，如果未登录，则需要先登录
    private void subscribeOrLogin() {
        try {
            if (!UserManager.isLoggedIn()) {
                startActivity(new Intent(getSherlockActivity(), LoginActivity.class));
                Toast.makeText(
                        getSherlockActivity(),
                        getSherlockActivity().getString(
                                ResourceIds.login_required), Toast.LENGTH_LONG)
                        .show();
            } else {
                showProgressDialog();
                TingDataStore.setChannelSubscribed(getSherlockActivity().getContentResolver(),
                        channel, new StatusCallback() {

                            @Override
                            public void onComplete(final boolean success,
                                    String message) {
                                // The status callback may run off the UI thread, so dismissing the
                                // dialog and the toasts are posted to it.
                                getSherlockActivity().runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                if (success) {
                                                    updateSubscribeIcon();
                                                    Toast.makeText(
                                                            getSherlockActivity(),
                                                            getString(ResourceIds.subscription_updated),
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                } else {
                                                    Toast.makeText(
                                                            getSherlockActivity(),
                                                            getString(ResourceIds.subscription_failed),
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        });
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //进入编辑模式
    private void enterEditMode() {
        // Set before the action mode starts so taps toggle selection. Removing the header also
        // makes list positions equal adapter indices, as onCreateContextMenu expects.
        editMode = true;
        if (AppUiUtils.isSdkAtLeast11()) {
            listView.removeHeaderView(headerLayout);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        actionMode = getSherlockActivity().startActionMode(
                new ArticleDeleteCallback(this, (byte) 0));
        try {
            LinearLayout closeButton = (LinearLayout)getSherlockActivity().findViewById(AppResourceIds.action_mode_close_button);
            if(closeButton==null){
                int id0 = Resources.getSystem().getIdentifier(
                        "action_mode_close_button", "id", "android");
                closeButton =(LinearLayout)getSherlockActivity().findViewById(id0);

            }
            // Customises the close button as a confirm button: child 0 gets the back icon, and
            // child 1 gets the batch-download confirm label.
            if (closeButton != null) {
                try {
                        // 对图标和字做下定制
                        if (closeButton.getChildCount() > 0) {
                             ImageView imageView = (ImageView)closeButton.getChildAt(0);
                             if(imageView!=null)
                                imageView.setImageResource(DrawableIds.ic_action_mode_back);
                        }
                        if (closeButton.getChildCount() > 1) {
                            TextView confirmView = (TextView) closeButton.getChildAt(1);
                            if (confirmView != null) {
                                  confirmView.setText(getString(ResourceIds.batch_download_confirm));
                            }
                        }
                } catch (Exception e) {
                    }
            }
            assert closeButton != null;
            // Confirming finishes the action mode, queues every selected uuid in one cacheArticles
            // call, clears the selection, leaves edit mode and restores the header. For example,
            // three selected articles produce one call with a three-element array.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    // 批量下载一组文章
                    if (adapter.cachedUuids.size() > 0) {
                        TingDataStore.cacheArticles(
                                getSherlockActivity().getContentResolver(),
                                adapter.cachedUuids
                                        .toArray(new String[adapter.cachedUuids
                                                .size()]));
                        adapter.notifyDataSetChanged();
                    }
                    // Cleared even when nothing was selected, so the next edit mode starts empty.
                    adapter.cachedUuids.clear();
                    if (editMode) {
                        editMode = false;
                        restoreHeader();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 执行批量下载
    private void requestBatchDownload() {
        try {
            // Whole-channel download is for VIP users only. Others pick articles in edit mode and
            // get the login-or-purchase dialog.
            if (UserManager.isVip()) {
                // Leaving selection mode first keeps list taps opening articles while the
                // whole-channel dialog is shown.
                editMode = false;
                if (actionMode != null) {
                    actionMode.finish();
                }
                showDownloadConfirmDialog();
            } else {
                enterEditMode();
                AppUiUtils.showLoginOrPurchaseDialog(getSherlockActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 弹出批量下载对话框
    public final void showDownloadConfirmDialog() {
        AlertDialog confirmDialog = new AlertDialog.Builder(
                getSherlockActivity()).create();
        confirmDialog.setTitle(getSherlockActivity().getString(
                ResourceIds.batch_download_title));
        confirmDialog.setMessage(String.format(
                getSherlockActivity()
                        .getString(
                                ResourceIds.batch_download_message),
                channel.child_count));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(ResourceIds.download),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        TingDataStore.cacheChannel(getSherlockActivity().getContentResolver(),
                                channel, new StatusCallback() {
                                    @Override
                                    public void onComplete(final boolean success, String message) {
                                        final String msg = message;
                                        Activity activity = getSherlockActivity();
                                        if (activity == null)
                                            return;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Shows the callback's message whether or not the
                                                // download succeeded, then re-queries cached flags
                                                // so rows show their new state.
                                                Toast.makeText(getSherlockActivity(), msg, Toast.LENGTH_SHORT).show();
                                                refreshCachedArticles();
                                                progressDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                    }
                });
        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(ResourceIds.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        confirmDialog.show();

    }

    /**
     * Dismisses any spinner still showing before replacing it, so only one is visible and the
     * callbacks dismiss the current one.
     */
    public final void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getSherlockActivity());
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(ResourceIds.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    
    /**
     * Null until the delete menu item or enterEditMode starts an action mode; every use checks for
     * null before calling finish.
     */
    ActionMode actionMode;
}
