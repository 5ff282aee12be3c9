/*
 * Gathers string keys for saving settings and data, for passing values between screens and for
 * event tags, plus one int limit. Each key's text, not the field name, is what gets matched. Two
 * keys therefore need distinct texts, and a changed text no longer finds anything saved or sent
 * under the old one.
 */
package com.zentevel.lxm.atp9101.constants;

/**
 * 保存和传递数据所使用的键
 */
public class KeyConstant {
    /**
     * The matched text is SAVE_FILETER_LEVEL, spelled differently from the field name.
     */
    public final static String FILTER_LEVEL_KEY = "SAVE_FILETER_LEVEL";    //保存滤波等级值
    public final static String DARK_CURRENT_DATA_KEY = "SAVE_DARK_CURRENT_DATA";//保存暗电流数据
    public final static String CHANGE_LANGUAGE_DATA_KEY = "SAVE_CHANGE_LANGUAGE_DATA";//保存切换语言数据
    public final static String DETECT_TIME_KEY = "SAVE_DETECT_TIME";//保存检测时间
    public final static String BACKGROUND_DATA_KEY = "SAVE_BACKGROUND_DATA";//保存背景数据
    public final static String WAVE_TO_CCD_DATA_KEY = "SAVE_WAVE_TO_CCD_DATA";//保存波长到CCD编号的关系
    public final static String WAVENUMTOPIX_DATA_KEY = "SAVE_WAVENUMTOPIX_DATA";//保存波数到像素的关系
    public final static String ADD_SPECTORGRAM_DATA_KEY = "SAVE_ADD_SPECTORGRAM_DATA";//保存光谱图数据
    public final static String CHARTS_START_INDEX_DATA_KEY = "SAVE_CHARTS_START_INDEX_DATA";//保存光谱图起始下标
    public final static String CHARTS_END_INDEX_DATA_KEY = "SAVE_CHARTS_END_INDEX_DATA";    //保存光谱图结束下标
    public final static String CHARTS_WAVE_NUMBER_DATA_KEY = "SAVE_CHARTS_WAVE_NUMBER_DATA";//保存波数
    /**
     * Key texts start with SAVE_, SET_ or no prefix at all, as in LAST_LOGIN_USER_NAME_DATA; use
     * each constant rather than retyping its text.
     */
    public final static String LAST_UPDATE_CHART_TIME_KEY = "SET_LAST_UPDATE_CHART_TIME";//保存最后一次更新光谱图时间
    public final static String MAINBOARD_COMM_MODE_DATA_KEY = "SAVE_MAINBOARD_MainBoardCommMode_DATA";//保存主板通信方式
    public final static String MAINBOARD_SERIAL_POINT_DATA_KEY = "SAVE_MAINBOARD_SERIAL_POINT_DATA";//保存主板串口路径
    public final static String GPS_SERIAL_POINT_DATA_KEY = "SAVE_GPS_SERIAL_POINT_DATA";//保存定位串口路径
    public final static String ANGLE_DATA_KEY = "SAVE_ANGLE_DATA";    //保存角度数据
    public final static String FILE_PATH_KEY = "SAVE_FILE_PATH";    //保存文件路径
    public final static String HISTORY_SEARCH_DATA_KEY = "SAVE_HISTORY_SEARCH_DATA";    //保存搜索历史
    public static final String LAST_LOGIN_USER_NAME_DATA_KEY = "LAST_LOGIN_USER_NAME_DATA";//最后一次登录的用户名
    public static final String LAST_BLE_ADDRESS_KEY = "SET_LAST_BLE_ADDRESS";//最后一次连接的蓝牙地址

    /**
     * Keys for values sent along with a screen change; the sender and the receiver have to use the
     * same constant for the value to be found.
     */
    public static final String EXTRAS_PUT_HASHCODE = "EXTRAS_PUT_HASHCODE";    //传递对象hashcode用到的key
    public static final String EXTRAS_PUT_WAVE_DATA_JSON_BUNDLE = "EXTRAS_PUT_WAVE_DATA_JSON_BUNDLE";    //传递波长数据
    public static final String EXTRAS_USERMANAGERACTIVITY_PUT_USER = "EXTRAS_USERMANAGERACTIVITY_PUT_USER";//传用户数据

    public static final String EXTRAS_SHOW_DETECT_INFO_CAS = "EXTRAS_SHOW_DETECT_INFO_CAS";//传递识别到的CAS
    public static final String EXTRAS_SHOW_DETECT_INFO_CAS_MATCH = "EXTRAS_SHOW_DETECT_INFO_CAS_MATCH";//传递匹配值

    public static final String EVENTBUS_CHANGE_LANGUAGE = "EVENTBUS_CHANGE_LANGUAGE";//EventBus切换语言标志
    /**
     * An int limit of 100 kept among the keys; it is not itself a key.
     */
    public static final int MAX_VALUE_100 = 100;
}
