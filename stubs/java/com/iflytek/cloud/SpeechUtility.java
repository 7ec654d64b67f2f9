// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: needs no set-up and keeps no key.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
