/*
 * Persistable record of one detection, keyed by insert time, holding material fields, device,
 * operator, power and time settings, status, location, image paths, notes and an hscodeJson
 * string. toString joins localized resource labels with field values and formats insertTime
 * through DateTimeUtil. getHscodeMap parses the JSON and passes it through
 * HashMapUtils.sortMapByFloatValueDesc, and its result is never null. getAddMessage rewrites an
 * empty value as "" in the stored field.
 */
package com.zentevel.lxm.atp9101.bean;

import android.text.TextUtils;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.HashMapUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 检测结果数据表
 */
public class DetectionRecordBean extends BaseModel {

    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    private long insertTime;//检测时间

    private String casName = "";//cas材质名称
    private String note = "";

    private String device = "";//设备名称
    private String addMessage = "";//附加信息

    private String operator = "";//操作员
    private String casCode = "";//材质编码
    private String imagePath = " ";//图片路径
    private String extraInfo = "";

    private  String remark = "";//备注
    /**
     * photoUrl is public as well as having accessors, so other code can read or write it directly.
     */
    public  String photoUrl="";//图片列表
    private String cas="";//材质号


    private int power = 0;//能量
    private int time = 0;//一次时间
    private  String timeLabel = "";
    private  int status; //状态
    private String hscodeJson;// <String,Float>

    private double longitude;//经度
    private double latitude; //纬度

    public String getCasName() {
        return casName;
    }

    public String getNote() {
        return note;
    }

    public void setCasName(String casName) {
        this.casName = casName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getPower() {
        return power;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getCasCode() {
        return casCode;
    }

    public String getDevice() {
        return device;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtraInfo() {
                return extraInfo;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setCasCode(String casCode) {
        this.casCode = casCode;
    }

    public int getTime() {
        return time;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCas() {
        return cas;
    }


    /**
     * The no-argument constructor leaves each String field at its initializer: empty, except
     * imagePath, which starts as a single space, and hscodeJson, which is null. The numeric fields
     * and status start at zero.
     */
    public DetectionRecordBean() {
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setHscodeJson(String hscodeJson) {
        this.hscodeJson = hscodeJson;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Each label comes from R.string, so the text follows the device locale, and most fields are
     * separated by a single quote character rather than commas.
     */
    @Override
    public String toString() {
        return "DetectionRecordBean{" +
                AppContext.getInstance().getString(R.string.DetectionRecordBean_insertitme)+
                DateTimeUtil.formatDate(insertTime) +
                AppContext.getInstance().getString(R.string.DetectionRecordBean_cas_name)+
                casName +
                '\'' + "cas:" + cas +
                '\'' + "power:" + power +
                '\'' + "time:" + time +
                '\'' +AppContext.getInstance().getString(R.string.DetectionRecordBean_hscodejson) + hscodeJson +
                '\'' + AppContext.getInstance().getString(R.string.DetectionRecordBean_addmessage) + addMessage +
                '\'' + AppContext.getInstance().getString(R.string.DetectionRecordBean_longitude) + longitude +
                AppContext.getInstance().getString(R.string.DetectionRecordBean_latitude) + latitude +
                AppContext.getInstance().getString(R.string.DetectionRecordBean_operator) + operator +
                '\'' + AppContext.getInstance().getString(R.string.DetectionRecordBean_image_path) + imagePath +
                '\'' + '}';
    }

    public String getAddMessage() {
        // TextUtils.isEmpty treats null and "" alike, so a null addMessage is replaced by "" in
        // the field itself, not only in the returned value.
        if (TextUtils.isEmpty(this.addMessage)) {
            this.addMessage = "";
        }
        return addMessage;
    }

    public void setAddMessage(String addMessage) {
        this.addMessage = addMessage;
    }

    public String getHscodeJson() {
        return hscodeJson;
    }

    /**
     * Parses hscodeJson into a String-to-Float map with GsonUtils.parseFloatMap. It then returns
     * the LinkedHashMap that HashMapUtils.sortMapByFloatValueDesc builds from it. If parsing or
     * sorting throws, or sorting returns null, the result is an empty LinkedHashMap, so callers
     * get a map they can iterate without a null check.
     */
    public LinkedHashMap<String,Float>getHscodeMap(){
        LinkedHashMap<String, Float> stringFloatLinkedHashMap = null;
        try {
            String jsonVal = getHscodeJson();
            java.util.Map<String, Float> hscodeMap = GsonUtils.parseFloatMap(jsonVal);
            stringFloatLinkedHashMap = HashMapUtils.sortMapByFloatValueDesc(hscodeMap);
            if(stringFloatLinkedHashMap == null){
                stringFloatLinkedHashMap = new LinkedHashMap<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stringFloatLinkedHashMap = new LinkedHashMap<>();
        }
        return stringFloatLinkedHashMap;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCas(String cas) {
        this.cas = cas;
    }


}
