/*
 * Redirects database files for code that opens SQLite through a Context. getDatabasePath resolves
 * names inside a chosen directory, or inside the base context's usual database location when no
 * directory is given. Both openOrCreateDatabase overloads open whatever path it returns. When
 * copying is enabled, each path lookup first seeds the file from the raw resource initdb, unless a
 * file of that name already exists. getApplicationContext returns the wrapper itself, so callers
 * that switch to the application context keep the redirection.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cybenia.config.FlowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseContextWrapper extends ContextWrapper {
    /**
     * Target directory; null means the base context's own database directory is used.
     */
    private File directory;
    private Context baseContext;
    /**
     * When true, every getDatabasePath call tries to seed the file; once the file exists, each
     * call costs only an existence check.
     */
    private boolean copyDatabase;

    public DatabaseContextWrapper(Context base, File dir, final boolean copyDatabase) {
        super(base);
        directory = dir;
        baseContext = base;
        this.copyDatabase = copyDatabase;
    }

    /**
     * 把数据库复制到指定目录底下
     */
    public boolean copyInitDatabase(final File dir, final String name, final Context context) {
        // Returns true only when a fresh copy was written. An existing file, an empty folder path
        // or a failed copy all give false, so existing data is never overwritten.
        String folderPath = dir.getAbsolutePath();

        if (!TextUtils.isEmpty(folderPath)) {
            String filePath = folderPath + File.separator + name;
            File dbFile = new File(filePath);

            if (!dbFile.exists()) {
                File parentFile = new File(folderPath);

                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } else {
                return false;
            }

            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // The resource id is looked up by name at run time; if no raw resource initdb
                // exists, the lookup yields 0 and opening throws, which lands in the catch.
                inputStream = context.getResources().openRawResource(context.getResources().getIdentifier("initdb", "raw", context.getPackageName()));
                outputStream = new FileOutputStream(filePath);

                byte[] buffer = new byte[8192];
                int count = 0;

                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
            } catch (Exception e) {
                FlowLog.log(FlowLog.Level.I,(e.toString()));
                // A partial copy is not left behind as a database.
                dbFile.delete();
                return false;
            } finally {
                // Each close is wrapped on its own because either stream may still be null when
                // opening failed, and one failing close must not skip the other.
                try {
                    outputStream.close();
                } catch (Exception e) {
                }

                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public File getDatabasePath(String name) {
        if (copyDatabase) {
            // Seeding targets the same directory the returned path will point into, so the copied
            // file and the returned File agree.
            File targetDirectory = directory == null ? baseContext.getDatabasePath(name).getParentFile() : directory;
            copyInitDatabase(targetDirectory, name, baseContext);
        }

        if (directory == null) {
            return baseContext.getDatabasePath(name);
        }

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return new File(directory, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode, factory and error handler arguments are not passed on; the database is opened
        // by path with a null cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }
}
