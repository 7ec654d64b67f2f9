/*
 * Calls the callback's onCancel on every dismissal of the showConfirmDialog dialog, including
 * those after either button.
 */
package com.altatro.ting.util;

import android.content.DialogInterface;

import com.altatro.dict.util.DialogCallback;

final class DismissCallbackListener
  implements DialogInterface.OnDismissListener
{
  final DialogCallback listener;

  DismissCallbackListener(DialogCallback listener)
  {
    this.listener = listener;
  }

  public final void onDismiss(DialogInterface dialog)
  {
    listener.onCancel();
  }
}
