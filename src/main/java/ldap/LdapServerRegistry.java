/*
 * Keeps a process-wide registry of LDAP server entries keyed by integer, held as a static
 * insertion-ordered map plus a list of keys. Both are persisted with Java serialization into two
 * files under an ldap directory in the app's files directory. addMember and getMember work on
 * memory only; saveToFile writes both files, and getMap and getServerKeys reload them, replacing
 * the in-memory copies whenever a non-empty file can be read. After a restart, call getMap before
 * getMember, because getMember never loads from disk. clear, and reset through it, empty both
 * memory and files.
 */
package ldap;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LdapServerRegistry {
    /**
     * This map is shared by every caller and returned directly by getMap, so edits made through
     * the returned map change the registry. getMap may also swap in a new map loaded from disk.
     */
    private static Map<Integer, LdapServerInfo> serverMap = new LinkedHashMap<Integer, LdapServerInfo>();
    /**
     * Keys in the order they were first added. A key re-added with different details replaces its
     * map entry and keeps its place here, so the list and the map hold each key once.
     */
    private static ArrayList<Integer> serverKeys = new ArrayList<Integer>();

    private static final String TAG = "LDAPServerList";

    public static void addMember(int key, String sName, String sAddr, String sUserCn, int iCn,
            int iNumOfServer, int iTimeLimit, int iPageSize, int iRenewPeriod, int iSslType) {
        LdapServerInfo o;
        if (serverMap != null) {
            if (serverMap.containsKey(key)) {
                LogUtil.warn(TAG, "@addMember : duplicated key!!");
                o = serverMap.get(key);
                String originAddr = o.getHost();
                String originName = o.getServerName();
                if (sAddr.endsWith(originAddr) && sName.equals(originName)) {
                    LogUtil.error(TAG,
                            "@addMember : duplicated LDAP server info !!! -> do not add");
                    return;
                }
            }

            // A new object is built on every add, so references held to a replaced entry keep
            // their old values.
            o = new LdapServerInfo(sName, sAddr, sUserCn, iCn, iNumOfServer, iTimeLimit,
                    iPageSize, iRenewPeriod, iSslType);
            serverMap.put(key, o);
            LogUtil.debug(TAG, "@addMember : add mLDAPServerMap , key:" + key + ", serverName:"
                    + sName + ", serverIP" + sAddr);
        } else {
            LogUtil.error(TAG, "@addMember : mLDAPServerMap is null");
            return;
        }

        // Only reached after the map has been updated, so the early returns above leave both
        // structures untouched.
        if (serverKeys != null) {
            if (!serverKeys.contains(key)) {
                serverKeys.add(Integer.valueOf(key));
            }
            LogUtil.debug(TAG, "@addMember : add mLDAPServerKeys , key:" + key + ", serverName:"
                    + sName + ", serverIP" + sAddr);
        } else {
            LogUtil.error(TAG, "@addMember : mLDAPServerKeys is null");
        }

    }

    /**
     * Memory is emptied first, so a null context still clears the in-memory registry; only then
     * are the two files deleted if they exist.
     */
    public static void clear(Context context) {
        serverMap.clear();
        serverKeys.clear();

        if (context != null) {
            File parent = new File(context.getFilesDir(), "ldap");
            File file = new File(parent, "server_key.ldap");
            if (file.exists()) {
                file.delete();
                LogUtil.debug(TAG, "@clear : delete key file");
            }

            file = new File(parent, "server_map.ldap");
            if (file.exists()) {
                file.delete();
                LogUtil.debug(TAG, "@clear : delete map file");
            }
        }
    }

    /**
     * When the map file yields a non-empty map, it replaces whatever is in memory, including
     * unsaved additions. Otherwise the current map is returned. An empty or unreadable file
     * therefore never replaces memory.
     */
    public static Map<Integer, LdapServerInfo> getMap(Context context) {
        LogUtil.debug(TAG, "@getMap");
        Map<Integer, LdapServerInfo> m = loadServerMapFile(context);

        if (m != null)
            serverMap = m;

        return serverMap;
    }

    /**
     * Reads memory only. Returns null for unknown keys, and for entries that were saved but not
     * yet loaded through getMap.
     */
    public static LdapServerInfo getMember(int key) {
        return serverMap.get(key);
    }

    /**
     * Applies the same reload rule as getMap, but to the key list. The two reloads are
     * independent, so calling only one of them can leave the map and the list coming from
     * different saves.
     */
    public static ArrayList<Integer> getServerKeys(Context context) {
        LogUtil.debug(TAG, "@getServerKeys");
        ArrayList<Integer> l = loadServerKeyFile(context);

        if (l != null)
            serverKeys = l;

        return serverKeys;
    }

    public static void reset(Context context) {
        clear(context);
    }

    /**
     * Returns null for a null context, a missing file, an I/O or class error, or an empty list, so
     * callers cannot tell these cases apart and simply keep memory. Because of erasure, the
     * unchecked cast accepts any ArrayList, and element types are only checked when elements are
     * read.
     */
    private static ArrayList<Integer> loadServerKeyFile(Context context) {
        LogUtil.debug(TAG, "@loadLdapServerKeyFile");

        if (context == null) {
            return null;
        }

        ArrayList<Integer> l = null;
        File parent = new File(context.getFilesDir(), "ldap");
        File file = new File(parent, "server_key.ldap");
        if (file.exists()) {
            FileInputStream in = null;
            BufferedInputStream bis = null;
            ObjectInputStream ois = null;

            try {
                in = new FileInputStream(file);
                bis = new BufferedInputStream(in);
                ois = new ObjectInputStream(bis);

                l = (ArrayList<Integer>) ois.readObject();
                in.close();
                bis.close();
                ois.close();
                LogUtil.debug(TAG, "@loadLdapServerKeyFile : open size=" + l.size());

            } catch (IOException e) {
                LogUtil.error(TAG, "@loadLdapServerKeyFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            } catch (ClassNotFoundException e) {
                LogUtil.error(TAG, "@loadLdapServerKeyFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            } finally {
                // Runs before each of the error returns above, so the file stream is closed on
                // every path.
                FileUtils.closeQuietly(in);
            }

        } else {
            LogUtil.error(TAG, "@loadLdapServerKeyFile : file is not found");
            return null;
        }

        // An empty saved list counts as nothing to load.
        if (l.size() > 0) {
            return l;

        } else {
            return null;

        }
    }

    /**
     * Mirrors loadServerKeyFile for the map file. A map written by saveToFile comes back as the
     * LinkedHashMap it was, so insertion order survives the round trip.
     */
    private static Map<Integer, LdapServerInfo> loadServerMapFile(Context context) {
        LogUtil.debug(TAG, "@loadLdapServerMapFile");

        if (context == null) {
            return null;
        }

        Map<Integer, LdapServerInfo> m = null;
        File parent = new File(context.getFilesDir(), "ldap");
        File file = new File(parent, "server_map.ldap");
        if (file.exists()) {
            FileInputStream in = null;
            BufferedInputStream bis = null;
            ObjectInputStream ois = null;

            try {
                in = new FileInputStream(file);
                bis = new BufferedInputStream(in);
                ois = new ObjectInputStream(bis);

                m = (Map<Integer, LdapServerInfo>) ois.readObject();
                in.close();
                bis.close();
                ois.close();
                LogUtil.debug(TAG, "@loadLdapServerMapFile : open size=" + m.size());

            } catch (IOException e) {
                LogUtil.error(TAG, "@loadLdapServerMapFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            } catch (ClassNotFoundException e) {
                LogUtil.error(TAG, "@loadLdapServerMapFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return null;
            } finally {
                FileUtils.closeQuietly(in);
            }

        } else {
            LogUtil.error(TAG, "@loadLdapServerMapFile : file is not found");
            return null;
        }

        if (m.size() > 0) {
            return m;

        } else {
            return null;

        }
    }

    /**
     * Writes the map file and then the key file, each time deleting the old file and serializing
     * the current static value. If writing the map fails, the method returns before the key file
     * is touched, so the previous key file stays on disk.
     */
    public static void saveToFile(Context context) {
        LogUtil.debug(TAG, "@saveLdapServerFile");

        if (context == null) {
            LogUtil.error(TAG, "@saveLdapServerFile : context is null");
            return;
        }

        File parent = new File(context.getFilesDir(), "ldap");
        // The directory must exist before createNewFile below can create a file inside it.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        File file;
        ObjectOutputStream oos = null;
        if (serverMap != null) {
            file = new File(parent, "server_map.ldap");
            if (file.exists()) {
                LogUtil.warn(TAG, "@saveLdapServerFile : delete pre map");
                file.delete();
            }

            LogUtil.debug(TAG, "@saveLdapServerFile : file.getAbsolutePath()" + file.getAbsolutePath());

            try {
                file.createNewFile();
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                oos.writeObject(serverMap);
                oos.flush();
                oos.close();
            } catch (IOException e) {
                LogUtil.error(TAG, "@saveLdapServerFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return;
            } finally {
                // On success the stream is already closed; on failure this is the only close.
                FileUtils.closeQuietly(oos);
            }

        } else {
            LogUtil.error(TAG, "@saveLdapServerFile : mLDAPServerMap is null");
        }

        if (serverKeys != null) {
            // Builds the same location as the map file's parent, just from the path string instead
            // of the File.
            file = new File(parent.getAbsolutePath(), "server_key.ldap");
            if (file.exists()) {
                LogUtil.warn(TAG, "@saveLdapServerFile : delete pre key");
                file.delete();
            }

            LogUtil.debug(TAG, "@saveLdapServerFile : file.getAbsolutePath()" + file.getAbsolutePath());
            try {
                file.createNewFile();
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                oos.writeObject(serverKeys);
                oos.flush();
                oos.close();
            } catch (IOException e) {
                LogUtil.error(TAG, "@saveLdapServerFile : e=" + e.getLocalizedMessage());
                e.printStackTrace();
                return;
            } finally {
                FileUtils.closeQuietly(oos);
            }
            return;

        } else {
            LogUtil.error(TAG, "@saveLdapServerFile : mLDAPServerKeys is null");
            return;
        }
    }
}
