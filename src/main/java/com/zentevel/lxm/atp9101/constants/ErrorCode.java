/*
 * Gives each error code a named int constant: ERROR_NONE is 0, and every other name carries its
 * own value between 50001 and 50031. Being compile-time constants, they can serve as switch case
 * labels and are copied into the code that reads them.
 */
package com.zentevel.lxm.atp9101.constants;

/**
 * 错误码
 */

public class ErrorCode {

    public static final int ERROR_NONE = 0;
    public static final int ERROR_50001 = 50001;
    public static final int ERROR_50002 = 50002;
    public static final int ERROR_50003 = 50003;
    public static final int ERROR_50004 = 50004;
    public static final int ERROR_50005 = 50005;
    public static final int ERROR_50006 = 50006;
    public static final int ERROR_50007 = 50007;
    public static final int ERROR_50008 = 50008;
    public static final int ERROR_50009 = 50009;
    public static final int ERROR_50010 = 50010;
    public static final int ERROR_50011 = 50011;
    public static final int ERROR_50012 = 50012;
    public static final int ERROR_50013 = 50013;
    public static final int ERROR_50014 = 50014;
    public static final int ERROR_50015 = 50015;
    public static final int ERROR_50016 = 50016;
    public static final int ERROR_50017 = 50017;
    public static final int ERROR_50018 = 50018;
    public static final int ERROR_50019 = 50019;
    public static final int ERROR_50020 = 50020;
    public static final int ERROR_50021 = 50021;
    public static final int ERROR_50022 = 50022;
    /**
     * Values jump from 50022 to 50024, and no constant here equals 50023, so code cannot assume
     * the range 50001 to 50031 is continuous.
     */
    public static final int ERROR_50024 = 50024;
    public static final int ERROR_50025 = 50025;
    public static final int ERROR_50026 = 50026;
    public static final int ERROR_50027 = 50027;
    public static final int ERROR_50028 = 50028;
    public static final int ERROR_50029 = 50029;
    public static final int ERROR_50030 = 50030;
    public static final int ERROR_50031 = 50031;
}
