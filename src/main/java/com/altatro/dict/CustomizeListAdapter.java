/*
 * Supplies an expandable list whose groups and children come from native section data held by
 * CustomizeManager. The constructor maps a stored list type and order into a first reload. Reload
 * resets the group-state map, asks CustomizeManager to load sections, then triggers a redraw.
 * Group views are recycled and record their expanded state in checkedStates. Child views are
 * inflated fresh on every call and fetch a new item through getChild, optionally showing a short
 * explanation and always wiring a speak button.
 */
package com.altatro.dict;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.SpeechUtil;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ui.fragment.CustomizedListFragment;
import com.altatro.ting.util.AppUiUtils;

import java.util.HashMap;

/**
 * Backs an expandable list from native section data. Every count, name and item is read through
 * CustomizeManager.getSectionsPtr() at call time, so the view follows whatever data the last
 * reload loaded.
 */
public final class CustomizeListAdapter extends BaseExpandableListAdapter {

    /**
     * Supplies the layout inflater, the night-theme check and the speech helper.
     */
    Activity activity;

    private CustomizeListAdapter self;

    /**
     * Keyed by group position and filled only by getGroupView, so it holds just the groups drawn
     * since the last reload; reload swaps in a new map instead of clearing this one.
     */
    public HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    public CustomizeListAdapter(Activity _activity) {
        activity = _activity;
        self = this;

        // Reads the default preferences of JniApi.appcontext, so that context must be set before
        // the adapter is built; missing values default to list type 1 and order 0.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(JniApi.appcontext);
        int listType = preferences.getInt("PREF_CustomizeListType",
                1);
        int orderType = preferences.getInt("PREF_CustomizeOrderType",
                0);
        // the stored list types 0, 1 and 2 are loaded as 1, 2 and 0
        if (listType == 0) {
            reload(1, orderType, -1, null);
        } else if (listType == 1) {
            reload(2, orderType, -1, null);
        } else if (listType == 2) {
            reload(0, orderType, -1, null);
        } else {
            // Any other stored value passes through unchanged with an empty filter, which reload
            // treats like null: stored 5 gives reload(5, orderType, -1, "") with filtering off.
            reload(listType, orderType, -1, "");
        }
    }

    public void reload(int listType, int orderType, long dbPtr, String filterText) {
        checkedStates = new HashMap<Integer, Boolean>();

        // The filter flag is true only for non-empty text, so "ab" filters while null or "" does
        // not; sections load before notifyDataSetChanged so redrawn rows read the new data.
        CustomizeManager.loadSections(orderType,
                listType, TextUtils.isEmpty(filterText) ? false : true, filterText,
                dbPtr, false);
        self.notifyDataSetChanged();
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Each call allocates a new item and lets native code fill it from the current sections
        // pointer, so no two callers share an instance.
        final CustomizeListItem itdata = new CustomizeListItem();
        JniApi.CusSectionsListObjectAtPos(CustomizeManager.getSectionsPtr(),
                groupPosition, childPosition,
                itdata, JniApi.ptr_DicLib(), JniApi.ptr_cg());
        return itdata;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View child,
                             ViewGroup parent) {
        // The passed-in child view is discarded and a layout is inflated for every row, chosen by
        // the static showExp flag at draw time.
        LayoutInflater inflater = activity.getLayoutInflater();
        if (CustomizedListFragment.showExp) {
            child = inflater.inflate(LayoutRes.customize_child_explain, null);
        } else {
            child = inflater.inflate(LayoutRes.customize_child
                    , null);
        }
        final CustomizeListItem itdata = (CustomizeListItem) getChild(
                groupPosition,
                childPosition);

        TextView titleTv = (TextView) child.findViewById(
                AppResourceIds.customize_item_title);
        titleTv.setText(itdata.idx.getTitle());

        if (CustomizedListFragment.showExp) {
            TextView explainTv = (TextView) child.findViewById(
                    AppResourceIds.customize_item_explain);
            String explain = DictionaryManager.getFastExplainText(itdata.idx.getTitle());
            // An empty or null explanation hides the view; the text is set either way.
            if (TextUtils.isEmpty(explain)) {
                explainTv.setVisibility(View.GONE);
            } else {
                explainTv.setVisibility(View.VISIBLE);
            }
            explainTv.setText(explain);
        }

        View speakBtn = child.findViewById(
                AppResourceIds.customize_item_speak);
        // The listener captures itdata, so a tap reads aloud the title of the row it was built
        // for.
        speakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechUtil.shareInstance(activity).tryRead(itdata.idx.getTitle(), true, false);
            }
        });

        return child;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return JniApi.CusSectionsListCountAtPos(CustomizeManager.getSectionsPtr(), groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return JniApi.CusSectionsNameAtPos(CustomizeManager.getSectionsPtr(),
                groupPosition);
    }

    @Override
    public int getGroupCount() {
        return JniApi.CusSectionsSize(CustomizeManager.getSectionsPtr());
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Unlike child rows, group rows reuse convertView when one is given.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(LayoutRes.customize_group, null);
        }
        try {
            if (AppUiUtils.isNightTheme(activity)) {
                view.setBackgroundResource(DrawableIds.group_background_night);
            } else {
                view.setBackgroundResource(DrawableIds.group_background);
            }
            // Left padding comes from converting 14 through AppUiUtils, while top, right and
            // bottom stay at fixed 30, 20 and 30 pixels.
            view.setPadding(AppUiUtils.getTextSizePx(activity, 14.0F), 30, 20,
                    30);

            ((CheckedTextView) view).setText(getGroup(groupPosition)
                    .toString());
            ((CheckedTextView) view).setChecked(isExpanded);
            checkedStates.put(groupPosition, isExpanded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift whenever reload changes the data, so they are not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
