/*
 * Persistable wave data for one material, keyed by cas, holding a display name, a unit, a
 * keyPointJson string and integer standardData and version fields. The key-point data stays a raw
 * string here; nothing in this class parses or checks it.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;

public class CasMaterialWaveData extends BaseModel {

    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    String cas;
    String nameCn;
    String unit;

    private String keyPointJson;

    int standardData;
    int version;

    public int getVersion() {
        return version;
    }

    public void setStandardData(int standardData) {
        this.standardData = standardData;
    }

    public void setKeyPointJson(String keyPointJson) {
        this.keyPointJson = keyPointJson;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStandardData() {
        return standardData;
    }

    public String getKeyPointJson() {
        return keyPointJson;
    }

    @Override
    public String toString() {
        return "CasMaterialWaveData{" +
                "isStandardData=" + standardData +
                ", version=" + version +
                ", cas='" + cas + '\'' +
                ", namecn='" + nameCn + '\'' +
                ", keyPointJson='" + getKeyPointJson() + '\'' +
                '}';
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setCas(String cas) {
        this.cas = cas;
    }

    public String getUnit() {
        return unit;
    }

    public String getCas() {
        return cas;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
