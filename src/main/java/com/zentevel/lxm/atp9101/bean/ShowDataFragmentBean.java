/*
 * Pairs a title and subtitle, both starting as empty strings, with a DataCallback that stays null
 * until setCallback is called.
 */
package com.zentevel.lxm.atp9101.bean;

public class ShowDataFragmentBean {
    String title="";

    String subtitle="";
    DataCallback callback;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DataCallback getCallback() {
        return callback;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * 回调接口，外部需要实现这个接口
     */
    public interface DataCallback {
        /**
         * Implementers receive the data as one string; this class only stores and returns the
         * callback and never invokes it.
         */
        void onDataChanged(String data);
    }
}
