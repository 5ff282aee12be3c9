/*
 * Converts between primitive double arrays and lists of boxed Doubles, keeping the order.
 */
package com.zentevel.lxm.atp9101.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键点数组与列表互转
 */
public class IntegerUtils {

    /** Boxes the key points into the list the chart bean takes. */
    public static ArrayList<Double> toArrayList(double[] values) {
        // Sized to the array so the list never grows while it is being filled.
        ArrayList<Double> list = new ArrayList<>(values.length);
        for (double value : values) {
            list.add(value);
        }
        return list;
    }

    public static double[] toDoubleArray(List<Double> values) {
        double[] array = new double[values.size()];
        for (int i = 0; i < array.length; i++) {
            // Unboxing throws NullPointerException if the list holds a null.
            array[i] = values.get(i);
        }
        return array;
    }
}
