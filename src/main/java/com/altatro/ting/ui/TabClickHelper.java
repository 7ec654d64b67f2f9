/*
 * Manages two text tabs on the channel articles screen. Clicking a tab selects it, restyles both
 * tabs and then calls the callback registered for that tab index. The selection state is the
 * single field selectIndex. toggleTab and both click handlers go through selectTab, so callbacks
 * fire only when the selection actually changes.
 */
package com.altatro.ting.ui;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ViewIds;

final class TabClickHelper {
    final ChannelWithArticlesActivity activity;
    OnClickListener[] clickListeners;
    int selectIndex;
    TextView[] tabViews;

    TabClickHelper(ChannelWithArticlesActivity activity) {
        this.activity = activity;
        this.selectIndex = 0;
        // Index 0 is the first tab and 1 is the second. The arrays hold exactly two entries
        // because selectTab finds the other tab as 1 - index.
        this.tabViews = new TextView[2];
        this.clickListeners = new OnClickListener[2];
        this.tabViews[0] = (TextView) activity.findViewById(AppResourceIds.first_tab);
        this.tabViews[1] = (TextView) activity.findViewById(AppResourceIds.second_tab);
        // Only the first tab is styled here, matching the initial selectIndex of 0.
        this.tabViews[0].setBackgroundColor(Color.WHITE);
        this.tabViews[0].setTextColor(activity.getResources().getColor(ViewIds.tab_selected_text));
        this.tabViews[0].setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectTab(0);
            }
        });
        this.tabViews[1].setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectTab(1);
            }
        });
    }

    /**
     * Gives tabView the selected style and otherView the unselected one.
     */
    private void updateTabStyles(TextView tabView, TextView otherView) {
        tabView.setBackgroundColor(Color.WHITE);
        tabView.setTextColor(activity.getResources().getColor(ViewIds.tab_selected_text));
        otherView.setBackgroundColor(Color.TRANSPARENT);
        otherView.setTextColor(Color.WHITE);
    }

    public final void selectTab(int index) {
        // Selecting the tab that is already current is ignored, so its callback is not called
        // again.
        if (index == this.selectIndex) {
            return;
        }
        this.selectIndex = index;
        TextView tabView = this.tabViews[index];
        TextView otherView = this.tabViews[1 - index];
        // The selected tab gets a white background, the other a clear one with white text.
        tabView.setBackgroundColor(Color.WHITE);
        tabView.setTextColor(activity.getResources().getColor(ViewIds.tab_selected_text));
        otherView.setBackgroundColor(Color.TRANSPARENT);
        otherView.setTextColor(Color.WHITE);
        // The callback receives the tab's view, and a slot with no registered listener is skipped.
        OnClickListener listener = this.clickListeners[index];
        if (listener != null) {
            listener.onClick(this.tabViews[index]);
        }
    }

    public final void toggleTab() {
        selectTab(this.selectIndex == 0 ? 1 : 0);
    }

    /**
     * Callbacks can be set at any time and take effect on the next selection change.
     */
    public final void setFirstTabClickListener(OnClickListener listener) {
        this.clickListeners[0] = listener;
    }

    public final void setSecondTabClickListener(OnClickListener listener) {
        this.clickListeners[1] = listener;
    }
}
