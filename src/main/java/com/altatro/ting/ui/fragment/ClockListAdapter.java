/*
 * Adapts ClockListFragment's alarms for a ListView and adds one extra row at position 0, the
 * fragment's emptyView, so alarm i sits at position i+1. Each alarm row shows the alarm time in
 * 24-hour form. It also shows a checkbox and an on/off icon that follow the enabled flag, plus the
 * repeat description, which is hidden when empty. Checkbox changes go to an AlarmSwitchListener
 * bound to the alarm shown in that row.
 */
package com.altatro.ting.ui.fragment;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.service.AlarmUtils.Alarm;

import java.util.Calendar;

final class ClockListAdapter extends BaseAdapter {
	final ClockListFragment fragment;

	private ClockListAdapter(ClockListFragment clockListFragment) {
		fragment = clockListFragment;
	}

	ClockListAdapter(ClockListFragment clockListFragment, byte unused) {
		this(clockListFragment);
	}

	@Override
	public final int getCount() {
		// add a fake view on top
		return 1 + fragment.alarms.size();

	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		Alarm alarm = null;
		if (position == 0) {
			view = fragment.emptyView;
		} else {
			// The index shifts by one for the header row: position 3 reads alarms.get(2).
			alarm = fragment.alarms.get(position - 1);
			view = this.bindAlarmView(view, alarm);
		}
		return view;
	}

	public final View bindAlarmView(View v, Alarm alarm) {
		ClockListViewHolder viewHolder = null;
		View view = null;
		// Only a view whose tag is exactly a ClockListViewHolder is reused; a null view, an
		// untagged view or one with another tag gets a freshly inflated layout.
		if ((v == null) || (v.getTag() == null)
				|| (v.getTag().getClass() != ClockListViewHolder.class)) {
			// Do nothing
		} else {
			viewHolder = (ClockListViewHolder) v.getTag();
			view = v;
		}

		if (viewHolder == null) {
			viewHolder = new ClockListViewHolder(this);
			view = fragment.getSherlockActivity().getLayoutInflater()
					.inflate(LayoutRes.clockListItem, null, false);
			viewHolder.titleView = (TextView) view
					.findViewById(AppResourceIds.titleText);
			viewHolder.subtitleView = (TextView) view
					.findViewById(AppResourceIds.repeatText);
			viewHolder.checkBox = (CheckBox) view
					.findViewById(AppResourceIds.enableCheckBox);
			viewHolder.iconView = (ImageView) view
					.findViewById(AppResourceIds.clockIcon);
		}

		// Starts from the current date and time and overwrites only the hour and minute, so only
		// those two reach the "kk:mm" pattern; for example, hour 7 and minute 5 show as 07:05.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
		cal.set(Calendar.MINUTE, alarm.minutes);
		CharSequence dateStr = DateFormat.format("kk:mm", cal);
		viewHolder.titleView.setText(dateStr);
		boolean enabled = alarm.enabled;
		viewHolder.checkBox.setChecked(enabled);
		viewHolder.iconView
				.setImageDrawable(fragment.getResources().getDrawable(
						enabled ? DrawableIds.clockOn : DrawableIds.clockOff));

		String repeat = alarm.daysOfWeek.describe(fragment.getSherlockActivity(), false);
		// A null or empty description hides the subtitle with GONE, so the title takes its space.
		if (repeat == null || repeat.length() == 0) {
			viewHolder.subtitleView.setVisibility(View.GONE);

		} else {
			viewHolder.subtitleView.setText(repeat);
			viewHolder.subtitleView.setVisibility(View.VISIBLE);
		}

		// A new listener is attached on each bind, so checkbox changes made after this point act
		// on this row's alarm.
		viewHolder.checkBox
				.setOnCheckedChangeListener(new AlarmSwitchListener(this, alarm));

		view.setTag(viewHolder);
		return view;
	}
}
