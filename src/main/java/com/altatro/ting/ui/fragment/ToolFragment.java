/*
 * Builds the tool tab: a header with the user's avatar, nickname and VIP badge sits above a list
 * of fixed rows, with server-supplied ad rows between them. onCreateView fills the header through
 * fetchUserInfo and reads the ads. It then has buildItems fill groups, models and iconResIds in
 * the same order, and setupAdapter binds them. setupAdapter also registers a local broadcast
 * receiver for VIP and login changes, which onDestroyView unregisters. getItemType works out each
 * row's type from its position alone, so the ad count, the order of the fixed rows and the
 * ITEM_TYPE values must stay in step.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.DictApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.AdResponseModel;
import com.altatro.ting.io.model.SimpleModel;
import com.altatro.ting.ui.AboutAppActivity;
import com.altatro.ting.ui.ClockManagerActivity;
import com.altatro.ting.ui.CommonWebViewActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.SettingListActivity;
import com.altatro.ting.ui.SuggestionActivity;
import com.altatro.ting.ui.adapter.LayoutListAdapter;
import com.altatro.ting.ui.adapter.ViewHolder;
import com.altatro.ting.ui.view.CircularImageView;
import com.altatro.ting.util.ActivityPreferences;
import com.altatro.ting.util.MediaCacheManager;
import com.altatro.ting.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ToolFragment extends UserInfoBaseFragment implements View.OnClickListener {

    private ListView listView;

    private LinearLayout headerView;

    private ImageButton vipButton;

    /**
     * Three title arrays in list order: the two top rows, the ad titles (empty when there are no
     * ads) and the four bottom rows; groups.get(0).length is the offset from a list position to an
     * ad index, and groups.get(1).length is the ad count that getItemType uses.
     */
    List<String[]> groups;

    /**
     * Ads in display order from TingDataStore; buildItems treats null as no ads.
     */
    List<AdResponseModel> adModels;

    /**
     * Row models in list order, filled by buildItems before setupAdapter hands this list to the
     * adapter.
     */
    private List<SimpleModel> models;

    private LayoutListAdapter<SimpleModel> adapter;

    /**
     * updateAdVisibility creates this on the first bind, so it is already set by the time a row's
     * click listener can run.
     */
    ActivityPreferences adPreferences;

    /**
     * Any VIP or login broadcast refreshes the header and rebinds the rows; an exception from
     * loadContent is caught here and dropped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        public final void onReceive(Context context, Intent intent)
        {
            try {
                loadContent();
            }catch (Exception e) {
            }
        }
    };

    /**
     * One icon per row, index-aligned with models: two top icons, one activity icon per ad, then
     * four bottom icons.
     */
    private int[] iconResIds;

    /**
     * Row type codes; 3 to 6 must follow the order of the bottom rows in buildItems, because
     * getItemType computes them from the position.
     */
    private final int ITEM_TYPE_SETTINGS = 0;
    private final int ITEM_TYPE_CLOCK = 1;
    private final int ITEM_TYPE_AD = 2;
    private final int ITEM_TYPE_PURCHASE = 3;
    private final int ITEM_TYPE_SUGGESTION = 4;
    private final int ITEM_TYPE_SUGGESTION_ALT = 5;
    private final int ITEM_TYPE_ABOUT = 6;

    public ToolFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_tool, container, false);

        // The header must exist before fetchUserInfo, which writes into its views.
        initHeaderView(view, inflater);

        fetchUserInfo();

        // Ads are read before buildItems, which sizes the ad group from them.
        adModels = loadAdModels();

        models = new ArrayList<>();

        buildItems();

        setupAdapter();

        MediaCacheManager.autoCleanCacheIfExpired(getActivity());
        return view;

    }

    /**
     * Adding the header to the ListView makes it scroll with the rows; a divider height of 0
     * leaves the separation between rows to each item's own divider view.
     */
    private void initHeaderView(View view, LayoutInflater inflater) {
        inflateHeaderViews(inflater);
        listView = (ListView) view.findViewById(AppResourceIds.tool_list);
        listView.setDividerHeight(0);
        listView.addHeaderView(headerView);
    }

    private void inflateHeaderViews(LayoutInflater inflater) {
        // Inflated with no parent because addHeaderView attaches it; nicknameView and avatarView
        // are inherited fields.
        headerView = (LinearLayout) inflater.inflate(LayoutRes.tool_header, null);
        nicknameView = (TextView) headerView.findViewById(AppResourceIds.nickname_text);
        vipButton = (ImageButton) headerView.findViewById(AppResourceIds.vip_button);
        avatarView = (CircularImageView) headerView.findViewById(AppResourceIds.avatar_image);
    }


    /**
     * Rebinding every row, not only the header, matters because the purchase row's title depends
     * on VIP state.
     */
    @Override
    final void loadContent() {
        fetchUserInfo();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.avatar_image) {
            onUserClick();
        } else if (id == AppResourceIds.nickname_text) {
            onNicknameClick();
        } else if (id == AppResourceIds.vip_button) {
            onVipClick();
        }
    }

    /**
     * Nickname editing is only offered when logged in; a tap while logged out does nothing.
     */
    private void onNicknameClick() {
        if (UserManager.isLoggedIn()) {
            showEditNicknameDialog();
        }
    }

    /**
     * A logged-in VIP sees the account info, a logged-in non-VIP goes to purchase, and a
     * logged-out user goes to login.
     */
    private void onVipClick() {
        if (UserManager.isLoggedIn()) {
            if (UserManager.isVip()) {
                UserManager.showUserInfo(getActivity());
            } else {
                launchActivity(PurchaseActivity.class);
            }
        } else {
            launchActivity(LoginActivity.class);
        }
    }

    /**
     * Logged out opens login; logged in opens the inherited avatar-change dialog.
     */
    private void onUserClick() {
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            showChangeHeadIconDialog();
        }
    }

    /**
     * When logged in, the cached avatar file is shown at once, and a download starts if the stored
     * day differs from today's day of year or the file is missing; once it finishes, the callback
     * stores the day and loads the file again. When logged out, the placeholders and the login
     * hint are shown.
     */
    private void fetchUserInfo() {
        if (UserManager.isLoggedIn()) {
            nicknameView.setText(UserManager.getDisplayName());

            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            vipButton.setImageResource(UserManager.isVip() ? DrawableIds.ic_vip : DrawableIds.ic_not_vip);
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Refresh the avatar at most once a day, or when the cached file is missing
            boolean updateAvatar = defaultSharedPreferences.getInt("key_ting_update_avatar", 0) != currentDay || !new File(MediaCacheManager.getAvatarPath()).exists();
            if (updateAvatar) {
                DictApi.getInstance().downloadAvatar(new StatusCallback() {
                    @Override
                    public void onComplete(boolean success, String response) {
                            // The fragment may be detached by the time the download finishes, and
                            // then getActivity returns null.
                            final Activity activity = ToolFragment.this.getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The day is stored whatever success is, so a failed download
                                    // is retried the same day only if the avatar file is absent.
                                    defaultSharedPreferences.edit().putInt("key_ting_update_avatar", currentDay).commit();
                                    Picasso.with(activity).load(new File(MediaCacheManager.getAvatarPath())).placeholder(DrawableIds.default_avatar).into(avatarView);
                                }
                            });
                    }
                });
            }
            Picasso.with(getActivity()).load(new File(MediaCacheManager.getAvatarPath())).placeholder(DrawableIds.default_avatar).into(avatarView);
        } else {
            vipButton.setImageResource(DrawableIds.ic_not_vip);
            nicknameView.setText(getString(ResourceIds.tool_login_hint));
            avatarView.setImageResource(DrawableIds.default_avatar);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in setupAdapter, so the receiver can't call loadContent on
        // destroyed views.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void reloadData() {
        fetchUserInfo();
        adModels = loadAdModels();
        models = new ArrayList<>();
        buildItems();
    }

    private void setupAdapter() {
        // Both actions change what the header and the purchase row show.
        IntentFilter filter = new IntentFilter("com.altatro.ting.vip_status_changed");
        filter.addAction("com.altatro.login_success");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        adapter = new LayoutListAdapter<SimpleModel>(getActivity(), models, LayoutRes.tool_list_item) {

            @Override
            public void bindItem(ViewHolder holder, SimpleModel item, int position) {
                int type = getItemType(position);
                String title = " " + type;
                // The clock row ends the top group; the row after it starts a new group with its
                // own top space, so the clock row needs no divider.
                if (type == ITEM_TYPE_CLOCK) {
                    holder.findView(AppResourceIds.item_divider).setVisibility(View.GONE);
                } else {
                    holder.findView(AppResourceIds.item_divider).setVisibility(View.VISIBLE);
                }

                // The first item of each group gets a top space
                View findView = holder.findView(AppResourceIds.group_top_space);
                // With no ads, purchase sits at position 2 and still gets the space through its
                // own type.
                if (type == ITEM_TYPE_PURCHASE || (type == ITEM_TYPE_AD && position == 2) || type == ITEM_TYPE_SETTINGS) {
                    findView.setVisibility(View.VISIBLE);
                } else {
                    findView.setVisibility(View.GONE);
                }

                holder.setImageResource(AppResourceIds.item_icon, item.getImageResId());

                if (type == ITEM_TYPE_AD) {
                    // Ad rows take their title from adModels: with 2 ads, position 3 maps to index
                    // 3 − 2 = 1.
                    int index = position - groups.get(0).length;
                    holder.setText(AppResourceIds.item_title, adModels.get(index).title);
                } else if (UserManager.isVip() && type == ITEM_TYPE_PURCHASE) {
                    holder.setText(AppResourceIds.item_title, getString(ResourceIds.tool_vip_member));
                } else {
                    holder.setText(AppResourceIds.item_title, item.getText());
                }
                ImageView adRedPoint = (ImageView) holder.findView(AppResourceIds.red_point);
                // Every row goes through this call, which also creates adPreferences on the first
                // bind.
                updateAdVisibility(position, adRedPoint);

                // A fresh listener is set on every bind because a recycled view may now hold a row
                // of another type.
                holder.findView(AppResourceIds.item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (type) {
                            case ITEM_TYPE_ABOUT:
                                launchActivity(AboutAppActivity.class);
                                break;
                            case ITEM_TYPE_CLOCK:
                                launchActivity(ClockManagerActivity.class);
                                break;
                            case ITEM_TYPE_PURCHASE:
                                launchActivity(PurchaseActivity.class);
                                break;
                            case ITEM_TYPE_SETTINGS:
                                launchActivity(SettingListActivity.class);
                                break;
                            case ITEM_TYPE_AD:
                                // Ads open only for logged-in users; otherwise a toast is shown,
                                // the login screen opens, and the page is not loaded.
                                if (!UserManager.isLoggedIn()) {
                                    Toast.makeText(ToolFragment.this.getActivity(), ResourceIds.login_required, Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    return;
                                }
                                // Stores this ad's url under the key that updateAdVisibility
                                // checks, then rebinds so the red point is worked out again.
                                if (adPreferences != null) {
                                    adPreferences.save("key_activity_url", adModels.get(position - groups.get(0).length).source_url);
                                    adapter.notifyDataSetChanged();
                                }
                                CommonWebViewActivity.start(adModels.get(position - groups.get(0).length).source_url, getActivity());
                                break;
                            case ITEM_TYPE_SUGGESTION:
                                SuggestionActivity.launch(getActivity(), true);
                                break;
                            case ITEM_TYPE_SUGGESTION_ALT:
                                SuggestionActivity.launch(getActivity(), false);
                                break;
                            default:
                                return;
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        vipButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
    }

    private static List<AdResponseModel> loadAdModels() {
        return TingDataStore.getSettingAds();
    }

    /**
     * Builds the groups and the matching icons, then walks the groups in order and adds one
     * SimpleModel per title. With 2 ads, iconResIds has 2 + 2 + 4 = 8 entries: ads at 2 and 3, and
     * count = 4 puts the purchase, suggestion, suggestion-alt and about icons at 4 to 7.
     */
    private void buildItems() {
        String[] adTitles;
        if (adModels == null) {
            adTitles = new String[0];
        } else {
            adTitles = new String[adModels.size()];
            int size = adModels.size();
            for (int i = 0; i < size; i++) {
                adTitles[i] = adModels.get(i).title;
            }
        }
        // The order of these arrays fixes the row order that getItemType and the ITEM_TYPE values
        // assume.
        String[] settingItems = {getString(ResourceIds.tool_settings), getString(ResourceIds.tool_clock)};
        String[] lastItems = {getString(ResourceIds.tool_purchase), getString(ResourceIds.tool_suggestion), getString(ResourceIds.tool_suggestion_alt), getString(ResourceIds.tool_about)};

        iconResIds = new int[(settingItems.length + adTitles.length + lastItems.length)];
        iconResIds[0] = DrawableIds.ic_tool_settings;
        iconResIds[1] = DrawableIds.ic_tool_clock;
        int i = 2;
        while (i < adTitles.length + 2) {
            iconResIds[i] = DrawableIds.ic_tool_activity;
            i++;
        }
        int count = adTitles.length + settingItems.length;
        iconResIds[count] = DrawableIds.ic_tool_purchase;
        iconResIds[count + 1] = DrawableIds.ic_tool_suggestion;
        iconResIds[count + 2] = DrawableIds.ic_tool_suggestion_alt;
        iconResIds[count + 3] = DrawableIds.ic_tool_about;
        groups = new ArrayList<>();
        groups.add(settingItems);
        groups.add(adTitles);
        groups.add(lastItems);
        int itemIndex = 0;
        // itemIndex runs across all groups, so it equals each model's list position and its index
        // in iconResIds.
        for (String[] group : groups) {
            for (String title : group) {
                SimpleModel model = new SimpleModel(title, iconResIds[itemIndex]);
                models.add(model);
                itemIndex++;
            }
        }
    }

    // Positions 0 and 1 are fixed items, then the ads, then the remaining fixed items
    private int getItemType(int position) {
        // Past the ads, subtracting n − 1 maps the first bottom row to 3. With 2 ads, positions 2
        // and 3 are ads and 4 to 7 give types 3 to 6; with no ads, position 2 gives 2 − (−1) = 3,
        // which is purchase.
        return position == 0 ? ITEM_TYPE_SETTINGS :
                position == 1 ? ITEM_TYPE_CLOCK :
                        position <= groups.get(1).length + 1 ? ITEM_TYPE_AD :
                                position - (groups.get(1).length - 1);
    }

    private void requestVipStatus() {
        UserManager.checkIn(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    private void updateAdVisibility(int position, ImageView adRedPoint) {
        // Non-ad rows hide the red point explicitly, because a recycled view may still show it
        // from an earlier ad row.
        int type = getItemType(position);
        if (adPreferences == null)
            adPreferences = new ActivityPreferences(getActivity());
        if (type == ITEM_TYPE_AD) {
            // The red point shows only while isUnread returns true for this ad's source url. The
            // click handler saves that url under the same key.
            boolean hasNotRead = adPreferences.isUnread("key_activity_url", adModels.get(position - groups.get(0).length).source_url);
            if (hasNotRead) {
                adRedPoint.setVisibility(View.VISIBLE);
            } else {
                adRedPoint.setVisibility(View.GONE);
            }
        } else {
            adRedPoint.setVisibility(View.GONE);
        }
    }
}
