/*
 * Draws each string of the owning ChoicePopup's items list as a checkable row, ticking only the
 * row whose position equals the popup's selectedIndex. The adapter reads the popup's items,
 * activity and selectedIndex fields on every getView call. A tap on a row's check view sends that
 * row and its position back to the popup's selectItem.
 */
package com.altatro.dict.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;

final class ChoiceAdapter extends ArrayAdapter<String> {
    final ChoicePopup owner;

    ChoiceAdapter(ChoicePopup choicepopup) {
        super(choicepopup.activity, LayoutRes.choicePopupItem, choicepopup.items);
        owner = choicepopup;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is; only a fresh one is inflated, without attaching it to
        // the parent.
        if (row == null) {
            row = owner.activity.getLayoutInflater().inflate(LayoutRes.choicePopupItem, parent, false);
        }
        // When the position is past the end of owner.items, for example after setItems gave a
        // shorter list, the row is returned without text or a listener.
        if (owner.items != null && !owner.items.isEmpty() && position < owner.items.size()) {
            CheckedTextView checkedtextview = (CheckedTextView) row.findViewById(AppResourceIds.choiceCheck);
            checkedtextview.setText(owner.items.get(position));
            boolean flag;
            if (owner.selectedIndex == position) {
                flag = true;
            } else {
                flag = false;
            }
            checkedtextview.setChecked(flag);
            // The row is captured in a final local so the click listener can pass it to
            // selectItem, which toggles the check inside it.
            final View clickedRow = row;
            checkedtextview.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    owner.selectItem(clickedRow, position);
                }
            });
        }
        return row;
    }
}
