/*
 * Hosts the app's main screen: a bottom bar of four tab buttons that swap fragments in one
 * container, a search button and an overflow menu. onCreate first checks that local storage is
 * ready and otherwise hands off to SplashActivity. When storage is ready it shows a splash layout
 * for two seconds, binds the tab views and opens any item carried by a push message. It then
 * starts a resource download and a one-time cache migration, and shows the saved or default tab.
 * showTab is the central step: it sets the title, hides every tab fragment, adds or shows the
 * chosen one, and marks the chosen icon and label. currentTab holds the visible tab, is saved in
 * the instance state and read back on recreation, when onAttachFragment refills the fragment
 * fields; exiting, from the menu or after a cancelled network-error screen, stops the media
 * service and ends the process.
 */
package com.altatro.ting.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ColorIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.Listener;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.service.AlarmUtils;
import com.altatro.ting.service.MediaPlayerService;
import com.altatro.ting.ui.fragment.MyListeningFragment;
import com.altatro.ting.ui.fragment.TagFragment;
import com.altatro.ting.ui.fragment.TingFeatureFragment;
import com.altatro.ting.ui.fragment.ToolFragment;
import com.altatro.ting.util.AppUiUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

public class TabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores currentTab and onCreate reads it back.
     */
    private static final String STATUS_TAB_KEY = "status_current_tab";

    /**
     * Tab indexes 0 to 3. They are the values held in currentTab and the cases every tab switch
     * selects on, so a new tab needs a constant here plus a case in showTab and onClick.
     */
    private static final int TAB_FEATURE = 0;
    private static final int TAB_TAG = 1;
    private static final int TAB_LISTENING = 2;
    private static final int TAB_TOOL = 3;

    /**
     * Index of the tab on screen, one of the TAB_ constants. onClick compares against it to skip
     * re-showing the same tab, and it starts at 0, the feature tab, when nothing was saved.
     */
    private int currentTab = 0;
    private int pendingAction = 0;

    // Tab buttons container
    private LinearLayout featureTab, tagTab, listeningTab, toolTab;
    private ImageButton searchButton;
    private ImageView featureIcon, tagIcon, listeningIcon, toolIcon;
    private TextView featureLabel, tagLabel, listeningLabel, toolLabel;
    
    private ViewPager viewPager;
    /**
     * Each tab fragment is created lazily the first time its tab is shown, or taken back from the
     * fragment manager in onAttachFragment after recreation; null means that tab has not been
     * added yet.
     */
    private TingFeatureFragment featureFragment;
    private TagFragment tagFragment;
    private MyListeningFragment listeningFragment;
    private ToolFragment toolFragment;

    /**
     * DEFAULT_TAB is also the fallback index read from a saved bundle; both values are the
     * positions highlightTitle accepts.
     */
    private static final int SECOND_TAB = 1;
    private static final int DEFAULT_TAB = 0;
    private TextView firstTitle, secondTitle;
    private ImageView logoImage;
    private ImageButton unusedButton;
    private int savedTab;

    // Option menu item ids
    private final int ITEM_EXIT = 1;
    /**
     * Item ids for the overflow submenu; onCreateOptionsMenu assigns them and
     * onOptionsItemSelected switches on them, so the two must stay in step.
     */
    private final int ITEM_ACCOUNT = 2;
    private final int ITEM_SETTINGS = 3;
    private final int ITEM_HISTORY = 4;
    private long lastPressTime = 0;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On recreation the base class restores the old fragments during this call, which reaches
        // onAttachFragment and refills the fragment fields before showTab runs below, so the later
        // switch shows restored fragments instead of adding second copies.
        super.onCreate(savedInstanceState);
        // When storage is not ready, isMainPathReady has already finished this activity and
        // started the splash screen, so returning here skips the layout and leaves every view
        // field null.
        if (! isMainPathReady())
            return;
        final ActionBar actionBar = getSupportActionBar();
        // The action bar stays hidden while the splash layout covers the screen; hideSplash shows
        // it again.
        actionBar.hide();

        setContentView(LayoutRes.activity_tab);
        
        // The Handler is created on the main thread in onCreate, so the runnable runs there after
        // two seconds, which hideSplash needs because it touches views.
        new  Handler().postDelayed(new Runnable(){    
            @Override
            public void run() {
                hideSplash();
            }    
         }, 2000);
        
        // Turns off the title, logo, home and up elements and installs a custom view, so the bar
        // shows only the tab_action_bar layout.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(LayoutRes.tab_action_bar);
        
        // Initialize tab buttons
        featureTab = (LinearLayout) findViewById(AppResourceIds.tab_feature);
        tagTab = (LinearLayout) findViewById(AppResourceIds.tab_tag);
        listeningTab = (LinearLayout) findViewById(AppResourceIds.tab_listening);
        toolTab = (LinearLayout) findViewById(AppResourceIds.tab_tool);
        searchButton = (ImageButton) findViewById(AppResourceIds.search_button);
        // This activity is the single click listener for the search button and the four tabs;
        // onClick tells them apart by view id.
        searchButton.setOnClickListener(this);
        
        // Initialize tab icons and labels
        featureIcon = (ImageView) featureTab.findViewById(AppResourceIds.tab_feature_icon);
        featureLabel = (TextView) featureTab.findViewById(AppResourceIds.tab_feature_label);
        tagIcon = (ImageView) tagTab.findViewById(AppResourceIds.tab_tag_icon);
        tagLabel = (TextView) tagTab.findViewById(AppResourceIds.tab_tag_label);
        listeningIcon = (ImageView) listeningTab.findViewById(AppResourceIds.tab_listening_icon);
        listeningLabel = (TextView) listeningTab.findViewById(AppResourceIds.tab_listening_label);
        toolIcon = (ImageView) toolTab.findViewById(AppResourceIds.tab_tool_icon);
        toolLabel = (TextView) toolTab.findViewById(AppResourceIds.tab_tool_label);
        
        // Set click listeners
        featureTab.setOnClickListener(this);
        listeningTab.setOnClickListener(this);
        tagTab.setOnClickListener(this);
        toolTab.setOnClickListener(this);
        
        // Handle push message
        MiPushMessage messageObj = (MiPushMessage) getIntent()
                .getSerializableExtra("key_message");
        // A push notification can start this activity with a message under "key_message"; its
        // extra map is copied into a TingArticleModel and opened at once. Keys absent from the map
        // leave the model's defaults, and item_action and purchase_type go through
        // Integer.valueOf, so they must hold decimal integer text.
        if (messageObj != null) {
            final TingArticleModel model = new TingArticleModel();
            Map<String, String> params = messageObj.getExtra();
            if (params.containsKey("item_action")) {
                model.item_action = Integer.valueOf(params.get("item_action"));
            }
            if (params.containsKey("action_data")) {
                model.uuid = params.get("action_data");
            }
            if (params.containsKey("source_url")) {
                model.source_url = params.get("source_url");
            }
            if (params.containsKey("purchase_type")) {
                model.purchase_type = Integer
                        .valueOf(params.get("purchase_type"));
            }
            if (params.containsKey("parent_uuid")) {
                model.parent_uuid = params.get("parent_uuid");
            }
            AppUiUtils.openItem(TabActivity.this, model);
        }
        
        // Initialize data
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Starts a download of common resources; the callback is empty, so success or failure
        // changes nothing here.
        TingApi.sharedInstance().downloadCommonResources(new StatusCallback() {
            @Override
            public void onComplete(boolean success, String cmd) {
                
            }
        });
        // The stored upgrade version is 0 when the key is missing, and any value below 6 runs the
        // cache migration. A fresh install reads 0 and migrates, then onResult writes 6, so the
        // next launch reads 6 and skips this step.
        int version = pref.getInt("key_ting_data_upgrade", 0);
        if (version < 6) {
            TingDataStore.migrateCacheFiles(this, new Listener() {
                @Override
                public void onResult(boolean success, String message) {
                    // 6 is written whether success is true or false, so a failed migration does
                    // not run again on later launches; commit writes synchronously.
                    pref.edit().putInt("key_ting_data_upgrade", 6)
                            .commit();
                }
                
                @Override
                public void onProgress(int current, int total) {
                    
                }
            });
        }

        AlarmUtils.AlarmStore.init(this);
        
        // Restore saved state
        if (savedInstanceState != null) {
            // Restores the tab that was visible before recreation, falling back to DEFAULT_TAB. On
            // a first launch the bundle is null and currentTab stays 0, so showTab below displays
            // the feature tab.
            currentTab = savedInstanceState.getInt(STATUS_TAB_KEY, DEFAULT_TAB);
        }
        
        // Show initial tab
        showTab(currentTab);
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submenu has an empty title and only an icon; SHOW_AS_ACTION_ALWAYS keeps it in the
        // bar, and its children form the drop-down.
        SubMenu settingsMenu = menu.addSubMenu("");
        MenuItem item = settingsMenu.getItem();
        item.setIcon(DrawableIds.ic_menu_more);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Night theme picks the dark icon set and a dark-variant account title, otherwise the
		// light set. The fourth argument is the order, so history (0) is listed first, then
		// account, settings and exit, whatever order the calls run in.
		if (AppUiUtils.isNightTheme(this)) {
	        settingsMenu.addSubMenu(0, ITEM_ACCOUNT, 1, ResourceIds.menu_account_dark).setIcon(DrawableIds.ic_menu_account_dark);
	        settingsMenu.addSubMenu(0, ITEM_HISTORY, 0, ResourceIds.menu_history).setIcon(DrawableIds.ic_menu_history_dark);
	        settingsMenu.addSubMenu(0, ITEM_SETTINGS, 2, ResourceIds.menu_settings).setIcon(DrawableIds.ic_menu_settings_dark);
	        settingsMenu.addSubMenu(0, ITEM_EXIT, 3, ResourceIds.menu_exit).setIcon(DrawableIds.ic_menu_exit_dark);
		} else {
	        settingsMenu.addSubMenu(0, ITEM_ACCOUNT, 1, ResourceIds.menu_account_light).setIcon(DrawableIds.ic_menu_account_light);
	        settingsMenu.addSubMenu(0, ITEM_HISTORY, 0, ResourceIds.menu_history).setIcon(DrawableIds.ic_menu_history_light);
	        settingsMenu.addSubMenu(0, ITEM_SETTINGS, 2, ResourceIds.menu_settings).setIcon(DrawableIds.ic_menu_settings_light);
	        settingsMenu.addSubMenu(0, ITEM_EXIT, 3, ResourceIds.menu_exit).setIcon(DrawableIds.ic_menu_exit_light);
		}
        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Ends the app, not just this activity. It stops the media player service, finishes, resets
	 * the sleep timer and frees native state through JniApi.dealloc. System.exit(1) then kills the
	 * process, so it has to stay the last call.
	 */
	private void exitApp() {
		stopService(new Intent(this, MediaPlayerService.class));
		// pendingTheme is inherited from BaseActivity. Brightness is reset to -1 only when it is
		// 0.
		if (pendingTheme == 0)
			AppUiUtils.setScreenBrightness(TabActivity.this, -1);
		finish();
		EudicApplication.resetSleepTimer(TabActivity.this);
        JniApi.dealloc();
        System.exit(1);
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids come from the submenu built in onCreateOptionsMenu; any other id, including the
        // overflow item itself, matches no case. Every path then returns the superclass result.
        int id = item.getItemId();
        switch (id) {
            case ITEM_EXIT:
                exitApp();
                break;
            case ITEM_ACCOUNT:
            	// The ITEM_ACCOUNT entry toggles the theme through AppUiUtils.toggleTheme rather
            	// than opening another screen.
            	AppUiUtils.toggleTheme(this);
                break;
            case ITEM_SETTINGS:
            	startActivity(new Intent(this, SettingListActivity.class));
                break;
            case ITEM_HISTORY:
                // The history screen gets its title from the same string resource the menu item
                // uses.
                Intent reader = new Intent(this, ReaderHistoryActivity.class);
                reader.putExtra("title", getString(ResourceIds.menu_history));
                startActivity(reader);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a cancelled result from the network-error request ends the app; any other request
		// code or result gets just the superclass handling.
		if(requestCode == AppUiUtils.networkErrorRequestCode && resultCode == RESULT_CANCELED){
		     exitApp(); 
		}
	}
    
    /**
     * Returns true only when LocalStorage.MAIN_PATH_SUCCESS is set. Otherwise it finishes this
     * activity and starts SplashActivity with CLEAR_TOP and NEW_TASK, so the splash screen becomes
     * the entry point. If anything throws, the trace is printed and false is returned without
     * redirecting, and onCreate still stops early.
     */
    private boolean isMainPathReady() {
        try {
            if (LocalStorage.MAIN_PATH_SUCCESS) {
                return true;
            } else {
                finish();
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Run by the delayed runnable from onCreate. GONE takes the splash layout out of layout
     * entirely, and the action bar hidden in onCreate is shown again. It needs the content view
     * set, since it finds the splash view by id.
     */
    public final void hideSplash() {
        findViewById(AppResourceIds.splash_layout).setVisibility(View.GONE);
        getSupportActionBar().show();
    }

    /**
     * Does the same data start-up as onCreate: it requests common resources and runs the cache
     * migration while the stored upgrade version is below 6, writing 6 once the migration reports
     * a result.
     */
    private void initDataUpgrade() {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        TingApi.sharedInstance().downloadCommonResources(new StatusCallback() {
            @Override
            public void onComplete(boolean success, String cmd) {
                
            }
        });
        int version = pref.getInt("key_ting_data_upgrade", 0);
        if (version < 6) {
            TingDataStore.migrateCacheFiles(this, new Listener() {
                @Override
                public void onResult(boolean success, String message) {
                    pref.edit().putInt("key_ting_data_upgrade", 6)
                            .commit();
                }

                @Override
                public void onProgress(int current, int total) {
                }
            });
        }
    }

    /**
     * Reads the push message from the launching intent and opens the described item, copying the
     * same five keys as onCreate. Without a "key_message" extra it does nothing.
     */
    private void handlePushMessage() {
        MiPushMessage messageObj = (MiPushMessage) getIntent()
                .getSerializableExtra("key_message");
        if (messageObj != null) {
            final TingArticleModel model = new TingArticleModel();
            Map<String, String> params = messageObj.getExtra();
            if (params.containsKey("item_action")) {
                model.item_action = Integer.valueOf(params.get("item_action"));
            }
            if (params.containsKey("action_data")) {
                model.uuid = params.get("action_data");
            }
            if (params.containsKey("source_url")) {
                model.source_url = params.get("source_url");
            }
            if (params.containsKey("purchase_type")) {
                model.purchase_type = Integer.valueOf(params.get("purchase_type"));
            }
            if (params.containsKey("parent_uuid")) {
                model.parent_uuid = params.get("parent_uuid");
            }
            AppUiUtils.openItem(TabActivity.this, model);
        }
    }

    /**
     * Looks up the four tab containers, the search button and each tab's icon and label. It must
     * run after setContentView, and bindClickListeners relies on the containers it sets.
     */
    private void bindViews() {
        // Initialize tab buttons
        featureTab = (LinearLayout) findViewById(AppResourceIds.tab_feature);
        tagTab = (LinearLayout) findViewById(AppResourceIds.tab_tag);
        listeningTab = (LinearLayout) findViewById(AppResourceIds.tab_listening);
        toolTab = (LinearLayout) findViewById(AppResourceIds.tab_tool);
        searchButton = (ImageButton) findViewById(AppResourceIds.search_button);
        searchButton.setOnClickListener(this);
        
        // Initialize tab icons and labels
        featureIcon = (ImageView) featureTab.findViewById(AppResourceIds.tab_feature_icon);
        featureLabel = (TextView) featureTab.findViewById(AppResourceIds.tab_feature_label);
        tagIcon = (ImageView) tagTab.findViewById(AppResourceIds.tab_tag_icon);
        tagLabel = (TextView) tagTab.findViewById(AppResourceIds.tab_tag_label);
        listeningIcon = (ImageView) listeningTab.findViewById(AppResourceIds.tab_listening_icon);
        listeningLabel = (TextView) listeningTab.findViewById(AppResourceIds.tab_listening_label);
        toolIcon = (ImageView) toolTab.findViewById(AppResourceIds.tab_tool_icon);
        toolLabel = (TextView) toolTab.findViewById(AppResourceIds.tab_tool_label);
    }
    
    /**
     * Makes this activity the click listener of the four tab containers, so their taps reach
     * onClick.
     */
    private void bindClickListeners() {
        // Set click listeners
        featureTab.setOnClickListener(this);
        listeningTab.setOnClickListener(this);
        tagTab.setOnClickListener(this);
        toolTab.setOnClickListener(this);
    }

    private static void noop() {}

    /**
     * Sets the title_text view from the tab index; an index outside TAB_FEATURE to TAB_TOOL leaves
     * the text unchanged.
     */
    private void updateTitle(int tabIndex) {
        TextView titleView = (TextView)findViewById(AppResourceIds.title_text);
        switch (tabIndex) {
            case TAB_FEATURE:
                titleView.setText(getString(ResourceIds.title_feature));
                break;
            case TAB_TAG:
                titleView.setText(getString(ResourceIds.title_tag));
                break;
            case TAB_LISTENING:
                titleView.setText(getString(ResourceIds.title_listening));
                break;
            case TAB_TOOL:
                titleView.setText(getString(ResourceIds.title_tool));
                break;
        }
    }

    /**
     * Hides every existing tab fragment in one committed transaction, then adds or shows the
     * requested one in a second. A fragment is added to fragment_container only on its first visit
     * and is not removed by this class, so later visits just show it with its views and state
     * intact. The fragment manager runs commits in order, so the hide lands before the show.
     */
    private void switchFragment(int tabIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        
        // Hide all fragments
        if (featureFragment != null) transaction.hide(featureFragment);
        if (tagFragment != null) transaction.hide(tagFragment);
        if (listeningFragment != null) transaction.hide(listeningFragment);
        if (toolFragment != null) transaction.hide(toolFragment);
        
        // Commit hide transaction
        transaction.commit();
        
        // Start new transaction for showing
        transaction = getSupportFragmentManager().beginTransaction();
        
        switch (tabIndex) {
            case TAB_FEATURE:
                if (featureFragment == null) {
                    featureFragment = new TingFeatureFragment();
                    transaction.add(AppResourceIds.fragment_container, featureFragment);
                } else {
                    transaction.show(featureFragment);
                }
                break;
            case TAB_TAG:
                if (tagFragment == null) {
                    tagFragment = new TagFragment();
                    transaction.add(AppResourceIds.fragment_container, tagFragment);
                } else {
                    transaction.show(tagFragment);
                }
                break;
            case TAB_LISTENING:
                if (listeningFragment == null) {
                    listeningFragment = new MyListeningFragment();
                    transaction.add(AppResourceIds.fragment_container, listeningFragment);
                } else {
                    transaction.show(listeningFragment);
                }
                break;
            case TAB_TOOL:
                if (toolFragment == null) {
                    toolFragment = new ToolFragment();
                    transaction.add(AppResourceIds.fragment_container, toolFragment);
                } else {
                    transaction.show(toolFragment);
                }
                break;
        }
        
        // Commit show transaction
        transaction.commit();
    }

    /**
     * Resets all four tabs to the plain icon, no tint and an unselected label. It then gives the
     * chosen tab its selected icon, the tab_selected tint and a selected label, and an unknown
     * index leaves every tab unselected.
     */
    private void updateTabIcons(int tabIndex) {
        // Reset all icons
        featureIcon.setImageResource(DrawableIds.ic_tab_feature);
        listeningIcon.setImageResource(DrawableIds.ic_tab_listening);
        tagIcon.setImageResource(DrawableIds.ic_tab_tag);
        toolIcon.setImageResource(DrawableIds.ic_tab_tool);
        
        // Clear all color filters
        featureIcon.setColorFilter(0);  // Pass 0 to clear the filter
        listeningIcon.setColorFilter(0);
        tagIcon.setColorFilter(0);
        toolIcon.setColorFilter(0);
        
        // Reset all labels
        featureLabel.setSelected(false);
        listeningLabel.setSelected(false);
        tagLabel.setSelected(false);
        toolLabel.setSelected(false);
        
        // Set selected icon and label
        switch (tabIndex) {
            case TAB_FEATURE:
                featureIcon.setImageResource(DrawableIds.ic_tab_feature_selected);
                featureLabel.setSelected(true);
                featureIcon.setColorFilter(getResources().getColor(ColorIds.tab_selected));
                break;
            case TAB_TAG:
                tagIcon.setImageResource(DrawableIds.ic_tab_tag_selected);
                tagLabel.setSelected(true);
                tagIcon.setColorFilter(getResources().getColor(ColorIds.tab_selected));
                break;
            case TAB_LISTENING:
                listeningIcon.setImageResource(DrawableIds.ic_tab_listening_selected);
                listeningLabel.setSelected(true);
                listeningIcon.setColorFilter(getResources().getColor(ColorIds.tab_selected));
                break;
            case TAB_TOOL:
                toolIcon.setImageResource(DrawableIds.ic_tab_tool_selected);
                toolLabel.setSelected(true);
                toolIcon.setColorFilter(getResources().getColor(ColorIds.tab_selected));
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        // Each tab branch skips the work when that tab is already current, so tapping the active
        // tab builds no transactions. currentTab is updated only after showTab returns, and ids
        // not listed here are ignored.
        if (id == AppResourceIds.tab_feature) {
            if (currentTab != TAB_FEATURE) {
                showTab(TAB_FEATURE);
                currentTab = TAB_FEATURE;
            }
        } else if (id == AppResourceIds.tab_tag) {
            if (currentTab != TAB_TAG) {
                showTab(TAB_TAG);
                currentTab = TAB_TAG;
            }
        } else if (id == AppResourceIds.tab_listening) {
            if (currentTab != TAB_LISTENING) {
                showTab(TAB_LISTENING);
                currentTab = TAB_LISTENING;
            }
        } else if (id == AppResourceIds.tab_tool) {
            if (currentTab != TAB_TOOL) {
                showTab(TAB_TOOL);
                currentTab = TAB_TOOL;
            }
        } else if (id == AppResourceIds.search_button) {
            // The search button is not a tab and leaves currentTab alone.
            startActivity(new Intent(TabActivity.this, SearchActivity.class));
        }
    }

    /**
     * Colors only the title at position 0 or 1 with title_selected; any other position changes
     * nothing. It does not clear the other title, so resetTitleColors has to run first for a
     * single title to stand out.
     */
    private void highlightTitle(int position) {
        switch (position) {
            case DEFAULT_TAB:
                firstTitle.setTextColor(getResources().getColor(ColorIds.title_selected));
                break;
            case SECOND_TAB:
                secondTitle.setTextColor(getResources().getColor(ColorIds.title_selected));
                break;
    }
    }

    /**
     * Sets both titles back to title_normal.
     */
    private void resetTitleColors() {
        firstTitle.setTextColor(getResources().getColor(ColorIds.title_normal));
        secondTitle.setTextColor(getResources().getColor(ColorIds.title_normal));
    }

    /**
     * Returns all four tabs to their unselected look, the same reset showTab performs before
     * marking the chosen tab.
     */
    private void resetTabIcons() {
        // Reset all icons
        featureIcon.setImageResource(DrawableIds.ic_tab_feature);
        listeningIcon.setImageResource(DrawableIds.ic_tab_listening);
        tagIcon.setImageResource(DrawableIds.ic_tab_tag);
        toolIcon.setImageResource(DrawableIds.ic_tab_tool);
        
        // Clear all color filters
        featureIcon.setColorFilter(0);  // Pass 0 to clear the filter
        listeningIcon.setColorFilter(0);
        tagIcon.setColorFilter(0);
        toolIcon.setColorFilter(0);
        
        // Reset all labels
        featureLabel.setSelected(false);
        listeningLabel.setSelected(false);
        tagLabel.setSelected(false);
        toolLabel.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so tabs,
        // fragments and playback stay as they are. super is not called, so the default finish does
        // not happen.
        moveTaskToBack(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存当前选中的tab position
        outState.putInt(STATUS_TAB_KEY, currentTab);
        // currentTab goes into the bundle before the superclass saves fragment state; onCreate
        // reads it back under STATUS_TAB_KEY.
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches the screen to one tab in three stages: title text, fragments, then the tab bar
     * look. For example, with the feature tab showing and the listening tab never opened,
     * showTab(TAB_LISTENING) hides the feature fragment, creates a MyListeningFragment and adds it
     * to fragment_container, then marks only the listening icon and label selected. An index
     * outside 0 to 3 keeps the old title, hides every fragment and selects no tab.
     */
    private void showTab(int tabIndex) {
        // Update title
        TextView titleView = (TextView)findViewById(AppResourceIds.title_text);
        switch (tabIndex) {
            case TAB_FEATURE:
                titleView.setText(getString(ResourceIds.title_feature));
                break;
            case TAB_TAG:
                titleView.setText(getString(ResourceIds.title_tag));
                break;
            case TAB_LISTENING:
                titleView.setText(getString(ResourceIds.title_listening));
                break;
            case TAB_TOOL:
                titleView.setText(getString(ResourceIds.title_tool));
                break;
        }

        // Switch fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        
        // Hide all fragments
        if (featureFragment != null) transaction.hide(featureFragment);
        if (tagFragment != null) transaction.hide(tagFragment);
        if (listeningFragment != null) transaction.hide(listeningFragment);
        if (toolFragment != null) transaction.hide(toolFragment);
        
        // Commit hide transaction
        transaction.commit();
        
        // Start new transaction for showing
        transaction = getSupportFragmentManager().beginTransaction();
        
        // The hide transaction is already committed, so a fresh one is used here; the chosen
        // fragment is created and added only when its field is still null.
        switch (tabIndex) {
            case TAB_FEATURE:
                if (featureFragment == null) {
                    featureFragment = new TingFeatureFragment();
                    transaction.add(AppResourceIds.fragment_container, featureFragment);
                } else {
                    transaction.show(featureFragment);
                }
                break;
            case TAB_TAG:
                if (tagFragment == null) {
                    tagFragment = new TagFragment();
                    transaction.add(AppResourceIds.fragment_container, tagFragment);
                } else {
                    transaction.show(tagFragment);
                }
                break;
            case TAB_LISTENING:
                if (listeningFragment == null) {
                    listeningFragment = new MyListeningFragment();
                    transaction.add(AppResourceIds.fragment_container, listeningFragment);
                } else {
                    transaction.show(listeningFragment);
                }
                break;
            case TAB_TOOL:
                if (toolFragment == null) {
                    toolFragment = new ToolFragment();
                    transaction.add(AppResourceIds.fragment_container, toolFragment);
                } else {
                    transaction.show(toolFragment);
                }
                break;
        }
        
        transaction.commit();

        // Update icons and labels
        // Reset all icons and colors
        featureIcon.setImageResource(DrawableIds.ic_tab_feature);
        listeningIcon.setImageResource(DrawableIds.ic_tab_listening);
        tagIcon.setImageResource(DrawableIds.ic_tab_tag);
        toolIcon.setImageResource(DrawableIds.ic_tab_tool);
        
        // Clear all color filters
        featureIcon.setColorFilter(0);
        listeningIcon.setColorFilter(0);
        tagIcon.setColorFilter(0);
        toolIcon.setColorFilter(0);
        
        // Reset all labels
        featureLabel.setSelected(false);
        listeningLabel.setSelected(false);
        tagLabel.setSelected(false);
        toolLabel.setSelected(false);
        
        // Set selected icon and label
        switch (tabIndex) {
            case TAB_FEATURE:
                featureIcon.setImageResource(DrawableIds.ic_tab_feature_selected);
                featureLabel.setSelected(true);
                featureIcon.setColorFilter(getResources().getColor(ColorIds.tab_selected));
                break;
            case TAB_TAG:
                tagIcon.setImageResource(DrawableIds.ic_tab_tag_selected);
                tagLabel.setSelected(true);
                tagIcon.setColorFilter(getResources().getColor(ColorIds.tab_selected));
                break;
            case TAB_LISTENING:
                listeningIcon.setImageResource(DrawableIds.ic_tab_listening_selected);
                listeningLabel.setSelected(true);
                listeningIcon.setColorFilter(getResources().getColor(ColorIds.tab_selected));
                break;
            case TAB_TOOL:
                toolIcon.setImageResource(DrawableIds.ic_tab_tool_selected);
                toolLabel.setSelected(true);
                toolIcon.setColorFilter(getResources().getColor(ColorIds.tab_selected));
                break;
        }
    }

    /**
     * Hides every tab fragment created so far in one transaction, leaving the container blank
     * until one is shown.
     */
    private void hideAllFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (featureFragment != null) transaction.hide(featureFragment);
        if (tagFragment != null) transaction.hide(tagFragment);
        if (listeningFragment != null) transaction.hide(listeningFragment);
        if (toolFragment != null) transaction.hide(toolFragment);
        transaction.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // super runs first so the base class sees the attach. The branches are else-if, so one
        // attach sets at most one field.
        super.onAttachFragment(fragment);
        
        // After recreation the fragment manager reattaches the old fragments to this new instance,
        // whose fields start out null. All four tab fragments are picked up here. The null checks
        // stop a later attach from replacing a reference that is already set.
        if (toolFragment == null && fragment instanceof ToolFragment) {
            toolFragment = (ToolFragment) fragment;
        } else if (listeningFragment == null && fragment instanceof MyListeningFragment) {
            listeningFragment = (MyListeningFragment) fragment;
        } else if (featureFragment == null && fragment instanceof TingFeatureFragment) {
            featureFragment = (TingFeatureFragment) fragment;
        } else if (tagFragment == null && fragment instanceof TagFragment) {
            tagFragment = (TagFragment) fragment;
        }
    }

}
