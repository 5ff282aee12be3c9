/*
 * Carries one material entry between Android components as a Parcelable: CAS code, material type,
 * specificInfo, a remark and a sort order. The fields are public and default to empty strings and
 * zero. writeToParcel and the Parcel constructor must keep the same field order, because a Parcel
 * is read back sequentially without field names. CREATOR is what the platform uses to rebuild
 * instances.
 */
package com.zentevel.lxm.atp9101.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CasMaterialManagerItemBean implements Parcelable {

    public String cas = "";
    public String materialType = "";
    public String specificInfo = "";
    public String remark = "";//备注
    public int sortOrder = 0;//排序等级

    public CasMaterialManagerItemBean() {
    }

    public String getSpecificInfo() {
        return specificInfo;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getCas() {
        return cas;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five fields as cas, materialType, specificInfo, remark, then sortOrder. A new
     * field must be added at the same position here and in the Parcel constructor, or every later
     * field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cas);
        dest.writeString(this.materialType);
        dest.writeString(this.specificInfo);
        dest.writeString(this.remark);
        dest.writeInt(this.sortOrder);
    }

    public void setSpecificInfo(String specificInfo) {
        this.specificInfo = specificInfo;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setCas(String cas) {
        this.cas = cas;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    protected CasMaterialManagerItemBean(Parcel in) {
        this.cas = in.readString();
        this.materialType = in.readString();
        this.specificInfo = in.readString();
        this.remark = in.readString();
        this.sortOrder = in.readInt();
    }

    /**
     * This is the required static creator: createFromParcel delegates to the protected Parcel
     * constructor, and newArray allocates an empty typed array of the requested size.
     */
    public static final Parcelable.Creator<CasMaterialManagerItemBean> CREATOR = new Parcelable.Creator<CasMaterialManagerItemBean>() {
        @Override
        public CasMaterialManagerItemBean createFromParcel(Parcel source) {
            return new CasMaterialManagerItemBean(source);
        }

        @Override
        public CasMaterialManagerItemBean[] newArray(int size) {
            return new CasMaterialManagerItemBean[size];
        }
    };
}
