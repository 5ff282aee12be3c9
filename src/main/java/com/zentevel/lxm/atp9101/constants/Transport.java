/*
 * Holds the command bytes and frame header of the communication protocol, with a few small
 * numbers; all are compile-time constants except the FRAME_HEADER array.
 */
package com.zentevel.lxm.atp9101.constants;

/**
 * 通信协议相关常量
 */
public class Transport {

    public static final byte CMD_18 = 0x12;

    public static final byte CMD_49 = 0X31;

    public static final byte CMD_20 = 0X14;

    public static final byte CMD_23 = 0X17;

    public static final byte CMD_22 = 0X16;

    public static final byte CMD_32 = 0X20;

    public static final byte CMD_35 = 0X23;

    public static final byte CMD_19 = 0X13;

    /**
     * 0xAA is 170, past the byte range, so it needs the (byte) cast and is stored as -86; 0X55
     * fits as it is.
     */
    public static final byte[] FRAME_HEADER = new byte[]{(byte) 0xAA, 0X55};

    public static final int FOR_VALUE_1 = 1;
    public static final int IF_VALUE_2 = 2;
    public static final int INT_VALUE_1 = 1;
    public static final int PORT_8000 = 8000;


    public static final byte CMD_37 = 0X25;

    public static final byte CMD_38 = 0X26;
}
