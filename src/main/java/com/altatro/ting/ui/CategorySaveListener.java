/*
 * Handles the OK button of the study category edit dialog built in
 * StudyCategoryListActivity.showEditDialog. It copies the typed text into the category, falling
 * back to the default new-category name when the text is empty. It then passes the item to the
 * native customize store and refreshes the activity's list adapter and options menu.
 */
package com.altatro.ting.ui;

import android.content.DialogInterface;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.altatro.dict.CategoryItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;

final class CategorySaveListener implements DialogInterface.OnClickListener {
    final StudyCategoryListActivity activity;
    final CategoryItem item;
    final EditText text;

    CategorySaveListener(
            final StudyCategoryListActivity activity,
            final CategoryItem item,
            final EditText text)
    {
        this.activity = activity;
        this.item = item;
        this.text = text;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        item.name = text.getText().toString();
        if (item.name.length() == 0) {
            item.name = activity.getString(ResourceIds.new_study_category_name);
        }
        JniApi.addStudyCategoryItem(JniApi.ptr_Customize(), item);
        ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
        activity.invalidateOptionsMenu();
    }
}
