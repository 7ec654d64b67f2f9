/*
 * Dialog button that closes the dialog and then opens the download URL for the stored category
 * through an ACTION_VIEW intent started from the given activity.
 */
package com.altatro.dict;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class InstallClickListener implements DialogInterface.OnClickListener {
    final String category;
    final Activity context;

    InstallClickListener(String s, Activity activity) {
        category = s;
        context = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(DictAppLauncher.getDownloadUrl(category)));
        context.startActivity(intent);
    }
}
