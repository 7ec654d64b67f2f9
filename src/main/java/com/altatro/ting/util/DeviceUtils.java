/*
 * A single device check read from the framework's own resources, not the app's.
 */
package com.altatro.ting.util;

import android.content.res.Resources;

public final class DeviceUtils {
    /**
     * True where the system already pads the content below the status bar, i.e. the window is not
     * translucent by default (the framework's config_enableTranslucentDecor is off or absent).
     */
    public static boolean hasStatusBarPadding() {
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 when the resource does not exist, and that case counts as
        // padded.
        int id = res.getIdentifier("config_enableTranslucentDecor", "bool", "android");
        return id == 0 || !res.getBoolean(id);
    }
}
