/*
 * Implemented by the caller; exactly one method runs for the button pressed.
 */
package com.altatro.dict.util;

/**
 * Buttons of a confirm dialog (AppUiUtils.showConfirmDialog).
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
