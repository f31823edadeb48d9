/*
 * Holds one process-wide list of VmGroupEntry items and persists it by Java serialization to
 * station_group/vm_group.group in the app's files directory. addMember edits only memory, and
 * saveVmGroupFile writes the whole list. getList replaces memory with the file's list when that
 * list is non-empty, so unsaved additions are lost if getList runs before a save. clear and reset
 * delete only this file, leaving other files in station_group in place.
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

public class VmGroupList {
    private final static String TAG = "VMGroupList";

    private static List<VmGroupEntry> groups = Collections.synchronizedList(new ArrayList<>());

    public static void addMember(String group, String number, String name) {
        // A member with the same number and name is not added again
        for (VmGroupEntry member : groups) {
            // Duplicates are matched on number and name, never on group. After ("A","100","x"),
            // adding ("B","100","x") does nothing, while ("A","100","y") adds a second entry. A
            // null number throws NullPointerException once the list has an entry; a null name
            // throws only when some entry's number matches.
            if (number.equals(member.getNumber()) && name.equals(member.getName())) {
                return;
            }
        }
        VmGroupEntry member = new VmGroupEntry(group, number, name);
        groups.add(member);
        LogUtil.debug(TAG, "addMember, info:" + group + ", number:" + number + ", name" + name);
    }

    public static void clear(Context context) {
        groups.clear();
        // Memory is cleared even with a null context, but the file then survives, so a later
        // getList with a context brings the old entries back.
        if (context != null) {
            File destDir = new File(context.getFilesDir(), "station_group");
            File file = new File(destDir, "vm_group.group");
            if (file.exists()) {
                file.delete();
                LogUtil.debug(TAG, "@clear : delete group file");
            }
        }
    }

    public static List<VmGroupEntry> getList(Context context) {
        LogUtil.debug(TAG, "@getList");
        List<VmGroupEntry> openedList = null;
        // A null result covers a missing context, a missing file, a read failure or an empty
        // stored list, and the current list is kept.
        openedList = loadVmGroupFile(context);
        if (openedList != null) {
            groups = openedList;
        }
        return groups;
    }

    private static List<VmGroupEntry> loadVmGroupFile(Context context) {
        LogUtil.debug(TAG, "@loadVmGroupFile");
        if (context == null) {
            return null;
        }
        File destDir = new File(context.getFilesDir(), "station_group");
        File file = new File(destDir, "vm_group.group");
        List<VmGroupEntry> group = null;
        if (file.exists()) {
            // Only fin is closed by try-with-resources. The wrapper streams rely on the explicit
            // close calls below, which are skipped if readObject throws.
            try (FileInputStream fin = new FileInputStream(file)) {
                BufferedInputStream bufferIn = new BufferedInputStream(fin);
                ObjectInputStream oin = new ObjectInputStream(bufferIn);
                // Unchecked cast of the single object that saveVmGroupFile writes; element types
                // are not verified here.
                group = (List<VmGroupEntry>) oin.readObject();
                fin.close();
                bufferIn.close();
                oin.close();
                LogUtil.debug(TAG, "@loadVmGroupFile : open size=" + group.size());
                // Returning the list only when it is non-empty lets getList keep in-memory entries
                // over an empty saved file.
                if (group.size() > 0) {
                    return group;
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "@loadVmGroupFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            } catch (ClassNotFoundException e) {
                LogUtil.error(TAG, "@loadVmGroupFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            }
        } else {
            LogUtil.error(TAG, "@loadVmGroupFile : file is not found");
            return null;
        }
        return null;
    }

    public static void saveVmGroupFile(Context context) {
        LogUtil.debug(TAG, "@saveVmGroupFile");
        if (context == null) {
            LogUtil.error(TAG, "@saveVmGroupFile : context is null");
            return;
        }
        File destDir = new File(context.getFilesDir(), "station_group");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        if (groups != null) {
            File file = new File(destDir, "vm_group.group");
            // The old file is deleted before writing, so a failed write leaves no earlier copy.
            if (file.exists()) {
                LogUtil.warn(TAG, "@saveVmGroupFile : delete pre group");
                file.delete();
            }
            LogUtil.debug(TAG, "@saveVmGroupFile : file.getAbsolutePath()" + file.getAbsolutePath());
            try {
                file.createNewFile();
                try (FileOutputStream fout = new FileOutputStream(file);
                        ObjectOutputStream oos = new ObjectOutputStream(
                                new BufferedOutputStream(fout))) {
                    oos.writeObject(groups);
                    oos.flush();
                }
            } catch (IOException e) {
                // Errors are only logged; callers cannot tell the list was not saved.
                LogUtil.error(TAG, "@saveVmGroupFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            LogUtil.error(TAG, "@saveVmGroupFile : mVMGroupArrayList is null");
        }
    }

    public static void reset(Context context) {
        clear(context);
    }
}
