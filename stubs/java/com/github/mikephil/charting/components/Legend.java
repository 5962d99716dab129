/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry serves:
 * the row of slice colors with the data set's label under the chart, drawn while enabled.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
