/*
 * Hosts LoginFragment and sets the action-bar title from an int "mode" extra. A nonzero mode is
 * passed to the fragment, mode 0 gets the default login title and mode 4 gets an alternate title.
 * Menu selections and activity results are handed to the fragment.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.fragment.LoginFragment;

/**
 * 登录主页
 */
public class LoginActivity extends BaseActivity {

    private LoginFragment fragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_login);
        // Returns before the fragment lookup when already finishing, leaving the fragment null.
        if (isFinishing())
            return;

        final ActionBar abar = getSupportActionBar();
        abar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        abar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Intent iIntent = getIntent();
        int mode = iIntent.getIntExtra("mode", 0);
        fragment = (LoginFragment) getSupportFragmentManager().findFragmentById(AppResourceIds.login_fragment);
        // For nonzero modes other than 4, the title is not set here.
        if (mode != 0) {
            fragment.setMode(mode);
        } else {
            abar.setTitle(getString(ResourceIds.login_title));
        }

        if (mode == 4) {
            abar.setTitle(getString(ResourceIds.login_alternate_title));
        }
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All menu handling, including home, is left to the fragment.
        return fragment.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the activity's own handling runs.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
