/*
 * Mutable holder for four strings (content, time, remark and author), each with a plain getter and
 * setter; no constructor assigns them, so every field is null until it is set.
 */
package com.zentevel.lxm.atp9101.event;

public class EditReportEvent {
    String content;
    String time;
    String remark;
    String author;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getRemark() {
        return remark;
    }

    public String getAuthor() {
        return author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
