/*
 * Builds a home screen with a swipeable banner pager shown as the header of an expandable list of
 * tag groups and their channels, with pull-to-refresh around the list. onViewCreated runs
 * initHeader, then initAdapters, then bindPagerListeners, and that order matters because the later
 * two use the views found by the first. loadData sends a homepage request, and its listener copies
 * the articles, tags and ad items into the two adapters and the data store on the UI thread. It
 * then refreshes the ad placer and the page indicator. onDestroyView nulls the adapters, and the
 * late callbacks test pagerAdapter for null so they can drop results that arrive after the view is
 * gone.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.altatro.dict.task.ItemListener;
import com.altatro.ting.util.ApiUrlUtil;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.model.TingHomepageModel;
import com.altatro.ting.io.model.TingTagModel;
import com.altatro.ting.io.request.HomepageRequest;
import com.altatro.ting.ui.PagerContainer;
import com.altatro.ting.ui.adapter.AdChannelExpandableAdapter;
import com.altatro.ting.ui.view.CountIndicatorView;
import com.altatro.ting.ui.view.FeatureViewPager;
import com.altatro.ting.ui.view.ToggleListener;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UpdateChecker;
import com.altatro.ting.util.UserManager;
import com.altatro.ting.ColorIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ViewIds;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.ViewBinder;
import com.youdao.sdk.nativeads.YouDaoNativeAdLoadedListener;
import com.youdao.sdk.nativeads.YouDaoNativeAdPositioning;
import com.youdao.sdk.nativeads.YouDaoNativeAdRenderer;
import com.youdao.sdk.nativeads.YouDaoStreamAdPlacer;

import java.util.Arrays;
import java.util.EnumSet;

public class TingFeatureFragment extends BaseFragment {

    CountIndicatorView indicator;
    FeatureViewPager pager;
    private LinearLayout headerView;
    FeaturePagerAdapter pagerAdapter;
    /**
     * Stamped on every onPageScrolled call; autoScrollTask skips its advance while less than 5500
     * ms have passed since the last stamp.
     */
    long lastPageScrollTime;
    ExpandableListView listView;
    AdChannelExpandableAdapter listAdapter;
    SwipeRefreshLayout refreshLayout;
    YouDaoStreamAdPlacer adPlacer;
    /**
     * Banner height is width times this ratio, so a 1080 px wide screen gives a 600 px tall
     * banner.
     */
    private float aspectRatio = 0.5555556F;
    /**
     * Divisor for the indicator's page count; nothing shown here changes it from 1, so the
     * indicator count equals the pager adapter's count.
     */
    int itemsPerPage = 1;
    /**
     * Set in onDestroy; once true, autoScrollTask neither advances the pager nor posts itself
     * again, which ends the loop.
     */
    boolean destroyed = false;
    /**
     * First posted by initAdapters, then re-posted by itself every 6000 ms. It moves to the next
     * page and wraps around through the modulo, so with 5 pages and page 4 showing it goes to page
     * 0.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                PagerAdapter pa = pager.getAdapter();
                if (pa != null) {
                    if (System.currentTimeMillis() - lastPageScrollTime > 5500) {
                        // An empty adapter would make the modulo below divide by zero, so the
                        // advance is skipped but the task still reschedules.
                        if (pa.getCount() > 0) {
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % pa.getCount());
                        }
                    }
                }
                // Reschedules even when no advance happened, so the banner resumes turning once
                // the user stops dragging.
                pager.postDelayed(this, 6000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.fragmentTingFeature, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: initAdapters and bindPagerListeners dereference pager, listView,
        // indicator and refreshLayout, which are assigned here.
        initHeader(view, getLayoutInflater(savedInstanceState));
        initAdapters();
        bindPagerListeners();
        new UpdateChecker(getActivity()).checkForUpdate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of bindPagerListeners, so a broadcast can no
        // longer trigger loadData against a torn-down view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        //free references
        pagerAdapter = null;
        listAdapter = null;
        adPlacer = null;
    }

    private void initHeader(View view, LayoutInflater inflater) {
        // Inflated with no parent because the list adopts it as a header, so the banner scrolls
        // together with the list rows.
        headerView = (LinearLayout) inflater.inflate(LayoutRes.featureHeader, null);
        pager = (FeatureViewPager) headerView.findViewById(ViewIds.pager);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.refreshLayout);
        refreshLayout.setColorSchemeResources(ColorIds.refreshColor, ColorIds.refreshColor, ColorIds.refreshColor);
        listView = (ExpandableListView) view.findViewById(ViewIds.listView);
        // The header is added here, before initAdapters calls setAdapter, which is the order older
        // platform versions require for list headers.
        listView.addHeaderView(headerView);
        listView.setGroupIndicator(null);
        listView.setDividerHeight(0);

        indicator = (CountIndicatorView) headerView.findViewById(ViewIds.indicator);
        // Tapping the indicator advances one page and wraps to the first after the last; with 3
        // pages and index 2 selected it jumps to 0, and it does nothing when there are no pages.
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final int count = pagerAdapter.getCount();
                if (count != 0) {
                    int selected = indicator.getSelectedIndex();
                    if (selected + 1 < count) {
                        pager.setCurrentItem(selected + 1);
                    } else {
                        pager.setCurrentItem(0);
                    }
                }
            }
        });
        updatePagerLayout(view);
    }

    /**
     * Sizes the banner. By default it is full width and width times aspectRatio tall. On a
     * 1920x1080 screen the natural height of 1066 exceeds 360, so the height is capped to 360 and
     * the page width becomes (int)(360/0.5555556) = 647. Because 1920 > (647+15)*2+10 = 1334,
     * narrower pages with 15 px gaps are used and neighbours stay visible. On a 1080x1920 screen,
     * 600 < 640, so the banner keeps full width with no margin.
     */
    private void updatePagerLayout(View view) {
        int width = AppUiUtils.getScreenWidth(getActivity());
        int screenHeight = AppUiUtils.getScreenHeight(getActivity());
        int height = (int) (aspectRatio * width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        if (height > screenHeight / 3) {
            // the banner would be taller than a third of the screen
            height = Math.min(height, AppUiUtils.getScreenHeight(getActivity()) / 3);
            int pageWidth = (int) (height / aspectRatio);
            // The narrow-page layout is used only when at least two pages and their margins fit
            // across the width; otherwise the full-width params built above are kept.
            if (width > (pageWidth + 15) * 2 + 10) {
                pager.setPageMargin(15);
                pager.setOffscreenPageLimit(5);
                // Child clipping is disabled in both the pager and its container so that adjacent
                // pages drawn outside the pager's bounds are not cut off; the offscreen limit
                // keeps those neighbours loaded.
                pager.setClipChildren(false);
                lp = new FrameLayout.LayoutParams(pageWidth, height);
                PagerContainer pagerContainer = (PagerContainer) view.findViewById(ViewIds.container);
                pagerContainer.disableChildClipping(true);
            }
        } else {
            pager.setPageMargin(0);
        }
        pager.setLayoutParams(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width and height swap on rotation, so the banner size and the paging mode are
        // recomputed.
        updatePagerLayout(getView());
    }

    private void initAdapters() {
        // Banner pages are hosted through the child fragment manager, so their lifecycle follows
        // this fragment's.
        pagerAdapter = new FeaturePagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.postDelayed(autoScrollTask, 6000);
        listAdapter = new AdChannelExpandableAdapter(getActivity());
        listView.setAdapter(listAdapter);
        // A first load asks for 2 hot items, whereas refreshes ask for 4.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        // The flag is set before super so that the next autoScrollTask run sees it and stops
        // rescheduling.
        destroyed = true;
        super.onDestroy();
    }

    private void bindPagerListeners() {
        pager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public final void onPageSelected(int position) {
                if (adPlacer == null) {
                    indicator.setSelectedIndex(pager.getCurrentItem() % pagerAdapter.articles.size());
                } else {
                    indicator.setSelectedIndex(pager.getCurrentItem() % adPlacer.getAdjustedCount(pagerAdapter.articles.size()));
                }
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Also fires for scrolls started by setCurrentItem, but a user drag keeps
                // refreshing this stamp, which holds off the automatic advance.
                lastPageScrollTime = System.currentTimeMillis();
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });

        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Pull-to-refresh is disabled for the whole gesture so a sideways banner swipe is
                // not taken as a pull; ACTION_UP turns it back on, and returning false lets the
                // pager still handle the event.
                refreshLayout.setEnabled(false);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        pager.touchListener = new ToggleListener() {
            @Override
            public final void onToggle(boolean onOff) {
                // The pager reports true while it wants the gesture, and refresh stays disabled
                // until it reports false.
                refreshLayout.setEnabled(!onOff);
            }
        };

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TingChannelModel channelModel = (TingChannelModel) listAdapter.getChild(groupPosition, childPosition);
                AppUiUtils.openItem(getActivity(), channelModel);
                // Returning true marks the click as handled after the channel is opened.
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads with 4 hot items.
                loadData(true);
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                TingTagModel tagModel = listAdapter.tagGroups.get(groupPosition);
                AppUiUtils.openItem(getActivity(), tagModel);
                return true;
            }
        });
        // Both actions reload the page; a change in VIP status matters because updateAds drops or
        // creates the ad placer depending on it.
        IntentFilter filter = new IntentFilter("com.altatro.ting.vip_status_changed");
        filter.addAction("network_error_refresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            loadData(true);
        }
    };

    /**
     * Sets the same list-click and refresh listeners as bindPagerListeners; each setter keeps one
     * listener, so calling this replaces the existing ones.
     */
    private void bindListListeners() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TingChannelModel channelModel = (TingChannelModel) listAdapter.getChild(groupPosition, childPosition);
                AppUiUtils.openItem(getActivity(), channelModel);
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                TingTagModel tagModel = listAdapter.tagGroups.get(groupPosition);
                AppUiUtils.openItem(getActivity(), tagModel);
                return true;
            }
        });
    }

    /**
     * Sets the same page-change, touch and toggle handlers on the pager as bindPagerListeners,
     * replacing the ones already set.
     */
    private void bindPagerCallbacks() {
        pager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public final void onPageSelected(int position) {
                if (adPlacer == null) {
                    indicator.setSelectedIndex(pager.getCurrentItem() % pagerAdapter.articles.size());
                } else {
                    indicator.setSelectedIndex(pager.getCurrentItem() % adPlacer.getAdjustedCount(pagerAdapter.articles.size()));
                }
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                lastPageScrollTime = System.currentTimeMillis();
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });

        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                refreshLayout.setEnabled(false);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        pager.touchListener = new ToggleListener() {
            @Override
            public final void onToggle(boolean onOff) {
                refreshLayout.setEnabled(!onOff);
            }
        };
    }

    private void refreshData() {
        loadData(true);
    }

    /**
     * Sends one homepage request. The listener may be called off the UI thread, so each outcome is
     * posted to the UI thread. A null activity means the fragment is detached, and the result is
     * then dropped.
     */
    private void loadData(final boolean reload) {
        int numberHotItems = 2;
        if (reload) {
            numberHotItems = 4;
        }
        HomepageRequest req = new HomepageRequest(getActivity(), numberHotItems, new ItemListener<TingHomepageModel>() {
            @Override
            public final void onItem(final TingHomepageModel item) {
                final Activity ctx = getActivity();
                if (ctx != null) {
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is stopped for both a filled and a null result.
                            refreshLayout.setRefreshing(false);
                            if (item != null) {
                                if (pagerAdapter == null) {
                                    return;
                                }
                                // Assignment order matters: updateAds sizes the ad placer from the
                                // new article list before the adapters are notified, and
                                // updateIndicator runs last because it reads the updated counts.
                                TingDataStore.adItems = item.ads;
                                pagerAdapter.articles = Arrays.asList(item.recommendArticle);
                                listAdapter.tagGroups = Arrays.asList(item.recommendTag);
                                updateAds();
                                pager.invalidate();
                                pagerAdapter.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                                updateIndicator();
                                if (listAdapter.tagGroups.size() > 0) {
                                    listAdapter.notifyDataSetChanged();
                                    if (item.resourceUpdated) {
                                        showToast(getResources().getString(ResourceIds.resourceUpdated));
                                    }
                                    // Every group is expanded because group clicks open the tag
                                    // rather than expanding it, so the user has no other way to
                                    // see the channels.
                                    for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                                        listView.expandGroup(i);
                                    }
                                }
                            } else {
                                // A null result with pages already showing keeps the old content;
                                // the error page opens only when nothing is displayed and the
                                // network check fails.
                                if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                                    // nothing to show yet: open the network error page
                                    if (!ApiUrlUtil.isNetworkAvailable(getActivity())) {
                                        AppUiUtils.openNetworkErrorPage(getActivity());
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onEmpty() {
                final Activity ctx = getActivity();
                if (ctx != null) {
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getResources().getString(ResourceIds.homepageEmpty));
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
        // Dispatches the request; every result comes back through the listener above.
        TingApi.sharedInstance().fetchHomepage(req);
    }

    /**
     * The early return keeps the modulo below from dividing by zero. For example, with 3 articles,
     * no ad placer and current item 4, the selected index is 4 % 3 = 1.
     */
    private void updateIndicator() {
        indicator.setCount(pagerAdapter.getCount() / itemsPerPage);
        if (pagerAdapter.articles.isEmpty()) {
            return;
        }
        if (adPlacer == null) {
            indicator.setSelectedIndex(pager.getCurrentItem() % pagerAdapter.articles.size());
        } else {
            indicator.setSelectedIndex(pager.getCurrentItem() % adPlacer.getAdjustedCount(pagerAdapter.articles.size()));
        }
    }

    private void updateAds() {
        // VIP users get no banner ads: any existing placer is destroyed and dropped, so a later
        // status change back creates a fresh one.
        if (UserManager.isVip()) {
            if (adPlacer != null) {
                adPlacer.destroy();
                adPlacer = null;
            }
        } else if (adPlacer != null) {
            // An existing placer only needs the new article count so its ad slots are placed
            // against the current list.
            adPlacer.setItemCount(pagerAdapter.articles.size());
        } else {
            // The configured "home" position is parsed as an integer, and a negative value
            // disables banner ads.
            int adIndex = Integer.valueOf(TingDataStore.getAdPosition("home"));
            if (adIndex >= 0) {
                adPlacer = new YouDaoStreamAdPlacer(getActivity(), YouDaoNativeAdPositioning.newBuilder().addFixedPosition(adIndex).build());
                // Ad views are inflated from the feature ad layout, and the title and main image
                // are bound to its two views.
                YouDaoNativeAdRenderer adRenderer = new YouDaoNativeAdRenderer(
                        new ViewBinder.Builder(LayoutRes.featureAdItem)
                                .titleId(ViewIds.adTitle)
                                .mainImageId(ViewIds.adImage)
                                .build());
                adPlacer.setItemCount(pagerAdapter.articles.size());
                adPlacer.registerAdRenderer(adRenderer);
                adPlacer.setAdLoadedListener(new YouDaoNativeAdLoadedListener() {
                    // A filled or removed ad changes the pager's item count, so the pager and the
                    // indicator are refreshed; the adapter is checked because this can arrive
                    // after onDestroyView.
                    @Override
                    public void onAdLoaded(int position) {
                        pager.invalidate();
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                            updateIndicator();
                        }
                    }

                    @Override
                    public void onAdRemoved(int position) {
                        pager.invalidate();
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                        updateIndicator();
                    }
                });
                // The request asks for four asset types, although the renderer above binds only
                // the title and the main image.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
                );

                RequestParameters requestParameters = new RequestParameters.Builder()
                        .desiredAssets(desiredAssets)
                        .build();

                // The ad unit id is read from string resources, and loading starts now that the
                // item count and renderer are set.
                adPlacer.loadAds(getString(ResourceIds.homeAdUnitId), requestParameters);
            }
            // Runs for every non-VIP refresh that finds no placer, including when the home ad
            // position is negative, so the list's ad configuration is applied on its own.
            listAdapter.loadAdConfig(TingDataStore.getAdPosition("tag"));
        }
    }

}
