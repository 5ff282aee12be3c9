/*
 * Constants for the serial protocol: a two-byte frame header, a maximum data size, one-byte
 * command codes for the board, and the byte sizes of the length, command and check fields.
 */
package com.zentevel.lxm.optosky.device.constants;

/**
 * The byte casts keep values above 0x7F valid as signed Java bytes. UART_ALL_DATA_MAX is 8000 and
 * sizes SerialBaseMainBoard's send buffer.
 */
public class DeviceLibraryTransport {
    /**
     * 数据头命令
     */
    public static final byte[] UART_DATA_HEADER_CODE = {(byte) 0xAA, (byte) 0x55};


    /**
     * 最大
     */
    public static final int UART_ALL_DATA_MAX = 8 *1000;

    /**
     * 设置TEC状态
     */
    public static final byte ROMAN_SET_TEC_CMD = (byte) 0x60;
    /**
     * CCD命令
     */
    public static final byte ATP_CCD_CMD = 0x1e;

    /**
     * 读暗电流
     */
    public static final byte ROMAN_GET_DRAK_CURRENT_CMD = 0x23;

    /**
     * 读取厂家校验数据
     */
    public static final byte ROMAN_READ_CALIBRATION_DATA_CMD = 0x31;

    /**
     * Command code for writing calibration data; it pairs with ROMAN_READ_CALIBRATION_DATA_CMD,
     * which reads it.
     */
    public static final byte ROMAN_WRITE_CALIBRATION_DATA_CMD = 0x30;

    /**
     * ALARM控制
     */
    public static final byte ROMAN_ACTION_ALARM_CMD = 0x25;

    /**
     * 蜂鸣器控制
     */
    public static final byte ROMAN_ACTION_BUZZER_CMD = 0x26;
    /**
     * 设置剂量板工作电流高低
     */
    public static final byte ROMAN_SET_LD_WORK_CURRENT_CMD = 0x20;

    /**
     * 获取设备SN号
     * READ SN
     */
    public static final byte ROMAN_READ_SN_CMD = (byte) 0x3;

    /**
     * 读设备信息
     */
    public static final byte ROMAN_READ_DEVCIE_CMD = (byte) 0x4;

    /**
     * 设置CCD温度
     */
    public static final byte ROMAN_SET_CCD_TEMPERATURE_CMD = 0x12;
    /**
     * 读取CCD温度
     */
    public static final byte ROMAN_READ_CCD_TEMPERATURE_CMD = 0x13;

    /**
     * 设置CCD 扫描时间
     */
    public static final byte ROMAN_SET_CCD_EXPOTIME_CMD = 0x14;

    /**
     * 读取或扫描CCD数据数据
     */
    public static final byte ROMAN_READ_CCD_DATA_CMD = 0x17;

    /**
     * 通知CCD开始扫描
     */
    public static final byte ROMAN_OPEN_CCD_SCAN_CMD = 0x16;

    /**
     * 读取厂家校验数据
     */
    public static final byte ATP_READ_CALIBRATION_DATA_CMD = 0x55;


    /**
     * 串口数据校验 CMD一个字节
     */
    public static final int UART_DATA_CHECK_NUMBER_BYTE_LEN = 1;

    /**
     * 串口数据包长度 byte
     */
    public static final int UART_DATA_PACKAGE_LENGTH_BYTE_LEN = 2;


    /**
     * 串口数据 cmd长度 byte
     */
    public static final int UART_DATA_CMD_BYTE_LEN = 1;
}
