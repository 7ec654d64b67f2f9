/*
 * Shows the native store's categories as single-choice rows in which the checked box marks the
 * current default. Checking another row makes that category the default in the native store and
 * dismisses the dialog fragment. It then calls the fragment's listener, if one is set, so the
 * caller can refresh. Unchecking is reverted, so the default can only move by checking a different
 * row.
 */
package com.altatro.ting.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.altatro.dict.CategoryItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;

final class StudyCategorySetDefaultAdapter extends BaseAdapter {

    Context context;
    // false while a row is being bound, so programmatic check changes are ignored
    boolean updating;
    final StudyCategorySetDefaultDialogFragment fragment;

    public StudyCategorySetDefaultAdapter(final StudyCategorySetDefaultDialogFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return JniApi.getCusCategoryCount(JniApi.ptr_Customize());
    }

    @Override
    public final Object getItem(int pos) {
        CategoryItem item = new CategoryItem();
        JniApi.getCusCategoryItemAtPos(JniApi.ptr_Customize(), pos, item);
        return item;
    }

    @Override
    public final long getItemId(int position) {
        // The position is used as the id, matching the order in which the native store returns
        // items.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = fragment.getActivity().getLayoutInflater().inflate(LayoutRes.study_category_default_item, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(AppResourceIds.category_name);
        final CheckBox checkbox = (CheckBox) convertView.findViewById(AppResourceIds.category_check);
        // Checks are set below while the recycled view still carries its previous listener, so
        // updating is cleared first to make that listener ignore those changes.
        updating = false;
        final CategoryItem item = (CategoryItem) getItem(position);
        if (item.isDefault) {
            title.setText((item.name) + fragment.getString(ResourceIds.default_category_suffix));
            checkbox.setChecked(true);
        } else {
            title.setText(item.name);
            checkbox.setChecked(false);
        }

        checkbox.setOnCheckedChangeListener(null);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updating) {
                    if (isChecked) {
                        // The new default is written to the native store before the dialog is
                        // dismissed and the listener is notified.
                        JniApi.makeStudyCategoryItemDefault(JniApi.ptr_Customize(), item.id);
                        fragment.dismiss();
                        if (fragment.listener != null) {
                            fragment.listener.onDefaultChanged();
                        }
                    } else {
                        // Rechecking runs this listener again with isChecked true, which takes the
                        // branch above for this same item.
                        checkbox.setChecked(true);
                    }
                }
            }
        });
        // A tap on the row toggles the checkbox and goes through the listener above.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkbox.setChecked(!checkbox.isChecked());
            }
        });
        // The flag is set only after binding, so user taps from now on are acted on. It is a
        // single field shared by every row.
        updating = true;
        return convertView;
    }

}
