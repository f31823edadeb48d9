/*
 * Keeps a process-wide list of hunt group entries in memory and persists it with Java
 * serialization to hunt_group.group inside a station_group folder under the app's files directory.
 * Callers add entries with addMember, write them out with saveHuntGroupFile, and read them back
 * through getList, which swaps in the stored list whenever the file holds at least one entry.
 * clear and initialize empty the memory list and delete the file together.
 */
package com.caltenix.call.group;

import android.content.Context;

import com.caltenix.debug.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class HuntGroupList {
    private static final String TAG = "HuntGroupList";

    /**
     * Shared by every static method; getList may replace this reference with the deserialized
     * list, so a list obtained earlier can stop reflecting later additions.
     */
    private static ArrayList huntGroups = new ArrayList();

    /**
     * Returns null for a null context, a missing file, a read or class-resolution failure, or an
     * empty stored list, so getList treats all of these alike and keeps what is in memory.
     */
    private static ArrayList loadHuntGroupFile(Context context) {
        DebugLogger.LogUtil.debug(TAG, "@loadHuntGroupFile");
        ArrayList returnHuntGroups = null;
        if (context == null) {
            return returnHuntGroups;
        }
        File rootDir = new File(context.getFilesDir(), "station_group");
        File file = new File(rootDir, "hunt_group.group");
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));
                    // The file holds one serialized list written by saveHuntGroupFile, so a single
                    // readObject restores it whole.
                    returnHuntGroups = (ArrayList) in.readObject();
                    in.close();
                } finally {
                    fis.close();
                }
                DebugLogger.LogUtil.debug(TAG, "@loadHuntGroupFile : open size="
                        + returnHuntGroups.size());
                if (returnHuntGroups.size() <= 0) {
                    returnHuntGroups = null;
                }
            } catch (IOException e) {
                DebugLogger.LogUtil.error(TAG, "@loadHuntGroupFile : e=" + e.getLocalizedMessage());
                returnHuntGroups = null;
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                DebugLogger.LogUtil.error(TAG, "@loadHuntGroupFile : e=" + e.getLocalizedMessage());
                returnHuntGroups = null;
                e.printStackTrace();
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@loadHuntGroupFile : file is not found");
        }
        return returnHuntGroups;
    }

    /**
     * Entries are unique by info alone: adding info "A" twice keeps the first entry's number and
     * name even if the second call passes different ones. With a non-empty list a null info throws
     * NullPointerException at the equals call. Nothing is written to disk here.
     */
    public static void addMember(String info, String number, String name) {
        for (int i = 0; i < huntGroups.size(); i++) {
            HuntGroupInfo hgi = (HuntGroupInfo) huntGroups.get(i);
            if (info.equals(hgi.getInfo())) {
                return;
            }
        }
        HuntGroupInfo huntGroup = new HuntGroupInfo(info, number, name);
        huntGroups.add(huntGroup);
        DebugLogger.LogUtil.debug(TAG, "addMember, info:" + info + ", number:" + number + ", name"
                + name);

    }

    public static void clear(Context context) {
        // Memory is emptied first, so a null context still resets the list; the file is deleted
        // only when a context is given.
        huntGroups.clear();
        if (context != null) {
            File rootDir = new File(context.getFilesDir(), "station_group");
            File file = new File(rootDir, "hunt_group.group");
            if (file.exists()) {
                file.delete();
                DebugLogger.LogUtil.debug(TAG, "@clear : delete group file");
            }
        }
    }

    public static ArrayList getList(Context context) {
        DebugLogger.LogUtil.debug(TAG, "@getList");
        // Example: with three entries saved on disk and five added since, this returns the three
        // loaded ones and the five unsaved ones are dropped; with no file the five stay.
        ArrayList huntGroupsFromFile = loadHuntGroupFile(context);
        if (huntGroupsFromFile != null) {
            huntGroups = huntGroupsFromFile;
        }
        // Returns the live list, not a copy, so changes the caller makes are what the next save
        // writes.
        return huntGroups;
    }

    public static void initialize(Context context) {
        clear(context);
    }

    public static void saveHuntGroupFile(Context context) {
        DebugLogger.LogUtil.debug(TAG, "@saveHuntGroupFile");
        File rootDir = null;
        File file = null;
        if (context == null) {
            DebugLogger.LogUtil.error(TAG, "@saveHuntGroupFile : context is null");
        } else {
            rootDir = new File(context.getFilesDir(), "station_group");
            if (rootDir.exists() == false) {
                // Creates station_group on the first save so the file can be created inside it.
                rootDir.mkdirs();
            }
            if (huntGroups != null) {
                file = new File(rootDir, "hunt_group.group");
                if (file.exists()) {
                    DebugLogger.LogUtil.warn(TAG, "@saveHuntGroupFile : delete pre group");
                    file.delete();
                }
                DebugLogger.LogUtil.debug(TAG, "@saveHuntGroupFile : file.getAbsolutePath()"
                        + file.getAbsolutePath());
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos));
                        // Writes the entire list as one object; an element that is not
                        // serializable makes this throw an IOException, which is only logged
                        // below.
                        out.writeObject(huntGroups);
                        out.flush();
                        out.close();
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    DebugLogger.Log
                            .e(TAG, "@saveHuntGroupFile : e=" + e.getLocalizedMessage());
                    e.printStackTrace();
                }

            } else {
                DebugLogger.LogUtil.error(TAG, "@saveHuntGroupFile : mHuntGroupArrayList is null");
            }

        }

    }

}
