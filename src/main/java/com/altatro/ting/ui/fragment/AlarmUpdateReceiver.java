/*
 * Gives the alarm list a broadcast path to reload, alongside AlarmChangeObserver's content path.
 * Both end in reloadAlarms.
 */
package com.altatro.ting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads on any received broadcast and ignores the intent's contents.
 */
final class AlarmUpdateReceiver extends BroadcastReceiver
{
    final ClockListFragment fragment;

    AlarmUpdateReceiver(ClockListFragment owner)
    {
        super();
        fragment = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        fragment.reloadAlarms();
    }
}
