// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: what SpeechEvaluator answers to.
package com.iflytek.cloud;

public interface EvaluatorListener {
    void onError(SpeechError error);
}
