/*
 * Keeps a process-wide set of tenant dialing prefixes in a static Hashtable and saves it by Java
 * serialization to files/tenant_prefix/tenant_prefix.tpmap. It uses that set to add prefixes to
 * phone numbers or strip them off. addPrefix changes only the in-memory table. Both conversion
 * methods first reload the file and replace the table whenever the file holds a non-empty map, so
 * additions that are not followed by savePrefixMap can be lost. clearPrefixes empties the table
 * and deletes the file.
 */
package app.tenant;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import account.CommonPrefs;

import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class TenantPrefixEditor
{
    private static final String TAG = "TenantPrefixEditor";
    /**
     * Each prefix is stored as both key and value, and only the keys are read. The reference is
     * replaced whenever a non-empty map loads from disk.
     */
    private static Hashtable<String, String> prefixMap = new Hashtable<>();

    public static void addPrefix(String paramString)
    {
        DebugLogger.LogUtil.debug(TAG, "@addPrefix : prefix=" + paramString);
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        if (prefixMap == null) {
            prefixMap = new Hashtable<>();
        }
        // Adding a prefix again overwrites the same entry, so each prefix appears once. Empty or
        // null input is ignored.
        prefixMap.put(new String(paramString), new String(paramString));
    }

    /**
     * Clears memory and disk together, so a later reload cannot bring the old prefixes back.
     */
    public static void clearPrefixes(Context paramContext)
    {
        DebugLogger.LogUtil.debug(TAG, "@clearPrefixInfo : process");
        Hashtable<String, String> localHashtable = prefixMap;
        if (localHashtable != null) {
            localHashtable.clear();
        }
        deletePrefixMapFile(paramContext);
    }

    /**
     * Returns the number unchanged when context is null, no prefixes are stored, or no prefixed
     * form matches a member. Example: with prefixes {"71"} and number "2001", it looks up "712001"
     * among presence members and then organization members, and on a match returns "712001".
     * Hashtable key order is not defined, so when several prefixes match, which one wins cannot be
     * relied on.
     */
    public static String addPrefixToNumber(Context paramContext, String paramString)
    {
        DebugLogger.LogUtil.debug(TAG, "@convertNumberToAddedPrefix : number=" + paramString);
        if (paramContext == null) {
            return paramString;
        }
        Hashtable<String, String> loadedMap = loadPrefixMap(paramContext);
        if (loadedMap != null) {
            prefixMap = loadedMap;
        }
        Hashtable<String, String> localHashtable = prefixMap;
        Cursor cursor = null;
        if (localHashtable != null)
        {
            // Use the first prefix whose prefixed number matches a presence or organization member
            for (String tenantPrefix : localHashtable.keySet())
            {
                DebugLogger.LogUtil.debug(TAG, "@convertNumberToAddedPrefix : tenantPrefix=" + tenantPrefix);
                if (TextUtils.isEmpty(tenantPrefix)) {
                    continue;
                }
                String fullNumber = tenantPrefix + paramString;
                DebugLogger.LogUtil.debug(TAG, "@convertNumberToAddedPrefix : fullNumber=" + fullNumber);
                // Closes the cursor from the previous prefix before the variable is reused.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = SqliteDbAdapter.getInstance(paramContext).fetchPresenceMemberMatchedTenantPrefixNumber(fullNumber, true);
                // The organization member lookup runs only when the presence lookup finds no row.
                if (cursor == null || cursor.getCount() <= 0)
                {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = SqliteDbAdapter.getInstance(paramContext).fetchOrganizationMemberByTenantPrefixNumber(fullNumber);
                    if (cursor == null || cursor.getCount() <= 0) {
                        // A cursor with no rows left open here is closed at the top of the next
                        // pass or after the loop.
                        continue;
                    }
                }
                paramString = fullNumber;
                break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DebugLogger.LogUtil.debug(TAG, "@convertCidToPrefixFormat : result=" + paramString);
        return paramString;
    }

    /**
     * Strips a prefix only when it is stored, the number starts with it, and it equals the user's
     * own tenant prefix from CommonPrefs. Example: own prefix "71" and stored {"71","72"} turns
     * "712001" into "2001", while "722001" stays as it is. An empty own prefix leaves every number
     * unchanged.
     */
    public static String removePrefixFromNumber(Context paramContext, String paramString)
    {
        DebugLogger.LogUtil.debug(TAG, "@convertNumberToRemovedPrefix : number=" + paramString);
        if (paramContext == null) {
            return paramString;
        }
        Hashtable<String, String> loadedMap = loadPrefixMap(paramContext);
        if (loadedMap != null) {
            prefixMap = loadedMap;
        }
        Hashtable<String, String> localHashtable = prefixMap;
        if (localHashtable != null)
        {
            for (String tenantPrefix : localHashtable.keySet())
            {
                DebugLogger.LogUtil.debug(TAG, "@convertNumberToRemovedPrefix : tenantPrefix=" + tenantPrefix);
                if (!TextUtils.isEmpty(tenantPrefix))
                {
                    boolean bool = paramString.startsWith(tenantPrefix);
                    // Only the user's own tenant prefix is stripped
                    String myTenantPrefix = CommonPrefs.getMyTenantPrefix(paramContext);
                    if ((!TextUtils.isEmpty(myTenantPrefix)) && (bool) && (tenantPrefix.equals(myTenantPrefix)))
                    {
                        paramString = paramString.substring(tenantPrefix.length());
                        break;
                    }
                }
            }
        }
        DebugLogger.LogUtil.debug(TAG, "@convertNumberToRemovedPrefix : result=" + paramString);
        return paramString;
    }

    /**
     * Deletes only the map file and leaves the tenant_prefix directory in place. A missing file is
     * skipped.
     */
    private static void deletePrefixMapFile(Context paramContext)
    {
        DebugLogger.LogUtil.debug(TAG, "@deletePrefixMapFile");
        if (paramContext != null)
        {
            File localFile1 = paramContext.getFilesDir();
            File localFile2 = new File(localFile1, "tenant_prefix");
            File localFile3 = new File(localFile2, "tenant_prefix.tpmap");
            if (localFile3.exists())
            {
                localFile3.delete();
                DebugLogger.LogUtil.debug(TAG, "@deletePrefixMapFile : delete map file");
            }
        }
    }

    /**
     * Returns null when the file is missing, unreadable, of an unknown class, or holds an empty
     * map. In every one of those cases the callers keep their current in-memory table.
     */
    private static Hashtable<String, String> loadPrefixMap(Context paramContext)
    {
        DebugLogger.LogUtil.debug(TAG, "@loadPrefixMapFile");
        if (paramContext == null) {
            return null;
        }
        File localFile2 = new File(paramContext.getFilesDir(), "tenant_prefix");
        File localFile1 = new File(localFile2, "tenant_prefix.tpmap");
        DebugLogger.LogUtil.debug(TAG, "@loadPrefixMapFile : file.getAbsolutePath()" + localFile1.getAbsolutePath());
        if (localFile1.exists())
        {
            Hashtable<String, String> localHashtable;
            int i;
            try (FileInputStream localFileInputStream = new FileInputStream(localFile1))
            {
                BufferedInputStream localBufferedInputStream = new BufferedInputStream(localFileInputStream);
                ObjectInputStream localObjectInputStream = new ObjectInputStream(localBufferedInputStream);
                localHashtable = (Hashtable<String, String>) localObjectInputStream.readObject();
                localFileInputStream.close();
                localBufferedInputStream.close();
                localObjectInputStream.close();
                DebugLogger.LogUtil.debug(TAG, "@loadPrefixMapFile : open size=" + localHashtable.size());
                i = localHashtable.size();
            }
            catch (IOException localIOException)
            {
                DebugLogger.LogUtil.error(TAG, "@loadPrefixMapFile : e=" + localIOException.getLocalizedMessage());
                localIOException.printStackTrace();
                return null;
            }
            catch (ClassNotFoundException localClassNotFoundException)
            {
                DebugLogger.LogUtil.error(TAG, "@loadPrefixMapFile : e=" + localClassNotFoundException.getLocalizedMessage());
                localClassNotFoundException.printStackTrace();
                return null;
            }
            // An empty saved map counts as no map, so it never replaces a populated in-memory
            // table.
            if (i > 0) {
                return localHashtable;
            }
            return null;
        }
        DebugLogger.LogUtil.error(TAG, "@loadPrefixMapFile : file is not found");
        return null;
    }

    /**
     * Creates the directory if needed, deletes the old file, then serializes the whole table into
     * a new file. On an IOException it logs and returns, and by then the old file has already been
     * deleted. When the table is null, nothing is written to disk.
     */
    public static void savePrefixMap(Context paramContext)
    {
        DebugLogger.LogUtil.debug(TAG, "@savePrefixMapFile");
        if (paramContext == null)
        {
            DebugLogger.LogUtil.error(TAG, "@savePrefixMapFile : context is null");
            return;
        }
        File localDir = new File(paramContext.getFilesDir(), "tenant_prefix");
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        if (prefixMap != null)
        {
            DebugLogger.LogUtil.debug(TAG, "@savePrefixMapFile : mPrefixMap size=" + prefixMap.size());
            File localFile = new File(localDir, "tenant_prefix.tpmap");
            if (localFile.exists())
            {
                DebugLogger.LogUtil.warn(TAG, "@savePrefixMapFile : delete pre map");
                localFile.delete();
            }
            DebugLogger.LogUtil.debug(TAG, "@savePrefixMapFile : file.getAbsolutePath()" + localFile.getAbsolutePath());
            try
            {
                localFile.createNewFile();
                try (FileOutputStream localFileOutputStream = new FileOutputStream(localFile))
                {
                    ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(new BufferedOutputStream(localFileOutputStream));
                    localObjectOutputStream.writeObject(prefixMap);
                    localObjectOutputStream.flush();
                    // Closing the ObjectOutputStream also closes the buffered and file streams
                    // beneath it.
                    localObjectOutputStream.close();
                }
            }
            catch (IOException localIOException)
            {
                DebugLogger.LogUtil.error(TAG, "@savePrefixMapFile : e=" + localIOException.getLocalizedMessage());
                localIOException.printStackTrace();
                return;
            }
        }
        else
        {
            DebugLogger.LogUtil.error(TAG, "@savePrefixMapFile : mPrefixMap is null");
        }
    }
}
