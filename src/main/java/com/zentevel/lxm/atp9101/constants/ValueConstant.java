/*
 * Collects the app's shared numbers, strings and serial-port paths. Final fields set from constant
 * expressions are compile-time constants and are copied into the code that reads them; the plain
 * static fields are read at runtime and may be reassigned. Reading a member that is not a
 * compile-time constant, such as UNKNOWN_SUBSTANCE_DESC or DEFAULT_EXPOSURE_TIME, initializes the
 * class. That runs several AppContext.getInstance() resource lookups, so the application instance
 * must exist by then.
 */
package com.zentevel.lxm.atp9101.constants;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;

/*
 * 常量
 */
public class ValueConstant {

    /**
     * Default exposure time in ms. Like the other fields without final, the device type sets it
     * again at runtime.
     */
    public static int DEFAULT_EXPOSURE_TIME = 1000;

    /**
     * Many names here end in their value, such as CHAR_VALUE_60000; changing such a number leaves
     * the name stating the old one.
     */
    public static final int CHAR_VALUE_60000 = 60000;

    public static final int CATCH_VALUE_1000 = 1000;

    public static final int COUNT_200 = 200;

    public static final int CALIBRATION_RETRY_COUNT = 5;

    public static final int STRICTFP_VALUE_1 = 1;

    /** AlgorithmUtils drops a small-scale peak whose curve value lies this close to a large-scale peak. */
    public static int PEAK_MIN_DISTANCE = 3;

    public static final int VOLATILE_VALUE_0 = 0;

    public static final int CLASS_VALUE_10000 = 10000;

    public static final int DO_VALUE_1 = 1;

    public static final int THIS_VALUE_10000 = 10000;

    public static final int VOID_VALUE_10000 = 10000;

    public static final int SYNCHRONIZED_VALUE_15000 = 15000;

    public static final int CONTINUE_VALUE_0 = 0;

    public static int SEGMENT_TIME = 10000;

    public static final int IMPLEMENTS_VALUE_500 = 500;

    public static final int PROTECTED_VALUE_4 = 4;

    public static final int BOOLEAN_VALUE_2 = 2;

    public static final int CASE_VALUE_1031 = 1031;

    public static final int ELSE_VALUE_120000 = 120000;

    public static int MAX_INTEGRAL_TIME = 60000;

    public static final int THROW_VALUE_101 = 101;


    public static final int INT_VALUE_2048 = 2048;

    public static final int PERCENT_100_A = 100;

    public static final int PERCENT_100_B = 100;

    /**
     * GpsReceiverRunnable compares getScanMode() (the GPS switch) with this value and skips GPS reading on a
     * match.
     */
    public static final int SCAN_MODE_GPS_OFF = 0;

    public static int MAX_USER_NAME_LENGTH = 20;


    public static final int ABSTRACT_VALUE_2 = 2;

    public static final int FOR_VALUE_3 = 3;

    public static int WARMUP_TIME = 5000;

    public static final int START_OFFSET = 0;
    public static final int ARG_COUNT_3 = 3;

    public static final int VALUE_ONE = 1;
    public static final int UNIT_VALUE = 1;


    public static final int TRANSIENT_VALUE_3600000 = 3600000;

    /**
     * 2 × 60 × 1000 = 120000; the L suffix makes the arithmetic long.
     */
    public static final long TWO_MINUTES_MS = 2 * 60 * 1000L;                //两分钟
    public static final int TWO_H = 2;
    public static final int TWO_L = 2;
    /**
     * Holds the same 8000 as Transport.PORT_8000, but as a separate constant, so changing one
     * leaves the other as it is.
     */
    public static final int SOCKET_PORT = 8000;
    public static final String SUPPORT_ADMIN_KEY = "supportAdmin";
    public static final String GOD_EYES_KEY = "GOD_EYES";
    /**
     * A signed int: 0xFFFF0000 has its top bit set, so it reads as -65536; being non-final, it can
     * be reassigned.
     */
    public static int COLOR_RED = -65536;    //0xFFFF0000
    public static final String JPEG_SUFFIX = ".jpeg";
    /**
     * Resolved once from string resources when the class initializes, so this final text keeps the
     * language active at that moment even after a language switch. SUBSTANCE_DESC and MIXTURE_DESC
     * behave the same way; OTHER_MATERIAL_DESC is read the same way but may be reassigned.
     */
    public static final String UNKNOWN_SUBSTANCE_DESC = AppContext.getInstance().getString(R.string.desc_Unknown_substance);
    /**
     * 365 × 24 × 60 × 60 = 31,536,000 still fits an int; multiplying by 1000L switches to long and
     * gives 31,536,000,000, past the int maximum of 2,147,483,647.
     */
    public final static long ONE_YEAR_MS = 365 * 24 * 60 * 60 * 1000L;        //一年
    public final static String SUBSTANCE_DESC = "" + AppContext.getInstance().getResources().getString(R.string.desc_substance);//物质一词
    public final static String MIXTURE_DESC = "" + AppContext.getInstance().getResources().getString(R.string.desc_mixture);    //混合物
    /**
     * Fixed Chinese text rather than resources, so these strings do not change with the language
     * setting.
     */
    public final static String AUTO_SETTING_TEXT = "自动设置";
    public final static String MANUAL_SETTING_TEXT = "手动设置";
    public final static String SPECTRUM_INTENSITY_TEXT = "光谱强度";    //光谱强度
    public final static String IRRADIANCE_TEXT = "辐照度";    //辐照度
    public final static String REFLECTANCE_TEXT = "反射率";//反射率
    public final static String ABSORBANCE_TEXT = "吸光度";//吸光度
    public final static String OTHER_VALUE = "other";
    public final static String DEFAULT_ADMIN_USER = "admin";
    public final static String ENGLISH_LANGUAGE = "English";
    public final static String DEFAULT_LANGUAGE_CHINESE = "中文";
    public final static String DEFAULT_PASSWORD = "123456";
    public final static String DEFAULT_IMPORT_PASSWORD = "666666";
    public static String NOT_AVAILABLE = "N/A";    //N/A（not available），意为“不可用”
    public final static String PIXEL_DESC = "PIXEL_DESC";    //pixel_desc
    public final static String WAVENUMBER_DESC = "WAVENUMBER_DESC";//波数desc
    public static String SHOW_DETECT_INFO_FRAGMENT_INIT = "SHOW_DETECT_INFO_FRAGMENT_INIT";
    public static String SHOW_DETECT_INFO_FRAGMENT_NO_DATA_CAS = "SHOW_DETECT_INFO_FRAGMENT_NO_DATA_CAS";

    /*==========================*
     * 串口相关值
     *==========================*/
    public final static String[] SERIAL_PORT_PATHS = {"/dev/ttyS2", "/dev/ttyS1", "/dev/ttyS0", "/dev/ttyMT2"};
    /**
     * 0x1E is 30 and 0x55 is 85, the numbers in the names; HEADER_BYTE_85 equals the second byte
     * of Transport.FRAME_HEADER.
     */
    public final static byte HEADER_BYTE_30 = 0x1E;
    public static final byte HEADER_BYTE_85 = 0x55;
    /**
     * Two tags for the main-board link, compared as text: one names a serial port, the other USB.
     */
    public static final String MAIN_BOARD_SERIAL_TYPE_SERIAL = "MAIN_BOARD_SERIAL_TYPE_SERIAL";
    public static final String MAIN_BOARD_SERIAL_TYPE_USB = "MAIN_BOARD_SERIAL_TYPE_USB";
    public static final String SERIAL_PORT_S1 = "/dev/ttyS1";
    public static final String SERIAL_PORT_S0 = "/dev/ttyS0";
    public final static String SERIAL_PORT_S2 = "/dev/ttyS2";
    /**
     * SERIAL_PORT_SAC2 is the only path constant here not listed in SERIAL_PORT_PATHS.
     */
    public final static String SERIAL_PORT_SAC2 = "/dev/ttySAC2";
    public final static String SERIAL_PORT_MT2 = "/dev/ttyMT2";
    public final static int SHORT_VALUE_1 = 1;
    public final static int IF_VALUE_2 = 2;
    public final static int SIZE_20= 20;
    public final static int SIZE_30 = 30;
    public final static int SIZE_40 = 40;
    public final static int SIZE_55 = 55;
    public final static int SIZE_68 = 68;
    public final static int SIZE_80 = 80;

    /**
     * BUFFER_SIZE_512 and NEW_VALUE_512 are equal; GpsReceiverRunnable sizes its lineBuffer with a
     * literal 512 rather than either.
     */
    public final static int BUFFER_SIZE_512 = 512;
    public final static int NEW_VALUE_512 = 512;
    public final static int TRY_VALUE_3648 = 3648;
    /**
     * Copied from TRY_VALUE_3648 at class initialization; reassigning it later leaves
     * TRY_VALUE_3648, a compile-time constant, at 3648.
     */
    public static int CCD_PIXEL_COUNT = TRY_VALUE_3648;
    /** Click type saved when a capture starts and when it is done (the default of getClickType is done). */
    public static final int START_TYPE_ZERO = 0;
    public static final int START_TYPE_DONE = 1;


    public static String OTHER_MATERIAL_TYPE_KEY = "OTHER_MATERIAL_TYPE_KEY";                // 其他物质的类型
    public static String OTHER_MATERIAL_DESC = AppContext.getInstance().getString(R.string.desc_other_material); // 其他物质的描述

    public final static int ABSTRACT_VALUE_0 = 0;

    /**
     * Boxed Integers: compare them with equals. == against another boxed 1 or 2 matches only
     * because Integer.valueOf caches values from -128 to 127.
     */
    public final static Integer ONE_BOXED = 1;
    public final static Integer TWO_BOXED = 2;


    public static int ZERO_I = 0;
    public static int WHILE_VALUE_122 = 122;
    public static final int INSTANCEOF_VALUE_4 = 4;
    public static final int PACKAGE_VALUE_0 = 0;
    public static final int SUPER_VALUE_2 = 2;

    public final static int ZERO_J = 0;
    public final static int ONE_K = 1;

    public final static int ONE_G = 1;

    public final static int ZERO_O = 0;
    public final static int ONE_P = 1;

    public final static int ONE_M = 1;

    public final static int ZERO_N = 0;

    public final static int ONE_I = 1;

    public static int MAX_ADC_VALUE = 2047;

    public final static int THROWS_VALUE_1 = 1;

    public final static int SWITCH_VALUE_0 = 0;
    /**
     * CALIBRATION_POINT_COUNT (5) and TEST_CALIBRATION_POINT_COUNT (4) are separate counts that
     * can be reassigned, unlike the final CALIBRATION_RETRY_COUNT.
     */
    public static int CALIBRATION_POINT_COUNT = 5;
    public static int CALIBRATION_RETRY_DELAY = 200;
    public static int TEST_CALIBRATION_POINT_COUNT = 4;

    public static boolean IS_DEFAULT_ENABLED = true;

    /**
     * By default WAVELENGTH_MIN (2500) lies below WAVELENGTH_MAX (2700), a span of 200; as plain
     * statics, each can be reassigned on its own.
     */
    public static int WAVELENGTH_MAX = 2700;
    public static int WAVELENGTH_MIN = 2500;
    public static int MIN_TEMPERATURE = -10;
}
