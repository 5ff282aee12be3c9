package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.query.Select;
import com.zentevel.lxm.atp9101.bean.SystemConfigBean;
import com.zentevel.lxm.atp9101.bean.SystemConfigBeanAdapter;
import com.zentevel.lxm.atp9101.dbflow.DBFlowDBBase;

public class SystemConfigBeanDao {

    public static SystemConfigBean createDefaultConfig(String name) {
        SystemConfigBean systemConfig = new SystemConfigBean();
        systemConfig.setCurUserName(name);
        systemConfig.setScreenSaverTime(2*1000);  // 设置显示屏保时间【单位：毫秒】
        systemConfig.setPowerMode(0); // 设置开关机模式【0：手动；1：自动】
        systemConfig.setDirtDetection(0); // 设置脏物检测【0：不使用；1：使用】
        systemConfig.setDetectSpeed(1); // 设置检测速度 【自动模式下默认中速，其它模式下默认为低速】
        systemConfig.setCoefficient(0.55f);
        systemConfig.setRatio(0.55f);
        systemConfig.setOptionFlag(1);
        return systemConfig;

    }

    public static SystemConfigBean loadConfig(String name) {

        SystemConfigBean systemConfig = null;
        try {
             systemConfig = new Select()
                    .from(SystemConfigBean.class)
                    .where(SystemConfigBeanAdapter.curUserNameProperty.eq(name))
                    .querySingle(FlowManager.getDatabase(DBFlowDBBase.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (systemConfig == null) {
            systemConfig = createDefaultConfig(name);
        }
        return systemConfig;
    }

    public static void saveConfig(SystemConfigBean systemConfig){
        try {
            systemConfig.save(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
