/*
 * Drives the settings screen, the tab screen's options menu and the about page under Robolectric.
 * It checks what each action leaves behind: values in the default shared preferences, the latest
 * toast, the next started activity or the URL loaded into a web view. Every test starts from
 * AppLauncher.launch(). The sync test also routes AsyncTask work to a paused executor, so the
 * background step runs only when the test releases it.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.CheckBox;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ui.BaseActivity;
import com.altatro.ting.ui.SettingListActivity;
import com.altatro.ting.ui.TabActivity;
import com.altatro.ting.ui.view.ExProgressWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /** Wi-Fi-only, landscape and push are stored and shown again; landscape applies at once; rate and dictionary go out. */
    @Test
    public void settingsAreStoredAndApplied() throws Exception {
        // The clicks and preference reads below all go through this one activity returned by
        // openTool.
        Activity settings = AppLauncher.openTool(AppLauncher.launch(), "Settings");
        settings.findViewById(AppResourceIds.wifi_only_cell).performClick();
        settings.findViewById(AppResourceIds.landscape_cell).performClick();
        settings.findViewById(AppResourceIds.push_cell).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // Each default passed to getBoolean is the opposite of the expected value, so an assertion
        // also fails when the key was never written; a missing Key_Subscribe_Wifi_Only gives true
        // and fails assertFalse.
        assertFalse(prefs.getBoolean("Key_Subscribe_Wifi_Only", true));
        assertTrue(prefs.getBoolean("KEY_SUPPORT_ORIENTATION_LANDSCAPE", false));
        assertFalse(prefs.getBoolean("KEY_ALLOW_PUSH", true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, settings.getRequestedOrientation());
        // A new SettingListActivity taken through its whole setup must rebuild its checkboxes from
        // the stored preferences, not from the first screen's views.
        Activity again = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(AppResourceIds.wifi_only_checkbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(AppResourceIds.landscape_checkbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(AppResourceIds.push_checkbox)).isChecked());

        settings.findViewById(AppResourceIds.rate_cell).performClick();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        // The dictionary app is not installed: its row opens the download page.
        settings.findViewById(AppResourceIds.dict_cell).performClick();
        // Only the intent's action is checked, not the page it points to.
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    }

    /** A sync started in Settings that ends after the screen closed is dropped with the screen, no crash. */
    @Test
    public void syncEndingAfterSettingsClosed() throws Exception {
        Activity tab = AppLauncher.launch();
        AppLauncher.mountStorage();
        AppLauncher.logInFrom(tab);
        // Storage is mounted and the user logged in before this screen is created, so it is built
        // in that state.
        ActivityController<SettingListActivity> settings = Robolectric.buildActivity(SettingListActivity.class).setup();
        PausedExecutorService background = new PausedExecutorService();
        // From here AsyncTasks queue on the paused executor instead of running, so the click only
        // enqueues the sync.
        ShadowPausedAsyncTask.overrideExecutor(background); // the sync runs once the screen is gone
        settings.get().findViewById(AppResourceIds.sync_cell).performClick();
        // The whole teardown finishes before the queued task runs.
        settings.pause().stop().destroy();
        // runAll returns how many queued tasks it ran; exactly one means the click queued one task
        // and nothing else.
        assertEquals(1, background.runAll());
        // Idling the main looper delivers the task's result after the screen was destroyed; the
        // test passes if that throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Tab menu's account item switches to the night theme: the tab screen restarts under the night overlay. */
    @Test
    public void tabMenuSwitchesToTheNightTheme() throws Exception {
        Activity tab = AppLauncher.launch();
        // Selects the options-menu item with id 2 on the tab screen without opening the menu.
        tab.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 2, 0);
        // The null default makes a missing key fail as well.
        assertEquals("theme_night", PreferenceManager.getDefaultSharedPreferences(tab).getString("app_theme", null));
        assertTrue(tab.isFinishing());
        // follow gives the activity the finishing tab screen started; it must be a TabActivity
        // again.
        Activity night = AppLauncher.follow(tab);
        assertEquals(TabActivity.class, night.getClass());
        assertTrue(((BaseActivity) night).statusBarView.isAttachedToWindow());
    }

    /** Settings, update: the server's data has no newer version. */
    @Test
    public void updateCheckFindsNoNewVersion() throws Exception {
        Activity settings = AppLauncher.openTool(AppLauncher.launch(), "Settings");
        settings.findViewById(AppResourceIds.update_cell).performClick();
        // The update check finishes later, so the test waits through AppLauncher before reading
        // the toast.
        AppLauncher.runUntilSettled(settings, 3000);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    /** Tool tab, about: the help page. */
    @Test
    public void aboutShowsTheHelpPage() throws Exception {
        Activity about = AppLauncher.openTool(AppLauncher.launch(), "About");
        ExProgressWebView web = about.findViewById(AppResourceIds.web_view);
        // The URL is read from the shadow of the web view inside ExProgressWebView, which records
        // the last URL it was asked to load.
        assertEquals("http://www.help-site.example/content/help/6.0/qa.html", shadowOf(web.webView).getLastLoadedUrl());
    }
}
