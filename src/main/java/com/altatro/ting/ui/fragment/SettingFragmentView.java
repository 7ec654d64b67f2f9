/*
 * Builds the settings screen: it shows login and dictionary status, keeps three check boxes in
 * sync with keys in the default SharedPreferences, and sends a tap on each row to an activity, a
 * preference toggle, a sync, the store page or an update check. A local broadcast
 * "com.altatro.login_success", registered in onCreate and unregistered in onDestroy, refreshes the
 * status and may start an automatic sync. refreshStatus runs from onViewCreated, onResume and that
 * receiver, and needs the text views found in onViewCreated. A sync uses the single progressDialog
 * field: showProgress replaces it and the sync callback dismisses it.
 */
package com.altatro.ting.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altatro.dict.ApiConstants;
import com.altatro.dict.DictAppLauncher;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.util.CountFetchTask;
import com.altatro.dict.util.HtmlTextExtractor;
import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.ResultCallback;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.CacheManagerListActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.ReaderSettingActivity;
import com.altatro.ting.ui.SwitchLocalStorageActivity;
import com.altatro.ting.ui.UserProfileActivity;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UpdateChecker;
import com.altatro.ting.util.UserManager;
import com.altatro.ting.util.other.MyPushMessageReceiver;

import java.util.Date;
import java.util.List;

/**
 * One onClick method handles every row by comparing the tapped view's id against the
 * AppResourceIds cell ids.
 */
public class SettingFragmentView extends Fragment implements View.OnClickListener {

    private TextView loginStatusView;

    private TextView userNameView;

    private TextView dictStatusView;

    private RelativeLayout storageLayout;

    private RelativeLayout cacheLayout;

    private RelativeLayout dictionaryLayout;

    private RelativeLayout wifiOnlyLayout;

    private RelativeLayout landscapeLayout;

    private RelativeLayout rateLayout;

    private RelativeLayout syncLayout;

    private RelativeLayout profileLayout;

    private CheckBox wifiOnlyCheckBox;

    private CheckBox pushCheckBox;

    private CheckBox landscapeCheckBox;

    /**
     * Holds at most one live dialog; showProgress dismisses the previous one before creating
     * another.
     */
    ProgressDialog progressDialog;

    /**
     * Created on the first update-row tap and reused on later taps.
     */
    private UpdateChecker inputHelper;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The status is refreshed first, so the screen shows the login even if the sync part
            // below throws.
            refreshStatus();
            // 登录后 同步文章
            try {
                CustomizeManager.getInstance();
                SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext);
                // Automatic sync runs only when the autosync preference is on (default off) and
                // the network is available.
                if (pf.getBoolean("tool_sync_autosync", false)) {
                    if (com.altatro.ting.util.ApiUrlUtil.isNetworkAvailable(JniApi.appcontext)) {
                        // check sync time
                        Date now = new Date();
                        long time = now.getTime();
                        // A missing last-sync time reads as 0, so the gap is huge and the first
                        // sync always passes. A sync 5 minutes ago gives 300000 ms, which is under
                        // 600000, so no sync runs; 11 minutes ago gives 660000, so it runs.
                        long diff = time - pf.getLong("tool_sync_lastsynctime", 0);
                        if (diff > 600 * 1000) {
                            HtmlTextExtractor.execute(new CountFetchTask(null));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here is printed and swallowed so the broadcast callback returns
                // normally.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LocalBroadcastManager delivers only in-process broadcasts. The receiver lives from
        // onCreate to onDestroy, so it can fire while the views are absent; refreshStatus then
        // swallows the resulting exception.
        LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(loginReceiver, new IntentFilter("com.altatro.login_success"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.setting_fragment, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Declared final so the check-box listeners below can capture it and write each change
        // straight back.
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        loginStatusView = (TextView) view.findViewById(AppResourceIds.login_status_text);
        userNameView = (TextView) view.findViewById(AppResourceIds.user_name_text);
        dictStatusView = (TextView) view.findViewById(AppResourceIds.dict_status_text);
        wifiOnlyCheckBox = (CheckBox) view.findViewById(AppResourceIds.wifi_only_checkbox);
        TextView aboutText = (TextView) view.findViewById(AppResourceIds.version_text);

        aboutText
        .setText(getText(ResourceIds.version_label) + AppUiUtils.getAppVersionName(this.getActivity()));

        // Wi-Fi-only defaults to on; the wifi_only_cell tap in onClick writes the same key.
        boolean subscribeWifeOnly = defaultSharedPreferences.getBoolean("Key_Subscribe_Wifi_Only", true);
        wifiOnlyCheckBox.setChecked(subscribeWifeOnly);
        // This also fires when onClick flips the box with setChecked, so a row tap goes through
        // here as well.
        wifiOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                defaultSharedPreferences.edit()
                .putBoolean("Key_Subscribe_Wifi_Only", isChecked)
                .commit();
            }
        });
        landscapeCheckBox = (CheckBox) view.findViewById(AppResourceIds.landscape_checkbox);

        // Landscape support defaults to AppUiUtils.isPad when nothing has been stored.
        boolean supportOrientationLandscape = defaultSharedPreferences.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", AppUiUtils.isPad);
        landscapeCheckBox.setChecked(supportOrientationLandscape);
        landscapeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                defaultSharedPreferences.edit()
                .putBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", isChecked)
                .commit();
                // Called after commit, so the new value is already stored when the orientation is
                // applied.
                AppUiUtils.applyOrientation(getActivity());
            }
        });
        pushCheckBox = (CheckBox) view.findViewById(AppResourceIds.push_checkbox);

        // Push defaults to allowed; the choice is stored before push is switched on or off.
        boolean pushEnabled = defaultSharedPreferences.getBoolean("KEY_ALLOW_PUSH", true);
        pushCheckBox.setChecked(pushEnabled);
        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                defaultSharedPreferences.edit()
                .putBoolean("KEY_ALLOW_PUSH", isChecked).commit();

                // Checking calls MyPushMessageReceiver.enablePush; unchecking unregisters through
                // the push SDK client.
                if (isChecked) {
                    MyPushMessageReceiver.enablePush(getActivity());
                } else {
                    com.xiaomi.mipush.sdk.MiPushClient.unregisterPush(getActivity());
                }

            }
        });

        // Each row forwards taps to onClick. The push, reader-setting and update rows are not kept
        // in fields because only their ids are needed.
        profileLayout = (RelativeLayout) view.findViewById(AppResourceIds.profile_cell);
        profileLayout.setOnClickListener(this);

        syncLayout = (RelativeLayout) view.findViewById(AppResourceIds.sync_cell);
        syncLayout.setOnClickListener(this);
        cacheLayout = (RelativeLayout) view.findViewById(AppResourceIds.cache_cell);
        cacheLayout.setOnClickListener(this);
        dictionaryLayout = (RelativeLayout) view.findViewById(AppResourceIds.dict_cell);
        dictionaryLayout.setOnClickListener(this);
        wifiOnlyLayout = (RelativeLayout) view.findViewById(AppResourceIds.wifi_only_cell);
        wifiOnlyLayout.setOnClickListener(this);
        landscapeLayout = (RelativeLayout) view.findViewById(AppResourceIds.landscape_cell);
        landscapeLayout.setOnClickListener(this);

        view.findViewById(AppResourceIds.push_cell).setOnClickListener(this);

        rateLayout = (RelativeLayout) view.findViewById(AppResourceIds.rate_cell);
        rateLayout.setOnClickListener(this);

        storageLayout = (RelativeLayout) view.findViewById(AppResourceIds.storage_cell);
        storageLayout.setOnClickListener(this);

        view.findViewById(AppResourceIds.reader_setting_cell).setOnClickListener(this);

        view.findViewById(AppResourceIds.update_cell).setOnClickListener(this);

        // Fills the login and dictionary text right after the views are found.
        refreshStatus();
    }

    /**
     * Safe to call at any time: if the views are not bound yet, the null-view exception is
     * swallowed and nothing changes.
     */
    public final void refreshStatus() {
        try {
            if (!UserManager.isLoggedIn()) {
                loginStatusView.setText(getString(ResourceIds.not_logged_in));
                // Logged out clears the user name, so a name shown earlier does not linger.
                userNameView.setText("");
            } else {
                loginStatusView.setText(getString(ResourceIds.logged_in));
                userNameView.setText(UserManager.getDisplayName());
            }

            // Only the dictionary app matching app_language is checked, and the result picks the
            // installed or not-installed text.
            if (DictAppLauncher.isAppInstalled(ResourceIds.app_language, getActivity())) {
                dictStatusView
                .setText(getString(ResourceIds.dict_installed));
            } else {
                dictStatusView
                .setText(getString(ResourceIds.dict_not_installed));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on each return to the screen, such as after the login or profile activity, so
        // the status matches the current state.
        refreshStatus();

    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.profile_cell) {
            // The profile row opens the login screen for a logged-out user and the profile screen
            // otherwise.
            if (!UserManager.isLoggedIn()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent i = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(i);
            }

        }else if (v.getId() == AppResourceIds.sync_cell) {
            // Sync needs a login: a toast explains this and the login screen opens instead.
            if (!UserManager.isLoggedIn()) {
                Toast.makeText(getActivity(), getString(ResourceIds.login_required), Toast.LENGTH_LONG)
                .show();
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
            } else {
                String message = getString(ResourceIds.syncing);
                // The dialog is shown before the sync starts, because only the callback dismisses
                // it.
                showProgress(message);
                try {
                    CustomizeManager.getInstance();
                    CustomizeManager.syncInBackground(new ResultCallback<Integer>() {
                        @Override
                        public final void onResult(Integer resultId) {
                            // A screen closed meanwhile took its dialog with it.
                            if (!isAdded()) {
                                return;
                            }
                            progressDialog.dismiss();
                            // A result of 0 means there is nothing to report; any other value is
                            // used as a string resource id and shown as a toast.
                            if (resultId != 0) {
                                Toast.makeText(getActivity(),
                                        getString(resultId),
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }else if (v.getId() == AppResourceIds.cache_cell) {
            Intent i = new Intent(getActivity(), CacheManagerListActivity.class);
            startActivity(i);

        }else if (v.getId() == AppResourceIds.dict_cell) {
            // open Dictionary
            try {
                DictAppLauncher.openDictApp(ResourceIds.app_language,getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (v.getId() == AppResourceIds.wifi_only_cell) {
            final SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Flipping the box also runs its listener, which stores the same value this commit
            // writes again.
            wifiOnlyCheckBox.setChecked(!wifiOnlyCheckBox.isChecked());
            pf.edit()
            .putBoolean("Key_Subscribe_Wifi_Only", wifiOnlyCheckBox.isChecked())
            .commit();
        }else if (v.getId() == AppResourceIds.landscape_cell) {
            final SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(getActivity());
            landscapeCheckBox.setChecked(!landscapeCheckBox.isChecked());
            pf.edit()
            .putBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", landscapeCheckBox.isChecked())
            .commit();
            // Orientation is applied after the stored value changes, the same way as in the
            // check-box listener.
            AppUiUtils.applyOrientation(getActivity());
        }else if (v.getId() == AppResourceIds.push_cell) {
            final SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Only flips the box; the push check-box listener stores KEY_ALLOW_PUSH and enables or
            // unregisters push.
            pushCheckBox.setChecked(!pushCheckBox.isChecked());

        }else if (v.getId() == AppResourceIds.rate_cell) {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getActivity()
                            .getPackageName()));
            // resolveActivity returns null when no installed app handles the market scheme, so a
            // toast replaces a launch that would fail.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(),
                        getActivity().getString(ResourceIds.market_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        }else if (v.getId() == AppResourceIds.storage_cell) {
            try {
                Intent i = new Intent(getActivity(),
                        SwitchLocalStorageActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (v.getId() == AppResourceIds.reader_setting_cell) {
            Intent intent = new Intent(getActivity(), ReaderSettingActivity.class);
            startActivity(intent);

        }else if (v.getId() == AppResourceIds.update_cell) {
            // The checker is built once and reused, and its dialog shows the update result.
            if (inputHelper == null) {
                inputHelper = new UpdateChecker(getActivity());
            }
            inputHelper.checkForUpdateWithDialog();

        }

    }

    /**
     * Picks a keyboard package and download URL from app_language, then guides the user to
     * download the keyboard, enable it, or select it as default. For "fr" the base package and the
     * French URL are used; "de" gives "com.altatro.keyboard.de" with the German URL; any other
     * language gives the ".es" package with the Spanish URL.
     */
    private void openKeyboardSettings() {
        final String myinputname = getString(ResourceIds.keyboard_name);
        String myinput = "com.altatro.keyboard";
        String url;
        if (!getString(ResourceIds.app_language).equals("en") || !getString(ResourceIds.app_language).equals("zh")) {
            if (getString(ResourceIds.app_language).equals("fr")) {
                url = ApiConstants.frInputApkUrl;
            }else if (getString(ResourceIds.app_language).equals("de")) {
                myinput += ".de";
                url = ApiConstants.deInputApkUrl;
            }else{
                myinput += ".es";
                url = ApiConstants.esInputApkUrl;
            }
            // Installed: checks whether the package appears among the enabled input methods,
            // stopping at the first match.
            if (isPackageInstalled(this.getActivity(), myinput)) {
                final InputMethodManager m = (InputMethodManager) this.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean Flag = false;
                for (final InputMethodInfo property : m.getEnabledInputMethodList()) {
                    if (property.getPackageName().toString()
                            .equals(myinput)) {
                        Flag = true;
                        break;
                    }
                }
                if (Flag) {
                    // 检测是否为默认输入法
                    final String defaultInput = Settings.Secure.getString(this.getActivity()
                            .getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                    // The default input method is compared with a fixed service id under this
                    // package. A match means the keyboard is already the default, so a toast is
                    // shown and nothing else happens.
                    if (defaultInput.equals(myinput + "/com.googlecode.openwnn.legacy.OpenWnnZHCN"))
                    {
                        Toast.makeText(
                                this.getActivity(),
                                getString(ResourceIds.keyboard_already_default) + myinputname
                                + getString(ResourceIds.keyboard_suffix).split(",")[0], Toast.LENGTH_SHORT)
                                .show();
                                return;
                    }
                    // Enabled but not the default: the system picker opens and a toast tells the
                    // user to choose the keyboard.
                    m.showInputMethodPicker();

                    Toast.makeText(
                            this.getActivity(),
                            getString(ResourceIds.keyboard_select) + myinputname
                            + getString(ResourceIds.keyboard_suffix), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(
                            this.getActivity(),
                            getString(ResourceIds.keyboard_enable) + myinputname
                            + getString(ResourceIds.keyboard_suffix), Toast.LENGTH_LONG).show();
                    try {
                        // Installed but not enabled: the keyboard app's own launcher is opened. If
                        // the package has no launch intent, the exception is caught and printed.
                        Intent launchIntent = this.getActivity().getPackageManager().getLaunchIntentForPackage(myinput);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        this.startActivity(launchIntent);
                    }catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // Not installed: for any language other than "en", a toast prompts the download
                // and the chosen URL opens with ACTION_VIEW.
                if (!getString(ResourceIds.app_language).equals("en")) {
                    Toast.makeText(
                            this.getActivity(),
                            getString(ResourceIds.keyboard_download) + myinputname
                            + getString(ResourceIds.keyboard_suffix), Toast.LENGTH_LONG).show();

                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Scans every installed package, matching names case-insensitively. The loop runs to the end
     * even after a match, and any exception leaves the result false.
     */
    public static boolean isPackageInstalled(Activity activity, String packagename) {

        boolean installed = false;
        try {
            List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equalsIgnoreCase(packagename)) {
                    installed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return installed;
    }

    /**
     * Any earlier dialog is dismissed first, so only one spinner shows. The new one is
     * indeterminate and cannot be cancelled, so it stays until the sync callback dismisses it.
     */
    public final void showProgress(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
