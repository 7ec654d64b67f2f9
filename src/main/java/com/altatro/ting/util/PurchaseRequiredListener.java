/*
 * Opens PurchaseActivity from the held activity when the confirm button of openItem's purchase
 * dialog is clicked; the dialog and button arguments are unused.
 */
package com.altatro.ting.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.altatro.ting.ui.PurchaseActivity;

final class PurchaseRequiredListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;

  PurchaseRequiredListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent(this.activity, PurchaseActivity.class);
    this.activity.startActivity(intent);
  }
}
