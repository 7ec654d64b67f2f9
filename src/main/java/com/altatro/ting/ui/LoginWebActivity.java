/*
 * Hosts LoginWebFragment and starts a login in the mode from the "mode" extra, which defaults to
 * 1. The action bar gets a fixed login title, and menu selections go to the fragment.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.fragment.LoginWebFragment;

public class LoginWebActivity extends BaseActivity {
	private LoginWebFragment fragment;

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_login_web);
        // An early return here leaves the fragment null and no login started.
        if (isFinishing())
            return;

        Intent intent = getIntent();
        int mode = intent.getIntExtra("mode", 1);

        fragment = (LoginWebFragment) getSupportFragmentManager().findFragmentById(AppResourceIds.login_fragment);

        // The login starts before the action bar is set up, right after the fragment is found.
        fragment.startLogin(mode);
        final ActionBar abar = getSupportActionBar();
        abar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        abar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        abar.setTitle(getString(ResourceIds.login_title));
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and every other menu item are handled by the fragment.
        return fragment.onOptionsItemSelected(item);
    }
}
