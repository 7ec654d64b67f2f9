/*
 * Flattens sections from a SectionDataSource into one list, with one header row before each
 * section's items. toSectionPosition maps a flat row index back to a section and item. getView and
 * the click listener both rely on it, so clicks reach the data source only for item rows.
 */
package com.altatro.ting.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public final class SectionedAdapter extends BaseAdapter {

    /**
     * With the no-argument constructor, this must be set before the adapter is asked for counts or
     * views.
     */
    public SectionDataSource dataSource;
    public AdapterView.OnItemClickListener itemClickListener;

    public SectionedAdapter() {
        itemClickListener = new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SectionPosition sectionPosition = toSectionPosition(position);
                if (sectionPosition.itemIndex >= 0) {
                    dataSource.onItemClick(sectionPosition);
                }
            }
        };
    }

    public SectionedAdapter(SectionDataSource dataSource) {
        // This listener reads the constructor argument, not the field, so assigning dataSource
        // later does not change where clicks go.
        itemClickListener = new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SectionPosition sectionPosition = toSectionPosition(position);
                if (sectionPosition.itemIndex >= 0) {
                    dataSource.onItemClick(sectionPosition);
                }
            }
        };
        this.dataSource = dataSource;
    }

    /**
     * Counts one header row per section plus all items, so sections of 2 and 3 items give 7 rows.
     */
    public final int getCount() {
        int sectionCount = dataSource.getSectionCount();
        int count = 0;
        for (int i = 0; i < sectionCount; i++)
            count += dataSource.getSectionItemCount(i);
        return count + sectionCount;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int id) {
        return 0L;
    }

    // Each section takes one header row (itemIndex -1) followed by its items.
    public final SectionPosition toSectionPosition(int index) {
        SectionPosition position = new SectionPosition(this);
        // Subtracts each section's size plus its header until the index falls inside one. With
        // sizes 2 and 3, index 2 gives section 0, item 1, and index 3 leaves 0 for section 1, its
        // header. An index past the end returns section 0, item 0.
        for (int i = 0; i < this.dataSource.getSectionCount(); i++) {
            int count = this.dataSource.getSectionItemCount(i);
            if (index - count - 1 < 0) {
                position.section = i;
                position.itemIndex = index -1;
                return position;
            } else {
                count ++;
                index -= count;
            }
        }
        return position;
    }

    /**
     * Ignores the reused view and returns whatever the data source builds for the header or item.
     */
    public final View getView(int position, View view, ViewGroup container) {
        SectionPosition sectionPosition = toSectionPosition(position);
        if (sectionPosition.itemIndex == -1) {
            return dataSource.getHeaderView(sectionPosition.section);
        } else {
            return dataSource.getItemView(sectionPosition);
        }
    }
}
