/*
 * Turns stored chemical-material records into display text and row lists, and exports detection
 * records as tab-separated text files. The three material formatters follow one path: the material
 * type picks a column layout through CasMaterialInfoColumnsDao.getSpecific, the ASCII-decoded
 * specific-info string is parsed against that layout into an ordered map, and each entry becomes a
 * line or a row. Types with no layout, or either of the two 'other' keys, fall back to a single
 * description row holding the first value of the decoded text. buildColumnItems gives the same
 * layout with empty values, for entering a new material. The two export methods write a .txt under
 * FilePathConstant.TXT_DIR, copy an image beside it through copyFile, then call
 * MtpUtils.scanDirectory on that directory.
 */
package com.zentevel.lxm.atp9101.utils;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBean;
import com.zentevel.lxm.atp9101.bean.ShowDetailsDialogItemBean;
import com.zentevel.lxm.atp9101.bean.CasMaterialEditShowDetailsItemBean;
import com.zentevel.lxm.atp9101.constants.FilePathConstant;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoColumnsDao;
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenerateConstantUtils {

    /**
     * Set only by saveAllRecordsToTxt, to the image path of the last record in its list.
     * saveRecordToTxt copies its own record's image instead.
     * While it names no file, no copy is made.
     */
    static String lastSourceFilePath;

    /**
     * Tag passed to LogUtils.logError by the detail-row builders; those calls write only while
     * LogUtils logging is enabled.
     */
    private static String logTag = "GenerateConstantUtils";

    /**
     * Resolves one fixed color resource to a color int through the app context's resources;
     * dangerLevel is not read, so every level gets the same value.
     */
    public static int getDangerLevelColor(int dangerLevel){
        int color = R.color.main_activity_dangerousleve2_color;
        return AppContext.getInstance().getResources().getColor(color);
    }

    public static void doNothing() {
    }

    /**
     * Builds CRLF-separated text: name, CAS and type lines are added only when non-blank, then the
     * specific-info lines. Any exception is swallowed and the text built so far is returned, so a
     * null casMaterialInfo gives an empty string because the first getName call throws.
     */
    public static String buildDescription(CasMaterialInfo casMaterialInfo) {
        StringBuffer resultBuffer = new StringBuffer();

        try {
            resultBuffer.append(StringUtils.isBlank(casMaterialInfo.getName()) ? "" : AppContext.getInstance().getString(R.string.GenerateConstantUtils_desc_cn_name) + casMaterialInfo.getName() + "\r\n");
            resultBuffer.append(StringUtils.isBlank(casMaterialInfo.getCas()) ? "" : "CAS：" + casMaterialInfo.getCas() + "\r\n");
            String type = casMaterialInfo.getMaterialType();
            resultBuffer.append(StringUtils.isBlank(casMaterialInfo.getMaterialType()) ? "" : AppContext.getInstance().getString(R.string.GenerateConstantUtils_desc_type) + casMaterialInfo.getMaterialType() + "\r\n");


            // A null layout sends the method to the single description line in the else branch.
            CasMaterialInfoColumnsDao.CasMaterialInfoColumnsSpecific casMaterialInfoColumnsSpecific = CasMaterialInfoColumnsDao.getSpecific(type);
            // Decoded once here and used by both branches, by parseColumns and by getFirstValue.
            String specificInfo = StringUtils.decodeAscii(casMaterialInfo.getSpecificInfo());

            // The column path needs a layout and a type that is neither 'other' key;
            // isUnsupportedType returns false for every type, so that clause never excludes one.
            if (casMaterialInfoColumnsSpecific != null && !ValueConstant.OTHER_VALUE.equals(type) && !ValueConstant.OTHER_MATERIAL_TYPE_KEY.equals(type) && !isUnsupportedType(type)) {
                // Lines come out in the order parseColumns inserted the columns, since a
                // LinkedHashMap iterates in insertion order.
                LinkedHashMap<String, String> linkedHashMap = CasMaterialInfoColumnsDao.parseColumns(specificInfo,casMaterialInfoColumnsSpecific);
                Set set = linkedHashMap.entrySet();
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                    // Blank column values are dropped here, whereas the item-list builders show
                    // them as ValueConstant.NOT_AVAILABLE.
                    resultBuffer.append(StringUtils.isBlank(entry.getValue()) ? "" : entry.getKey() + ":" + entry.getValue() + "\r\n");
                }
            }else {
                // Appends one description line with the first value of the decoded text, or
                // nothing at all when that text is blank.
                resultBuffer.append(StringUtils.isBlank(specificInfo) ? "" : AppContext.getInstance().getString(R.string.desc_desc) + (StringUtils.isBlank(specificInfo) ? ValueConstant.NOT_AVAILABLE : CasMaterialInfoColumnsDao.getFirstValue(specificInfo)) + "\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultBuffer.toString();
    }

    /**
     * Returns the resource id itself, not a resolved color int, for every record, so callers must
     * resolve it themselves, unlike the value from getDangerLevelColor.
     */
    public static int getRecordColor(DetectionRecordBean item){
        int color = R.color.black;

        return color;
    }

    /**
     * Label is the CAS name, two spaces, then the insert time formatted by DateTimeUtil; a null
     * name is printed as the text null.
     */
    public static String getRecordDisplayText(DetectionRecordBean detectionRecordBean){
        return detectionRecordBean.getCasName() + "  " + DateTimeUtil.formatDateTime(detectionRecordBean.getInsertTime());
    }

    /**
     * Role 1 maps to the admin label, 2 to the support-admin label, and any other value, including
     * 0 or negatives, to the common label.
     */
    public static String getRoleName(int role){
        String s;
        switch (role){
            case 1:
                s = AppContext.getInstance().getString(R.string.desc_role_admin);
                break;
            case 2:
                s = AppContext.getInstance().getString(R.string.desc_role_support_admin);
                break;
            default:
                s = AppContext.getInstance().getString(R.string.desc_role_commom);
        }
        return s;
    }

    /**
     * Wraps msg in an HTML font tag whose color depends on level: 2 and above share one color
     * (level 5 gives the same markup as level 2), 1 gets another, and 0 or below the third. Each
     * result ends in a br tag, so several results can be joined into one HTML block.
     */
    public static String formatColoredText(String msg, int level) {
        String coloredMsg = "";
        if (level >= 2) {
            // 黄色
            coloredMsg = "<font color=\"#ffff00\">" + msg + "</font><br>";
        } else if (level == 1) {
            // 橙色
            coloredMsg = "<font color=\"#ff6600\">" + msg + "</font><br>";
        } else {
            // 蓝灰色
            coloredMsg = "<font color=\"#37474F\">" + msg + "</font><br>";
        }

        return coloredMsg;
    }

    /**
     * A null input gives an empty list. Blank column values become ValueConstant.NOT_AVAILABLE, so every
     * column still gets a row. An exception returns the rows built so far.
     */
    public static List<CasMaterialEditShowDetailsItemBean> buildDetailItems(CasMaterialInfo casMaterialInfo){
        List<CasMaterialEditShowDetailsItemBean> casMaterialEditShowDetailsItemBeanList = new ArrayList<>();

        if (casMaterialInfo == null) {
            return casMaterialEditShowDetailsItemBeanList;
        }

        try {
            casMaterialEditShowDetailsItemBeanList.clear();

            String type = casMaterialInfo.getMaterialType();
            String specificInfo = StringUtils.decodeAscii(casMaterialInfo.getSpecificInfo());
            CasMaterialInfoColumnsDao.CasMaterialInfoColumnsSpecific casMaterialInfoColumnsSpecific = CasMaterialInfoColumnsDao.getSpecific(type);

            // On this path the row count equals the map size; otherwise exactly one description
            // row is added.
            if (casMaterialInfoColumnsSpecific != null && !ValueConstant.OTHER_VALUE.equals(type) && !ValueConstant.OTHER_MATERIAL_TYPE_KEY.equals(type) && !isUnsupportedType(type)) {
                LinkedHashMap<String, String> linkedHashMap = CasMaterialInfoColumnsDao.parseColumns(specificInfo,casMaterialInfoColumnsSpecific);

                LogUtils.logError(logTag, "linkedHashMap :" +linkedHashMap.toString());

                Set set = linkedHashMap.entrySet();
                Iterator it = set.iterator();

                while (it.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                    CasMaterialEditShowDetailsItemBean casMaterialEditShowDetailsItemBean = new CasMaterialEditShowDetailsItemBean(entry.getKey(),StringUtils.isBlank(entry.getValue()) ? ValueConstant.NOT_AVAILABLE : entry.getValue());
                    casMaterialEditShowDetailsItemBeanList.add(casMaterialEditShowDetailsItemBean);
                }
            }else {
                // Fallback row for types with no layout or an 'other' key: the first value of the
                // decoded text, or NOT_AVAILABLE when that text is blank.
                casMaterialEditShowDetailsItemBeanList.add(new CasMaterialEditShowDetailsItemBean(AppContext.getInstance().getString(R.string.desc_desc),(StringUtils.isBlank(specificInfo) ? ValueConstant.NOT_AVAILABLE : CasMaterialInfoColumnsDao.getFirstValue(specificInfo))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return casMaterialEditShowDetailsItemBeanList;
    }

    /**
     * Always starts with name, CAS and type rows, each showing ValueConstant.NOT_AVAILABLE when blank,
     * followed by the specific-info rows.
     */
    public static List<ShowDetailsDialogItemBean> buildDetailsDialogItems(CasMaterialInfo casMaterialInfo){
        List<ShowDetailsDialogItemBean> itemBeanList = new ArrayList<>();

        if (casMaterialInfo == null) {
            return itemBeanList;
        }

        try {
            itemBeanList.clear();

            // The three header rows are added before the specific info is decoded and parsed, so a
            // failure there still leaves them in the returned list.
            itemBeanList.add(new ShowDetailsDialogItemBean(AppContext.getInstance().getString(R.string.GenerateConstantUtils_desc_cn_name),(StringUtils.isBlank(casMaterialInfo.getName()) ? ValueConstant.NOT_AVAILABLE : casMaterialInfo.getName())));
            itemBeanList.add(new ShowDetailsDialogItemBean("CAS：",(StringUtils.isBlank(casMaterialInfo.getCas()) ? ValueConstant.NOT_AVAILABLE : casMaterialInfo.getCas())));
            itemBeanList.add(new ShowDetailsDialogItemBean(AppContext.getInstance().getString(R.string.GenerateConstantUtils_desc_type),(StringUtils.isBlank(casMaterialInfo.getMaterialType()) ? ValueConstant.NOT_AVAILABLE : casMaterialInfo.getMaterialType())));

            String type = casMaterialInfo.getMaterialType();
            String specificInfo = StringUtils.decodeAscii(casMaterialInfo.getSpecificInfo());
            CasMaterialInfoColumnsDao.CasMaterialInfoColumnsSpecific casMaterialInfoColumnsSpecific = CasMaterialInfoColumnsDao.getSpecific(type);

            // Unlike the other two formatters this check leaves out isUnsupportedType; since that
            // returns false for every type, the branch taken is the same.
            if (casMaterialInfoColumnsSpecific != null && !ValueConstant.OTHER_VALUE.equals(type) && !ValueConstant.OTHER_MATERIAL_TYPE_KEY.equals(type)) {
                LinkedHashMap<String, String> linkedHashMap = CasMaterialInfoColumnsDao.parseColumns(specificInfo,casMaterialInfoColumnsSpecific);

                LogUtils.logError(logTag, "buildShowDetailsDialogItemBeanList linkedHashMap :" +linkedHashMap.toString());

                Set set = linkedHashMap.entrySet();
                Iterator it = set.iterator();

                while (it.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                    itemBeanList.add(new ShowDetailsDialogItemBean(entry.getKey(),StringUtils.isBlank(entry.getValue()) ? ValueConstant.NOT_AVAILABLE : entry.getValue()));
                }
            }else {
                itemBeanList.add(new ShowDetailsDialogItemBean(AppContext.getInstance().getString(R.string.desc_desc),(StringUtils.isBlank(specificInfo) ? ValueConstant.NOT_AVAILABLE : CasMaterialInfoColumnsDao.getFirstValue(specificInfo))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemBeanList;
    }

    /**
     * Gives one row per layout column, in getNames order, each with an empty value. Either 'other'
     * key gives one empty description row and returns at once; a type with no layout gives one row
     * labelled with the other-message string. Exceptions are printed and the rows built so far are
     * returned.
     */
    public static List<CasMaterialEditShowDetailsItemBean> buildColumnItems(String type){
        List<CasMaterialEditShowDetailsItemBean> casMaterialAddShowDetailsItemBeanList = new ArrayList<>();
        casMaterialAddShowDetailsItemBeanList.clear();

        try {
            if (isUnsupportedType(type) || ValueConstant.OTHER_VALUE.equals(type) || ValueConstant.OTHER_MATERIAL_TYPE_KEY.equals(type)) {
                casMaterialAddShowDetailsItemBeanList.add(new CasMaterialEditShowDetailsItemBean(AppContext.getInstance().getString(R.string.desc_desc),""));
                return casMaterialAddShowDetailsItemBeanList;
            }

            try {
                CasMaterialInfoColumnsDao.CasMaterialInfoColumnsSpecific casMaterialInfoColumnsSpecific = CasMaterialInfoColumnsDao.getSpecific(type);

                if (casMaterialInfoColumnsSpecific == null) {
                    casMaterialAddShowDetailsItemBeanList.add(new CasMaterialEditShowDetailsItemBean(AppContext.getInstance().getString(R.string.GenerateConstantUtils_desc_other_message),""));
                }else {
                    List<CasMaterialInfoColumnsDao.CasMaterialInfoColumnsSpecificName> columnName = casMaterialInfoColumnsSpecific.getNames();
                    LogUtils.logError("dao","columnName:" +columnName.toString());

                    for (int i = 0; i < columnName.size(); i++) {
                        CasMaterialInfoColumnsDao.CasMaterialInfoColumnsSpecificName casMaterialInfoColumnsSpecificName = columnName.get(i);
                        casMaterialAddShowDetailsItemBeanList.add(new CasMaterialEditShowDetailsItemBean(casMaterialInfoColumnsSpecificName.getItem(),""));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return casMaterialAddShowDetailsItemBeanList;
    }

    /**
     * Returns false for every type, so each negated call in this class is true and
     * buildColumnItems never returns early because of it.
     */
    public static boolean isUnsupportedType(String type) {
        return false;
    }

    /**
     * True only for a non-blank type containing none of the three spellings tested below; these
     * are substring tests, so "Others" contains "Other" and returns false.
     */
    public static boolean isNotOtherType(String type) {
        // 判断是否为其他类型
        if (StringUtils.isBlank(type)) {
            return false;
        }

        return !type.contains("其他") && !type.contains("Other")  && !type.contains("other");
    }

    /**
     * 保存每条记录到txt文件
     */
    public static String saveRecordToTxt(String filename, long recordId) {
        String result = "";
        try {
            // The text file sits in a folder of the same name, e.g. filename "r1" gives
            // TXT_DIR/r1/r1.txt.
            String filePath = FilePathConstant.TXT_DIR + "/" + filename + "/" + filename + ".txt";

            StringBuilder info = new StringBuilder();

            // A null result makes getContent throw, and the outer catch turns that into the error
            // string.
            DetectionRecordDataBean detectionRecordDataBean = DetectionRecordBeanDao.findDataById(recordId);
            // Both arrays come back empty on unparsable JSON, in which case the loop below writes
            // an empty file.
            float[] contents = GsonUtils.parseFloatArray(detectionRecordDataBean.getContent());
            float[] categorys = GsonUtils.parseFloatArray(detectionRecordDataBean.getCategory());

            float category;
            float content;
            // Rows follow categorys; when contents is shorter, that index throws, is caught, and
            // the row is skipped, so the file can have fewer lines than categories. Each line is
            // the content rounded to two decimals, a tab and four spaces, then the category as
            // Float prints it, e.g. 5.0.
            for (int i = 0; i < categorys.length; i++) {
                try {
                    content = contents[i];
                    category = categorys[i];
                    info.append("" + FloatUtils.roundToTwoDecimals(Double.valueOf(content)) + "\t    " + category + "\r\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Writing, copying the record's own image and scanning share one try, so a failure
                // in any step returns the error string even if the text was already written.
                FileUtils.writeText(filePath, info.toString());
                // copyFile returns without copying when the image path is null or not a regular
                // file.
                copyFile(DetectionRecordBeanDao.findById(recordId).getImagePath(), FilePathConstant.TXT_DIR + filename);
                MtpUtils.scanDirectory(AppContext.getInstance(), FilePathConstant.TXT_DIR);
                result += ("" + AppContext.getInstance().getString(R.string.desc_save_cas_manager_success));
            } catch (Exception e) {
                e.printStackTrace();
                result += ("" + AppContext.getInstance().getString(R.string.desc_save_cas_manager_err));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result += AppContext.getInstance().getString(R.string.desc_save_cas_manager_err);
        }

        return result;
    }

    /**
     * 批量保存记录到txt文件
     */
    public static String saveAllRecordsToTxt(String filename, ArrayList<DetectionRecordBean> detectionRecordBeanList) {
        String result = "";
        try {
            String filePath = FilePathConstant.TXT_DIR + "/" + filename + "/" + filename + ".txt";

            StringBuffer info = new StringBuffer();

            // One category array per record, in list order; each becomes one column of the output.
            // Content arrays are not read by this method.
            List<float[]> contentsAndCategorys = new ArrayList<>();

            for (int i = 0; i < detectionRecordBeanList.size(); i++) {
                // findDataById is called with each record's insert time as the key.
                contentsAndCategorys.add(GsonUtils.parseFloatArray(DetectionRecordBeanDao.findDataById(detectionRecordBeanList.get(i).getInsertTime()).getCategory()));

                // With an empty list the loop never runs, so the path from an earlier call stays
                // and is used by copyFile below.
                lastSourceFilePath = detectionRecordBeanList.get(i).getImagePath();
            }

            float category;
            // Row count comes from AlgorithmUtils.value_buffer, not from the records: row i starts
            // with value_buffer[i] rounded, then category i of each record. With value_buffer of
            // length 3 and records of 3 and 2 categories, row 2 holds only the first record's
            // cell, because the second throws on that index and is skipped.
            for (int i = 0; i < AlgorithmUtils.value_buffer.length; i++) {
                info.append("" + FloatUtils.roundToTwoDecimals(Double.valueOf(AlgorithmUtils.value_buffer[i])) + "\t    ");

                for (int j = 0; j < contentsAndCategorys.size(); j++) {
                    try {
                        float[] content_categorys = contentsAndCategorys.get(j);
                        category = content_categorys[i];

                        // A negative category is written as 0 and also overwritten in the parsed
                        // array, e.g. -0.5 prints as 0.0.
                        if (category < 0) {
                            category = 0f;
                            content_categorys[i] = 0f;
                        }

                        info.append(content_categorys[i] + "\t    ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                info.append("\r\n");
            }

            try {
                FileUtils.writeText(filePath, info.toString());
                copyFile(lastSourceFilePath, FilePathConstant.TXT_DIR + filename);
                MtpUtils.scanDirectory(AppContext.getInstance(), FilePathConstant.TXT_DIR);
                result += ("" + AppContext.getInstance().getString(R.string.desc_save_cas_manager_success));
            } catch (Exception e) {
                e.printStackTrace();
                result += ("" + AppContext.getInstance().getString(R.string.desc_save_cas_manager_err));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result += AppContext.getInstance().getString(R.string.desc_save_cas_manager_err);
        }

        return result;
    }

    /**
     * Copies sourceFile into the directory targetFile under its own file name, as given by
     * FileUtils.getFileName, in 512-byte chunks. A null or non-regular source returns quietly; the
     * target directory is not created here, so a missing one makes FileOutputStream throw to the
     * caller.
     */
    private static void copyFile(String sourceFile, String targetFile) throws Exception {
        if (sourceFile == null || !new File(sourceFile).isFile()) return;
        FileInputStream fileInputStream = new FileInputStream(new File(sourceFile));
        FileOutputStream fileOutputStream = new FileOutputStream(new File(targetFile + "/" + FileUtils.getFileName(sourceFile)));
        byte[] b = new byte[512];
        int len;
        while ((len = fileInputStream.read(b)) != -1) {
            fileOutputStream.write(b,0,len);
        }
        fileOutputStream.flush();
        fileInputStream.close();
        fileOutputStream.close();
        System.out.println("复制完成");
    }
}
