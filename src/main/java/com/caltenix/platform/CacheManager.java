/*
 * Holds a static LruCache of bitmaps, stored as Object and cast on each use, plus a list mirroring
 * the keys that were added. makeLruCachePicture must run first; until then add, get and delete
 * only log an error. clearLruCachePicture evicts and recycles every bitmap and drops the cache, so
 * it must be made again before further use. The file helpers work in the app cache directory:
 * convertStringToPicture decodes a hex string, decompresses it to a file and loads the result into
 * the cache, while makePictureCache shrinks and re-saves a bitmap as JPEG until the file is under
 * a size limit.
 */
package com.caltenix.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;
import com.caltenix.util.CompressUtils;

import account2.VersionConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Needed because lruCache is typed Object and every access casts it to LruCache<String, Bitmap>.
 */
@SuppressWarnings("unchecked")
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static Object lruCache = null;
    /**
     * Key list kept beside the cache so clearLruCachePicture can find the bitmaps to recycle;
     * entryRemoved drops keys the cache evicts by itself.
     */
    private static ArrayList<String> cacheKeys = new ArrayList<String>();

    /**
     * Checks run in order key, bitmap, cache, and only the first failing check is logged.
     */
    public static void addLruCachedPicture(Context context, Bitmap bitmap, String key) {
        String msg;

        if (key != null) {
            if (bitmap != null) {
                if (lruCache != null) {

                    DebugLogger.LogUtil.debug(TAG, "@addLRUCachedPicture : add LruCache key [" + key + "]");

                    ((LruCache<String, Bitmap>) lruCache).put(key, bitmap);
                    // Re-adding an existing key replaces the cached bitmap but appends a second
                    // copy of the key to the list.
                    cacheKeys.add(key);
                    return;
                } else {
                    msg = "@addLRUCachedPicture : mLruCachePic is null";
                }
            } else {
                msg = "@addLRUCachedPicture : bitmap value is invalid";
            }
        } else {
            msg = "@addLRUCachedPicture : key value is invalid";
        }
        DebugLogger.LogUtil.error(TAG, msg);
    }

    /**
     * A null dir starts at the context's cache directory. Files are deleted and subdirectories are
     * walked recursively, but the directories themselves are left in place; failed deletions are
     * ignored.
     */
    public static void clearApplicationCache(Context context, File dir) {
        DebugLogger.LogUtil.debug(TAG, "@clearApplicationCache : process");

        if (dir == null) {
            dir = context.getCacheDir();
            if (dir == null)
                return;
        }
        File[] files = dir.listFiles();

        if (files != null) {
            try {
                int i = 0;

                while (i < files.length) {
                    if (files[i].isDirectory()) {

                        clearApplicationCache(context, files[i]);
                    } else {
                        files[i].delete();
                    }
                    i++;
                }
                // An exception stops the walk partway and is logged; files already deleted stay
                // deleted.
                return;
            } catch (Exception e) {
                DebugLogger.LogUtil.error(TAG, "@clearApplicationCache : exception");
                e.printStackTrace();
            }
        }
    }

    public static void clearLruCachePicture(Context context) {

        if (lruCache != null) {
            DebugLogger.LogUtil.debug(TAG, "@clearLRUCacheforPicture : clear LruCache");

            // Works on a copy because evictAll calls entryRemoved, which removes keys from
            // cacheKeys while this loop still needs them.
            ArrayList<String> temparray = (ArrayList<String>) cacheKeys.clone();
            int arraySize = temparray.size();

            DebugLogger.LogUtil.debug(TAG, "@clearLRUCacheforPicture : mLruCachePicKeyArray size=" + arraySize);

            int size = ((LruCache<String, Bitmap>) lruCache).size();
            DebugLogger.LogUtil.debug(TAG, "@clearLRUCacheforPicture : mLruCachePic size=" + size);

            // The snapshot keeps references to the bitmaps so they can still be recycled after
            // evictAll empties the cache.
            Map<String, Bitmap> snapshot = ((LruCache<String, Bitmap>) lruCache).snapshot();
            // size is the byte total from sizeOf, so both tests mean "cache holds data" and "keys
            // were recorded".
            if (size > 0 && arraySize > 0) {
                ((LruCache<String, Bitmap>) lruCache).evictAll();
            } else {
                DebugLogger.LogUtil.error(TAG, "@clearLRUCacheforPicture : mLruCachePic is empty");
            }

            if (arraySize > 0) {
                for (String key : temparray) {
                    Bitmap tempBitmap = snapshot.get(key);

                    if (tempBitmap != null) {
                        tempBitmap.recycle();
                        DebugLogger.LogUtil.debug(TAG, "@clearLRUCacheforPicture : recycled bitmap key=" + key);
                    }
                }
            }
            // From here get, add and delete log a null-cache error until makeLruCachePicture runs
            // again.
            lruCache = null;
            cacheKeys.clear();
        }
    }

    /**
     * Data flow: hex string to bytes, decompress, write to cacheDir/fileName, decode that file,
     * cache it under fileName. On any failure, including a null input string, the file is deleted,
     * decodeFile then returns null and addLruCachedPicture logs an invalid bitmap.
     */
    public static void convertStringToPicture(Context context, String Inputstr, String fileName) {
        FileOutputStream fos = null;
        try {
            DebugLogger.LogUtil.debug(TAG, "convertStringToPicture, string length:" + Inputstr.length());
            DebugLogger.LogUtil.debug(TAG, "convertStringToPicture, string data:" + Inputstr);

            byte[] decodedByteArray = CommonUtils.bigHexToBytes(Inputstr);

            decodedByteArray = CompressUtils.decompress(decodedByteArray);
            File destinationFolder = context.getCacheDir();
            File decodedFile;

            if (!destinationFolder.exists()) {
                destinationFolder.mkdir();
            }

            decodedFile = new File(destinationFolder, fileName);

            // An existing file is deleted first so createNewFile starts from an empty file.
            if (decodedFile.isFile() && decodedFile.exists()) {
                decodedFile.delete();
                decodedFile = new File(destinationFolder, fileName);
            }
            decodedFile.createNewFile();

            DebugLogger.LogUtil.debug(TAG, "convertStringToPicture, IM picture file is created:" + destinationFolder + "/" + fileName);

            fos = new FileOutputStream(decodedFile.getAbsolutePath());
            fos.write(decodedByteArray);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            new File(context.getCacheDir(), fileName).delete();
        }

        // Reached on both the success and failure paths, since the catch does not rethrow.
        if (fos != null) {

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Bitmap bitmap = BitmapFactory.decodeFile(context.getCacheDir() + "/" + fileName);

        addLruCachedPicture(context, bitmap, fileName);
    }

    /**
     * remove() calls entryRemoved with evicted false, which leaves the key list alone, so the key
     * is removed from the list here; only its first occurrence goes.
     */
    public static void deleteLruCachedPicture(String key) {

        if (lruCache != null) {
            DebugLogger.LogUtil.debug(TAG, "@deleteLRUCachedPicture : key [" + key + "]");

            ((LruCache<String, Bitmap>) lruCache).remove(key);
            cacheKeys.remove(key);
        } else {
            DebugLogger.LogUtil.error(TAG, "@deleteLRUCachedPicture : mLruCachePic is null");
        }
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * A hit also marks the entry as most recently used; a miss or a missing cache both return
     * null.
     */
    public static Bitmap getLruCachedPicture(String key) {

        if (lruCache != null) {
            DebugLogger.LogUtil.debug(TAG, "@getLRUCachedPicture : key [" + key + "]");

            return ((LruCache<String, Bitmap>) lruCache).get(key);
        } else {
            DebugLogger.LogUtil.error(TAG, "@getLRUCachedPicture : mLruCachePic is null");

            return null;
        }
    }

    public static void makeLruCachePicture(Context context) {
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = mgr.getMemoryClass();
        // One eighth of the per-app heap in bytes; e.g. a memory class of 64 gives 1024*1024*64/8
        // = 8,388,608 bytes.
        final int memory = 1024 * 1024 * memClass / 8;
        DebugLogger.LogUtil.debug(TAG, "@makeLRUCacheforPicture : memoryClass [" + memClass + "]");
        DebugLogger.LogUtil.debug(TAG, "@makeLRUCacheforPicture : maxSize [" + memory + "]");

        // A second call keeps the existing cache and its entries; the computed size is then
        // unused.
        if (lruCache == null) {
            lruCache = new LruCache<String, Bitmap>(memory) {

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {

                    // Byte counts make maxSize a byte budget rather than an entry count.
                    int size = bitmap.getByteCount();
                    DebugLogger.LogUtil.debug(TAG, "@mLruCachePic.sizeOf : key=" + key + ", byteCount=" + size);
                    return size;
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    DebugLogger.LogUtil.debug(TAG, "@mLruCachePic.entryRemoved : evicted=" + evicted + ", key=" + key + ", newValue=" + newValue);
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // evicted with a null newValue covers removal for space and evictAll; a put
                    // that replaces a value has a non-null newValue and remove() has evicted
                    // false, so neither touches the list here.
                    if (evicted && newValue == null) {
                        cacheKeys.remove(key);
                    }
                }
            };
        }
    }

    /**
     * Returns false for a null or already recycled bitmap or a null context, otherwise true after
     * the loop ends. On the true path the passed bitmap is recycled, so the caller must not use it
     * afterwards.
     */
    public static boolean makePictureCache(Context context, Bitmap bitmap, String key) {

        if (bitmap == null || bitmap.isRecycled()) {
            DebugLogger.LogUtil.error(TAG, "@makePictureCache : bitmap is null");
            return false;
        }

        if (context == null) {
            return false;
        }

        DebugLogger.LogUtil.debug(TAG, "@makePictureCache : process bitmap width [" + bitmap.getWidth() + "] height [" + bitmap.getHeight() + "]");

        // The first pass always scales to 200x200 whatever the source aspect ratio.
        int picWidth = 200;
        int picHeight = 200;
        int picSizeMax = 1024 * 16;

        // Limits are PREMIUM and BASIC 16,384 bytes and STANDARD 10,240 bytes; any other client
        // type keeps the 16,384 default.
        if (VersionConfig.getInstance(context).getClientType() == VersionConfig.ClientType.PREMIUM) {
            picSizeMax = 1024 * 16;
        } else if (VersionConfig.getInstance(context).getClientType() == VersionConfig.ClientType.BASIC) {
            picSizeMax = 1024 * 16;
        } else if (VersionConfig.getInstance(context).getClientType() == VersionConfig.ClientType.STANDARD) {
            picSizeMax = 1024 * 10;
        }

        // halve the picture until the compressed file is under the size limit
        while (true) {
            // Example: with the STANDARD limit, a 200x200 JPEG of 14,000 bytes fails the size
            // test, so the next pass tries 100x100, then 50x50, and so on.
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, picWidth, picHeight, true);

            // createScaledBitmap can return the same object when no scaling is needed; recycling
            // it then would destroy the bitmap still in use.
            if (!bitmap.equals(resized)) {
                DebugLogger.LogUtil.debug(TAG, "@makePictureCache : do resized");
                bitmap.recycle();
                bitmap = resized;
            }

            // saveBitmap recycles what it is given, so it gets a copy and bitmap stays usable for
            // the next pass.
            saveBitmap(context, bitmap.copy(bitmap.getConfig(), false), key);

            // Reads back the file saveBitmap just wrote under the same key to get its compressed
            // size.
            File cachedBitmap = new File(getCacheDirPath(context) + "/" + key);

            DebugLogger.LogUtil.info(TAG, "@makePictureCache : current bitmap width [" + bitmap.getWidth() + "] height [" + bitmap.getHeight() + "]");
            DebugLogger.LogUtil.info(TAG, "@makePictureCache : current picture file size is [" + cachedBitmap.length() + "]");

            if (cachedBitmap.length() < picSizeMax) {
                bitmap.recycle();
                break;
            } else {
                picWidth /= 2;
                picHeight /= 2;
            }
        }

        return true;
    }

    /**
     * Writes bmp as a JPEG at quality 50 to cacheDir/key, truncating any existing file. The bitmap
     * is recycled in the finally block whether or not the write succeeds, so the caller hands over
     * ownership.
     */
    public static void saveBitmap(Context context, Bitmap bmp, String key) {
        File cacheDirectory = context.getCacheDir();
        OutputStream outputStream = null;

        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir();
        }
        File file = new File(cacheDirectory, key);
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);

            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bmp.recycle();
        }
    }
}
