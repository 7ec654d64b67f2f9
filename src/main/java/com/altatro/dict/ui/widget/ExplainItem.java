/*
 * Row contract for ExplainAdapter: title, explanation, colour type code, section flag.
 */
package com.altatro.dict.ui.widget;

public interface ExplainItem {
    String getExp();

    String getTitle();

    int getType();

    boolean isSection();
}
