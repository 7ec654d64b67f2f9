/*
 * TextToSpeech init callback: speaks the stored text through SpeechUtil.TTSSpeak and, when that
 * returns false, hands the text, info.DicPath and the dialog flag to readOnlineLine instead.
 */
package com.altatro.dict.util;

import android.speech.tts.TextToSpeech;

import com.altatro.dict.DicInfo;

final class SpeakOnInitListener implements TextToSpeech.OnInitListener {
    SpeakOnInitListener(SpeechUtil outer, String text, DicInfo info, boolean showDialog) {
    	this.outer = outer;
    	this.text = text;
    	this.info = info;
    	this.showDialog = showDialog;
    }

    /**
     * Runs once the engine finishes initialising; the status code is ignored. If speaking fails,
     * the engine's DicPath is used as the online voice.
     */
    public final void onInit(int status) {
        if (!outer.TTSSpeak(text, info))
            outer.readOnlineLine(text, info.DicPath, showDialog);
    }

    final SpeechUtil outer;
    final String text;
    final DicInfo info;
    final boolean showDialog;
}
