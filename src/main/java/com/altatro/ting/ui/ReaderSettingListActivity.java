/*
 * Shows a single-choice settings list for one of five reader settings, picked by the static mode
 * field, which a caller sets before launch; with no mode the activity finishes at once. onCreate
 * loads the option labels and the current choice from SharedPreferences. SectionedAdapter then
 * pulls rows and headers back through the SectionDataSource methods. Taps and checkbox changes
 * both go through saveSelection, which writes the chosen position under the mode's key and
 * redraws. In sleep mode it also applies the sleep timer and keeps a SleepTimerThread running
 * while the sleep state is nonzero.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.StringIds;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.data.DisplayMode;
import com.altatro.ting.ui.adapter.SectionDataSource;
import com.altatro.ting.ui.adapter.SectionPosition;
import com.altatro.ting.ui.adapter.SectionedAdapter;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UserManager;

import java.util.Arrays;
import java.util.List;

public class ReaderSettingListActivity extends BaseActivity implements
		SectionDataSource {

	private LayoutInflater inflater;
	private ListView listView;
	TextView sleepStatusView;
	/**
	 * Static, so its value outlives any one instance and must be set before the activity starts;
	 * null makes onCreate finish.
	 */
	public static ReaderSettingMode mode;
	List<String> options;
	/**
	 * Label of the choice in force; a picked label equal to it is not written again.
	 */
	String currentValue;
	int pendingIndex;
	/**
	 * Label just picked; saveSelection stores its position, found with options.indexOf.
	 */
	String pendingValue;
	SectionedAdapter adapter;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.reader_setting_list);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setHomeButtonEnabled(true);

		inflater = LayoutInflater.from(this);
		sleepStatusView = (TextView) findViewById(AppResourceIds.sleep_status);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Placeholder label; each mode case below replaces it.
		currentValue = getString(ResourceIds.sleep_off);
		if (mode == null) {
			finish();
		} else {
			switch (mode) {
			case WORDLEVELMODE:
				options = Arrays
						.asList(getResources().getStringArray(StringIds.word_level_options));
				// The stored int is used directly as a position in options, so 2 selects the third
				// label.
				currentValue = options.get(prefs.getInt("key_wordExpLevel", 0));
				getSupportActionBar().setTitle(getString(ResourceIds.word_level_title));
				break;
			case STUDYREPEAT:
				options = Arrays.asList(getResources().getStringArray(
						StringIds.study_repeat_options));
				// stored repeat levels start at 3
				currentValue = options.get(prefs.getInt("key_studyRepeatLevel", 3) - 3);
				getSupportActionBar().setTitle(getString(ResourceIds.study_repeat_title));
				break;
			case SLEEPMODE:
				// Sleep labels are built from single strings, with the sleep_off label at position
				// 0.
				options = Arrays.asList(getString(ResourceIds.sleep_off),
						getString(ResourceIds.sleep_option_1), getString(ResourceIds.sleep_option_2),
						getString(ResourceIds.sleep_option_3), getString(ResourceIds.sleep_option_4));
				currentValue = options.get(prefs.getInt("key_sleepState", 0));
				getSupportActionBar().setTitle(getString(ResourceIds.sleep_title));
				// The status line is made visible only in this mode; refreshSleepTimer may hide it
				// again.
				sleepStatusView.setVisibility(View.VISIBLE);
				break;
			case THEMEMODE:
				options = Arrays.asList(getResources().getStringArray(
						StringIds.theme_options));
				currentValue = options.get(AppUiUtils.getThemeIndex(this));
				getSupportActionBar().setTitle(getString(ResourceIds.theme_title));
				break;
			case ARTICLELRC:
				options = Arrays.asList(getResources().getStringArray(
						StringIds.lrc_mode_options));
				// The default is SHOW_ALL's ordinal, and the stored value is read as a position in
				// options.
				currentValue = options.get(prefs.getInt("key_media_lrc_mode",
						DisplayMode.SHOW_ALL.ordinal()));
				getSupportActionBar().setTitle(getString(ResourceIds.lrc_mode_title));
				break;
			}

			// The list is set up only when a mode exists, since the adapter calls back into
			// options.
			listView = (ListView) findViewById(AppResourceIds.setting_list);
			listView.setFastScrollEnabled(true);
			listView.setDividerHeight(0);
			adapter = new SectionedAdapter(this);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setOnItemClickListener(adapter.itemClickListener);
		}
	}

	Handler handler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the status line and timer thread follow the stored sleep state.
		refreshSleepTimer();
	}

	@Override
	public final int getSectionCount() {
		// Only word-level mode has a second section, holding the highlight-word rows.
		return mode == ReaderSettingMode.WORDLEVELMODE ? 2 : 1;
	}

	@Override
	public final int getSectionItemCount(final int section) {
		// Section 1 has exactly two rows in word-level mode, for highlight on and highlight off.
		return section == 0 ? options.size() : (mode == ReaderSettingMode.WORDLEVELMODE ? 2 : 0);
	}

	@Override
	public final View getItemView(final SectionPosition position) {
		// A fresh row view is inflated on every call; none is recycled.
		final View convertView = inflater.inflate(LayoutRes.reader_setting_item, null, false);
		final TextView titleView = (TextView) convertView
				.findViewById(AppResourceIds.setting_item_title);
		final CheckBox checkBox = (CheckBox) convertView
				.findViewById(AppResourceIds.setting_item_check);
		final ImageView payView = (ImageView) convertView
				.findViewById(AppResourceIds.setting_item_icon);
		// Hidden by default and shown only for themes past index 4.
		payView.setVisibility(View.GONE);
		if (position.section == 0) {
			titleView.setText(options.get(position.itemIndex));
			boolean b = false;
			switch (mode) {
			case WORDLEVELMODE:
				b = prefs.getInt("key_wordExpLevel", 0) == position.itemIndex;
				break;
			case STUDYREPEAT:
				// Uses the same offset of 3 as onCreate, so a stored 5 checks item 2.
				b = prefs.getInt("key_studyRepeatLevel", 3) - 3 == position.itemIndex;
				break;
			case SLEEPMODE:
				b = prefs.getInt("key_sleepState", 0) == position.itemIndex;
				break;
			case THEMEMODE:
				b = AppUiUtils.getThemeIndex(this) == position.itemIndex;
				if (position.itemIndex > 4) {
					payView.setVisibility(View.VISIBLE);
					// VIP users see the purchased image; others keep the layout's default icon.
					if (UserManager.isVip()) {
						payView.setImageResource(DrawableIds.theme_purchased);
					}
				}
				break;
			case ARTICLELRC:
				b = prefs.getInt("key_media_lrc_mode",
						DisplayMode.SHOW_ALL.ordinal()) == position.itemIndex;
				break;
			}
			// The checked row is disabled, so the current choice can't be unchecked; only checking
			// another row leads to a save.
			checkBox.setChecked(b);
			checkBox.setEnabled(!b);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// The check is by label, so checking the row already in force writes
						// nothing.
						if (!currentValue.equals(options.get(position.itemIndex))) {
							pendingValue = options.get(position.itemIndex);
							saveSelection(position);
						}
					}
				}
			});
		} else {
			// Row 0 shows the box checked when highlighting is on, and row 1 when it is off.
			final boolean b = prefs.getBoolean("key_highlight_word", false);
			if (mode == ReaderSettingMode.WORDLEVELMODE) {
				switch (position.itemIndex) {
				case 0:
					titleView.setText(getString(ResourceIds.highlight_word_on));
					checkBox.setChecked(b);
					checkBox.setChecked(b);
					checkBox.setEnabled(!b);
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public final void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Writes a fixed value and redraws, so the two rows swap their checked
							// and enabled states.
							prefs.edit().putBoolean("key_highlight_word", true).commit();
							adapter.notifyDataSetChanged();
						}
					});
					break;
				case 1:
					final boolean b2 = !b;
					titleView.setText(getString(ResourceIds.highlight_word_off));
					checkBox.setChecked(b2);
					checkBox.setChecked(b2);
					checkBox.setEnabled(!b2);
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public final void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							prefs.edit().putBoolean("key_highlight_word", false).commit();
							adapter.notifyDataSetChanged();
						}
					});
					break;
				}
			}
		}
		return convertView;
	}

	@Override
	public final View getHeaderView(final int section) {
		final View convertView = inflater.inflate(LayoutRes.setting_section_header, null);
		final TextView titleView = (TextView) convertView
				.findViewById(AppResourceIds.section_header_title);
		// With one section, the header repeats the action bar title set in onCreate.
		if (getSectionCount() == 1) {
			titleView.setText(getSupportActionBar().getTitle());
		} else {
			if (titleView != null && mode == ReaderSettingMode.WORDLEVELMODE) {
				if (section == 0) {
					titleView.setText(getString(ResourceIds.word_level_header));
				} else {
					titleView.setText(getString(ResourceIds.highlight_word_header));
				}
			}
		}
		return convertView;
	}

	@Override
	public final void onItemClick(final SectionPosition position) {
		// A tap in section 0 saves the same way a checked box does; a tap in section 1 flips the
		// stored highlight flag.
		if (position.section == 0) {
			pendingValue = options.get(position.itemIndex);
			if (!pendingValue.equals(currentValue)) {
				saveSelection(position);
			}
		} else {
			if (mode == ReaderSettingMode.WORDLEVELMODE) {
				prefs.edit()
						.putBoolean("key_highlight_word",
								!prefs.getBoolean("key_highlight_word", false))
						.commit();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Writes pendingValue's position under the mode's key, then makes it current and redraws.
	 * Example in STUDYREPEAT: picking the second label stores 1 + 3 = 4.
	 */
	final void saveSelection(final SectionPosition position) {
		switch (mode) {
		case WORDLEVELMODE:
			prefs.edit()
					.putInt("key_wordExpLevel",
							options.indexOf(pendingValue))
					.commit();
			break;
		case STUDYREPEAT:
			prefs.edit()
					.putInt("key_studyRepeatLevel",
							options.indexOf(pendingValue) + 3)
					.commit();
			break;
		case SLEEPMODE:
			prefs.edit()
					.putInt("key_sleepState",
							options.indexOf(pendingValue)).commit();
			// Applies the new state at once, so the status line and thread follow the choice.
			refreshSleepTimer();
			break;
		case THEMEMODE:
			// themes after the fifth one require a purchase
			if (position.itemIndex > 4) {
				if (UserManager.isVip()) {
					prefs.edit()
							.putInt(AppUiUtils.getThemeKey(this),
									options.indexOf(pendingValue)).commit();
				} else {
					// Non-VIP users are sent to PurchaseActivity and nothing is stored. The early
					// return keeps currentValue, and the redraw reads the preferences again, so
					// the tapped row shows unchecked.
					startActivity(new Intent(this, PurchaseActivity.class));
					adapter.notifyDataSetChanged();
					return;
				}
			} else {
				prefs.edit()
						.putInt(AppUiUtils.getThemeKey(this),
								options.indexOf(pendingValue)).commit();
			}
			break;
		case ARTICLELRC:
			prefs.edit()
					.putInt("key_media_lrc_mode",
							options.indexOf(pendingValue))
					.commit();
			break;
		}
		// Reached only after a write, so the purchase path leaves the current label unchanged.
		currentValue = pendingValue;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新时钟
	 */
	private void refreshSleepTimer() {
		// A nonzero state shows the status line and starts a SleepTimerThread unless one is
		// already held; zero hides the line and stops the thread.
		if (mode == ReaderSettingMode.SLEEPMODE) {
			EudicApplication.applySleepTimer(this);
			int state = EudicApplication.lastSleepState;
			if (state != 0) {
				AppUiUtils.showView(sleepStatusView);
				try {
					if (sleepTimer == null) {
						sleepTimer = new SleepTimerThread(this);
						sleepTimer.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AppUiUtils.hideView(sleepStatusView);
				stopSleepTimer();
			}
		}
	}

	/**
	 * Null means no thread is held; the code checks this so at most one thread is started through
	 * this field.
	 */
	private SleepTimerThread sleepTimer;

	/**
	 * Starts a thread only when none is held, the same steps refreshSleepTimer takes.
	 */
	private void startSleepTimer() {
		try {
			if (sleepTimer == null) {
				sleepTimer = new SleepTimerThread(this);
				sleepTimer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopSleepTimer() {
		try {
			if (sleepTimer != null && sleepTimer.isAlive()) {
				// The thread is interrupted to end it, and the reference is dropped so a later
				// refresh can start a new one.
				sleepTimer.interrupt();
				sleepTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the thread so it doesn't run on after the activity is gone.
		stopSleepTimer();
	}
}
