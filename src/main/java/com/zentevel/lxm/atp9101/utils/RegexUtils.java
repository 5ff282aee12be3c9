package com.zentevel.lxm.atp9101.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    /** 1 to 255 characters, none of \ / : * ? " < > | or control characters, and not "." or "..". */
    private static final Pattern FILE_NAME = Pattern.compile("(?!\\.{1,2}$)[^\\\\/:*?\"<>|\\x00-\\x1F]{1,255}");

    public static boolean isValidFileName(String name) {
        return name != null && FILE_NAME.matcher(name).matches();
    }
}
