/*
 * Holds one named set of scan settings as a BaseModel row, with currentName as its unique key:
 * integration time, laser power, match thresholds, smoothing and baseline-correction switches.
 * Every field except currentName and currentTime has an initializer, so a new instance carries
 * defaults before any setter runs. The getters and setters expose the fields one at a time.
 * toString and describe build the same localized summary from string resources through the
 * AppContext singleton, which must be available before either is called.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;

public class SystemConfigBean extends BaseModel {
    /**
     * This annotation belongs to currentName: saving a config whose name matches a stored one
     * replaces that row.
     */
    @Unique(onUniqueConflict = ConflictAction.REPLACE)

    String currentName;//当前设置名称

    /**
     * The default is 2000 ms; toString and describe append "ms" after it.
     */
    int integralTime=2000;// 积分时间，单位ms
    /**
     * Has no initializer, so it starts at 0 ms.
     */
    int currentTime;//单位ms
    /**
     * 0x00 is just 0.
     */
    int scanMode=0x00;//   扫描模式
    int thresholdType=1;  //    阈值类型
    int matchType=1;  //  匹配类型
    /**
     * Both match thresholds default to 0.55 and are set independently; matchType and thresholdType
     * start at 1.
     */
    float accurateMatchThreshold=0.55f; //精确匹配阈值
    float fastMatchThreshold=0.55f;   //快速匹配阈值
    int integralType=0;  //积分类型
    /**
     * The default is 400. Like every setter in this class, setLaserPower stores the value as
     * given, without a range check.
     */
    int laserPower=400;//激光功率
    int filterEnabled=1;//滤波器开关
    int delayScanTime=0;//延时扫描时间
    /**
     * The on/off settings are ints rather than booleans: smoothing and the filter default to 1,
     * and baseline correction to 0.
     */
    int smoothSwitch=1;   //光谱平滑开关
    int baselineCorrectionSwitch=0;//基线矫正开关
    /**
     * The default is 20. This field is not part of toString or describe, and neither are scanMode,
     * thresholdType or filterEnabled.
     */
    int sampleCount=20;//扫描次数

    public int getThresholdType() {
        return thresholdType;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setLaserPower(int laserPower) {
        this.laserPower = laserPower;
    }

    public int getFilterEnabled() {
        return filterEnabled;
    }

    public float getFastMatchThreshold() {
        return fastMatchThreshold;
    }

    public int getSmoothSwitch() {
        return smoothSwitch;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public int getIntegralTime() {
        return integralTime;
    }

    public float getAccurateMatchThreshold() {
        return accurateMatchThreshold;
    }

    public int getIntegralType() {
        return integralType;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public int getScanMode() {
        return scanMode;
    }

    public String getCurrentName() {
        return currentName;
    }

    public int getLaserPower() {
        return laserPower;
    }

    @Override
    public String toString() {
        // Puts a localized label before each value, and each label lookup calls
        // AppContext.getInstance(). The result always ends with one space.
        return AppContext.getInstance().getString(R.string.SystemConfigBean_currentname)+currentName+'\'' +
                AppContext.getInstance().getString(R.string.SystemConfigBean_integraltime) + integralTime + "ms"+
                AppContext.getInstance().getString(R.string.SystemConfigBean_currentTime)+ currentTime +"ms"+
                AppContext.getInstance().getString(R.string.SystemConfigBean_matchtype) + matchType +
                AppContext.getInstance().getString(R.string.SystemConfigBean_accurateMatchThreshold) + accurateMatchThreshold +
                AppContext.getInstance().getString(R.string.SystemConfigBean_fastMathreshold) + fastMatchThreshold +
                AppContext.getInstance().getString(R.string.SystemConfigBean_integralType) + integralType +
                AppContext.getInstance().getString(R.string.SystemConfigBean_laserpower) + laserPower +
                AppContext.getInstance().getString(R.string.SystemConfigBean_delayscantime) + delayScanTime +
                AppContext.getInstance().getString(R.string.SystemConfigBean_smoothSwitch)+ smoothSwitch +
                AppContext.getInstance().getString(R.string.SystemConfigBean_baselinecorrectionswitch) + baselineCorrectionSwitch +
                " ";
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getMatchType() {
        return matchType;
    }

    public int getDelayScanTime() {
        return delayScanTime;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setAccurateMatchThreshold(float accurateMatchThreshold) {
        this.accurateMatchThreshold = accurateMatchThreshold;
    }

    public void setThresholdType(int thresholdType) {
        this.thresholdType = thresholdType;
    }

    public void setDelayScanTime(int delayScanTime) {
        this.delayScanTime = delayScanTime;
    }

    public void setFilterEnabled(int filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setFastMatchThreshold(float fastMatchThreshold) {
        this.fastMatchThreshold = fastMatchThreshold;
    }

    public int getBaselineCorrectionSwitch() {
        return baselineCorrectionSwitch;
    }

    public void setSmoothSwitch(int smoothSwitch) {
        this.smoothSwitch = smoothSwitch;
    }

    public void setIntegralTime(int integralTime) {
        this.integralTime = integralTime;
    }

    public void setIntegralType(int integralType) {
        this.integralType = integralType;
    }

    public void setBaselineCorrectionSwitch(int baselineCorrectionSwitch) {
        this.baselineCorrectionSwitch = baselineCorrectionSwitch;
    }
    /**
     * Builds exactly the text that toString builds, field for field, so a label or field change
     * has to be made in both methods.
     */
    public String describe()
    {

        return AppContext.getInstance().getString(R.string.SystemConfigBean_currentname)+currentName+'\'' +
                AppContext.getInstance().getString(R.string.SystemConfigBean_integraltime) + integralTime + "ms"+
                AppContext.getInstance().getString(R.string.SystemConfigBean_currentTime)+ currentTime +"ms"+
                AppContext.getInstance().getString(R.string.SystemConfigBean_matchtype) + matchType +
                AppContext.getInstance().getString(R.string.SystemConfigBean_accurateMatchThreshold) + accurateMatchThreshold +
                AppContext.getInstance().getString(R.string.SystemConfigBean_fastMathreshold) + fastMatchThreshold +
                AppContext.getInstance().getString(R.string.SystemConfigBean_integralType) + integralType +
                AppContext.getInstance().getString(R.string.SystemConfigBean_laserpower) + laserPower +
                AppContext.getInstance().getString(R.string.SystemConfigBean_delayscantime) + delayScanTime +
                AppContext.getInstance().getString(R.string.SystemConfigBean_smoothSwitch)+ smoothSwitch +
                AppContext.getInstance().getString(R.string.SystemConfigBean_baselinecorrectionswitch) + baselineCorrectionSwitch +
                " ";
    }
}
