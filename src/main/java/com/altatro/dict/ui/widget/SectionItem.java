/*
 * An ExplainItem for a section header row: it carries only a title, isSection returns true, the
 * explanation is null and the type is 0.
 */
package com.altatro.dict.ui.widget;

public final class SectionItem implements ExplainItem {
    public String title;

    public SectionItem(String s) {
        title = s;
    }

    @Override
    public final boolean isSection() {
        return true;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getExp() {
        return null;
    }

    @Override
    public final int getType() {
        return 0;
    }
}
