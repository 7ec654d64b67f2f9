/*
 * Shows the alarm list through ClockListFragment and reloads its alarms on creation. On first
 * entry it may show a one-time reminder dialog, guarded by the "key_reminder_alarm1" preference
 * flag. The home item closes the screen.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.fragment.ClockListFragment;
import com.altatro.ting.util.ActivityPreferences;
import com.altatro.ting.util.AppUiUtils;

public class ClockManagerActivity extends BaseActivity {

    ClockListFragment listFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_clock_manager);

        // Skips fragment lookup and the reminder when the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        setTitle(getString(ResourceIds.clock_manager_title));
        listFragment = (ClockListFragment) getSupportFragmentManager().findFragmentById(AppResourceIds.clock_list_fragment);
        listFragment.reloadAlarms();

        final ActivityPreferences prefs = new ActivityPreferences(this);
        // The flag records whether this reminder has been handled before.
        boolean reminderShown = prefs.getBoolean("key_reminder_alarm1");
        if (ActivityPreferences.isReminderEnabled() && !reminderShown) {
            // The message template is filled with the device brand and a detail string, in that
            // order.
            String message = String.format(getString(ResourceIds.clock_reminder_message), AppUiUtils.getDeviceBrand(), getString(ResourceIds.clock_reminder_detail));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(ResourceIds.clock_reminder_title))
                    .setIcon(null)
                    .setMessage(message)
                    .create()
                    .show();
        }
        // The flag is set whether or not the dialog appeared, so if reminders are disabled on
        // first entry, the dialog will not appear on later entries even after they are enabled.
        prefs.markShown("key_reminder_alarm1");
    }

    private void showReminderIfNeeded() {
        final ActivityPreferences prefs = new ActivityPreferences(this);
        boolean reminderShown = prefs.getBoolean("key_reminder_alarm1");
        if (ActivityPreferences.isReminderEnabled() && !reminderShown) {
            String message = String.format(getString(ResourceIds.clock_reminder_message), AppUiUtils.getDeviceBrand(), getString(ResourceIds.clock_reminder_detail));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(ResourceIds.clock_reminder_title))
                    .setIcon(null)
                    .setMessage(message)
                    .create()
                    .show();
        }
        prefs.markShown("key_reminder_alarm1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
