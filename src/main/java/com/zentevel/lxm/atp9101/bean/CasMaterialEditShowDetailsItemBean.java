/*
 * Holds one title and content pair plus an enable flag; the constructor sets only title and
 * content, and toString prints all three values.
 */
package com.zentevel.lxm.atp9101.bean;

public class CasMaterialEditShowDetailsItemBean {
    /**
     * Not set by the constructor, so each new item begins disabled until setEnable(true) is
     * called.
     */
    boolean enable=false;
    String title;
    String content;

    public CasMaterialEditShowDetailsItemBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "CasMaterialEditShowDetailsItemBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", isEnable=" + enable +
                '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
