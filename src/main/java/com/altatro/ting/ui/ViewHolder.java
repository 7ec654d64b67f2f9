/*
 * Caches a storage row's title, summary and checkbox views so SwitchLocalStorageAdapter avoids
 * repeated findViewById lookups.
 */
package com.altatro.ting.ui;

import android.widget.CheckBox;
import android.widget.TextView;

final class ViewHolder {

    TextView title;
    TextView summary;
    CheckBox checkBox;
    final SwitchLocalStorageAdapter adapter;

    ViewHolder(SwitchLocalStorageAdapter switchlocalstorageadapter) {
        adapter = switchlocalstorageadapter;
    }
}
