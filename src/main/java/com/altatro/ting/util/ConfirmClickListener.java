/*
 * Handles the positive button of showConfirmDialog by calling the callback's onConfirm and then
 * dismissing the dialog, printing any exception.
 */
package com.altatro.ting.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.altatro.dict.util.DialogCallback;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final DialogCallback listener;
  final AlertDialog confirmDialog;

  ConfirmClickListener(DialogCallback listener, AlertDialog confirmDialog)
  {
    this.listener = listener;
    this.confirmDialog = confirmDialog;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    try {
      listener.onConfirm();
      // Dismissing triggers DismissCallbackListener, so onCancel follows onConfirm.
      confirmDialog.dismiss();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
