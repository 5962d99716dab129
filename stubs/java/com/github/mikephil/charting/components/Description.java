/*
 * Stand-in for MPAndroidChart's chart description (com.github.mikephil.charting), which no registry
 * serves. The app only switches it off, and no description text is ever set, so only the switch is
 * kept.
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
