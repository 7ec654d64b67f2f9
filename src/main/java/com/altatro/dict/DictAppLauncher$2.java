package com.altatro.dict;

import android.content.DialogInterface;

final class DictAppLauncher$2 implements DialogInterface.OnClickListener {
    DictAppLauncher$2() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
