/*
 * Draws a pinned group header after the normal child drawing. setAdapter remembers the adapter and
 * drops the cached header view; every dispatchDraw then asks that adapter for the header of the
 * group holding the first visible row, reusing the cached view as convertView. The header is
 * measured to the padded width and painted straight onto the canvas, so it never becomes a child
 * view and the list does not dispatch touches to it.
 */
package com.altatro.dict.ui.widget.CusExpandableListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group shown at the top drawn over the list
 * while its children scroll by; the next group's header pushes it up.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {
    private ExpandableListAdapter adapter;
    private View floatingView;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // The cached view came from the old adapter, so it is not offered to the new one as
        // convertView.
        floatingView = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        // Nothing is pinned without an adapter or visible rows, and also (next check) when the
        // first row is outside any group or its group is collapsed.
        if (adapter == null || getChildCount() == 0)
            return;
        // First visible flat row, then packed position, then group index; a negative group means
        // the row belongs to no group.
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || !isGroupExpanded(group))
            return;
        floatingView = adapter.getGroupView(group, true, floatingView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact padded width with unspecified height, so the header takes its natural height at
        // full list width.
        floatingView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = floatingView.getMeasuredHeight();
        floatingView.layout(0, 0, width, height);
        int top = getPaddingTop();
        // next is the child index of the following group's header row: -1 for the last group, and
        // at least getChildCount when that header is below the screen. E.g. first 10 and next
        // header at flat position 14 gives child 4.
        int next = group + 1 < adapter.getGroupCount()
                ? getFlatListPosition(getPackedPositionForGroup(group + 1)) - first : -1;
        // If that child's top is 30 and the header is 48 high, top becomes -18, so the pinned
        // header slides up as the next header reaches it.
        if (next >= 0 && next < getChildCount())
            top = Math.min(top, getChildAt(next).getTop() - height);
        // save and restore keep the translation from shifting anything drawn after the header.
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        floatingView.draw(canvas);
        canvas.restore();
    }
}
