// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: the type of an evaluation
// result, which is never made (evaluation is not available).
package com.iflytek.cloud;

public class EvaluatorResult {
    public String getResultString() {
        return null;
    }
}
