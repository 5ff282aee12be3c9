/*
 * Sets up the app process and holds state that every screen reads as statics. onCreate runs
 * initApp, initStorageAndConfig and initDatabase in that order. initApp publishes the instance
 * that initDatabase reads through getInstance. initStorageAndConfig creates the data folders and
 * copies serial-port settings from the JSON config file into ConfigUtils. The static fields
 * (current user, last location, system config, flags) are shared with no locking. lastLocation
 * alone is volatile, so a value written by one thread is seen by readers on other threads.
 */
package com.zentevel.lxm.atp9101.base;

import android.app.Application;
import android.content.Context;
import android.lhs.IOManager;
import android.location.Location;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.cybenia.config.DatabaseConfig;
import com.cybenia.config.FlowConfig;
import com.cybenia.config.FlowManager;
import com.cybenia.database.DatabaseCallback;
import com.cybenia.database.DatabaseWrapper;
import com.zentevel.lxm.atp9101.bean.SystemConfigBean;
import com.zentevel.lxm.atp9101.bean.UserBean;
import com.zentevel.lxm.atp9101.constants.FilePathConstant;
import com.zentevel.lxm.atp9101.dbflow.CipherOpenHelper;
import com.zentevel.lxm.atp9101.dbflow.DBFlowDBBase;
import com.zentevel.lxm.atp9101.utils.AppException;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.DBUtils;
import com.zentevel.lxm.atp9101.utils.DatabaseContextWrapper;
import com.zentevel.lxm.atp9101.utils.DeviceUtils;
import com.zentevel.lxm.atp9101.utils.FileUtils;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryLogUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class AppContext extends Application  {
    // 应用初始化结果 缓存
    private static boolean initialized = false;
    private static String TAG = "AppContext";
    public static boolean isDebug;
    private static AppContext instance;
    public static boolean isReady;
    public static boolean isEnabled;
    public IOManager ioManager=new IOManager();
    public static UserBean currentUser;
    /**
     * Starts as an empty Location whose provider is the TAG string, so it is not null until
     * something assigns it.
     */
    public static volatile Location lastLocation = new Location(TAG);
    public static String defaultText = "N/A";
    public static String defaultValue = "N/A";
    public static SystemConfigBean systemConfig;

    public static int dataVersion = 1;
    /**
     * 启动时创建数据文件夹，并读取config文件中的串口配置
     */
    public static void initStorageAndConfig(){
        // Each mkdir makes a single level, so the root is created before its subfolders; the
        // return values of the mkdir calls are ignored.
        File file=new File(FilePathConstant.ROOT_DIR);
        if (!file.exists()){
            file.mkdir();
            new File(FilePathConstant.DATA_C_DIR).mkdir();
            new File(FilePathConstant.IMAGE_DIR).mkdir();
            new File(FilePathConstant.PDF_DIR).mkdir();
            new File(FilePathConstant.TXT_DIR).mkdir();
            new File(FilePathConstant.INPUT_DATA_DIR).mkdir();
        } else{
            // When the root already exists, each subfolder is checked and created on its own, so a
            // partly deleted tree is restored.
            File dataCFile=new File(FilePathConstant.DATA_C_DIR);
            if (!dataCFile.exists())dataCFile.mkdir();
            File imageFile=new File(FilePathConstant.IMAGE_DIR);
            if (!imageFile.exists())imageFile.mkdir();
            File pdfFile=new File(FilePathConstant.PDF_DIR);
            if (!pdfFile.exists())pdfFile.mkdir();
            File txtFile=new File(FilePathConstant.TXT_DIR);
            if (!txtFile.exists())txtFile.mkdir();
            File parentFile=new File(FilePathConstant.INPUT_DATA_DIR);
            if (!parentFile.exists())parentFile.mkdir();
        }
        File file1=new File(FilePathConstant.CONFIG_FILE_PATH);

        // The config file is optional; when it is absent, whatever ConfigUtils saved earlier stays
        // unchanged.
        if (file1.exists()){
            try {
                String json = FileUtils.readText(file1);
                // Each key is read separately from the same JSON text, and the value is saved as
                // GsonUtils returns it, including for a missing key.
                String mainboardSerial = GsonUtils.getStringFromJson(json, "mainboardSerial");
                String gpsSerial = GsonUtils.getStringFromJson(json, "gpsSerial");
                String comtype = GsonUtils.getStringFromJson(json, "comtype");
                ConfigUtils.saveMainBoardSerialPoint(mainboardSerial);
                ConfigUtils.saveGpsSerialPoint(gpsSerial);
                ConfigUtils.saveMainBoardCommMode(comtype);
                LogUtils.logError(TAG,"readFile2String:"+json + "");
                LogUtils.logError(TAG, "mainboardserial:" + mainboardSerial + "");
                LogUtils.logError(TAG, "gpsSerial:" + gpsSerial + "");
                LogUtils.logError(TAG, "comtype:" + comtype + "");

            } catch (Exception e) {
                // A read or parse failure is printed and dropped, so application startup goes on
                // to initDatabase.
                e.printStackTrace();
            }
        }
    }

    /**
     * 全局获取 AppContext 实例
     *
     * @return AppContext 实例
     */
    public static AppContext getInstance() {
        // Returns null until initApp has run inside onCreate.
        return instance;
    }

    /**
     * 初始化数据库
     */
    private void initDatabase() {
        // Uses mkdirs, unlike initStorageAndConfig, so missing parent folders are created as well.
        File dbFile = new File(FilePathConstant.DATA_C_DIR);
        if (!dbFile.exists()) {
            dbFile.mkdirs();
        }
        LogUtils.logError(TAG,"file name: "+dbFile.getAbsolutePath());
        DBUtils.ensureLocalDb();
        // getInstance() must already be set here, which holds because onCreate calls initApp
        // before initDatabase.
        DatabaseContextWrapper wrappedContext = new DatabaseContextWrapper(getInstance(), dbFile,false);
        // Registers the DBFlow database under the name devicedbC, and the helper factory builds a
        // CipherOpenHelper on the wrapped context. All four lifecycle callbacks are empty, so
        // opening, creating, upgrading and downgrading take no extra step here.
        FlowManager.init(new FlowConfig.Builder(wrappedContext)
                .database(
                        DatabaseConfig.builder(DBFlowDBBase.class,
                                (databaseDefinition,helperListener) -> new CipherOpenHelper(wrappedContext,
                                        databaseDefinition, helperListener)
                        ).databaseName("devicedbC")
                        .helperListener(new DatabaseCallback() {
                            @Override
                            public void onOpen(@NotNull DatabaseWrapper databaseWrapper) {

                            }

                            @Override
                            public void onUpgrade(@NotNull DatabaseWrapper databaseWrapper, int oldVersion, int newVersion) {

                            }

                            @Override
                            public void onCreate(@NotNull DatabaseWrapper databaseWrapper) {

                            }

                            @Override
                            public void onDowngrade(@NotNull DatabaseWrapper databaseWrapper, int oldVersion, int newVersion) {

                            }
                        }).
                                build())
                .build());

    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run here, before any class in a secondary dex file is loaded,
        // which covers everything onCreate uses.
        super.attachBaseContext(base);
        // 安装 MultiDex
        MultiDex.install(this);
    }

    void setupStrictMode() {
        // Only when isDebug is set: thread violations (slow calls, disk, network) show a dialog,
        // log and flash the screen; leaked SQLite or closeable objects are logged and then kill
        // the process.
        if (isDebug) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectCustomSlowCalls()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyDialog()
                    .penaltyLog()
                    .penaltyFlashScreen()
                    .build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 控制设备库日志打印开关
        DeviceLibraryLogUtils.setIsShowLog(false);
        //control log
        LogUtils.setLogEnabled(true);
        if (isDebug) {
            // 控制设备库日志打印开关
            DeviceLibraryLogUtils.setIsShowLog(false);

            //control log
            LogUtils.setLogEnabled(true);
        }
        // Order matters: initApp sets instance first, then the folders are made, and only after
        // that is the database opened over DATA_C_DIR.
        initApp();
        initStorageAndConfig();
        initDatabase();


    }

    @Override
    public void onTerminate() {

        super.onTerminate();

    }

    public void initApp() {
        // Also installs the AppException handler for threads that have no handler of their own,
        // before instance is published.
        initialized=DeviceUtils.isDeviceReady(this);
        FileUtils.writeActionLog(this,"appContext init app启动");
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(getApplicationContext()));
        instance = this;
    }

    public static void setInitialized(boolean isInitialized) {
        initialized = isInitialized;
    }


}
