// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: the type of createEvaluator's second parameter.
package com.iflytek.cloud;

public interface InitListener {
}
