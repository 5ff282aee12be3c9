/*
 * Named values callers pass to the device layer: interface-type strings, TEC off and on as 0 and
 * 1, three detection modes numbered 0 to 2, and a limit of four calibration entries.
 */
package com.zentevel.lxm.optosky.device.constants;

public class DeviceLibraryValueConstant {

    public static final String MAINBOARD_INTERFACE_CDC = "MAINBOARD_INTERFACE_CDC";

    public static final String MAINBOARD_INTERFACE_SERIAL = "MAINBOARD_INTERFACE_SERIAL";


    public static final int CLOSE_TEC = 0;
    public static final int OPEN_TEC = 1;

    /**
     * 快速采集孔
     */
    public static final int  FAST_DETECT = 0;

    /**
     * 精确采集孔
     */
    public static final int  EXACT_DETECT = 1;
    /**
     * 超精确采集孔
     */
    public static final int  MORE_EXACT_DETECT = 2;


    //校验数不能超过4
    public static final int MAX_CALIBRATION_LEN = 4;
}
