/*
 * Callback with two outcomes: onItem receives a T, and onEmpty receives nothing.
 */
package com.altatro.dict.task;

public interface ItemListener<T> {
    void onItem( final T items );

    void onEmpty();
}
