/*
 * Keeps the app's settings in LocalCache as key-value pairs: each setting has a private key
 * string, a getter that supplies a default when nothing is stored, and a setter that overwrites
 * the value. Float arrays and the path list are stored as JSON text, written with
 * ObjectToJsonStringUtils and read back with GsonUtils or JsonStringToObjectUtils, and their
 * getters turn a missing or unreadable value into an empty array or list instead of passing on an
 * exception. The communication mode setter is the only one that checks its input.
 */
package com.zentevel.lxm.atp9101.utils;

import com.zentevel.lxm.atp9101.constants.ValueConstant;

import java.util.ArrayList;
import java.util.List;

public class ConfigUtils {
    static String TAG = "ConfigUtils";

    // 最后ble地址
    private static final String LAST_BLE_ADDRESS_DATA = "SET_LAST_BLE_ADDRESS";

    /**
     * 获取最后ble地址
     */
    public static String getLastBleAddress() {
        // Gives an empty string when no address has been saved yet.
        return LocalCache.getString(LAST_BLE_ADDRESS_DATA, "");
    }

    /**
     * 保存最后ble地址
     */
    public static void saveLastBleAddress(String msg) {
        LocalCache.putString(LAST_BLE_ADDRESS_DATA, msg);
    }

    // 最后更新图谱时间
    private static final String LAST_UPDATE_CHART_TIME_DATA = "SET_LAST_UPDATE_CHART_TIME";

    /**
     * 获取最后更新图谱时间
     */
    public static String getLastChartUpdateTime() {
        return LocalCache.getString(LAST_UPDATE_CHART_TIME_DATA, "");
    }

    /**
     * 保存最后更新图谱时间
     */
    public static void saveLastChartUpdateTime(String msg) {
        LocalCache.putString(LAST_UPDATE_CHART_TIME_DATA, msg);
    }

    /**
     * Changing any of these key strings makes values already stored under the old key unreachable,
     * so the getters would fall back to their defaults.
     */
    private static final String MAIN_BOARD_COMM_MODE = "SAVE_MAINBOARD_MainBoardCommMode_DATA";
    /**
     * The two accepted values for the communication mode; the constant text itself is what gets
     * stored in the cache.
     */
    public static final String MAIN_BOARD_SERIAL_TYPE_SERIAL = "MAIN_BOARD_SERIAL_TYPE_SERIAL";
    public static final String MAIN_BOARD_SERIAL_TYPE_USB = "MAIN_BOARD_SERIAL_TYPE_USB";

    /**
     * 获取通讯模式
     */
    public static String getMainBoardCommMode() {
        // Falls back to the serial mode when no mode was saved, and logs the result at error level
        // on every call.
        String commMode = LocalCache.getString(MAIN_BOARD_COMM_MODE, MAIN_BOARD_SERIAL_TYPE_SERIAL);
        LogUtils.logError(TAG, "getMainBoardCommMode: " + commMode);
        return commMode;
    }

    /**
     * 保存通讯模式
     *
     * @param mode 必须为以下两者中的一种 ConfigUtils.MAIN_BOARD_SERIAL_TYPE_SERIAL：串口通讯
     *             ，ConfigUtils.MAIN_BOARD_SERIAL_TYPE_USB：USB通讯
     */
    public static void saveMainBoardCommMode(String mode) {
        // Anything other than the two constants, null included, is logged and ignored, so the
        // previously stored mode stays in effect; for example saving "USB" leaves the stored value
        // unchanged because it does not equal MAIN_BOARD_SERIAL_TYPE_USB.
        if (ConfigUtils.MAIN_BOARD_SERIAL_TYPE_SERIAL.equals(mode) || ConfigUtils.MAIN_BOARD_SERIAL_TYPE_USB.equals(mode)) {
            LogUtils.logError(TAG, "saveMainBoardCommMode 成功: " + mode);
            LocalCache.putString(MAIN_BOARD_COMM_MODE, mode);
        } else {
            LogUtils.logError(TAG, "尝试设置的saveMainBoardCommMode 错误: " + mode);
        }
    }

    private static final String MAINBOARD_SERIAL_POINT_DATA = "SAVE_MAINBOARD_SERIAL_POINT_DATA";

    public static String getMainBoardSerialPoint() {
        // Defaults to ValueConstant.SERIAL_PORT_S2; the setter below stores any string without
        // checking it.
        return LocalCache.getString(MAINBOARD_SERIAL_POINT_DATA, ValueConstant.SERIAL_PORT_S2);
    }

    public static void saveMainBoardSerialPoint(String data) {
        LocalCache.putString(MAINBOARD_SERIAL_POINT_DATA, data);
    }

    private static final String GPS_SERIAL_POINT_DATA = "SAVE_GPS_SERIAL_POINT_DATA";
    public static String getGpsSerialPoint() {
        // Defaults to ValueConstant.SERIAL_PORT_SAC2 when no GPS port has been saved.
        return LocalCache.getString(GPS_SERIAL_POINT_DATA, ValueConstant.SERIAL_PORT_SAC2);
    }
    public static void saveGpsSerialPoint(String data) {
        LocalCache.putString(GPS_SERIAL_POINT_DATA, data);
    }

    //拍摄角度
    private static final String ANGLE_DATA = "SAVE_ANGLE_DATA";

    public static Integer getAngle() {
        // Defaults to 90 when no angle has been saved.
        return LocalCache.getInt(ANGLE_DATA, 90);
    }

    public static void saveAngle(int integer) {
        LocalCache.putInt(ANGLE_DATA, integer);
    }

    private static final String CLICK_TYPE_DATA = "saveClickType";

    public static Integer getClickType() {
        // Defaults to 1 when no click type has been saved.
        return LocalCache.getInt(CLICK_TYPE_DATA, 1);
    }

    public static void saveClickType(int integer) {
        LocalCache.putInt(CLICK_TYPE_DATA, integer);
    }


    //积分时间
    private static final String INTEGRATE_MB_DATA = "saveintegratemb";

    public static int getIntegrateMb() {
        // Defaults to 30 when no integration time has been saved.
        return LocalCache.getInt(INTEGRATE_MB_DATA, 30);
    }

    public static void saveIntegrateMb(int integer) {
        LocalCache.putInt(INTEGRATE_MB_DATA, integer);
    }

    //探测张数
    private static final String DETECT_COUNT_DATA = "saveDetectCount";

    public static int getDetectCount() {
        // Defaults to a count of 1.
        return LocalCache.getInt(DETECT_COUNT_DATA, 1);
    }

    public static void saveDetectCount(int integer) {
        LocalCache.putInt(DETECT_COUNT_DATA, integer);
    }

    //探测类型
    private static final String DETECT_TYPE_DATA = "savedetectType";

    public static String getDetectType() {
        // Defaults to the literal 吸光度 when no detect type has been saved.
        return LocalCache.getString(DETECT_TYPE_DATA, "吸光度");
    }

    public static void saveDetectType(String data) {
        LocalCache.putString(DETECT_TYPE_DATA, data);
    }

    //语言类型
    private static final String CHANGE_LANGUAGE_DATA = "SAVE_CHANGE_LANGUAGE_DATA";

    public static String getChangeLanguage() {
        // Defaults to "English" when no language has been chosen.
        return LocalCache.getString(CHANGE_LANGUAGE_DATA, "English");
    }

    public static void saveChangeLanguage(String msg) {
        LocalCache.putString(CHANGE_LANGUAGE_DATA, msg);
    }

    //最后登录用户名
    private static final String LAST_LOGIN_USER_NAME_DATA = "LAST_LOGIN_USER_NAME_DATA";

    public static String getLastLoginUserName() {
        // Empty string when no user has logged in yet.
        return LocalCache.getString(LAST_LOGIN_USER_NAME_DATA, "");
    }

    public static void saveLastLoginUserName(String msg) {
        LocalCache.putString(LAST_LOGIN_USER_NAME_DATA, msg);
    }

    //保存背景光谱path
    private final static String BACKGROUND_DATA = "SAVE_BACKGROUND_DATA";

    /**
     * Reads the stored JSON and parses it into floats; when nothing was saved the lookup yields
     * "", and either a null parse result or any exception ends in a zero-length array, so callers
     * never receive null.
     */
    public static float[] getBackgroundData() {
        // This starting empty array is what the catch path returns, since the assignment below
        // does not happen when parsing throws.
        float[] list = new float[0];
        try {
            list = GsonUtils.parseFloatArray(LocalCache.getString(BACKGROUND_DATA, ""));
            if (list == null) {
                list = new float[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveBackgroundData(float[] msg) {
        // Serializes the whole array to JSON text and logs it in full before storing it.
        String list = ObjectToJsonStringUtils.toJsonFloatArray(msg);
        LogUtils.logError(TAG, "SavebackgroundPath json" + list);
        LocalCache.putString(BACKGROUND_DATA, list);
    }

    //保存暗电流path
    private final static String DARK_CURRENT_DATA = "SAVE_DARK_CURRENT_DATA";

    /**
     * Same fallbacks as getBackgroundData: a missing, null or unparsable value yields an empty
     * array.
     */
    public static float[] getDarkCurrentData() {
        float[] list = new float[0];
        try {
            list = GsonUtils.parseFloatArray(LocalCache.getString(DARK_CURRENT_DATA, ""));
            if (list == null) {
                list = new float[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveDarkCurrentData(float[] msg) {
        String json = ObjectToJsonStringUtils.toJsonFloatArray(msg);
        LocalCache.putString(DARK_CURRENT_DATA, json);
    }


    //保存额外光谱path
    private final static String ADD_SPECTORGRAM_DATA = "SAVE_ADD_SPECTORGRAM_DATA";

    /**
     * Copies the parsed paths into a new ArrayList, so the caller may change the result freely; a
     * parsing exception returns an empty list instead.
     */
    public static List<String> getAddSpectrogramPaths() {
        try {
            List<String> list = new ArrayList<>();
            String json = LocalCache.getString(ADD_SPECTORGRAM_DATA, "");
            LogUtils.logError(TAG, "getAddSpectrogramPath path List" + json);
            list.addAll(JsonStringToObjectUtils.toNonNullStringList(json));
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static void saveAddSpectrogramPaths(List<String> msg) {
        // The whole list is stored as one JSON string under a single key, replacing the previously
        // stored list.
        String list = ObjectToJsonStringUtils.toJsonList(msg);
        LogUtils.logError(TAG, "saveAddSpectrogramPath path json" + list);
        LocalCache.putString(ADD_SPECTORGRAM_DATA, list);
    }

    //保存文件路径
    private final static String SAVE_FILE_PATH = "SAVE_FILE_PATH";

    public static String getSaveFilePath() {
        return LocalCache.getString(SAVE_FILE_PATH, "");
    }

    public static void clearSaveFilePath(String msg) {
        // Stores an empty string, so getSaveFilePath returns "" until something writes this key
        // again.
        LocalCache.putString(SAVE_FILE_PATH, "");
    }

    private final static String DETECT_TIME = "SAVE_DETECT_TIME";

    public static String getDetectTime() {
        // Empty string when no detection time has been saved.
        return LocalCache.getString(DETECT_TIME, "");
    }

    public static void saveDetectTime(String msg) {
        LocalCache.putString(DETECT_TIME, msg);
    }

    //滤波级别
    private static final String FILETER_LEVEL_DATA = "SAVE_FILETER_LEVEL";


    public static Integer getFilterLevel() {
        // Defaults to a filter level of 10.
        return LocalCache.getInt(FILETER_LEVEL_DATA, 10);
    }

    public static void saveFilterLevel(int integer) {
        LocalCache.putInt(FILETER_LEVEL_DATA, integer);
    }
}
