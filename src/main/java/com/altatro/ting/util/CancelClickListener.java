/*
 * Handles the negative button of showConfirmDialog by calling the callback's onCancel and then
 * dismissing the dialog, printing any exception.
 */
package com.altatro.ting.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.altatro.dict.util.DialogCallback;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final DialogCallback listener;
  final AlertDialog confirmDialog;

  CancelClickListener(DialogCallback listener, AlertDialog confirmDialog)
  {
    this.listener = listener;
    this.confirmDialog = confirmDialog;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    try {
      // The dismissal that follows also triggers DismissCallbackListener, which calls onCancel
      // again.
      listener.onCancel();
      confirmDialog.dismiss();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
