/*
 * Robolectric checks of the static DAO methods. The first test saves a user, a detection record
 * with its data, a CAS material and its wave peaks, then runs the same lookups twice: once in the
 * running application, and once after `restartApplication` attaches and creates a new
 * `AppContext`. The second test deletes a record and checks what a later lookup returns. Each test
 * loads `AppContext.systemConfig` before its first DAO call. Because that field is static, the
 * value outlives the restart.
 */
package com.zentevel.lxm.atp9101.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.ActionSaveBean;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.CasMaterialWaveData;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBean;
import com.zentevel.lxm.atp9101.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** The DAOs store and find users, records, CAS materials and the operation log, across a restart. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {

    @Test
    public void daoJobsWorkAndSurviveARestart() throws Exception {
        // The Application's onCreate has opened the databases in dataC.
        assertTrue(new File("/storage/emulated/0/ATP9101/dataC/devicedbC.db").exists());
        AppContext.systemConfig = SystemConfigBeanDao.loadConfig("admin");

        long now = System.currentTimeMillis();
        // Appending the current millisecond makes the user and CAS names differ from those of any
        // earlier run.
        String user = "user" + now, cas = "cas-" + now;
        assertTrue(UserBeanDao.saveUser(new UserBean(user, "pw", 1)));
        Thread.sleep(5); // the operation log is keyed by the millisecond

        DetectionRecordBean record = new DetectionRecordBean();
        // The record and its data share the timestamp `now`, which `findDataById(now)` uses later
        // as the lookup key.
        record.setInsertTime(now);
        record.setCasName("ethanol");
        DetectionRecordDataBean data = new DetectionRecordDataBean();
        data.setTimestamp(now);
        data.setCategory("[1.5,2.5]");
        assertTrue(DetectionRecordBeanDao.saveRecord(record));
        assertTrue(DetectionRecordDataBeanDao.saveData(data));

        CasMaterialInfo info = new CasMaterialInfo();
        info.setCas(cas);
        info.setName("ethanol");
        CasMaterialInfoDao.saveCasMaterialInfo(info);
        CasMaterialWaveData wave = new CasMaterialWaveData();
        wave.setCas(cas);
        wave.setNameCn("ethanol");
        // The stored peaks are 880, 1050 and 1450, so the query peaks 881, 1049 and 1452 each lie
        // within 2 of one of them.
        wave.setKeyPointJson("[880.0,1050.0,1450.0]");
        CasMaterialWaveDataDao.saveWaveData(wave);

        // Run 0 checks the live process. Run 1 restarts first, so the same assertions must pass
        // against the reopened databases.
        for (int run = 0; run < 2; run++) {
            if (run == 1) restartApplication();
            assertEquals(0, UserBeanDao.checkPassword(user, "pw"));
            // For a known user, a wrong password gives 50026, while an unknown name gives 50025
            // even with the right password.
            assertEquals(50026, UserBeanDao.checkPassword(user, "wrong"));
            assertEquals(50025, UserBeanDao.checkPassword(user + "-unknown", "pw"));
            assertEquals(1, UserBeanDao.findUserByName(user).getRole());

            List<DetectionRecordBean> inRange = DetectionRecordBeanDao.queryRange(now - 1000, now + 1000);
            assertTrue(inRange.stream().anyMatch(r -> r.getInsertTime() == now && "ethanol".equals(r.getCasName())));
            // A window that opens 5 seconds after `now` cannot hold the record saved at `now`.
            assertTrue(DetectionRecordBeanDao.queryRange(now + 5000, now + 9000).isEmpty());
            assertEquals("[1.5,2.5]", DetectionRecordBeanDao.findDataById(now).getCategory());

            CasMaterialWaveDataDao.loadAllWaveDataToCache();
            LinkedHashMap<String, Float> match = CasMaterialWaveDataDao.matchCasMaterialsByPeaks(
                    Arrays.asList(881.0, 1049.0, 1452.0), 0.5f, new StringBuffer());
            // The test only needs the new CAS key to appear in the returned map. It does not check
            // its value or position.
            assertNotNull(match.get(cas));

            // The window runs from just before the saves to the present, so it covers the log
            // entries they wrote, whose messages carry the user and CAS names.
            List<ActionSaveBean> log = ActionSaveBeanDao.queryByTimeRange(now - 1000, System.currentTimeMillis());
            assertTrue(log.stream().anyMatch(a -> a.getActionMessage().contains(user)));
            assertTrue(log.stream().anyMatch(a -> a.getActionMessage().contains(cas)));
            assertTrue(ActionSaveBeanDao.queryAll().size() >= log.size());
        }
    }

    @Test
    public void deletingARecordReportsSuccess() {
        AppContext.systemConfig = SystemConfigBeanDao.loadConfig("admin");
        long time = System.currentTimeMillis();
        DetectionRecordBean record = new DetectionRecordBean();
        record.setInsertTime(time);
        record.setCasName("deleted");
        DetectionRecordDataBean data = new DetectionRecordDataBean();
        data.setTimestamp(time);
        assertTrue(DetectionRecordBeanDao.saveRecord(record));
        assertTrue(DetectionRecordDataBeanDao.saveData(data));
        assertTrue(DetectionRecordBeanDao.deleteById(time));
        // After deletion, `findById` still returns a bean rather than null, and its insert time is
        // 0.
        assertEquals(0, DetectionRecordBeanDao.findById(time).getInsertTime());
    }

    /** A second AppContext attached to the same base context and created, as a new process would. */
    private static void restartApplication() throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        AppContext app = new AppContext();
        // `Application.attach` is not public, so reflection is used to bind the new app to the
        // existing base context before `onCreate` runs, as a new process would.
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, base);
        app.onCreate();
        // After `onCreate`, the static instance must point at the new app, so later DAO calls go
        // through it.
        assertTrue(AppContext.getInstance() == app);
    }
}
