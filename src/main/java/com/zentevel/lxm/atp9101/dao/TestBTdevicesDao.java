package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.query.Select;
import com.zentevel.lxm.atp9101.bean.TestBTdevices;
import com.zentevel.lxm.atp9101.bean.TestBTdevicesAdapter;
import com.zentevel.lxm.atp9101.dbflow.TestCreateDBBase;
import com.zentevel.lxm.atp9101.utils.StringUtils;

public class TestBTdevicesDao {
    public static boolean saveDevice(TestBTdevices tdevices) {
        boolean updateCount = false;
        try {
             updateCount = tdevices.save(FlowManager.getDatabase(TestCreateDBBase.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * 根据蓝牙ID查询
     * @param key
     * @return
     */
    public static TestBTdevices findByKey(String key) {
        TestBTdevices tdevices = new TestBTdevices();

        if (StringUtils.isBlank(key)){
            return tdevices;
        }
        try {
            tdevices = new Select().from(TestBTdevices.class)
                    .where(TestBTdevicesAdapter.addressProperty.eq(key))
                    .querySingle(FlowManager.getDatabase(TestCreateDBBase.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tdevices == null) {
            tdevices = new TestBTdevices();
        }
        return tdevices;

    }

}
