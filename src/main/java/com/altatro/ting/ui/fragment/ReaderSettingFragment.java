/*
 * Builds the reader settings screen as a sectioned list. onActivityCreated reads the default
 * SharedPreferences, inflates one reusable row for each toggle or slider, and registers this
 * fragment as the data source of a SectionedAdapter. The adapter then calls the section, header
 * and item callbacks to lay out rows, and onItemClick to handle taps. A tap either flips a
 * checkbox and stores its value, opens a list or display activity, or shows a purchase prompt.
 * Users who are not VIP get an extra first section holding a purchase row, so each callback that
 * takes a section shifts the index down by one before its switch.
 */
package com.altatro.ting.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.R;
import com.altatro.ting.ui.BaseActivity;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.ReaderDisplaySettingActivity;
import com.altatro.ting.ui.ReaderSettingListActivity;
import com.altatro.ting.ui.ReaderSettingMode;
import com.altatro.ting.ui.adapter.SectionDataSource;
import com.altatro.ting.ui.adapter.SectionPosition;
import com.altatro.ting.ui.adapter.SectionedAdapter;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UserManager;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the SectionDataSource for its own adapter. Row counts, headers, row views and click
 * handling must all agree on the same section and item layout.
 */
public class ReaderSettingFragment extends SherlockListFragment implements SectionDataSource {

	/**
	 * Set in onActivityCreated. Every create*Row helper and getHeaderView inflate through it, so
	 * none of them can run before that point.
	 */
	private LayoutInflater inflater;
	private SectionedAdapter settingAdapter;

	/**
	 * The toggle rows below are inflated once and reused by getItemView. Their checkbox state
	 * therefore survives adapter refreshes and can be flipped directly from onItemClick.
	 */
	private View tapCaptureView;
	private View autoSpeakView;
	private View autoAddWordListView;
	private View volumeOpenView;
	private View keepScreenOnView;
	private View autoPlayView;

	private static boolean sAlertShown = false;
	
	private View splitScreenView;
	private View brightnessView;
	private View fontSizeView;

	/**
	 * Built and wired to the confirmation dialog, but getItemView never returns it.
	 */
	View speedControlView;

	SharedPreferences preferences;

	/**
	 * Re-entry guard for the speed dialog. dialogHandler sets it to true just before it calls
	 * setChecked, so the onCheckedChanged that this call triggers skips the dialog. The listener
	 * then sets it back to false.
	 */
	boolean speedDialogShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final ListView lv = getListView();
		lv.setDividerHeight(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be assigned before any createSwitchRow, createSeekBarRow or createValueRow call
		// below.
		inflater = LayoutInflater.from(getSherlockActivity());

		// Every setting row reads its start value from and writes back to this default preference
		// file, using string keys that other screens presumably read.
		preferences = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());

		tapCaptureView = createSwitchRow(getString(R.string.tapCaptureMode), false, preferences.getBoolean(
				"key_tapCaptureMode", true), false, new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit() writes synchronously, so the value is stored before the user can leave
				// the screen.
				preferences.edit().putBoolean("key_tapCaptureMode", isChecked).commit();
			}
		});
		//子句朗读
		autoSpeakView = createSwitchRow(getString(R.string.autoSpeak), false, preferences.getBoolean("key_autoSpeak",
				false), false, new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean("key_autoSpeak", isChecked).commit();
			}
		});
		//自动收录
		autoAddWordListView = createSwitchRow(
				getString(R.string.autoAddWordList),
				false,
				preferences.getBoolean("key_autoAddWordList", false),
				false,
				new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						preferences.edit().putBoolean("key_autoAddWordList",
								isChecked).commit();
					}
				});
		//跟随音量
		volumeOpenView = createSwitchRow(getString(R.string.volumeOpen), false, preferences.getBoolean(
				"key_player_volume_open", false), false, new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean("key_player_volume_open", isChecked).commit();
			}
		});
		//保持屏幕亮起
		keepScreenOnView = createSwitchRow(getString(R.string.keepScreenOn), false, preferences.getBoolean(
				"reader_setting_keep_screen_on", true), false, new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean("reader_setting_keep_screen_on", isChecked).commit();
			}
		});
		//自动播放下一条
		autoPlayView = createSwitchRow(getString(R.string.autoPlayNext), false, preferences.getBoolean(
				"reader_setting_auto_play", true), false, new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean("reader_setting_auto_play", isChecked).commit();
			}
		});
		//分屏
		splitScreenView = createSwitchRow(getSherlockActivity().getString(R.string.splitScreenMode), false,
				preferences.getBoolean("key_player_split_screen", true), false, new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.edit().putBoolean("key_player_split_screen", isChecked).commit();
					}
				});
		//屏幕亮度设置
		brightnessView = createSeekBarRow(getString(R.string.screenBrightness), 255, 127, new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Clamps to at least 10 so a fully dragged-left slider cannot make the screen
				// black. For example, progress 4 is stored and applied as 10.
				final int setProgress = Math.max(10, seekBar.getProgress());
				AppUiUtils.setScreenBrightness(getSherlockActivity(), setProgress);
				// Kept in a static field so onResume, here or elsewhere, can reapply the chosen
				// brightness after navigation.
				BaseActivity.pendingTheme = setProgress;
				PreferenceManager.getDefaultSharedPreferences(getSherlockActivity()).edit()
						.putInt("key_player_screen_light", setProgress).commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		//字体大小
		fontSizeView = createSeekBarRow(getString(R.string.fontSize), 6, preferences.getInt(
				"key_player_font_size_index", 3), new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				PreferenceManager.getDefaultSharedPreferences(getSherlockActivity()).edit()
						.putInt("key_player_font_size_index", seekBar.getProgress()).commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		//倍速播放
		speedControlView = createSwitchRow(getSherlockActivity().getString(R.string.speedControl), false,
				preferences.getBoolean("key_speedControl", true), false, new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// 显示是否开启speed play的确认dialog
						showSpeedControlDialog();
						speedDialogShown = false;
					}
				});

		// Built last, so every cached row view exists before the adapter first asks for items.
		settingAdapter = new SectionedAdapter();
		settingAdapter.dataSource = this;
		setListAdapter(settingAdapter);
		// The list's clicks are routed through the adapter, which maps the flat position to a
		// SectionPosition and calls onItemClick.
		getListView().setOnItemClickListener(settingAdapter.itemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies a brightness chosen earlier, both to the slider and to the window. A value of
		// 0 means nothing is pending, so this block is skipped.
		if (BaseActivity.pendingTheme > 0) {
			((SeekBar) brightnessView.findViewById(R.id.seekBar)).setProgress(BaseActivity.pendingTheme == 0 ? AppUiUtils
					.getScreenBrightness(getSherlockActivity()) : BaseActivity.pendingTheme);
			AppUiUtils.setScreenBrightness(getSherlockActivity(), BaseActivity.pendingTheme == 0 ? AppUiUtils.getScreenBrightness(getSherlockActivity())
					: BaseActivity.pendingTheme);
		}
		// refresh数据
		if (settingAdapter != null) {
			// Value rows such as translation mode or sleep time are rebuilt in getItemView.
			// Refreshing picks up changes made in ReaderSettingListActivity or other screens.
			settingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final int getSectionCount() {
		// Non-VIP users get an extra leading section for the purchase card.
		return UserManager.isVip() ? 3 : 4;
	}

	@Override
	public final int getSectionItemCount(int section) {
		// Maps the adapter's section to a logical section. For a non-VIP user, section 0 becomes
		// -1 (the purchase card) and section 3 becomes 2. For a VIP user the numbers are
		// unchanged.
		int i = UserManager.isVip() ? 0 : -1;
		int count = 0;
		switch (section + i) {
		case -1://first card for purchase
			count = 1;
			break;
		case 0: // 译文显示模式和学习模式
			count = 5;
			break;
		case 1: // 通用模式
			count = 5;
			break;
		case 2: // 显示模式
			// On tablets the display section also shows the split-screen toggle as its fifth row.
			count = AppUiUtils.isPad ? 5 : 4;
			break;
		}
		// Any logical section outside -1 to 2 yields zero rows.
		return count;
	}

	@Override
	public final View getItemView(SectionPosition p) {
		View item = null;
		// The shift is applied to p itself, so the caller's SectionPosition is changed too.
		if (!UserManager.isVip())
			p.section--;
		switch (p.section) {
		case -1:
			item = createValueRow(getString(R.string.purchase_vip_mode_more), null, false, true);
			break;
		case 0: // 译文显示模式和学习模式
			switch (p.itemIndex) {
			case 0:// 显示文章译文
				String arrLevel[] = getResources().getStringArray(R.array.lrcMode);
				List<String> lcrMode = Arrays.asList(arrLevel);
				String level = lcrMode.get(preferences.getInt("key_media_lrc_mode", 0));
				// When the launching intent carries noTranslation=true, the label shows "none"
				// whatever is stored. The stored mode is left as it is.
				String isfromwordbook = getActivity().getIntent().getBooleanExtra("noTranslation",
						false) ? getString(R.string.lrcMode_none) : level;
				item = createValueRow(getString(R.string.showTranslation),
						isfromwordbook, true, true);
				break;
			case 1:// 显示单词解释
				String arrayLevel[] = getResources().getStringArray(R.array.wordLevel);
				List<String> filterLevelNames = Arrays.asList(arrayLevel);
				int wordExpLevel = preferences.getInt("key_wordExpLevel", 0);
				// Guards against an index saved when the array had five entries. A stored 4 with
				// only four names (indices 0 to 3) is lowered to 3 and saved back, so get() stays
				// in range.
				if (wordExpLevel == 4 && filterLevelNames.size() <= 4) {
					wordExpLevel--;
					preferences.edit().putInt("key_wordExpLevel", wordExpLevel).commit();
				}
				String wordLevel = filterLevelNames.get(wordExpLevel);
				item = createValueRow(getString(R.string.showWordExp),
						wordLevel, true, true);
				break;
			case 2:// 点屏取词
				item = tapCaptureView;
				break;
			case 3:// 子句朗读
				item = autoSpeakView;
				break;
			case 4:// 自动收录
				item = autoAddWordListView;
				break;
			}
			break;
		case 1: // 通用模式
			switch (p.itemIndex) {
			case 0: // 跟随音量
				item = volumeOpenView;
				break;
			case 1: // 保持屏幕亮起
				item = keepScreenOnView;
				break;
			case 2:// 自动播放下一段音频
				item = autoPlayView;
				break;
			case 3:// 学习模式
				String arrayLevel2[] = getResources().getStringArray(R.array.repeatMode);
				List<String> filterLevelNames2 = Arrays.asList(arrayLevel2);
				// Stored repeat levels start at 3, so subtracting 3 gives the array index. The
				// default of 3 selects the first entry.
				item = createValueRow(getString(R.string.studyMode), filterLevelNames2.get((preferences.getInt(
						"key_studyRepeatLevel", 3) - 3)), true, true);
				break;
			case 4:// 睡眠模式
				// While a sleep timer is running, the row shows the time left instead of the
				// chosen preset.
				if (EudicApplication.remainingSeconds > 0) {
					item = createValueRow(getString(R.string.sleepMode), EudicApplication.formatRemainingTime(), true, false);
				} else {
					List<String> sleepNames = Arrays.asList(new String[] { getString(R.string.sleep_off),
							getString(R.string.sleep_5), getString(R.string.sleep_10), getString(R.string.sleep_30),
							getString(R.string.sleep_60) });
					// key_sleepState indexes the five labels in this order: off, 5, 10, 30, 60.
					item = createValueRow(getString(R.string.sleepMode), sleepNames.get(preferences.getInt(
							"key_sleepState", 0)), true, false);
				}
				break;
			default:
				break;
			}
			break;
		case 2: // 显示模式
			switch (p.itemIndex) {
			case 0: // 字体大小
				item = fontSizeView;
				break;
			case 1: // 屏幕亮度
				item = brightnessView;
				break;
			case 2: // 显示主题
				List<String> themeNames = Arrays.asList(getResources().getStringArray(R.array.appThemeModes));
				item = createValueRow(getString(R.string.theme), themeNames.get(AppUiUtils
						.getThemeIndex(getActivity())), true, false);
				break;
			case 3: // 颜色设置
				item = createValueRow(getString(R.string.displaySetting), null, true, false);
				break;
			case 4: // 分屏功能
				item = splitScreenView;
				break;
			}
			break;
		default:
			break;
		}
		return item;
	}

	@Override
	public final View getHeaderView(int section) {
		// A new header view is inflated on each call, not cached.
		View header = inflater.inflate(R.layout.section_header_item, null);
		TextView t = (TextView) header.findViewById(R.id.name);
		// Same non-VIP shift as getItemView. Header -1 titles the purchase card section.
		if (!UserManager.isVip())
			section--;
		switch (section) {
		case -1:
			t.setText(getString(R.string.node_recomend_mode));
			break;
		case 0:
			t.setText(getString(R.string.node_translation_mode));
			break;
		case 1:
			t.setText(getString(R.string.node_general_mode));
			break;
		case 2:
			t.setText(getString(R.string.node_display_mode));
			break;
		}
		return header;
	}

	@Override
	public final void onItemClick(SectionPosition p) {

		// The VIP state is read once, so the section shift and the per-row purchase checks below
		// agree within one tap.
		boolean isVip = UserManager.isVip();
		if (!isVip)
			p.section--;
		if (p.section == -1) {
			startActivity(new Intent(getSherlockActivity(), PurchaseActivity.class));
		} else if (p.section == 0) {
			boolean check;
			switch (p.itemIndex) {
			case 0:
				openSettingList(ReaderSettingMode.ARTICLELRC);
				break;
			case 1:
				// Word explanation levels and study repeat are restricted to VIP users. Other
				// users get the purchase dialog instead.
				if (isVip) {
					openSettingList(ReaderSettingMode.WORDLEVELMODE);
				} else {
					showPurchaseDialog();
				}
				break;
			case 2:
				CheckBox tapCaptureCheckBox = (CheckBox) tapCaptureView.findViewById(R.id.checkstatus);
				check = tapCaptureCheckBox.isChecked();
				// setChecked also fires the row's own listener, which stores the same value. Both
				// writes agree, so the final stored state matches the checkbox.
				tapCaptureCheckBox.setChecked(!check);
				preferences.edit().putBoolean("key_tapCaptureMode", !check).commit();
				break;
			case 3:
				CheckBox autoSpeakCheckBox = (CheckBox) autoSpeakView.findViewById(R.id.checkstatus);
				check = autoSpeakCheckBox.isChecked();
				autoSpeakCheckBox.setChecked(!check);
				preferences.edit().putBoolean("key_autoSpeak", !check).commit();
				
				break;
			case 4:
				CheckBox autoAddWordListCheckBox = (CheckBox) autoAddWordListView
						.findViewById(R.id.checkstatus);
				check = autoAddWordListCheckBox.isChecked();
				autoAddWordListCheckBox.setChecked(!check);
				preferences.edit().putBoolean("key_autoAddWordList", !check).commit();
				
				break;
			}
		} else if (p.section == 1) {
			boolean check;
			switch (p.itemIndex) {
			case 0:
				CheckBox checkbox = (CheckBox) volumeOpenView.findViewById(R.id.checkstatus);
				check = checkbox.isChecked();
				checkbox.setChecked(!check);
				preferences.edit().putBoolean("key_player_volume_open", !check).commit();
				break;
			case 1:
				CheckBox keepScreenOn = (CheckBox) keepScreenOnView.findViewById(R.id.checkstatus);
				check = keepScreenOn.isChecked();
				keepScreenOn.setChecked(!check);
				preferences.edit().putBoolean("reader_setting_keep_screen_on", !check).commit();
				break;
			case 2:
				CheckBox autoPlayPlay = (CheckBox) autoPlayView.findViewById(R.id.checkstatus);
				check = autoPlayPlay.isChecked();
				autoPlayPlay.setChecked(!check);
				preferences.edit().putBoolean("reader_setting_auto_play", !check).commit();
				break;
			case 3:
				if (isVip) {
					openSettingList(ReaderSettingMode.STUDYREPEAT);
				} else {
					showPurchaseDialog();
				}
				break;
			case 4:
				openSettingList(ReaderSettingMode.SLEEPMODE);
				break;
			default:
				break;
			}

		} else if (p.section == 2) {
			switch (p.itemIndex) {
			// Tapping the slider rows does nothing. Their values change only by dragging.
			case 0:
				break;
			case 1:
				break;
			case 2:
				openSettingList(ReaderSettingMode.THEMEMODE);
				break;
			case 3:
				startActivity(new Intent(getSherlockActivity(), ReaderDisplaySettingActivity.class));
				break;
			case 4:
				CheckBox autoPlayPlay = (CheckBox) splitScreenView.findViewById(R.id.checkstatus);
				// Looks up the same default preference file as the preferences field, just by
				// another route.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
				boolean checked = autoPlayPlay.isChecked();
				autoPlayPlay.setChecked(!checked);
				prefs.edit().putBoolean("key_player_split_screen", !checked).commit();

				break;
			}
		}

	}

	private void showPurchaseDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
		dialog.setTitle(getString(R.string.purchase));
		dialog.setMessage(getString(R.string.purchase_mode_desc));
		// BUTTON1 and BUTTON2 are the legacy constants for the positive and negative dialog
		// buttons.
		dialog.setButton(DialogInterface.BUTTON1, getString(R.string.ok), new Dialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getSherlockActivity(), PurchaseActivity.class);
				startActivity(intent);
			}
		});
		// Cancel only dismisses the dialog. No setting changes.
		dialog.setButton(DialogInterface.BUTTON2, getString(R.string.cancel), new Dialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	/**
	 * Inflates a fresh toggle row each call, so adding 20 to the title's top margin applies only
	 * once per row. The listener is attached after setChecked, so setting the start state does not
	 * write to preferences.
	 */
	private View createSwitchRow(String title, boolean image, boolean status, boolean sub,
			OnCheckedChangeListener onCheckedChangeListener) {
		View item = inflater.inflate(R.layout.reader_switch_item, null);

		TextView t = (TextView) item.findViewById(R.id.name);
		((MarginLayoutParams) t.getLayoutParams()).topMargin += 20;
		t.requestLayout();

		t.setText(title);
		CheckBox check = (CheckBox) item.findViewById(R.id.checkstatus);
		check.setVisibility(View.VISIBLE);
		check.setChecked(status);
		check.setOnCheckedChangeListener(onCheckedChangeListener);
		// Toggle rows hide the arrow. Only value rows can show one.
		item.findViewById(R.id.arrow).setVisibility(View.GONE);
		return item;
	}

	private View createValueRow(String title, String value, boolean showValue, boolean arrow) {
		View item = inflater.inflate(R.layout.reader_value_item, null);
		TextView t = (TextView) item.findViewById(R.id.name);
		t.setText(title);
		// When showValue is false the value text is left as the layout defines it, so a null value
		// never reaches setText.
		if (showValue) {
			TextView v = (TextView) item.findViewById(R.id.value);
			v.setText(value);
		}
		ImageView arrowImage = ((ImageView) item.findViewById(R.id.arrow));
		arrowImage.setVisibility(arrow ? View.VISIBLE : View.GONE);
		// VIP users get a different arrow drawable. Non-VIP rows keep the layout's default.
		if (UserManager.isVip()) {
			arrowImage.setImageResource(R.drawable.mRowArrow3);
		}
		View content = item.findViewById(R.id.content);
		content.setVisibility(View.VISIBLE);
		return item;
	}

	private View createSeekBarRow(String titlestr, int maxprogress, int progress, OnSeekBarChangeListener listener) {
		View item = inflater.inflate(R.layout.reader_seekbar_item, null);
		TextView title = (TextView) item.findViewById(R.id.title);
		title.setText(titlestr);
		SeekBar seekbar = ((SeekBar) item.findViewById(R.id.seekBar));
		seekbar.setMax(maxprogress);
		// Progress is set before the listener is attached, so the initial value never reaches the
		// listener.
		seekbar.setProgress(progress);
		if (seekbar != null && listener != null) {
			seekbar.setOnSeekBarChangeListener(listener);
		}
		return item;
	}

	private void openSettingList(ReaderSettingMode mode) {
		Intent intent = new Intent(getSherlockActivity(), ReaderSettingListActivity.class);
		// The mode is passed through a static field, not an intent extra, so it must be set before
		// startActivity for the new activity to read the right mode.
		ReaderSettingListActivity.mode = mode;
		startActivity(intent);
	}

	/**
	 * Runs the dialog's button actions on the main thread. Message 0 is cancel or back-press, and
	 * message 1 is OK.
	 */
	Handler dialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			CheckBox speedControlCheckBox = (CheckBox) speedControlView.findViewById(R.id.checkstatus);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
			boolean checked = speedControlCheckBox.isChecked();
			boolean speedControl = prefs.getBoolean("key_speedControl", true);
			// Set before any setChecked so the onCheckedChanged it triggers does not open the
			// dialog again.
			speedDialogShown = true;
			switch (msg.what) {
			// "取消"
			case 0:
				// Cancel returns the checkbox to the stored value and undoes the user's toggle.
				speedControlCheckBox.setChecked(speedControl);
				break;
			// "确定"
			case 1:
				try {
					speedControlCheckBox.setChecked(!checked);
					prefs.edit().putBoolean("key_speedControl", !speedControl).commit();
					// Confirming stores the inverted setting and closes the hosting activity. Any
					// failure here is only logged.
					getSherlockActivity().finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void showSpeedControlDialog() {
		try {
			// Skips the dialog when the checkbox change came from dialogHandler, not from the
			// user.
			if (!speedDialogShown) {
				AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).create();
				dialog.setTitle(getString(R.string.dialog_speedcontrol_title));
				dialog.setMessage(getString(R.string.dialog_speedcontrol_desc));
				dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.ok), new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogHandler.sendEmptyMessage(1);
					}
				});

				dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel), new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogHandler.sendEmptyMessage(0);
					}
				});

				// Dismissing with the back button counts as cancel, so the checkbox is reverted
				// the same way.
				dialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialogHandler.sendEmptyMessage(0);
					}
				});
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

}
