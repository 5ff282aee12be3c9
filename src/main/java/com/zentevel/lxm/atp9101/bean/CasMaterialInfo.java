/*
 * Describes one material keyed by its CAS string: name, type, a specificInfo payload and integer
 * standardData and version fields. specificInfo is stored ASCII-encoded. toMap and toDisplayText
 * both decode it with StringUtils.decodeAscii, parse it into a string map via GsonUtils and skip
 * entries with a blank key or value. toMap yields labelled pairs, and toDisplayText builds one
 * text block. Failures are printed and swallowed, so both still return the fixed fields.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoColumnsDao;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CasMaterialInfo extends BaseModel {

    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    String cas = "";
    String name="";
    String materialType="";
    String specificInfo="";
    int standardData;
    int version;

    public String getSpecificInfo() {
        return specificInfo;
    }

    public int getVersion() {
        return version;
    }

    public void setStandardData(int standardData) {
        this.standardData = standardData;
    }

    public String getCas() {
        return cas;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStandardData() {
        return standardData;
    }

    public String getMaterialType() {
        // A blank materialType is returned as an empty string rather than the stored value;
        // getName below does the same for name.
        if (StringUtils.isBlank(this.materialType)) {
            return "";
        }
        return materialType;
    }

    @Override
    public String toString() {
        return "CasMaterialInfo{" +
                "isStandardData=" + standardData +
                ", version=" + version +
                ", cas='" + cas + '\'' +
                ", name='" + name + '\'' +
                ", materialType='" + materialType + '\'' +
                ", specificInfo='" + specificInfo + '\'' +
                '}';
    }

    public String getName() {
        if (StringUtils.isBlank(this.name)) {
            return "";
        }

        return name;
    }

    /**
     * Builds an ordered label-to-value map whose keys all start with preexStr. It puts the
     * localized name label first, then "CAS", then the localized type label, then one entry per
     * decoded spec pair. Because a LinkedHashMap keeps insertion order, this is the display order.
     * A spec label equal to an earlier key overwrites that value but keeps its original position.
     */
    public LinkedHashMap<String ,String> toMap(String preexStr){
        LinkedHashMap<String,String> ret = new LinkedHashMap<>();

        ret.put(preexStr + AppContext.getInstance().getString(R.string.desc_cas_material_info_name),""+name);
        ret.put(preexStr + "CAS",""+cas);
        String typeName = AppContext.getInstance().getString(R.string.desc_cas_material_info_materialType);
        ret.put(preexStr+typeName,""+materialType);
        try {
            String specificInfoStr = StringUtils.decodeAscii(specificInfo);
            HashMap parseSpec = GsonUtils.parseLinkedHashMap(specificInfoStr);
            Iterator iter = parseSpec.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                if(StringUtils.isBlank(val) || StringUtils.isBlank(key)){
                    continue;
                }
                // The raw spec key and materialType go to
                // CasMaterialInfoColumnsDao.getDisplayValue, and the text it returns becomes the
                // label.
                ret.put(preexStr + CasMaterialInfoColumnsDao.getDisplayValue(materialType,key),val);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setCas(String cas) {
        this.cas = cas;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Appends a header, then cas, name and materialType on separate lines inside braces, then the
     * spec pairs as key:val lines if any remain. If parsing throws after decoding, specificInfoStr
     * keeps the raw decoded text, and that text is appended instead.
     */
    public String toDisplayText(){
        StringBuffer buffer = new StringBuffer();
        StringBuffer specBuffer = new StringBuffer();
        String specificInfoStr = "";
        try {
            specificInfoStr = StringUtils.decodeAscii(specificInfo);
            Map<String, String> hashMap = GsonUtils.parseStringMap(specificInfoStr);
            Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();

                if (StringUtils.isBlank(val) || StringUtils.isBlank(key)) {
                    continue;
                }
                specBuffer.append(key + ":" + val + "\n");
            }
            specificInfoStr = specBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tipText = AppContext.getInstance().getResources().getString(R.string.desc_casmaterial_info);
        buffer.append(tipText + "\r\n");
        buffer.append("{ cas:"+cas+"\n");
        buffer.append(" name:"+name+"\n");
        buffer.append(" materialType:"+materialType+"\n");
        if(!StringUtils.isBlank(specificInfoStr)){
            buffer.append(" specificInfo='"+specificInfoStr);
        }
        buffer.append('}');
        return buffer.toString();
    }


    public void setSpecificInfo(String specificInfo) {
        this.specificInfo = specificInfo;
    }
}
