/*
 * Watches content changes for the alarm list and hands every notification to
 * ClockListFragment.reloadAlarms, which keeps the shown alarms in step with stored data.
 */
package com.altatro.ting.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Callbacks run on the handler's thread, and every change reloads regardless of selfChange.
 */
final class AlarmChangeObserver extends ContentObserver
{
    final ClockListFragment fragment;

    AlarmChangeObserver(ClockListFragment owner, Handler handler)
    {
        super(handler);
        fragment = owner;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        fragment.reloadAlarms();
    }
}
