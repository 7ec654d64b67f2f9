/*
 * Exposes a word and its explanation as an ExplainItem: the word is the title, exp is the
 * explanation, isSection returns false and the type is 0.
 */
package com.altatro.ting.io.model;

import com.altatro.dict.ui.widget.ExplainItem;

/**
 * A model class for word hint.
 */
public class WordHintModel implements ExplainItem {
    public String word;
    public String exp;
    public int order;

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public String getTitle() {
        return word;
    }

    @Override
    public String getExp() {
        return exp;
    }

    @Override
    public int getType() {
        return 0;
    }
}
