/*
 * Carries history search criteria, a keyword, an operator and a timestamp, between Android
 * components as a Parcelable. No field has an initializer, so the strings may be null.
 * Parcel.writeString accepts null, and readString returns it.
 */
package com.zentevel.lxm.atp9101.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectionRecordHistorySearchBean implements Parcelable {
    String keyword;
    String operator;
    long timestamp;

    public DetectionRecordHistorySearchBean() {
    }

    public String getKeyword() {
        return keyword;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes keyword, operator, then timestamp. The Parcel constructor must read them back in
     * exactly this order, since a Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeString(this.operator);
        dest.writeLong(this.timestamp);
    }

    protected DetectionRecordHistorySearchBean(Parcel in) {
        this.keyword = in.readString();
        this.operator = in.readString();
        this.timestamp = in.readLong();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray allocates a
     * typed array of the given size.
     */
    public static final Parcelable.Creator<DetectionRecordHistorySearchBean> CREATOR = new Parcelable.Creator<DetectionRecordHistorySearchBean>() {
        @Override
        public DetectionRecordHistorySearchBean createFromParcel(Parcel source) {
            return new DetectionRecordHistorySearchBean(source);
        }

        @Override
        public DetectionRecordHistorySearchBean[] newArray(int size) {
            return new DetectionRecordHistorySearchBean[size];
        }
    };

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
