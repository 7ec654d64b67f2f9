package com.altatro.dict;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DictAppLauncher$1 implements DialogInterface.OnClickListener {
    final String category;
    final Activity context;

    DictAppLauncher$1(String s, Activity activity) {
        category = s;
        context = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(DictAppLauncher.getDownloadUrl(category)));
        context.startActivity(intent);
    }
}
