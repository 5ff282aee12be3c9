// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.Description), which is not
// served on Maven Central. Written from this app's callers, which only switch it off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public Description() {
        super();
    }
}
