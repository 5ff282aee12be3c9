/*
 * Pairs a text title with a float value; both are set at construction and can be replaced through
 * setters, with no checks on either.
 */
package com.zentevel.lxm.atp9101.bean;

public class TitleValueBean {
    String title;
    float value;

    public TitleValueBean(String title, float value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
