/*
 * Wraps another expandable-list adapter and forwards data, ids, views, view types and observer
 * registration straight to it, while remembering for each group position whether that group is
 * expanded. The expanded flags arrive two ways: getGroupView records the isExpanded value the list
 * passes on every bind, and onGroupExpanded and onGroupCollapsed record changes as the list
 * reports them. isGroupExpanded reads those flags back for callers that hold only this wrapper.
 * getGroupView also makes a recycled group view visible again when other code has tagged it as
 * hidden.
 */
package com.altatro.dict.ui.widget.CusExpandableListView;

import android.annotation.TargetApi;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.altatro.ting.AppResourceIds;

/**
 * Wrapper for an {@linkplain BaseExpandableListAdapter} that delegates all calls to the wrapped adapter
 * and keeps track of which groups are expanded.
 */
public final class ExpandableListAdapterWrapper extends BaseExpandableListAdapter
{
    private final BaseExpandableListAdapter  delegate;
    /**
     * Keyed by group position, not group id, and never cleared here, even on notifyDataSetChanged,
     * so after a data change an entry describes whatever group now sits at that position until it
     * is bound again.
     */
    private final SparseBooleanArray         groupExpandedStates = new SparseBooleanArray();

    public ExpandableListAdapterWrapper(final BaseExpandableListAdapter base)
    {
        super();

        delegate = base;
    }

    /**
     * Get the {@linkplain BaseExpandableListAdapter} being wrapped.
     */
    public final BaseExpandableListAdapter getDelegate()
    {
        return delegate;
    }

    /**
     * Observers are registered on the delegate itself, so the delegate's own notify calls reach
     * the list view; the two notify overrides below forward to the delegate for the same reason,
     * since the wrapper keeps no observers of its own.
     */
    @Override
    public final void registerDataSetObserver(final DataSetObserver observer)
    {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public final void unregisterDataSetObserver(final DataSetObserver observer)
    {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public final void notifyDataSetInvalidated()
    {
        delegate.notifyDataSetInvalidated();
    }

    @Override
    public final void notifyDataSetChanged()
    {
        delegate.notifyDataSetChanged();
    }

    @Override
    public final int getGroupCount()
    {
        return delegate.getGroupCount();
    }

    @Override
    public final int getChildrenCount(final int groupPosition)
    {
        return delegate.getChildrenCount(groupPosition);
    }

    @Override
    public final Object getGroup(final int groupPosition)
    {
        return delegate.getGroup(groupPosition);
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition)
    {
        return delegate.getChild(groupPosition, childPosition);
    }

    @Override
    public final long getGroupId(final int groupPosition)
    {
        return delegate.getGroupId(groupPosition);
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition)
    {
        return delegate.getChildId(groupPosition, childPosition);
    }

    @Override
    public final boolean hasStableIds()
    {
        return delegate.hasStableIds();
    }

    /**
     * Makes a recycled group view visible again when its tag {@linkplain AppResourceIds#groupViewHiddenTag}
     * is {@link Boolean#TRUE}, clears that tag and records the group's expanded state before delegating.
     */
    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent)
    {
        if (convertView != null)
        {
            final Object tag = convertView.getTag(AppResourceIds.groupViewHiddenTag);

            if (tag instanceof Boolean && (Boolean) tag)
                convertView.setVisibility(View.VISIBLE);

            // Cleared on every reuse, whether it was set or not, so a hidden mark is acted on once
            // and does not stay on the view.
            convertView.setTag(AppResourceIds.groupViewHiddenTag, null);
        }
        // Every bind overwrites the flag with the value the list passes, which keeps the map in
        // step even for groups whose expand or collapse callbacks were never invoked.
        groupExpandedStates.put(groupPosition, isExpanded);

        return delegate.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent)
    {
        return delegate.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition)
    {
        return delegate.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public final boolean areAllItemsEnabled()
    {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public final boolean isEmpty()
    {
        return delegate.isEmpty();
    }

    @Override
    public final void onGroupExpanded(final int groupPosition)
    {
        // The flag is set before the delegate is told, so a delegate that calls isGroupExpanded
        // from inside its callback already sees the new state.
        groupExpandedStates.put(groupPosition, true);
        delegate.onGroupExpanded(groupPosition);
    }

    @Override
    public final void onGroupCollapsed(final int groupPosition)
    {
        groupExpandedStates.put(groupPosition, false);
        delegate.onGroupCollapsed(groupPosition);
    }

    @Override
    public final long getCombinedGroupId(final long groupId)
    {
        return delegate.getCombinedGroupId(groupId);
    }

    @Override
    public final long getCombinedChildId(final long groupId, final long childId)
    {
        return delegate.getCombinedChildId(groupId, childId);
    }

    /**
     * TargetApi only tells lint that these view-type methods are used from API 8 on; it changes
     * nothing at run time.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public final int getGroupType(final int groupPosition)
    {
        return delegate.getGroupType(groupPosition);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public final int getGroupTypeCount()
    {
        return delegate.getGroupTypeCount();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public final int getChildType(final int groupPosition, final int childPosition)
    {
        return delegate.getChildType(groupPosition, childPosition);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public final int getChildTypeCount()
    {
        return delegate.getChildTypeCount();
    }

    /**
     * Whether the group at the given position was last recorded as expanded.
     */
    public final boolean isGroupExpanded(final int groupPosition)
    {
        // SparseBooleanArray.get returns false for a position that was never recorded, so groups
        // not yet bound or toggled read as collapsed.
        final Boolean v = groupExpandedStates.get(groupPosition);

        return v != null ? v : false;
    }
}
