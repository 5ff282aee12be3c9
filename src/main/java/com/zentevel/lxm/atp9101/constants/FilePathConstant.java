/*
 * Builds the app's storage paths, mostly by appending to ROOT_DIR on the primary external storage.
 * Directory constants end in '/' so a file name can be added directly, except INPUT_IMAGE_DIR. All
 * are constant expressions, so declaration order does not affect their values.
 */
package com.zentevel.lxm.atp9101.constants;

/*
 * 文件存储路径常量
 */
public class FilePathConstant {
    public static final String ROOT_DIR = "/storage/emulated/0/ATP9101/";
    public static final String CONFIG_FILE_NAME = "config.txt";
    public static final String INPUT_DATA_DIR = ROOT_DIR + "inputdata/";
    /**
     * Written out in full rather than built from INPUT_DATA_DIR, and without a trailing '/', so a
     * file name needs a separator first.
     */
    public static final String INPUT_IMAGE_DIR = "/storage/emulated/0/ATP9101/inputdata/image";
    public static final String ACTION_DIR = ROOT_DIR + "action/";
    public static final String TAKE_PHOTO_DIR = ROOT_DIR + "image/takePhoto/";
    public static final String DATA_C_DIR = ROOT_DIR + "dataC/";
    public static final String CRASH_REPORT_DIR = ROOT_DIR + "CrashReport/";
    public static final String TXT_DIR = ROOT_DIR + "txt/";
    public static final String PDF_DIR = ROOT_DIR + "pdf/";
    public static final String IMAGE_DIR = ROOT_DIR + "image/";
    public static final String WAVE_IMAGE_DIR = IMAGE_DIR + "waveImage/";
    public static final String CACHE_DIR = ROOT_DIR + "MYACACHEFILENAME/";


    public static final String DEVICE_DB_NAME = "devicedbC.db";
    public static final String DEVICE_DB_PATH = DATA_C_DIR + DEVICE_DB_NAME;
    public static final String CAS_MATERIAL_DB_NAME = "casmaterialdbbase.db";
    public static final String CAS_MATERIAL_DB_PATH = DATA_C_DIR + CAS_MATERIAL_DB_NAME;

    /**
     * Resolves to /storage/emulated/0/ATP9101/MYACACHEFILENAME/config.txt, under CACHE_DIR rather
     * than directly under ROOT_DIR.
     */
    public static final String CONFIG_FILE_PATH = CACHE_DIR + CONFIG_FILE_NAME;
}
