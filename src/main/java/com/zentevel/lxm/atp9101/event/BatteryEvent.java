/*
 * Mutable holder for one int level, which reads 0 until setLevel is called.
 */
package com.zentevel.lxm.atp9101.event;

public class BatteryEvent {
    int level;

    public BatteryEvent() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
