/*
 * Integer status codes returned by the device methods: S_OK, which is zero, for success, and codes
 * in the 50000 range for failures, apart from E_NO_CMD.
 */
package com.zentevel.lxm.optosky.device.constants;

public class DeviceLibraryErrorCode {


    /**
     * The serial class returns E_OPEN_DEVICE_FAILED when either open() or close() fails.
     */
    public static final int S_OK = 0;

    public static final int E_NO_CMD = 1;
    public static final int E_OPEN_DEVICE_FAILED = 50002;  //打开设备失败
    public static final int E_DEVICE_IS_NOT_OPENED = 50003; // 设备未打开
    /**
     * 设备忙
     */
    public static final int E_DEVICE_IS_BUSY = 50004;
    /**
     * 无效数据
     */
    public static final int E_INVALID_DATA = 50005;
    /**
     * 发送数据失败
     */
    public static final int E_SEND_DATA_FAILED = 50006;
    /**
     * 超时
     */
    public static final int E_TIMEOUT = 50010;
    /**
     * 等待数据 失败
     */
    public static final int E_WAIT_DATA_ERROR = 50008;

    /**
     * 无效的响应数据
     */
    public static final int E_INVALID_RESPONSE = 50017;
    /**
     * 无效的参数
     */
    public static final int E_INVALID_PARAMETER = 50019;
}
