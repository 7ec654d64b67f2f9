/*
 * Callback run after a different study category has been made the default.
 */
package com.altatro.ting.ui;

public interface OnDefaultChangedListener {

    void onDefaultChanged();
}
