/*
 * Callback that receives a success flag together with data of type T.
 */
package com.altatro.dict.task;

public interface ResultCallback<T> {
    void onResult( boolean isSuccess, final T data );
}
