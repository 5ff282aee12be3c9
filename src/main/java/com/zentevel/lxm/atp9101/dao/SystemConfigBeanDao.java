/*
 * Loads and stores per-user SystemConfigBean rows in the DBFlowDBBase database, keyed on the
 * current user name. loadConfig falls back to createDefaultConfig when no row is found or the
 * query fails. That default exists only in memory until saveConfig is called with it.
 */
package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.query.Select;
import com.zentevel.lxm.atp9101.bean.SystemConfigBean;
import com.zentevel.lxm.atp9101.bean.SystemConfigBeanAdapter;
import com.zentevel.lxm.atp9101.dbflow.DBFlowDBBase;

public class SystemConfigBeanDao {

    public static SystemConfigBean createDefaultConfig(String name) {
        // A new config carries only the user name and the two match thresholds, each 0.55; every
        // other field keeps the value a fresh SystemConfigBean has.
        SystemConfigBean systemConfig = new SystemConfigBean();
        systemConfig.setCurrentName(name);
        // Screen-saver time, power mode, dirt detection, detect speed and option flag have no field in SystemConfigBean.
        systemConfig.setAccurateMatchThreshold(0.55f);
        systemConfig.setFastMatchThreshold(0.55f);
        return systemConfig;

    }

    public static SystemConfigBean loadConfig(String name) {

        SystemConfigBean systemConfig = null;
        try {
             // Matches curUserNameProperty exactly; an exception is printed and then treated the
             // same as no match.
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
            // Failures are printed and swallowed, and nothing is returned, so callers cannot tell
            // whether the write succeeded.
            systemConfig.save(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
