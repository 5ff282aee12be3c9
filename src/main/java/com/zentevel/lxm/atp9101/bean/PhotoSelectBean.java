/*
 * Holds one photo's path and name with a selected flag, which starts false. The flag lets
 * selection state travel with the photo; all three fields are set independently.
 */
package com.zentevel.lxm.atp9101.bean;

public class PhotoSelectBean {
    String path;
    String name;
    boolean selected;

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
