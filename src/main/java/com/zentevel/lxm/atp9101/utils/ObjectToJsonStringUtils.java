/*
 * Wraps GsonUtils serialization of string lists, primitive arrays and maps. Any exception is
 * printed and turned into an empty string instead of being thrown, so callers must treat "" as a
 * possible failure result.
 */
package com.zentevel.lxm.atp9101.utils;

import java.util.List;
import java.util.Map;

public class ObjectToJsonStringUtils {

	public static String toJsonList(List<String> objects) {
		try {
			return GsonUtils.toJson(objects);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	public static String toJsonDoubleArray(double[] objects) {
		try {
			return GsonUtils.toJson(objects);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	public static String toJsonFloatArray(float[] objects) {
		try {
			return GsonUtils.toJson(objects);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	public static String toJsonIntArray(int[] objects) {
		try {
			return GsonUtils.toJson(objects);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * The map is a raw type, so keys and values of any type are handed to GsonUtils unchecked.
	 */
	public static String toJsonMap(Map objects) {
		try {
			return GsonUtils.toJson(objects);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
