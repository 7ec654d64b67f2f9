/*
 * ChoicePopup callbacks: item tapped, selection set from code, header or footer tapped.
 */
package com.altatro.dict.ui.widget;

public interface ChoicePopupListener {
    void onItemPicked(int i, String s);

    void onTextPicked(String s);

    void onExtraClick();
}
