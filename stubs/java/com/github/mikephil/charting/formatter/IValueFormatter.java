/*
 * Stand-in for MPAndroidChart's value formatter interface (com.github.mikephil.charting), which no
 * registry serves: turns a slice value into the text drawn on the slice.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

public interface IValueFormatter {
    String getFormattedValue(float value, PieEntry entry, int dataSetIndex);
}
