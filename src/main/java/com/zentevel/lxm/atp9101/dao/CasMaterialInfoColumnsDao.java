/*
 * Static helpers over CasMaterialInfoColumns rows in CasMaterialDBBase, using the Select and
 * Delete query builders with FlowManager's database handle. Each row pairs a category with a JSON
 * object of string keys and values; parseSpecific turns that object into name/item pairs held in
 * the nested classes, and getSpecific, getDisplayName, getDisplayValue and parseColumns look
 * values up or rename keys through those pairs. Most methods catch exceptions, print the stack
 * trace and fall back to an empty list, empty map, the input name or null instead of throwing. No
 * state is kept between calls, and each table lookup reruns a full query.
 */
package com.zentevel.lxm.atp9101.dao;

import com.alibaba.fastjson.JSON;
import com.cybenia.config.FlowManager;
import com.cybenia.query.Delete;
import com.cybenia.query.Select;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfoColumns;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dbflow.CasMaterialDBBase;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 耗材信息映射数据操作类
 */
public class CasMaterialInfoColumnsDao {

    public static String TAG = "CasMaterialInfoColumnsDao";

    /**
     * 批量保存
     *
     * @param casMaterialInfoColumnsList List
     */
    public static void saveAll(List<CasMaterialInfoColumns> casMaterialInfoColumnsList) {
        // Rows are saved one at a time, and save drops its own failures, so one bad row doesn't
        // stop the rest; this outer catch handles a null list.
        try {
            for (int i = 0; i < casMaterialInfoColumnsList.size(); i++) {
                CasMaterialInfoColumnsDao.save(casMaterialInfoColumnsList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取耗材类型名
     *
     * @return 名称列表
     */
    public static ArrayList<String> getAllNames() {
        // One entry per row in query order; duplicate categories are not merged.
        ArrayList<String> list = new ArrayList<>();
        try {
            List<CasMaterialInfoColumns> materialList = getAll();
            for (int i = 0; i < materialList.size(); i++) {
                list.add(materialList.get(i).getCategory());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询所有耗材信息
     *
     * @return 耗材信息
     */
    public static List<CasMaterialInfoColumns> getAll() {
        List<CasMaterialInfoColumns> result = new ArrayList<>();
        try {
            result = new Select().from(CasMaterialInfoColumns.class).queryList(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query gives a new empty list rather than propagating.
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * 保存
     *
     * @param model 保存数据
     */
    public static void save(CasMaterialInfoColumns model) {
        try {
            // An exception is printed and dropped, so the caller can't tell whether the save
            // happened.
            model.save(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有
     */
    public static boolean deleteAll() {
        try {
            // Removes every row of the table; returns false only when the delete throws.
            new Delete().from(CasMaterialInfoColumns.class).execute(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 根据名称获取耗材类型具体信息
     *
     * @param categoryName categoryName
     * @return 具体信息
     */
    public static CasMaterialInfoColumnsSpecific getSpecific(String categoryName) {
        // Starts with names null and is returned as is when no row matches, so its getNames() is
        // null; a query failure, a null categoryName with rows present, or a null row value
        // returns null instead.
        CasMaterialInfoColumnsSpecific info = new CasMaterialInfoColumnsSpecific();
        try {
            List<CasMaterialInfoColumns> list = new Select().from(CasMaterialInfoColumns.class).queryList(FlowManager.getDatabase(CasMaterialDBBase.class));
            for (int i = 0; i < list.size(); i++) {
                // The first matching row wins, and its value is trimmed before parsing.
                if (categoryName.equals(list.get(i).getCategory())) {
                    info = parseSpecific(list.get(i).getValue().trim());
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * 获取显示值
     *
     * @param columns 参数类别
     * @param name    类别名
     * @return 显示值
     */
    public static String getDisplayValue(String columns, String name) {
        try {
            List<CasMaterialInfoColumns> list = new Select().from(CasMaterialInfoColumns.class).queryList(FlowManager.getDatabase(CasMaterialDBBase.class));
            for (int i = 0; i < list.size(); i++) {
                CasMaterialInfoColumns info = list.get(i);
                // Only rows whose category equals columns are searched, and the first key equal to
                // name gives its value; otherwise, or on any exception, name itself comes back, as
                // "null" for a null name through the + "" concatenation.
                if (info.getCategory().equals(columns)) {
                    Map<String, String> map = GsonUtils.parseStringMap(info.getValue());
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getKey().equals(name)) {
                            return entry.getValue();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name + "";
    }

    /**
     * 获取名称
     *
     * @param categoryName categoryName
     * @param value        value
     * @return String
     */
    public static String getDisplayName(String categoryName, String value) {
        // No catch here: a null from getSpecific, or an instance whose names is null, makes
        // info.getNames() throw NullPointerException to the caller. Matching is on item, and the
        // result is that pair's name, or "" when nothing matches.
        CasMaterialInfoColumnsSpecific info = getSpecific(categoryName);
        for (int i = 0; i < info.getNames().size(); i++) {
            CasMaterialInfoColumnsSpecificName name = info.getNames().get(i);
            if (name.item.equals(value)) {
                return name.name;
            }
        }
        return "";
    }

    /**
     * 解析列值
     *
     * @param values        values
     * @param columnsResult columnsResult
     * @return LinkedHashMap
     */
    public static LinkedHashMap<String, String> parseColumns(String values, CasMaterialInfoColumnsSpecific columnsResult) {
        // Renames keys from names to items: each JSON entry whose key equals a pair's name is
        // stored under that pair's item, in JSON order, and keys with no match are dropped.
        // Example: {"A":"1"} with the pair name A, item a gives {a=1}.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            LinkedHashMap<String, String> valueResult = JSON.parseObject(values, LinkedHashMap.class);
            Iterator<Map.Entry<String, String>> iterator = valueResult.entrySet().iterator();
            List<CasMaterialInfoColumnsSpecificName> columnNames = columnsResult.getNames();
            LogUtils.logError(TAG, "columnName:" + columnNames.toString());

            // Any exception here, such as a null columnsResult or a pair with a null item, returns
            // whatever entries were already collected.
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                LogUtils.logError(TAG, "next:" + entry.toString());
                for (int i = 0; i < columnNames.size(); i++) {
                    CasMaterialInfoColumnsSpecificName name = columnNames.get(i);
                    if (entry.getKey().equals(name.name)) {
                        map.put(name.getItem(), entry.getValue());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取首个参数
     *
     * @param params params
     * @return String
     */
    public static String getFirstValue(String params) {
        // LinkedHashMap keeps the JSON order, so this is the first entry written. Empty or
        // unparsable input leaves NOT_AVAILABLE.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String firstValue = ValueConstant.NOT_AVAILABLE;
        try {
            map = JSON.parseObject(params, LinkedHashMap.class);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                firstValue = entry.getValue();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstValue;
    }

    /**
     * 具体信息项
     *
     * @param jsonVal json数据
     * @return 具体项
     */
    public static CasMaterialInfoColumnsSpecific parseSpecific(String jsonVal) {
        // Each key becomes a name and its value the item, in the parsed map's iteration order; if
        // parsing fails or gives null, info keeps names null.
        CasMaterialInfoColumnsSpecific info = new CasMaterialInfoColumnsSpecific();
        try {
            Map<String, String> map = GsonUtils.parseStringMap(jsonVal);
            List<CasMaterialInfoColumnsSpecificName> list = new ArrayList<>();
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                CasMaterialInfoColumnsSpecificName name = new CasMaterialInfoColumnsSpecificName();
                String val = it.next();
                name.name = val;
                String item = map.get(val);
                name.setItem(item);
                list.add(name);
            }
            info.setNames(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 耗材信息类
     */
    public static class CasMaterialInfoColumnsSpecific {
        /**
         * Null until setNames runs; parseSpecific sets it on success.
         */
        List<CasMaterialInfoColumnsSpecificName> names;

        public List<CasMaterialInfoColumnsSpecificName> getNames() {
            return names;
        }

        @Override
        public String toString() {
            return "CasMaterialInfoColumnsSpecific{" +
                    "columnName=" + names +
                    '}';
        }

        public void setNames(List<CasMaterialInfoColumnsSpecificName> names) {
            this.names = names;
        }


    }

    /**
     * 耗材信息内的类型信息
     */
    public static class CasMaterialInfoColumnsSpecificName {

        @Override
        public String toString() {
            return "CasMaterialInfoColumnsSpecificName{" +
                    "name='" + name + '\'' +
                    ", item=" + item +
                    '}';
        }

        /**
         * name holds the JSON key and item its value, as parseSpecific fills them; getDisplayName
         * matches on item and parseColumns on name.
         */
        String name;
        String item;

        public String getItem() {
            return item;
        }

        public String getName() {
            return name;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
