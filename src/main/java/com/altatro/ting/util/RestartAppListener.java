/*
 * Restarts the app from the restart dialog's confirm button by starting the package's launch
 * intent with CLEAR_TOP and then exiting the process.
 */
package com.altatro.ting.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class RestartAppListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;

  RestartAppListener(Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Dismisses the dialog first, starts the launcher activity, then System.exit(0) ends the
    // whole process.
    dialog.dismiss();
    try {
      // With no launch intent this returns null, so the exception is printed and the process keeps
      // running.
      Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(i);

      System.exit(0);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
