/*
 * Shows the reader history layout with an action bar. The Up button closes the screen, and an
 * overflow icon opens a submenu with a single history action.
 */
package com.altatro.ting.ui;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;

public class ReaderHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_reader_history);
		setupActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			consumed = true;
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The submenu has an empty title, so its always-visible item shows only the overflow icon.
		SubMenu sub = menu.addSubMenu("");
		MenuItem subItem = sub.getItem();
		subItem.setIcon(DrawableIds.menu_overflow_icon);
		subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		sub.add(0, 2, 0, getString(ResourceIds.history_menu_action));

		return super.onCreateOptionsMenu(menu);
	}
}
