/*
 * Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting), which no registry serves:
 * names the slice that is highlighted.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int index;

    public Highlight(int index) {
        this.index = index;
    }

    /** Index of the highlighted slice in the data set. */
    public int getIndex() {
        return index;
    }
}
