/*
 * Hosts ClockEditFragment for adding or editing an alarm. It sets the action-bar title from
 * whether an "alarm_id" extra is present, and makes the back key save through the fragment before
 * closing.
 */
package com.altatro.ting.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.fragment.ClockEditFragment;

public class ClockEditActivity extends BaseActivity {

    ClockEditFragment editFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_clock_edit);

        // Stops setup when the activity is already finishing, so the action bar and fragment are
        // never touched in that case.
        if (isFinishing()) {
            return;
        }
        final ActionBar abar = getSupportActionBar();
        abar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        abar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // -1 is both the default and the "new alarm" marker; any other id means an existing alarm
        // is being edited.
        if(getIntent().getIntExtra("alarm_id", -1) != -1){
            abar.setTitle(getString(ResourceIds.clock_edit_title));
        } else
            abar.setTitle(getString(ResourceIds.clock_add_title));

        getSupportActionBar().setHomeButtonEnabled(true);
        editFragment = (ClockEditFragment) getSupportFragmentManager().findFragmentById(AppResourceIds.clock_edit_fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves first and then finishes, consuming the key; if saving throws, the trace is
        // printed and the key is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                editFragment.saveAlarmIfExists();
                finish();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

}
