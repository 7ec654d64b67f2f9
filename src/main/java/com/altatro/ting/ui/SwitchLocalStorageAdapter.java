/*
 * Shows one row per storage location from the activity's parallel storagePaths and storageLabels
 * lists, with free-space text from MediaCacheManager. The row for currentPath is checked and
 * disabled. Checking any other row records its path as selectedPath and asks the activity to
 * confirm the switch. Row views are recycled through ViewHolder tags.
 */
package com.altatro.ting.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.util.MediaCacheManager;

final class SwitchLocalStorageAdapter extends BaseAdapter {

    final SwitchLocalStorageActivity activity;

    SwitchLocalStorageAdapter(SwitchLocalStorageActivity switchlocalstorageactivity) {
        activity = switchlocalstorageactivity;
    }

    @Override
    public final int getCount() {
        return activity.storagePaths.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position rather than the path, so callers index storagePaths
        // themselves.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root element's XML layout params are not
            // applied.
            convertView = activity.getLayoutInflater().inflate(LayoutRes.storage_list_item, null, false);
            holder = new ViewHolder(this);
            holder.title = (TextView) convertView.findViewById(AppResourceIds.storage_title);
            holder.summary = (TextView) convertView.findViewById(AppResourceIds.storage_summary);
            holder.checkBox = (CheckBox) convertView.findViewById(AppResourceIds.storage_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(activity.storageLabels.get(position));
        holder.summary.setText(MediaCacheManager.getStorageSpaceText(activity.storagePaths.get(position)));
        // The listener is attached before the check state is set below: setChecked(true) on the
        // current row finds isCurrent true and does nothing, and setChecked(false) is ignored.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean isCurrent = activity.storagePaths.get(position).equals(activity.currentPath);
                    if (!isCurrent) {
                        // selectedPath is stored on the activity before the confirm dialog, which
                        // presumably reads it when the user confirms.
                        activity.selectedPath = activity.storagePaths.get(position);
                        if (!activity.selectedPath.equals(activity.currentPath)) {
                            activity.showSwitchConfirm();
                        }
                    }
                }
            }
        });

        if (activity.currentPath.equals(activity.storagePaths.get(position))) {
            holder.checkBox.setChecked(true);
            // Disabled so the current location can never be unchecked or chosen again.
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setChecked(false);
            // Other rows are reset to unchecked on every bind, so a confirmation that was checked
            // but not accepted is cleared the next time the list redraws.
            holder.checkBox.setEnabled(true);
        }

        return convertView;
    }

}
