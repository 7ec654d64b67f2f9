// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: evaluation is not available.
// startEvaluating records nothing and answers the listener at once with onError (": not available", which the
// app shows after "Evaluation failed"); nothing is ever being evaluated, so there is nothing to stop or cancel.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechEvaluator {
    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public void setParameter(String key, String value) {
    }

    public boolean isEvaluating() {
        return false;
    }

    public void stopEvaluating() {
    }

    public void cancel(boolean isCancel) {
    }

    public void startEvaluating(byte[] text, String parameters, EvaluatorListener listener) {
        listener.onError(new SpeechError(": not available"));
    }
}
