/*
 * Holds one process-wide list of HuntGroup entries and persists it by Java serialization to
 * station_group/hunt_group.group in the app's files directory. addMember changes only the
 * in-memory list, and saveHuntGroupFile writes the whole list. getList reads the file back and
 * replaces the in-memory list when the file holds a non-empty one. Save after adding members and
 * before the next getList, or a stored list overwrites the unsaved additions.
 */
package app.group;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HuntGroupList {
    private final static String TAG = "HuntGroupList";

    private static List<HuntGroup> groups = Collections.synchronizedList(new ArrayList<>());

    public static void addMember(String group, String number, String name) {
        // A member whose info is already listed is not added again
        for (HuntGroup member : groups) {
            // Only the info string is compared: addMember("A","100","x") then
            // addMember("A","200","y") keeps just the first entry and logs nothing for the second.
            // A null group throws NullPointerException once the list has an entry, yet is stored
            // when the list is empty, because the loop body never runs.
            if (group.equals(member.getInfo())) {
                return;
            }
        }
        HuntGroup member = new HuntGroup(group, number, name);
        groups.add(member);
        LogUtil.debug(TAG, "addMember, info:" + group + ", number:" + number + ", name" + name);
    }

    public static void clear(Context context) {
        groups.clear();
        // Memory is cleared even with a null context, but the file then survives, so a later
        // getList with a context reloads the old entries.
        if (context != null) {
            File destDir = new File(context.getFilesDir(), "station_group");
            File file = new File(destDir, "hunt_group.group");
            if (file.exists()) {
                file.delete();
                LogUtil.debug(TAG, "@clear : delete group file");
            }
        }
    }

    public static List<HuntGroup> getList(Context context) {
        LogUtil.debug(TAG, "@getList");
        List<HuntGroup> openedList = null;
        // A null result covers a missing context, a missing file, a read failure and an empty
        // stored list; each leaves the in-memory list as it was.
        openedList = loadHuntGroupFile(context);
        if (openedList != null) {
            groups = openedList;
        }
        return groups;
    }

    private static List<HuntGroup> loadHuntGroupFile(Context context) {
        LogUtil.debug(TAG, "@loadHuntGroupFile");
        if (context == null) {
            return null;
        }
        File destDir = new File(context.getFilesDir(), "station_group");
        File file = new File(destDir, "hunt_group.group");
        List<HuntGroup> group = null;
        if (file.exists()) {
            try {
                try (FileInputStream fin = new FileInputStream(file);
                     BufferedInputStream bufferIn = new BufferedInputStream(fin);
                     ObjectInputStream oin = new ObjectInputStream(bufferIn)) {
                    // Reads the single object that saveHuntGroupFile writes; the cast is
                    // unchecked, so element types are not verified here.
                    group = (List<HuntGroup>) oin.readObject();
                }
                LogUtil.debug(TAG, "@loadHuntGroupFile : open size=" + group.size());
                if (group.size() > 0) {
                    return group;
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "@loadHuntGroupFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            } catch (ClassNotFoundException e) {
                LogUtil.error(TAG, "@loadHuntGroupFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            }
        } else {
            LogUtil.error(TAG, "@loadHuntGroupFile : file is not found");
            return null;
        }
        return null;
    }

    public static void saveHuntGroupFile(Context context) {
        LogUtil.debug(TAG, "@saveHuntGroupFile");
        if (context == null) {
            LogUtil.error(TAG, "@saveHuntGroupFile : context is null");
            return;
        }
        File destDir = new File(context.getFilesDir(), "station_group");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        if (groups != null) {
            File file = new File(destDir, "hunt_group.group");
            // The old file is removed first, so if the write below fails no earlier copy remains.
            if (file.exists()) {
                LogUtil.warn(TAG, "@saveHuntGroupFile : delete pre group");
                file.delete();
            }
            LogUtil.debug(TAG, "@saveHuntGroupFile : file.getAbsolutePath()" + file.getAbsolutePath());
            try {
                file.createNewFile();
                try (FileOutputStream fout = new FileOutputStream(file);
                     ObjectOutputStream oos = new ObjectOutputStream(
                        new BufferedOutputStream(fout))) {
                    // Writing the whole list as one object matches the single readObject on load.
                    oos.writeObject(groups);
                    oos.flush();
                }
            } catch (IOException e) {
                // Failures are only logged, so callers get no sign that the save failed.
                LogUtil.error(TAG, "@saveHuntGroupFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            LogUtil.error(TAG, "@saveHuntGroupFile : mHuntGroupArrayList is null");
        }
    }

    public static void reset(Context context) {
        clear(context);
    }
}
