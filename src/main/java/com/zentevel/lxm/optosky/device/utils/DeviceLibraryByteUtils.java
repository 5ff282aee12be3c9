/*
 * Static conversions between raw bytes, ASCII digit bytes, hex strings and readable hex dumps,
 * used for serial data.
 */
package com.zentevel.lxm.optosky.device.utils;

/**
 * 字节转换工具
 */
public class DeviceLibraryByteUtils {


    /**
     * 字节数组转化为int
     *
     * @param bytes 字节数组
     */
    public static int byte2Int(byte[] bytes) {
        // Reads the bytes big-endian as unsigned values, so {0x01, 0x02} gives 1*256 + 2 = 258.
        int res = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            res = res + ((bytes[i] & 0xFF) << ((bytes.length - 1 - i) * 8)); // 最高位不计算符号
        }
        return res;
    }


    /**
     * Parses ASCII digits with at most one '.', and bytes are not checked, so any byte adds its
     * value minus '0'. Without a dot, "305" gives 5 + 0 + 300 = 305.
     */
    public static float byteAsciiToFloat(byte[] bytes) {
        int dot = -1;
        float result = 0;
        try {
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == '.') {
                    dot = i;
                    break;
                }
            }

            if (dot == -1) {
                int multiple = 0;
                for (int i = bytes.length - 1; i >= 0; i--) {
                    result += (float) Math.pow(10, multiple) * (bytes[i] - 48);
                    multiple++;
                }
                return result;
            }


            result = 0;

            float integerPart = 0;
            float decimalPart = 0;

            // For "12.5" dot is 2: byte 3 adds 0.1*5, byte 1 adds 1*2 and byte 0 adds 10*1, giving
            // 12.5 as a float.
            for (int i = bytes.length - 1; i >= 0; i--) {
                if (i < dot) {
                    //整数部分
                    int multipleSingle = dot - 1 - (i);
                    integerPart = integerPart + (float) Math.pow(10, multipleSingle) * (bytes[i] - 48);
                } else if (i > dot) {
                    //小数部分
                    decimalPart = (float) (decimalPart + Math.pow(0.1, i - dot) * (bytes[i] - 48));
                }

            }
            result = integerPart + decimalPart;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /**
     * 将16进制的数据流字符串，转换为 byte[] 数据
     *
     * @param hexString
     */
    public static byte[] hexToBytes(String hexString) {
        // Needs an even length: "1aFF" yields {0x1A, 0xFF}, and an odd length throws when charAt(i
        // + 1) runs past the end.
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
                    .digit(hexString.charAt(i + 1), 16));
        }
        return bytes;
    }

    public static String printHexData(byte[] data) {
        return printHexData(data, data.length);
    }

    /**
     * 打印16进制数据
     *
     * @param data 数据数组
     * @param len  打印长度
     */
    public static String printHexData(int[] data, int len) {
        if (data == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Shows only the low byte of each int, with a 0x prefix; the byte overload below omits
            // the prefix. Neither pads, so 0x0A prints as a.
            sb.append("0x" + Integer.toHexString(data[i] & 0xFF) + " ");
        }
        return sb.toString();
    }

    public static String printHexData(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(Integer.toHexString(data[i] & 0xFF) + " ");
        }
        return sb.toString();
    }
}
