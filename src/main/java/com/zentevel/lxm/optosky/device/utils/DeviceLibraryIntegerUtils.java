/*
 * Packs an int into four bytes, most significant first, using unsigned shifts of 24, 16, 8 and 0
 * bits.
 */
package com.zentevel.lxm.optosky.device.utils;

/**
 * 整数转换工具
 */
public class DeviceLibraryIntegerUtils {

    /**
     * int 转 4 字节数组，高位在前（与 DeviceLibraryByteUtils.byte2Int 相反）
     */
    public static byte[] intToByte(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
