/*
 * Holds the fixed name and version constants for another DBFlowDatabase definition.
 */
package com.zentevel.lxm.atp9101.dbflow;

import com.cybenia.config.DBFlowDatabase;

public abstract class DBFlowDBBase extends DBFlowDatabase {
    public static final String DATABASE_NAME = "devicedbC";

    public static final int DATABASE_VERSION = 1;

}
