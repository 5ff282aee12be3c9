/*
 * Holds one logged operator action as a persistable BaseModel row: when it happened, who did it
 * and what was done. The string fields start as empty strings, so unset values print and store as
 * blanks. The three-argument constructor and the setters assign whatever they are given.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;

public class ActionSaveBean extends BaseModel {

    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    private long insertTimeLong;

    private String operator="";

    private String actionMessage="";

    public ActionSaveBean() {
    }

    public void setInsertTimeLong(long insertTimeLong) {
        this.insertTimeLong = insertTimeLong;
    }

    public long getInsertTimeLong() {
        return insertTimeLong;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return "ActionSaveBean{" +
                "insertTimeLong=" + insertTimeLong +
                ", operator='" + operator + '\'' +
                ", actionMessag='" + actionMessage + '\'' +
                '}';
    }

    public void setActionMessage(String actionMessage) {
        this.actionMessage = actionMessage;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    public ActionSaveBean(long insertTimeLong, String operator, String actionMessage) {
        this.insertTimeLong = insertTimeLong;
        this.operator = operator;
        this.actionMessage = actionMessage;
    }
}
