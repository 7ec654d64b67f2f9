/*
 * Hosts an article list screen whose list lives in the inflated layout. The "listType" Intent
 * extra, 0 when absent, picks the action bar menu: 1 offers a remove action with item id 4, and
 * any other value offers an add action with id 3.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;

public class ArticleListActivity extends BaseActivity {
    /**
     * Read once in onCreate from the "listType" extra and left public on the activity.
     */
    public int listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getIntent().getIntExtra("listType", 0);
        setContentView(LayoutRes.ARTICLE_LIST);
        // Skips action bar setup once the activity is already finishing.
        if (!isFinishing()) {
            // Title comes from the "title" Intent extra through BaseActivity.setupActionBar().
            setupActionBar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen; all other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu choice depends on listType, so listType must be set before the options menu is
        // first created, as onCreate does.
        if (listType == 1) {
            menu.add(0, 4, 0, getString(ResourceIds.MENU_REMOVE_TITLE))
                    .setIcon(DrawableIds.ICON_REMOVE)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            menu.add(0, 3, 0, getString(ResourceIds.MENU_ADD_TITLE))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
