/*
 * Lets the user pick the channel for a clock, starting from the "channelId" extra and returning a
 * changed choice to the caller. onCreate records the starting id and asks TingDataStore for the
 * channel list. The callback moves to the UI thread before storing the list and attaching the
 * adapter. onItemClick either moves the selection or opens CategoryListActivity. The back button
 * and the home item put a RESULT_OK result holding the new id only when it differs from the
 * starting one.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.util.AppUiUtils;

import java.util.List;

public class ClockChannelPickerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Id at launch, compared against selectedChannelId on exit to decide whether a result is
	 * returned.
	 */
	private String initialChannelId;
	/**
	 * Currently highlighted id; "-1" means the no-channel row.
	 */
	String selectedChannelId;
	/**
	 * Stays null until the fetch callback runs, but the list has no rows to tap before then, so
	 * onItemClick can rely on it.
	 */
	List<TingChannelModel> channels;

	ListView listView;

	ChannelPickerAdapter adapter = new ChannelPickerAdapter(
			ClockChannelPickerActivity.this);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(ResourceIds.clock_channel_picker_title));
		setContentView(LayoutRes.activity_clock_channel_picker);
		listView = (ListView) findViewById(AppResourceIds.channel_list);
		listView.setOnItemClickListener(this);
		Intent iIntent = getIntent();
		selectedChannelId = iIntent.getStringExtra("channelId");

		// A missing or empty extra becomes the same "-1" that row 0 produces, so choosing "no
		// channel" there does not count as a change.
		if (selectedChannelId == null || selectedChannelId.length() == 0) {
			selectedChannelId = "-1";
		}

		initialChannelId = selectedChannelId;

		TingDataStore.fetchChannels(ClockChannelPickerActivity.this, false,
				new ResultCallback() {
					@Override
					public void onResult(boolean rCode, Object result) {
						// The result is cast unchecked; the list is handed to the UI thread
						// because views and the adapter must only be touched there.
						final List<TingChannelModel> list = (List) result;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								channels = list;
								listView.setAdapter(adapter);
							}
						});
					}

					public void onChannelsLoaded(
							final List<TingChannelModel> list) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								channels = list;
								listView.setAdapter(adapter);
							}
						});
					}
				});

		AppUiUtils.applyOrientation(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		// Rows are laid out as 0 for "no channel", 1..n for the channels and n+1 for the category
		// entry; with 3 channels, position 2 selects channels.get(1) and position 4 opens the
		// category picker.
		int channelCount = channels.size();
		// the row after the last channel opens the category picker
		if(position == channelCount + 1){
			Intent i = new Intent(this,CategoryListActivity.class);
			i.putExtra("isPickerMode", true);
			// The category picker is opened with request code 1 in picker mode.
			startActivityForResult(i, 1);
		}else {

			// the first row stands for no channel
			if (position == 0) {
				selectedChannelId = "-1";
			} else {
				selectedChannelId = channels.get(position - 1).uuid;
			}
			// Only the highlighted row changes here, so the adapter is asked to redraw its rows.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// An unchanged choice sets no result, so the caller keeps the default cancelled
			// result.
			if (!selectedChannelId.equals(initialChannelId)) {
				Intent data = new Intent();
				data.putExtra("channelId", selectedChannelId);
				setResult(RESULT_OK, data);
			}
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// A changed choice is returned and the activity finishes itself; otherwise the normal back
		// handling closes it without a result.
		if (!selectedChannelId.equals(initialChannelId)) {
			Intent data = new Intent();
			data.putExtra("channelId", selectedChannelId);
			setResult(RESULT_OK, data);
			finish();
		} else
			super.onBackPressed();
	}
}
