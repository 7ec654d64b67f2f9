/*
 * Shows the channel list layout under an action bar. launch supplies listType 1 and the channel
 * list title as extras, and the home button closes the screen.
 */
package com.altatro.ting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;

public class ChannelListActivity extends BaseActivity {

	public static void launch(final Context context) {
		final Intent intent = new Intent(context, ChannelListActivity.class);
		intent.putExtra("listType", 1);
		intent.putExtra("title", context.getString(ResourceIds.channel_list_title));
		context.startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_channel_list);

		// Action bar setup is skipped if the activity is already finishing by this point.
		if (!isFinishing()) {
			setupActionBar();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

}
