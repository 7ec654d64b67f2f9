/*
 * Callback that receives a success flag and a string through onComplete.
 */
package com.altatro.dict.task;

public interface StatusCallback {
    void onComplete( boolean isSuccess, final String content );
}
