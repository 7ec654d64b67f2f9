/*
 * Opens PurchaseActivity from the held activity when the confirm button of
 * showLoginOrPurchaseDialog is clicked; the dialog and button arguments are ignored.
 */
package com.altatro.ting.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.altatro.ting.ui.PurchaseActivity;

final class PurchaseNoticeListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;

  PurchaseNoticeListener(Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent(activity, PurchaseActivity.class);
    activity.startActivity(intent);
  }
}
