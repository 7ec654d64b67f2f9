/*
 * Handles the positive choice of the editor's delete dialog. The alarm is removed through
 * AlarmStore using the fragment's current alarmId, and only then is the hosting activity closed.
 * Because the delete is done first, the store change is made before the editor closes.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.service.AlarmUtils.AlarmStore;

/**
 * Confirms deletion. The delete button is hidden for new alarms, so alarmId is normally a stored
 * id here.
 */
final class DeleteEditedAlarmClickListener implements DialogInterface.OnClickListener {
	final ClockEditFragment fragment;

	DeleteEditedAlarmClickListener(ClockEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Deletes by the fragment's current id, then closes the editor.
		AlarmStore.deleteAlarm(fragment.getSherlockActivity(), fragment.alarmId);

		fragment.getSherlockActivity().finish();
		
		fragment.finishActivity();
	}
}
