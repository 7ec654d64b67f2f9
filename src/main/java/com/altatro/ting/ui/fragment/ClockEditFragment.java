/*
 * Edits one alarm. loadAlarm reads an "alarm_id" extra from the host activity's intent and either
 * creates a fresh Alarm or loads one from AlarmStore, then copies it into the fields and the
 * TimePicker. The list opens a weekday dialog or a channel picker, and their results write back
 * into repeatDays and channelId. saveAlarm combines those fields with the picker's time and passes
 * them to AlarmStore add or set. onAttach and onViewCreated must both run before loadAlarm,
 * because it uses the saved activity, deleteButton, timePicker and listView.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.R;
import com.altatro.ting.service.AlarmUtils.Alarm;
import com.altatro.ting.service.AlarmUtils.AlarmStore;
import com.altatro.ting.service.AlarmUtils.RepeatDays;
import com.altatro.ting.service.AlarmUtils.ToastFix;
import com.altatro.ting.ui.ClockChannelPickerActivity;
import com.altatro.ting.util.ActivityPreferences;
import com.altatro.ting.util.AppUiUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class ClockEditFragment extends SherlockFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Matched in onActivityResult to tell the channel picker's result apart from other results.
	 */
	public static final int CHANNEL_REQUEST_CODE = 1;	

	/**
	 * -1 marks an alarm not yet stored: saveAlarm then adds instead of updating, and
	 * saveAlarmIfExists skips saving.
	 */
	int alarmId = -1;
	/**
	 * Set only by loadAlarm, and null until it succeeds; saveAlarm copies its enabled flag and
	 * onItemClick reads its channelId.
	 */
	Alarm alarm;	
	
	/**
	 * repeatDays is what the dialog pre-checks and what saveAlarm stores; tempRepeatDays is kept
	 * equal to it by loadAlarm, applyAlarm and setRepeatDays.
	 */
	RepeatDays repeatDays = new RepeatDays(0);
	RepeatDays tempRepeatDays = new RepeatDays(0);
	private Button deleteButton;
	private TimePicker timePicker;
	private int hour;
	private int minute;

	/**
	 * Starts as "-1", the same value saveAlarm writes when the channel is empty.
	 */
	private String channelId = "-1";

	/**
	 * Kept from onAttach so loadAlarm and the menu handler can finish the host activity.
	 */
	private Activity activity;	

	ClockEditAdapter adapter = new ClockEditAdapter(this);
	private ListView listView;	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {		
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containter,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clock_edit, containter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		listView = (ListView) view.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		deleteButton = (Button) view.findViewById(R.id.btDelete);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		if (ActivityPreferences.isShowDeviceInfo()) {
			TextView deviceInfo = (TextView) view.findViewById(R.id.tvDeviceInfo);
			deviceInfo.setText(deviceInfo.getText() + "\n" + String.format(getString(R.string.deviceinfo_pattern), AppUiUtils.getDeviceBrand(),
					getString(R.string.app_name)));
		}

		deleteButton.setOnClickListener(this);

		// Runs last because it touches deleteButton, timePicker and listView, all found just
		// above.
		loadAlarm();
	}
	
	/**
	 * Any exception, or an id with no stored alarm, finishes the host activity instead of showing
	 * an empty editor.
	 */
	public final void loadAlarm() {
		try {

			alarmId = getActivity().getIntent().getIntExtra("alarm_id",
					-1);
			Alarm loaded;
			if (alarmId == -1) {
				loaded = new Alarm();
				// INVISIBLE rather than GONE hides delete for a new alarm but keeps its space in
				// the layout.
				deleteButton.setVisibility(View.INVISIBLE);
			} else {
				loaded = AlarmStore.getAlarm(getSherlockActivity()
						.getContentResolver(), alarmId);
				if (loaded == null) {
					activity.finish();
					return;
				}
			}
			alarm = loaded;
			channelId = alarm.channelId;
			// alarmId is taken back from the alarm itself, so for a new alarm it follows whatever
			// id the new Alarm carries.
			alarmId = alarm.id;
			hour = alarm.hour;
			minute = alarm.minutes;
			RepeatDays rps = alarm.daysOfWeek;
			repeatDays.set(rps);
			tempRepeatDays.set(rps);

			adapter.notifyDataSetChanged();
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute); 
			// The menu, and with it the save item, is enabled only once an alarm has loaded.
			setHasOptionsMenu(true);

			if (listView != null)
				listView.setAdapter(adapter);
		} catch (Exception e) {
			activity.finish();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.clock_edit, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Saves and closes the screen; the super call still runs afterwards.
		if (item.getItemId() == R.id.menu_save) {// 保存
			saveAlarm();
			activity.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		// The deletion itself happens only in DeleteEditedAlarmClickListener, after the user
		// confirms the dialog.
		if (v.getId() == R.id.btDelete) {// 删除
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
			builder.setMessage(getString(R.string.delete_warn)); 
			builder.setTitle(getString(R.string.delete_title));  
			builder.setPositiveButton(getString(R.string.delete_delete),
					new DeleteEditedAlarmClickListener(this));

			builder.setNegativeButton(getString(R.string.delete_cancle),
					new CancelDeleteClickListener(this));
			builder.create().show();
 
		} 
	}
	
	public final void showRepeatDialog() { 
		try { 
			// getWeekdays is indexed by Calendar's day constants, SUNDAY = 1 through SATURDAY = 7,
			// with index 0 unused, so the copies below move Sunday from first place to last.
			String[] weekdays = new DateFormatSymbols().getWeekdays(); 
			// Monday first, Sunday last
			String[] weekdaysreal = new String[7];
			weekdaysreal[0] = weekdays[2];
			weekdaysreal[1] = weekdays[3];
			weekdaysreal[2] = weekdays[4];
			weekdaysreal[3] = weekdays[5];
			weekdaysreal[4] = weekdays[6];
			weekdaysreal[5] = weekdays[7];
			weekdaysreal[6] = weekdays[1]; 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
			builder.setTitle("设置重复日期");
			// The pre-checked states come from repeatDays.getBooleanArray and are matched to the
			// Monday-first labels by position.
			builder.setMultiChoiceItems(weekdaysreal, repeatDays.getBooleanArray(),
					new RepeatDayChoiceListener(this));

			// The builder has a dismiss listener only from API 17 on; older versions attach the
			// listener to the created dialog instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				builder.setOnDismissListener(new RepeatDaysBuilderDismissListener(this));
				builder.show();
			} else {
				AlertDialog commonDialog = builder.create();
				commonDialog
						.setOnDismissListener(new RepeatDaysDialogDismissListener(this));
				commonDialog.show();
			}
		} catch (Exception e) {
		} 
	}
	
	/**
	 * Builds the same confirmation dialog as the delete button in onClick.
	 */
	public final void showDeleteConfirm() { 
		final AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setMessage(getString(R.string.delete_warn)); 
		builder.setTitle(getString(R.string.delete_title));  
		builder.setPositiveButton(getString(R.string.delete_delete),
				new DeleteEditedAlarmClickListener(this));

		builder.setNegativeButton(getString(R.string.delete_cancle),
				new CancelDeleteClickListener(this));
		builder.create().show(); 
	}
	
	public final void finishActivity() { 
			activity.finish(); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { 
		// Row 0 opens the weekday dialog, and any other row opens the channel picker with the
		// current channel, or "" when it has none.
		if (position == 0) {
			showWeekdayDialog();
		} else {
			
			Intent i = new Intent(getSherlockActivity(),ClockChannelPickerActivity.class);
			String curChannelId = alarm.channelId;
			i.putExtra("channelId", (curChannelId != null ? curChannelId : ""));
			startActivityForResult(i, CHANNEL_REQUEST_CODE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker changes nothing; on OK the channel goes into both the field and the
		// alarm, so the next picker launch starts from it.
		if (requestCode == CHANNEL_REQUEST_CODE &&
				(resultCode == Activity.RESULT_OK)) {
			channelId = data.getStringExtra("channelId");
			alarm.channelId = channelId;
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Does the same field copy as loadAlarm, but does not replace alarm or touch the delete
	 * button.
	 */
	private void applyAlarm(Alarm a) {
		channelId = a.channelId;
		alarmId = a.id;
		hour = a.hour;
		minute = a.minutes;
		RepeatDays rps = a.daysOfWeek;
		repeatDays.set(rps);
		tempRepeatDays.set(rps);

		adapter.notifyDataSetChanged();
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute); 
	} 

	/**
	 * Builds a new Alarm from the picker and fields, and returns the time AlarmStore reports.
	 * daysOfWeek is the repeatDays instance itself, not a copy.
	 */
	public final long saveAlarm() {
		hour = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();
		Alarm alarm = new Alarm();
		alarm.enabled = this.alarm.enabled;
		alarm.id = alarmId;
		alarm.hour = hour;
		alarm.minutes = minute;
		alarm.daysOfWeek = repeatDays;
		alarm.channelId = TextUtils.isEmpty(channelId) ? "-1" : channelId; 
		long time;
		if (alarm.id == -1) {
			time = AlarmStore.addAlarm(getSherlockActivity(), alarm);
			// alarm.id is read back after addAlarm, so later saves take the update branch whenever
			// addAlarm gives the alarm an id.
			alarmId = alarm.id;
		} else {
			time = AlarmStore.setAlarm(getSherlockActivity(), alarm); 
		}
		// The time-left toast appears only for enabled alarms; the time is returned either way.
		if (this.alarm.enabled) {
			showTimeLeftToast(getSherlockActivity(), time);
		}
		return time;
	}
	public final void saveAlarmIfExists(){
 
		if(alarmId != -1){
			saveAlarm(); 
		}
	}
	/**
	 * Shows a toast with the time left until the next alarm at the given hour
	 * and minute on the given repeat days.
	 */
	public static void scheduleAlarm(Context context, int hour, int minute,
			RepeatDays daysOfWeek) {
		// Takes the next trigger time from AlarmStore.calculateAlarm and hands its milliseconds to
		// showTimeLeftToast.
		Calendar calendar = AlarmStore.calculateAlarm(hour, minute, daysOfWeek);
		long timeInMillis = calendar.getTimeInMillis();
		showTimeLeftToast(context, timeInMillis);
	}

	/**
	 * Splits the time from now until the alarm into days, hours and minutes. For example, 26 h 5
	 * min gives hours 26, minutes 5, then days 1, hours 2.
	 */
	public static void showTimeLeftToast(Context context,
			long alarmTimeInMilli) {
		long alarmTime = alarmTimeInMilli;
		long delta = alarmTime - System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60);
		long minutes = delta / (1000 * 60) % 60;
		long days = hours / 24;
		hours = hours % 24;

		// Each part is empty when zero, a singular string when one, and a plural string with the
		// number otherwise.
		String daySeq = (days == 0) ? ""
				: (days == 1) ? context.getString(R.string.day) : context
						.getString(R.string.days, Long.toString(days));

		String minSeq = (minutes == 0) ? ""
				: (minutes == 1) ? context.getString(R.string.minute) : context
						.getString(R.string.minutes, Long.toString(minutes));

		String hourSeq = (hours == 0) ? ""
				: (hours == 1) ? context.getString(R.string.hour) : context
						.getString(R.string.hours, Long.toString(hours));

		// For 26 h 5 min, all three flags are set, so index = 1|2|4 = 7; for 90 min, index = 2|4 =
		// 6. Less than a minute left gives index 0.
		boolean showMinute = minutes > 0;
		boolean showHour = hours > 0;
		boolean showDay = days > 0;

		// picks the format that matches which parts are non-zero
		int index = (showDay ? 1 : 0) | (showHour ? 2 : 0)
				| (showMinute ? 4 : 0);

		// alarm_set needs eight entries, one for each index 0 to 7; every entry gets the day, hour
		// and minute strings in that order.
		String[] formats = context.getResources().getStringArray(
				R.array.alarm_set);
		Toast toast = Toast.makeText(context,
				String.format(formats[index], daySeq, hourSeq, minSeq),
				Toast.LENGTH_LONG);
		ToastFix.apply(toast);
		toast.show();
	}

	private void showWeekdayDialog() {
		try { 
			String[] weekdays = new DateFormatSymbols().getWeekdays(); 
			// Monday first, Sunday last
			String[] weekdaysreal = new String[7];
			weekdaysreal[0] = weekdays[2];
			weekdaysreal[1] = weekdays[3];
			weekdaysreal[2] = weekdays[4];
			weekdaysreal[3] = weekdays[5];
			weekdaysreal[4] = weekdays[6];
			weekdaysreal[5] = weekdays[7];
			weekdaysreal[6] = weekdays[1]; 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
			builder.setTitle("设置重复日期");
			builder.setMultiChoiceItems(weekdaysreal, repeatDays.getBooleanArray(),
					new RepeatDayChoiceListener(this));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				builder.setOnDismissListener(new RepeatDaysBuilderDismissListener(this));
				builder.show();
			} else {
				AlertDialog commonDialog = builder.create();
				commonDialog
						.setOnDismissListener(new RepeatDaysDialogDismissListener(this));
				commonDialog.show();
			}
		} catch (Exception e) {
		} 
	}

	/**
	 * Copies the days into both sets and refreshes the list so its weekday row shows them.
	 */
	public final void setRepeatDays(RepeatDays rp) {
		repeatDays.set(rp);
		tempRepeatDays.set(rp);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live instance, so a caller's changes reach what saveAlarm stores.
	 */
	public final RepeatDays getRepeatDays() {
		return repeatDays;
	}

	/**
	 * Does the same day, hour and minute split and format selection as showTimeLeftToast, but
	 * returns the text instead of showing a toast.
	 */
	public static String formatTimeLeft(Context context,
			long alarmTimeInMilli) {
		long alarmTime = alarmTimeInMilli;
		long delta = alarmTime - System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60);
		long minutes = delta / (1000 * 60) % 60;
		long days = hours / 24;
		hours = hours % 24;

		String daySeq = (days == 0) ? ""
				: (days == 1) ? context.getString(R.string.day) : context
						.getString(R.string.days, Long.toString(days));

		String minSeq = (minutes == 0) ? ""
				: (minutes == 1) ? context.getString(R.string.minute) : context
						.getString(R.string.minutes, Long.toString(minutes));

		String hourSeq = (hours == 0) ? ""
				: (hours == 1) ? context.getString(R.string.hour) : context
						.getString(R.string.hours, Long.toString(hours));

		boolean showMinute = minutes > 0;
		boolean showHour = hours > 0;
		boolean showDay = days > 0;

		// picks the format that matches which parts are non-zero
		int index = (showDay ? 1 : 0) | (showHour ? 2 : 0)
				| (showMinute ? 4 : 0);

		String[] formats = context.getResources().getStringArray(
				R.array.alarm_set);
		return String.format(formats[index], daySeq, hourSeq, minSeq);
	}

}
