/*
 * Builds the list that FlowManager.init registers: three DBFlowDatabase instances, each made from
 * its class's declared name and version, with its table adapters added. Each adapter receives the
 * database it is added to. DBFlowDatabase keeps adapters in a LinkedHashMap, so the order of
 * addModelAdapter calls is the order createTables runs their CREATE statements. If a model class
 * were added to more than one database, FlowManager.getModelAdapter would return the adapter from
 * the earliest database in the returned list.
 */
package com.cybenia.config;

import com.zentevel.lxm.atp9101.bean.ActionSaveBeanAdapter;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfoAdapter;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfoColumnsAdapter;
import com.zentevel.lxm.atp9101.bean.CasMaterialWaveDataAdapter;
import com.zentevel.lxm.atp9101.bean.DetectionRecordAdapter;
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBeanAdapter;
import com.zentevel.lxm.atp9101.bean.SystemConfigBeanAdapter;
import com.zentevel.lxm.atp9101.bean.TestBTdevicesAdapter;
import com.zentevel.lxm.atp9101.bean.UserBeanAdapter;
import com.zentevel.lxm.atp9101.dbflow.CasMaterialDBBase;
import com.zentevel.lxm.atp9101.dbflow.DBFlowDBBase;
import com.zentevel.lxm.atp9101.dbflow.TestCreateDBBase;

import java.util.Arrays;
import java.util.List;

/**
 * The app's databases and which table (adapter) lives in which, as the DAOs use them. DBFlow's
 * annotation processor writes this registry; here it is written by hand.
 */
final class GeneratedDatabaseHolder {
    private GeneratedDatabaseHolder() {
    }

    /**
     * Each call builds new database and adapter instances. FlowManager.init calls it once per
     * init, after closing the previous ones.
     */
    static List<DBFlowDatabase> databases() {
        DBFlowDatabase device = new DBFlowDatabase(DBFlowDBBase.class, DBFlowDBBase.DATABASE_NAME, DBFlowDBBase.DATABASE_VERSION);
        device.addModelAdapter(new UserBeanAdapter(device));
        device.addModelAdapter(new SystemConfigBeanAdapter(device));
        device.addModelAdapter(new DetectionRecordAdapter(device));
        device.addModelAdapter(new DetectionRecordDataBeanAdapter(device));
        device.addModelAdapter(new ActionSaveBeanAdapter(device));

        DBFlowDatabase casMaterial = new DBFlowDatabase(CasMaterialDBBase.class, CasMaterialDBBase.DATABASE_NAME, CasMaterialDBBase.DATABASE_VERSION);
        casMaterial.addModelAdapter(new CasMaterialInfoAdapter(casMaterial));
        casMaterial.addModelAdapter(new CasMaterialInfoColumnsAdapter(casMaterial));
        casMaterial.addModelAdapter(new CasMaterialWaveDataAdapter(casMaterial));

        DBFlowDatabase testCreate = new DBFlowDatabase(TestCreateDBBase.class, TestCreateDBBase.DATABASE_NAME, TestCreateDBBase.DATABASE_VERSION);
        testCreate.addModelAdapter(new TestBTdevicesAdapter(testCreate));

        // FlowManager searches for a model's adapter in the order of this list.
        return Arrays.asList(device, casMaterial, testCreate);
    }
}
