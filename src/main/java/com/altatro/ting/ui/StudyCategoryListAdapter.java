/*
 * Backs a list whose rows are read on demand from the native customize store: getCount and getItem
 * query it on every call, so a rebind shows the store's current contents. In normal mode each
 * row's checkbox mirrors whether activity.customizeItem.categoryTag holds that row's id. Toggling
 * edits that list and writes the whole item back through setStudyCateogry, and a toast is shown
 * only when that call returns true. In manage mode the checkbox is hidden and no checkbox or
 * row-tap listener is set, leaving the edit button and the long-press menu. Rows are recycled, so
 * listeners are attached again on every bind.
 */
package com.altatro.ting.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.altatro.dict.CategoryItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;

/**
 * Lists the custom categories kept in the native store. Each checkbox adds or removes that
 * category in activity.customizeItem.categoryTag and saves the change at once. At least one category
 * must stay checked.
 */
final class StudyCategoryListAdapter extends BaseAdapter {

    Context context;
    final StudyCategoryListActivity activity;

    public StudyCategoryListAdapter(StudyCategoryListActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // The count comes from the native store on each call and is never cached here.
        return JniApi.getCusCategoryCount(JniApi.ptr_Customize());
    }

    @Override
    public final Object getItem(int pos) {
        // A new CategoryItem is filled by the native call each time, so every bound row's
        // listeners capture their own item object.
        CategoryItem item = new CategoryItem();
        JniApi.getCusCategoryItemAtPos(JniApi.ptr_Customize(), pos, item);
        return item;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the store's order changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated against parent for its layout params, but not attached, because
            // the ListView attaches it itself.
            convertView = activity.getLayoutInflater().inflate(LayoutRes.study_category_list_item, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(AppResourceIds.category_name);
        final CategoryItem item = (CategoryItem) getItem(position);
        if (item.isDefault) {
            // Only the default category gets the suffix string appended to its name.
            title.setText((item.name) + activity.getString(ResourceIds.default_category_suffix));
        } else {
            title.setText(item.name);
        }
        convertView.findViewById(AppResourceIds.category_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.showEditDialog(item);
            }
        });

        final CheckBox checkBox = (CheckBox) convertView.findViewById(AppResourceIds.category_check);
        if (activity.manageMode) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            // The old listener is cleared first, so setting the check state on a recycled view
            // does not fire the previous row's listener and save a change to the wrong category.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(activity.customizeItem.categoryTag.contains(item.id));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // This guard prevents duplicate ids and skips a save when the box is set
                        // to a state the tag list already has.
                        if (!activity.customizeItem.categoryTag.contains(item.id)) {
                            activity.customizeItem.categoryTag.add(item.id);
                            if (JniApi.setStudyCateogry(JniApi.ptr_Customize(), activity.customizeItem)) {
                                // The format receives the word from customizeItem.idx and then the
                                // category name.
                                Toast.makeText(activity, String.format(context.getString(ResourceIds.category_added_format), activity.customizeItem.idx.word, item.name), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (activity.customizeItem.categoryTag.size() == 1 && activity.customizeItem.categoryTag.get(0).longValue() == item.id) {
                        // the only remaining category cannot be unchecked
                        activity.showLastCategoryHint();
                        // Rechecking calls this listener again with isChecked true. For example,
                        // with categoryTag [5] and row 5 unchecked, the hint shows, the box is
                        // rechecked, and the contains(5) test then skips any save.
                        checkBox.setChecked(true);
                    } else {
                        if (activity.customizeItem.categoryTag.contains(item.id)) {
                            // Boxing to Long selects remove(Object), so the entry equal to the id
                            // is removed rather than an element at that index.
                            activity.customizeItem.categoryTag.remove(Long.valueOf(item.id));
                            if (JniApi.setStudyCateogry(JniApi.ptr_Customize(), activity.customizeItem)) {
                                Toast.makeText(activity, String.format(context.getString(ResourceIds.category_removed_format), activity.customizeItem.idx.word, item.name), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            // A tap anywhere on the row toggles the checkbox, which then goes through the same
            // listener as a direct tap.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returns true to consume the long press after opening the activity list's context
                // menu for this row.
                activity.listView.showContextMenuForChild(v);
                return true;
            }
        });

        return convertView;
    }

}
