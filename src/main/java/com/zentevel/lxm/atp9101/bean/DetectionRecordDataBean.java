/*
 * Persistable text record of a detection, keyed by timestamp, with title, description, content, a
 * category and a version string. version is filled in its field initializer from
 * ConfigUtils.getDetectType(), so each new instance carries the detection type configured when it
 * was created, unless setVersion overrides it.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;

public class DetectionRecordDataBean extends BaseModel{

    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    private long timestamp;//时间戳

    private String title;
    private String description;
    private String content;//内容
    private String category;//类型
    private String version = ConfigUtils.getDetectType();//记录数据版本

    public String getContent() {
        return content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public String getVersion() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
