/*
 * One instance is made per alarm row by ClockListAdapter. It reaches the activity through
 * adapter.fragment for both the store write and the scheduling call.
 */
package com.altatro.ting.ui.fragment;

import android.widget.CompoundButton;

import com.altatro.ting.service.AlarmUtils.Alarm;
import com.altatro.ting.service.AlarmUtils.AlarmStore;

/**
 * Saves an alarm's on/off switch and schedules the alarm again when it is turned on.
 */
final class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final ClockListAdapter adapter;
	
	final Alarm alarm;
	
	AlarmSwitchListener(ClockListAdapter clockListAdapter, Alarm alarm) {
		adapter = clockListAdapter;
		this.alarm = alarm;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		// The flag is written first. Scheduling then uses the hour, minutes and daysOfWeek
		// captured in alarm when the listener was made, not values read back from the store.
		AlarmStore.enableAlarm(adapter.fragment.getSherlockActivity(),
				alarm.id, checked);
		// Turning an alarm off only updates the stored flag. Nothing is scheduled here.
		if (checked) {
			ClockEditFragment.scheduleAlarm(adapter.fragment.getSherlockActivity(),
					alarm.hour, alarm.minutes, alarm.daysOfWeek);
		}
	}
}
