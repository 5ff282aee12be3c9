// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.ComponentBase), which is not
// served on Maven Central. Written from this app's callers: a part of a chart that can be switched off
// and that has a text size.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
