/*
 * Search callbacks: the new query string, and a cleared query.
 */
package com.altatro.dict.ui.widget;

public interface SearchListener {
    void onQueryChanged(String s);

    void onCleared();
}
