/*
 * Shows the stored alarms as a list whose first row starts a new alarm, with each later row
 * standing for one stored alarm, one index lower. reloadAlarms reads every alarm through the
 * AlarmStore cursor into a fresh list and sets a new adapter; it runs after an enable toggle and
 * after a confirmed delete. Tapping a row opens ClockEditActivity with an alarm_id extra. A long
 * press opens a context menu to edit, delete (after a confirmation dialog) or toggle an alarm. A
 * local broadcast receiver is registered in onCreate, a content observer in onAttach, and both are
 * unregistered in onDestroy.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.MenuRes;
import com.altatro.ting.StringRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.provider.AlarmContract;
import com.altatro.ting.service.AlarmUtils.Alarm;
import com.altatro.ting.service.AlarmUtils.AlarmStore;
import com.altatro.ting.ui.ClockEditActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClockListFragment extends SherlockListFragment {

    /**
     * Replaced as a whole by reloadAlarms. List row n shows alarms.get(n - 1), because row 0 is
     * the new-alarm row.
     */
    List<Alarm> alarms = new ArrayList<Alarm>();

    private LayoutInflater inflater;

    private ListView listView;

    public BaseAdapter adapter;

    public View emptyView;

    /**
     * Stays registered from onCreate to onDestroy for local "com.altatro.clock_update" broadcasts,
     * so it keeps receiving while the fragment is stopped, not just while it is visible.
     */
    BroadcastReceiver updateReceiver = new AlarmUpdateReceiver(this);

    // Reloads the list whenever the alarm data changes.
    private final ContentObserver alarmObserver = new AlarmChangeObserver(this, new Handler());

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(updateReceiver, new IntentFilter("com.altatro.clock_update"));
    }

    public void reloadAlarms()
    {
        try
        {
            ContentResolver contentResolver = getSherlockActivity().getContentResolver();
            // Alarms are collected into a local list, and the field is assigned only after the
            // cursor is read and closed, so the field never holds a half-filled list. A null or
            // empty cursor leaves an empty list.
            List<Alarm> alarms = new ArrayList<Alarm>();

            final Cursor cursor = AlarmStore.getAlarmsCursor(contentResolver);
            // moveToFirst returns false on an empty result, so the do-while body runs only when a
            // first row exists.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    // Each Alarm is built from the cursor's current row, so the list keeps the
                    // cursor's order.
                    final Alarm alarm = new Alarm(cursor);
                    alarms.add(alarm);
                }
                while (cursor.moveToNext());
            }

            if (cursor != null)
            {
                cursor.close();
            }

            this.alarms = alarms;
            // Each reload sets a new adapter instead of notifying the old one.
            setListAdapter(new ClockListAdapter(this, (byte) 0));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        listView = getListView();
        inflater = LayoutInflater.from(getSherlockActivity());
        // Makes this fragment the context menu source, so a long press on a row calls
        // onCreateContextMenu below.
        listView.setOnCreateContextMenuListener(this);

        if (emptyView == null)
        {
            emptyView = getSherlockActivity().getLayoutInflater().inflate(LayoutRes.clockListEmpty, null);
        }

        view.findViewById(ViewIds.clockListHiddenView).setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(LayoutRes.clockListFragment, viewgroup, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ContentResolver contentResolver = getSherlockActivity().getContentResolver();
        // The true flag also delivers changes to URIs below CONTENT_URI, such as a single alarm's
        // URI, to alarmObserver. The observer is removed in onDestroy.
        contentResolver.registerContentObserver(AlarmContract.CONTENT_URI, true, alarmObserver);

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(updateReceiver);

        ContentResolver contentResolver = getSherlockActivity().getContentResolver();
        contentResolver.unregisterContentObserver(alarmObserver);

        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        Intent intent = new Intent(getSherlockActivity(), ClockEditActivity.class);
        // Row 0 sends -1 as the alarm_id. Other rows shift by one, so position 3 opens the editor
        // for alarms.get(2).id.
        if (position == 0)
        {
            intent.putExtra("alarm_id", -1);
        }
        else
        {
            intent.putExtra("alarm_id", alarms.get(position - 1).id);
        }
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Row 0 opens a new alarm and has no alarm to act on: no menu.
        if (info.position == 0) {
            return;
        }

        getSherlockActivity().getMenuInflater().inflate(MenuRes.clockContextMenu, menu);

        // Same offset as a row tap: position 2 is alarms.get(1).
        Alarm alarm = alarms.get(info.position - 1);
        // Inflate the currently selected alarm's time into a string for the
        // context menu header.
        Calendar c = Calendar.getInstance();
        // Only hour and minute are set. The date and the other fields keep the values from
        // getInstance.
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);

        String time = AlarmStore.formatTime(getSherlockActivity(), c);

        // Create a custom header showing the selected alarm's time and label
        View v2 = inflater.inflate(LayoutRes.clockContextMenuHeader, null);
        ((TextView) v2.findViewById(ViewIds.headerTime)).setText(time);
        ((TextView) v2.findViewById(ViewIds.headerLabel)).setText(alarm.label);
        menu.setHeaderView(v2);

        // Change the text based on whether or not the alarm is enabled
        if (alarm.enabled) {
            // Only an enabled alarm changes this title. A disabled alarm keeps the title from the
            // menu resource.
            menu.findItem(ViewIds.menuEnableAlarm).setTitle(StringRes.disableAlarm);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        // Uses the row's adapter id, not its position, minus one. An id of 0 gives -1, which skips
        // all three actions and defers to the superclass.
        int position = (int) info.id - 1;
        if (position != -1)
        {
            int itemId = item.getItemId();
            if (itemId == ViewIds.menuEditAlarm) {
                Intent intent = new Intent(getSherlockActivity(), ClockEditActivity.class);
                intent.putExtra("alarm_id", alarms.get(position).id);
                startActivity(intent);
                return true;
            }
            else if (itemId == ViewIds.menuDeleteAlarm) {
                // Nothing is deleted until OK is pressed; the alarm's id is captured now.
                new AlertDialog.Builder(getSherlockActivity())
                .setTitle(getString(StringRes.deleteAlarmTitle))
                .setMessage(getString(StringRes.deleteAlarmMessage))
                .setPositiveButton(
                        android.R.string.ok,
                        new DeleteListedAlarmClickListener(this, alarms.get(position).id))
                .setNegativeButton(android.R.string.cancel, null).show();

                return true;
            }
            else if (itemId == ViewIds.menuEnableAlarm) {
                    Alarm alarm = alarms.get(position);
                    AlarmStore.enableAlarm(getSherlockActivity(),alarm.id,!alarm.enabled);
                    // alarm is the snapshot taken before the toggle, so !alarm.enabled means it
                    // was just turned on, and only then is it scheduled. Turning an alarm off
                    // schedules nothing here.
                    if (!alarm.enabled)
                    {
                        ClockEditFragment.scheduleAlarm(getSherlockActivity(), alarm.hour, alarm.minutes, alarm.daysOfWeek);
                    }
                    // The reload builds new Alarm objects, so the list and the next menu title
                    // show the new flag.
                    reloadAlarms();

                    return true;
            }
            return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

}
