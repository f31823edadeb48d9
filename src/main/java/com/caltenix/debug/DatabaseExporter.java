/*
 * Copies a named app database file into a log folder under the app's internal files path. The copy
 * is named with a fixed prefix and a timestamp built from the current time. When the database file
 * is absent, nothing is copied and only an error is logged.
 */
package com.caltenix.debug;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.TimeUtils;
import com.caltenix.util.file.FileUtils;

import java.io.File;
import java.util.Calendar;

public class DatabaseExporter {
    private static final String DATABASE_EXPORTER_TAG = "DatabaseExporter";
    private static final String DUMP_FILE_PREFIX  = "db_ucs_";

    public static void dumpToExternal(Context context, String dbName_) {
        LogUtil.debug(DATABASE_EXPORTER_TAG, "dumpToExternal : start dbName=" + dbName_);
        String homePath = FileUtils.getInternalFilesPath(context);
        File dbFile = context.getDatabasePath(dbName_);
        LogUtil.debug(DATABASE_EXPORTER_TAG, "dumpToExternal : dbFile=" + dbFile.getAbsolutePath());
        if (dbFile.exists()) {
            // The log folder is created on first use so the copy below has a parent directory.
            File dumpDir = new File(homePath + "/log");
            if (!dumpDir.exists()) {
                dumpDir.mkdirs();
            }
            Calendar milis = Calendar.getInstance();
            String timeString = TimeUtils.formatFileTimestamp(milis);
            // Each call takes a fresh name from the current time, so earlier dumps are kept unless
            // two calls format to the same timestamp string.
            File dumpFile = new File(homePath + "/log/" + DUMP_FILE_PREFIX + "17" + "_" + timeString + ".db");
            LogUtil.debug(DATABASE_EXPORTER_TAG, "dumpToExternal : dumpFile=" + dumpFile.getAbsolutePath());
            FileUtils.copyFile(dbFile.getAbsolutePath(), dumpFile.getAbsolutePath());
            LogUtil.debug(DATABASE_EXPORTER_TAG, "dumpToExternal : end");
        } else {
            LogUtil.error(DATABASE_EXPORTER_TAG, "dumpToExternal : there is no db");
        }
    }
}
