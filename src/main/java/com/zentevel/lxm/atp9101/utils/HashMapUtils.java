/*
 * Sorts String-keyed maps by value, largest first, into LinkedHashMaps whose iteration order is
 * that sorted order, and reads the first or last entry of a LinkedHashMap. Sorting copies the
 * entries to a list, sorts it with a comparator that negates compareTo, then reinserts them in
 * order. Null or empty input gives null, not an empty map.
 */
package com.zentevel.lxm.atp9101.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class HashMapUtils {
    static String logTag = "HashMapUtils";

    public static <K, V> Entry<K, V> getFirstEntry(LinkedHashMap<K, V> map) {
        // Throws NoSuchElementException on an empty map.
        return map.entrySet().iterator().next();
    }

    public <K, V> Entry<K, V> getLastEntry(LinkedHashMap<K, V> map)
            throws NoSuchFieldException, IllegalAccessException {
        // Reads LinkedHashMap's private tail field by reflection; getDeclaredField looks only at
        // the map's own class, so a subclass, or a runtime without that field, throws
        // NoSuchFieldException to the caller.
        Field tail = map.getClass().getDeclaredField("tail");
        tail.setAccessible(true);
        return (Entry<K, V>) tail.get(map);
    }

    public static LinkedHashMap<String, Float> sortMapByFloatValueDesc(Map<String, Float> oldMap) {
        if (oldMap == null || oldMap.isEmpty()) {
            return null;
        }

        LinkedHashMap<String, Float> sortedMap = new LinkedHashMap<String, Float>();
        List<Entry<String, Float>> entryList = new ArrayList<Entry<String, Float>>(
                oldMap.entrySet());

        // Collections.sort is stable, so equal values keep oldMap's iteration order; e.g. {a=1,
        // b=3, c=2} becomes b, c, a.
        Collections.sort(entryList, new MapValueComparator());

        Iterator<Entry<String, Float>> iter = entryList.iterator();
        Entry<String, Float> tmpEntry = null;
        while (iter.hasNext()) {
            tmpEntry = iter.next();
            sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
        }

        return sortedMap;
    }

    public static LinkedHashMap<String, Double> sortMapByDoubleValueDesc(
            Map<String, Double> oldMap) {
        if (oldMap == null || oldMap.isEmpty()) {
            return null;
        }

        LinkedHashMap<String, Double> sortedMap = new LinkedHashMap<String, Double>();
        List<Entry<String, Double>> entryList = new ArrayList<Entry<String, Double>>(
                oldMap.entrySet());

        Collections.sort(entryList, new MapDoubleValueComparator());

        Iterator<Entry<String, Double>> iter = entryList.iterator();
        Entry<String, Double> tmpEntry = null;
        while (iter.hasNext()) {
            tmpEntry = iter.next();
            sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
        }

        return sortedMap;
    }

    static class MapValueComparator implements Comparator<Entry<String, Float>> {
        @Override
        public int compare(Entry<String, Float> me1, Entry<String, Float> me2) {
            // Negating compareTo reverses natural order; a null value throws NullPointerException
            // during the sort.
            return -me1.getValue().compareTo(me2.getValue());
        }

    }

    static class MapDoubleValueComparator implements Comparator<Entry<String, Double>> {
        @Override
        public int compare(Entry<String, Double> me1, Entry<String, Double> me2) {
            return -me1.getValue().compareTo(me2.getValue());
        }

    }
}
