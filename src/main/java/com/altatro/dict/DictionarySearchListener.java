/*
 * Receives dictionary search results as a list of explain items.
 */
package com.altatro.dict;

import com.altatro.dict.ui.widget.ExplainItem;

import java.util.ArrayList;

public interface DictionarySearchListener {
    void onStart();

    void onResult(ArrayList<ExplainItem> result);
}
