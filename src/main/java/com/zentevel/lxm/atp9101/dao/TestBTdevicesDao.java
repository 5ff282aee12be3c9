/*
 * Saves and looks up TestBTdevices rows in the TestCreateDBBase database, not the DBFlowDBBase one
 * the other DAO classes here use, with the device address as the lookup key. Both methods catch
 * exceptions, so saveDevice reports failure as false and findByKey returns an empty TestBTdevices
 * rather than null.
 */
package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.query.Select;
import com.zentevel.lxm.atp9101.bean.TestBTdevices;
import com.zentevel.lxm.atp9101.bean.TestBTdevicesAdapter;
import com.zentevel.lxm.atp9101.dbflow.TestCreateDBBase;
import com.zentevel.lxm.atp9101.utils.StringUtils;

public class TestBTdevicesDao {
    public static boolean saveDevice(TestBTdevices device) {
        boolean saved = false;
        try {
             saved = device.save(FlowManager.getDatabase(TestCreateDBBase.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * 根据蓝牙ID查询
     * @param key
     * @return
     */
    public static TestBTdevices findByKey(String key) {
        TestBTdevices device = new TestBTdevices();

        // A key that StringUtils.isBlank rejects returns the empty device without querying.
        if (StringUtils.isBlank(key)){
            return device;
        }
        try {
            // Matches addressProperty exactly; an error or a null result falls back to a fresh
            // TestBTdevices.
            device = new Select().from(TestBTdevices.class)
                    .where(TestBTdevicesAdapter.addressProperty.eq(key))
                    .querySingle(FlowManager.getDatabase(TestCreateDBBase.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (device == null) {
            device = new TestBTdevices();
        }
        return device;

    }

}
