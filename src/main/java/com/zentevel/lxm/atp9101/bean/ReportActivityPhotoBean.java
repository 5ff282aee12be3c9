/*
 * Wraps a single photo path, which starts as an empty string.
 */
package com.zentevel.lxm.atp9101.bean;

public class ReportActivityPhotoBean {
    String path="";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
