/*
 * Shows the study list screen with one always-visible overflow icon whose submenu holds a sync
 * item. Choosing sync while logged out shows a login-required toast and opens LoginActivity; while
 * logged in it shows a progress dialog with a syncing message. In both cases
 * CustomizeManager.getInstance is called and a background sync is started. The sync's callback
 * hides the progress dialog and, for a nonzero result, shows that result as a string resource in a
 * toast.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.util.ResultCallback;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.UserManager;

public class StudyListActivity extends BaseActivity {
    private static final int MENU_ITEM_STUDY = 10;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(LayoutRes.activity_study_list);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The empty title leaves only the overflow icon showing in the action bar.
        final SubMenu sub = menu.addSubMenu("");
        final MenuItem subItem = sub.getItem();
        subItem.setIcon(DrawableIds.ic_menu_overflow);
        subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        sub.addSubMenu(0, MENU_ITEM_STUDY, 1, ResourceIds.study_list_sync);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == MENU_ITEM_STUDY) {
            if (UserManager.isLoggedIn() == false) {
                Toast.makeText(this, getString(ResourceIds.login_required), Toast.LENGTH_LONG).show();
                final Intent login = new Intent(StudyListActivity.this, LoginActivity.class);
                startActivity(login);
            } else {
                showProgressDialog();
                loadingDialog.setMessage(getString(ResourceIds.study_list_syncing));
            }
            // CustomizeManager is set up first, then a sync runs with a callback that hides
            // the progress dialog and reports the result.
            try {

                CustomizeManager.getInstance();
                CustomizeManager.syncInBackground(new ResultCallback<Integer>() {
                    @Override
                    public void onResult(final Integer result) {
                        hideProgressDialog();
                        // A result of 0 shows nothing. Any other value is taken as a string
                        // resource id for getString; for example, a sync failure code that is a
                        // resource id shows that text.
                        if (result != 0)
                            Toast.makeText(StudyListActivity.this, getString(result),
                                    Toast.LENGTH_LONG).show();
                    }

                });
            } catch (final Exception e1) {
                e1.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
