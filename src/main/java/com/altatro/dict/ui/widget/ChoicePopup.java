/*
 * A PopupWindow that shows a single-choice list of strings as a drop-down under an anchor view,
 * with optional header and footer rows. A ChoiceAdapter draws the rows from the shared items list
 * and selectedIndex field. A tap on an item goes through selectItem, which stores the index,
 * resets the visible check marks, closes the popup and reports onItemPicked to the
 * ChoicePopupListener. A header or footer tap closes the popup and reports onExtraClick instead.
 * Several methods print or drop exceptions rather than throw them.
 */
package com.altatro.dict.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public final class ChoicePopup extends PopupWindow {
    List<String> items;
    ChoicePopupListener listener;
    Activity activity;
    int pendingIndex;
    /**
     * Index into items of the ticked row, starting at 0; ChoiceAdapter compares each position with
     * it to set the check state.
     */
    int selectedIndex;
    private ChoiceAdapter adapter;
    private View contentView;
    ListView listView;
    View headerView;
    View footerView;

    public ChoicePopup(Activity activity, List<String> list, int i, ChoicePopupListener choicepopuplistener) {
        super(activity);
        items = new ArrayList<String>();
        listener = choicepopuplistener;
        this.activity = activity;
        selectedIndex = 0;
        items = list;
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.choicePopup, null);
        listView = (ListView) contentView.findViewById(AppResourceIds.choiceList);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ChoiceAdapter(this);
        listView.setAdapter(adapter);
        // The position j counts header rows, so one is taken off when any header exists. With one
        // header and three items, j=1 selects item 0 and j=4 gives 4-1=3 >= 3, which only closes
        // the popup.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView adapterview, View view, int j, long l) {
                try {
                    // Header and footer are matched by identity with the views given to
                    // setHeaderView and setFooterView.
                    if (view == headerView) {
                        dismissPopup();
                        listener.onExtraClick();
                    } else if (view == footerView) {
                        dismissPopup();
                        listener.onExtraClick();
                    } else if (j - (listView.getHeaderViewsCount() > 0 ? 1 : 0) >= items.size()) {
                        dismissPopup();
                    } else {
                        int k = listView.getHeaderViewsCount();
                        if (k > 0) {
                            j--;
                        }
                        selectItem(view, j);
                    }
                    return;
                } catch (Exception exception) {
                    // Any exception in the click path, such as a null listener on a header tap, is
                    // printed and the tap is ignored.
                    exception.printStackTrace();
                }
            }
        });
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new android.view.View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionevent) {
                // A touch outside the popup closes it and is consumed.
                if (motionevent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissPopup();
                    return true;
                }
                return false;
            }
        });
        // showAt can set a fixed width.
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setContentView(contentView);
    }

    /**
     * The view is stored before it is added so the click listener can recognise it; if
     * addHeaderView throws, the exception is dropped and the stored view may not be in the list.
     */
    public final void setHeaderView(View view) {
        try {
            if (listView != null) {
                headerView = view;
                listView.addHeaderView(headerView);
            }
        } catch (Exception exception) {
            return;
        }
    }

    public final void setFooterView(View view) {
        try {
            if (listView != null) {
                footerView = view;
                listView.addFooterView(footerView);
            }
        } catch (Exception exception) {
            return;
        }
    }

    public final void setItems(List<String> list) {
        items = list;
    }

    /**
     * A null anchor does nothing. A width above 0 fixes the popup width and makes the list two
     * pixels narrower, so 300 gives a list of 298. A width of 0 or less keeps WRAP_CONTENT.
     */
    public final void showAt(View view, int i) {
        if (view != null) {
            try {
                if (i > 0) {
                    setWidth(i);
                    android.view.ViewGroup.LayoutParams layoutparams = listView.getLayoutParams();
                    if (layoutparams != null) {
                        layoutparams.width = i - 2;
                        listView.setLayoutParams(layoutparams);
                        listView.requestLayout();
                    }
                }
                showAsDropDown(view);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * i is an index into items with headers already taken off. Only the list's current child views
     * are unchecked, so off-screen rows get their state from selectedIndex when ChoiceAdapter
     * draws them again.
     */
    final void selectItem(View view, int i) {
        selectedIndex = i;
        try {
            int j = listView.getChildCount();
            for (int k = 0; k < j; k++) {
                CheckedTextView checkedtextview = (CheckedTextView) listView.getChildAt(k).findViewById(AppResourceIds.choiceCheck);
                if (checkedtextview != null) {
                    checkedtextview.setChecked(false);
                }
            }

            ((CheckedTextView) view.findViewById(AppResourceIds.choiceCheck)).toggle();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The popup closes even if updating the check marks failed.
        dismissPopup();
        (new StringBuilder("position: ")).append(i).toString();
        if (listener != null) {
            // items.get is outside the try, so an index outside items throws to the caller.
            listener.onItemPicked(i, items.get(i));
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the selection from code and redraws the rows; items must not be null, and i must be a
     * valid index when items is non-empty, because onTextPicked receives items.get(i).
     */
    public final void setSelectedIndex(int i) {
        selectedIndex = i;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listener != null && !items.isEmpty()) {
            listener.onTextPicked(items.get(i));
        }
    }

    public final int getCount() {
        // A null or empty list counts as 0.
        if (items != null && !items.isEmpty()) {
            return items.size();
        } else {
            return 0;
        }
    }

    public final void dismissPopup() {
        // Exceptions from dismiss are printed and not thrown, so click and touch handlers can call
        // this at any time.
        try {
            dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
