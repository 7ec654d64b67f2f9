/*
 * Confirms a delete from the alarm list. It then calls reloadAlarms directly, so the list shows
 * the change without waiting for a change notification.
 */
package com.altatro.ting.ui.fragment;

import android.content.DialogInterface;

import com.altatro.ting.service.AlarmUtils.AlarmStore;

/**
 * Deletes the alarm at the index captured when the dialog opened, looked up in whichever list is
 * current at click time.
 */
final class DeleteListedAlarmClickListener implements DialogInterface.OnClickListener
{
    final ClockListFragment fragment;

    final int position;

    DeleteListedAlarmClickListener(ClockListFragment owner, int index)
    {
        fragment = owner;
        position = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // position must still be valid in fragment.alarms at click time. If the list was reloaded
        // shorter while the dialog was open, get throws.
        AlarmStore.deleteAlarm(fragment.getSherlockActivity(), fragment.alarms.get(position).id);
        fragment.reloadAlarms();
    }
}
