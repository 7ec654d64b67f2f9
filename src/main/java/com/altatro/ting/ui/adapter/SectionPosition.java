/*
 * Names a flat row as a section plus an item index within it.
 */
package com.altatro.ting.ui.adapter;

public final class SectionPosition {

    final SectionedAdapter outer;
    public int section;
    public int itemIndex;

    public SectionPosition(SectionedAdapter outter) {
        this.outer = outter;
    }
}
