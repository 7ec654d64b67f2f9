package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.service.AlarmUtils.AlarmStore;

/**
 * Deletes the alarm whose id was captured when the dialog opened, even if the list was reloaded
 * since.
 */
final class DeleteListedAlarmClickListener implements DialogInterface.OnClickListener
{
    final ClockListFragment fragment;

    final int alarmId;

    DeleteListedAlarmClickListener(ClockListFragment owner, int alarmId)
    {
        fragment = owner;
        this.alarmId = alarmId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AlarmStore.deleteAlarm(fragment.getSherlockActivity(), alarmId);
        fragment.reloadAlarms();
    }
}
