/*
 * Wraps Gson and org.json parsing so callers get a fallback value instead of an exception: an
 * empty array, list or map, -1, an empty string or null. Most methods share one Gson instance
 * built lazily by initGson, which honours only fields marked @Expose. The array helpers go through
 * parseStringList, which reads a JSON string array, then convert each element. parseJsonByType
 * alone builds a fresh default Gson on each call, so it also maps fields without @Expose, while
 * getIntFromJson and getStringFromJson use JSONObject directly and read one top-level key.
 */
package com.zentevel.lxm.atp9101.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GsonUtils
 *
 */
public final class GsonUtils {

    public final static String TAG = "GsonUtils";

    /**
     * Created on first use by initGson and reused afterwards; every method here that reads it
     * calls initGson first.
     */
    private static Gson gson ;

    private GsonUtils() {
    }

    /**
     * 解析float数组 方法
     */
    public static float[] parseFloatArray(String json) {
        float[] floats;
        try {
            // Gson reads bare numbers as strings too, so [1.5,2] gives 1.5f and 2.0f. Any element
            // that Float.parseFloat rejects turns the whole result into an empty array, not just
            // that element.
            List<String> stringList = parseStringList(json);
            floats = new float[stringList.size()];
            for (int i = 0; i < stringList.size(); i++) {
                floats[i] = Float.parseFloat(stringList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            floats = new float[0];
        }

        return floats;
    }

    /**
     * 解析Int数组 方法
     */
    public static int[] parseIntArray(String json) {
        int[] ints;
        try {
            // A decimal element such as "2.5" fails Integer.parseInt and empties the whole result;
            // the error goes to LogUtils instead of a stack trace.
            List<String> stringList = parseStringList(json);
            ints = new int[stringList.size()];
            for (int i = 0; i < stringList.size(); i++) {
                ints[i] = Integer.parseInt(stringList.get(i));
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "parserJsonArrayToInt: " + e.toString());
            ints = new int[0];
        }

        return ints;
    }

    public static Gson getGson() {
        initGson();

        return gson;
    }

    /**
     * 解析List<String>，一般用于把Json语句解析为字符串类型的数组
     *
     * @return List<String>
     */
    public static List<String> parseStringList(String json) {
        initGson();
        List<String> list;
        try {
            // Null or empty json makes fromJson return null, Arrays.asList then throws, and the
            // catch returns an empty list. A successful result is fixed-size, so callers cannot
            // add to it.
            list = Arrays.asList(gson.fromJson(json, String[].class));
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<String>();
        }

        return list;
    }

    /**
     * 解析Map<String, Float> Map<String,Float> 一般用于把Json语句解析为Map<String, Float」类型的数据
     *
     * @return Map<String, Float> Map<String, Float>
     */
    public static Map<String, Float> parseFloatMap(String json) {
        initGson();
        Map<String, Float> map;
        try {
            Type type = new TypeToken<Map<String, Float>>() {
            }.getType();
            // Null or empty json returns null here without an exception, so the empty-map fallback
            // covers only malformed input; the same holds for the other map parsers.
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            map = new HashMap<String, Float>();
        }

        return map;
    }

    /**
     * 解析Map<<String, String>>，一般用于把Json语句解析为Map<<String, String>>类型的数据
     *
     * @return Map<String, String>
     */
    public static Map<String, String> parseStringMap(String json) {
        initGson();
        Map<String, String> map;
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            map = new HashMap<String, String>();
        }

        return map;
    }

    /**
     * 解析LinkedHashMap 一般用于把Json语句解析为Map<String, String>类型的数据
     *
     * @return LinkedHashMap<String, String>
     */
    public static LinkedHashMap<String, String> parseLinkedHashMap(String json) {
        initGson();

        LinkedHashMap<String, String> map;
        try {
            Type type = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            map = new LinkedHashMap<String, String>();
        }

        return map;
    }

    /**
     * 解析double数组
     *
     * @return double[]
     */
    public static double[] parseDoubleArray(String json) {
        double[] doubles;
        try {
            List<String> stringList = parseStringList(json);
            doubles = new double[stringList.size()];
            for (int i = 0; i < stringList.size(); i++) {
                doubles[i] = Double.parseDouble(stringList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            doubles = new double[0];
        }

        return doubles;
    }

    /**
     * 解析Map<String, double> Map<String,Double> 一般用于把Json语句解析为Map<String,Double」类型的数据
     *
     * @return Map<String, Double>
     */
    public static Map<String, Double> parseDoubleMap(String json) {
        initGson();
        Map<String, Double> map;
        try {
            Type type = new TypeToken<Map<String, Double>>() {
            }.getType();
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            map = new HashMap<String, Double>();
        }

        return map;
    }

    /**
     * 初始化Gson 可以指定标记 @Expose 的字段
     */
    private static void initGson() {
        if (gson == null) {
            // Fields without @Expose are skipped both when reading and when writing.
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
    }

    /**
     * json不为空情况下，返回json中key对应的int数字，默认为-1
     */
    public static int getIntFromJson(String json, String key){
        // -1 comes back for blank json, for unparsable json and for a missing key, so a stored -1
        // cannot be told from a failure; getInt also accepts numeric strings such as "7".
        int result = -1;
        if (StringUtils.isBlank(json)){
            return result;
        }
        
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            result = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * 返回json中key对应的字符串，默认为空
     */
    public static String getStringFromJson(String json, String key){
        String result = "";
        if (StringUtils.isBlank(json)){
            return result;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // getString turns non-string values into text, e.g. 5 becomes "5"; a missing key
            // leaves the empty string.
            result = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * 解析Json语句成JavaBean
     */
    public static <T> T parseJsonByType(String json, Type type){
        T result = null;
        
        try {
            // A default Gson, so unlike the shared instance it maps fields without @Expose.
            Gson gson = new GsonBuilder().create();
            result = gson.fromJson(json, type);
            
        } catch (Exception e) {
            LogUtils.logError(TAG, "parseJSON: " + e.getMessage());
            result = null;
        }
        
        return result;
    }
    
    /**
     * 解析Json语句成JavaBean
     */
    public static <T> T parseJsonByClass(String json, Class<T> type){
        T result = null;

        initGson();
        
        try {
            result = gson.fromJson(json, type);

        } catch (Exception e) {
            LogUtils.logError(TAG, "parseJSON: " + e.getMessage());
            result = null;
        }

        return result;
    }
    
    public static <T> T parseJsonByGsonType(String json, Type type){
        T result = null;

        initGson();

        try {
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.logError(TAG, "parseJSON: " + e.getMessage());
            result = null;
        }

        return result;
    }

    /**
     * 把JavaBean转换成json语句
     */
    public static <T> String toJson(T object) {
        String json = "";
        try {
            initGson();
            // Only @Expose fields are written; a null object gives the text null.
            json = gson.toJson(object);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;

    }
    
}
