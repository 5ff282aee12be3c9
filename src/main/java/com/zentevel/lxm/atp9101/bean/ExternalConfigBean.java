/*
 * Key, value and label triple for an external configuration entry. Each field is marked @Expose,
 * so a Gson instance built with excludeFieldsWithoutExposeAnnotation still writes and reads all
 * three.
 */
package com.zentevel.lxm.atp9101.bean;

import com.google.gson.annotations.Expose;

public class ExternalConfigBean {

    @Expose
    private String key;
    @Expose
    private String value;
    @Expose
    private String label;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
