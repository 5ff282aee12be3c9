/*
 * Holds a mutable title and content pair set by the constructor and changeable through setters;
 * toString wraps each value in single quotes, and a null value prints as null.
 */
package com.zentevel.lxm.atp9101.bean;

public class ShowDetailsDialogItemBean {
    String title;
    String content;

    public ShowDetailsDialogItemBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ShowDetailsDialogItemBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
