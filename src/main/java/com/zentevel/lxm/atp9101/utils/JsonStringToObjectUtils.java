/*
 * Copies parseStringList's result into a new growable ArrayList, which is empty when the json is
 * null or malformed.
 */
package com.zentevel.lxm.atp9101.utils;

import java.util.ArrayList;
import java.util.List;

public class JsonStringToObjectUtils {

    public static List<String> toNonNullStringList(String json) {
        List<String> result = new ArrayList<>();

        List<String> pear_list = GsonUtils.parseStringList(json);
        result.addAll(pear_list == null ? new ArrayList<String>() : pear_list);

        return result;
    }
}
