/*
 * Collects device facts for logging and sorts the device into phone or tablet. setDeviceInfo
 * measures the shorter screen side in whole inches, picks a ScreenType and passes its ordinal to
 * saveScreenType, which stores it as a string under "screen_type_pref" and caches it in
 * currentScreenType. getScreenType and isDeviceTablet read that stored value back, so they report
 * PHONE until setDeviceInfo has run at least once. getDeviceUniqueId keeps its own UUID under
 * "android_device_id_pref" and creates it on first use. The other methods only read system,
 * runtime or /proc values and log or return them.
 */
package com.caltenix.platform;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.telephony.TelephonyInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 기기에 대한 정보를 관리합니다.
 */
public class DeviceInfo {

    private static final String LOG_TAG = "DeviceInfoManager";

    /**
     * Volatile because saveScreenType and getScreenType may write this from different
     * caller threads.
     */
    private static volatile ScreenType currentScreenType = null;

    /**
     * Ordinals are what gets persisted ("0" for PHONE, "1" for TABLET), so reordering or inserting
     * constants would change how already stored preferences are read back.
     */
    public enum ScreenType {
        PHONE,
        TABLET
    }

    /**
     * 기기의 메모리 정보를 출력합니다.
     * @param context context
     */
    public static void logDeviceMemory(Context context) {
        if (context == null) {
            return;
        }

        // Units differ by source: memory classes are in MB, Runtime and native heap figures in
        // bytes, and Debug.getPss in KB, matching the labels logged below.
        int memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int memoryClassLarge = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
        long runtimeMaxMemory = Runtime.getRuntime().maxMemory();
        long runtimeTotalMemory = Runtime.getRuntime().totalMemory();
        long runtimeFreeMemory = Runtime.getRuntime().freeMemory();
        // Java heap actually in use: for example a totalMemory of 32 MB with 8 MB free gives 24 MB
        // allocated.
        long runtimeAllocMemory = runtimeTotalMemory - runtimeFreeMemory;

        long nativeHeapAlloc = Debug.getNativeHeapAllocatedSize();
        long nativeHeapFree = Debug.getNativeHeapFreeSize();
        long nativeTotalHeap = Debug.getNativeHeapSize();
        long totalPss = Debug.getPss();

        int binderLocalObjCnt = Debug.getBinderLocalObjectCount();
        int globalAllocCnt = Debug.getGlobalAllocCount();
        int globalAllocSize = Debug.getGlobalAllocSize();
        int globalClassInitCnt = Debug.getGlobalClassInitCount();
        int globalFreedCnt = Debug.getGlobalFreedCount();
        int globalFreedSize = Debug.getGlobalFreedSize();
        int loadedClassCnt = Debug.getLoadedClassCount();

        // The MemoryInfo object is filled in place by getMemoryInfo; only its availMem field is
        // logged.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);

        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : memoryClass [" + memoryClass + "] MB");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : memoryLargeClass [" + memoryClassLarge + "] MB");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : heap can expand to maxMemory [" + runtimeMaxMemory + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : heap current totalMemory [" + runtimeTotalMemory + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : heap current available without expanding freeMemory [" + runtimeFreeMemory + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : heap current allocMemory [" + runtimeAllocMemory + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : nativeHeapAlloc [" + nativeHeapAlloc + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : nativeHeapFree [" + nativeHeapFree + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : nativeHeap [" + nativeTotalHeap + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : pss [" + totalPss + "] KB");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : kernel support heap availMem [" + memoryInfo.availMem + "] B");

        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : binderLocalObjCnt [" + binderLocalObjCnt + "]");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : globalAllocCnt [" + globalAllocCnt + "]");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : globalAllocSize [" + globalAllocSize + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : globalClassInitCnt [" + globalClassInitCnt + "]");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : globalFreedCnt [" + globalFreedCnt + "]");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : globalFreedSize [" + globalFreedSize + "] B");
        LogUtil.debug(LOG_TAG, "@checkDeviceMemory : loadedClassCnt [" + loadedClassCnt + "]");
    }

    /**
     * 기기의 전원 status 정보를 출력합니다.
     * @param context context
     */
    @TargetApi(23)
    public static void logPowerStatus(Context context) {
        // Logged before the null check, so the call shows up in the log even when context is null.
        LogUtil.debug(LOG_TAG, "@checkDevicePowerStatus : process");

        if (context == null) {
            return;
        }

        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // isDeviceIdleMode exists from API 23; the TargetApi annotation only silences lint and
        // does not guard this call at run time.
        LogUtil.debug(LOG_TAG, "@checkDevicePowerStatus : isPowerSaveMode=" + powerManager.isPowerSaveMode());
        LogUtil.debug(LOG_TAG, "@checkDevicePowerStatus : isDeviceIdleMode=" + powerManager.isDeviceIdleMode());
        LogUtil.debug(LOG_TAG, "@checkDevicePowerStatus : isIgnoreBatOpt=" + PermissionManager.getInstance().isBatteryOptimizationIgnored(context));
    }

    /**
     * Android Kernel Level에 등록 된 UID 값을 가져옵니다.
     * @param context context
     * @return 어플리케이션 UID
     */
    public static int getAppUid(Context context) {
        if (context == null) {
            return -1;
        }

        // -1 is the result both for a null context and when the package lookup below fails.
        int appUID = -1;
        PackageManager pm = context.getPackageManager();
        try {
            // On NameNotFoundException the stack trace is printed and appUID keeps -1.
            appUID = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).uid;
            LogUtil.debug(LOG_TAG, "@getAppUid : uid [" + appUID + "]");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appUID;
    }

    /**
     * 기기의 CPU 정보를 가져옵니다.
     * @return CPU 정보
     */
    @SuppressLint("NewApi")
    public static String getCpuInfo() {
        // Output is "abi: " followed by each supported ABI on its own line, then the raw
        // /proc/cpuinfo text, e.g. "abi: arm64-v8a\narmeabi-v7a\nprocessor : 0\n...".
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ");
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String abi : abis) {
                sb.append(abi).append("\n");
            }
        }

        // When the file is missing or reading fails, the ABI part is still returned; an
        // IOException partway keeps the lines already appended.
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String nowStr;
                while ((nowStr = br.readLine()) != null) {
                    sb.append(nowStr).append("\n");
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * 기기의 고유 식별자 값을 가져옵니다.
     * @param context context
     * @return 기기 고유 식별자
     */
    public static String getDeviceUniqueId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        final String androidId = preference.getString("android_device_id_pref", "");
        UUID uuid = null;
        // UUID.fromString throws IllegalArgumentException for a string not in UUID form; values
        // written by this method below always come from UUID.toString.
        if (!TextUtils.isEmpty(androidId)) {
            uuid = UUID.fromString(androidId);
        } else {
            LogUtil.error(LOG_TAG, "@getDeviceUniqueId : current id is invalid -> use android id");
            final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // For any ANDROID_ID other than this one hard-coded value, UUID.nameUUIDFromBytes
                // builds a name-based UUID from its UTF-8 bytes, so the same ANDROID_ID always
                // gives the same UUID; the hard-coded value gets a random one instead.
                if (!"9774d56d682e549c".equals(id)) {
                    uuid = UUID.nameUUIDFromBytes(id.getBytes("utf8"));
                } else {
                    LogUtil.error(LOG_TAG, "@getDeviceUniqueId : androidId is invalid -> use telephony device id");
                    LogUtil.error(LOG_TAG, "@getDeviceUniqueId : deviceId is invalid -> use random device id");
                    // A random UUID would differ on every call, but it is persisted below, so
                    // later calls return it from the preference.
                    uuid = UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                // If the encoding is rejected, uuid stays null, nothing is stored and "" is
                // returned, so the next call tries again.
                e.printStackTrace();
            }

            LogUtil.debug(LOG_TAG, "@getDeviceUniqueId : new uuid generated");

            if (uuid != null) {
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("android_device_id_pref", uuid.toString());
                // commit writes synchronously, so the id is on disk before this method returns,
                // unlike the apply used in saveScreenType.
                editor.commit();
            }
        }
        LogUtil.debug(LOG_TAG, "@getDeviceUniqueId : return uuid");

        return uuid != null ? uuid.toString() : "";
    }

    /**
     * 기기의 저장 된 단말 Screen Type을 가져옵니다.
     * @param context
     * @return Screen Type Enum
     */
    public static ScreenType getScreenType(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored the default "0" is used, which maps to PHONE.
        String screenType = preference.getString("screen_type_pref", String.valueOf(ScreenType.PHONE.ordinal()));
        // The stored string is parsed and used as an index into values(); saveScreenType only ever
        // writes "0" or "1". This also refreshes the cached currentScreenType.
        currentScreenType = ScreenType.values()[Integer.valueOf(screenType)];

        return currentScreenType;
    }

    /**
     * Android Emulator에서 동작 중인지 여부를 확인합니다.
     * @return Emulator 동작 : true, 하드웨어 기반 동작 : false
     */
    public static boolean isEmulator() {
        // Exact match only: a DEVICE value that merely contains "generic" returns false.
        return Build.DEVICE.equals("generic") ? true : false;
    }

    /**
     * 기기가 태블릿 폼팩터 인지 확인합니다.
     * @param context context
     * @param isCheckSim true 일 경우 SIM 장착 여부 확인, false 일 경우 SIM 장착 여부 미확인
     * @return 태블릿 : true, 태블릿 아님 : false
     */
    public static boolean isDeviceTablet(Context context, boolean isCheckSim) {
        LogUtil.debug(LOG_TAG, "@isDeviceTablet : isCheckSim="+isCheckSim);

        if (context == null) {
            return false;
        }

        // Reads the stored type, so the answer depends on a prior setDeviceInfo call.
        ScreenType type = getScreenType(context);
        boolean isSimInserted = TelephonyInfo.isSimPresent(context);
        LogUtil.debug(LOG_TAG, "isDeviceTablet : device screenType:" + type);
        LogUtil.debug(LOG_TAG, "isDeviceTablet : device hasUsim:" + isSimInserted);

        // PHONE always gives false. TABLET gives true when isCheckSim is false; with isCheckSim
        // true, a tablet with a SIM gives false and one without a SIM gives true.
        return ScreenType.PHONE.equals(type)? false : !isCheckSim || !isSimInserted;
    }

    /**
     * 기기의 Screen 해상도를 통해 단말의 Screen Type을 확인 후 저장하고, 기기 및 네트워크 정보를 출력합니다.
     * @param context context
     */
    public static void setDeviceInfo(Context context) {
        LogUtil.debug(LOG_TAG, "@setDeviceInfo : process");

        if (context == null) {
            return;
        }

        Resources r = context.getResources();
        if (r == null) {
            LogUtil.error(LOG_TAG, "@setDeviceInfo : Resources is null, set PHONE type as a default");
            // This early exit also skips the build and network logging further down.
            saveScreenType(context, ScreenType.PHONE.ordinal());
            return;
        }

        // Taking the smaller of width and height yields the short side whatever the rotation: a
        // 2400x1080 display gives 1080 in either orientation.
        int portrait_width_pixel = Math.min(r.getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        int dots_per_virtual_inch = r.getDisplayMetrics().densityDpi;
        // 정수 나눗셈 결과(소수점 이하 버림)를 inch 값으로 사용
        float virtual_width_inch = portrait_width_pixel / dots_per_virtual_inch;

        LogUtil.debug(LOG_TAG, "@setDeviceInfo : portrait_width_pixel [" + portrait_width_pixel + "]");
        LogUtil.debug(LOG_TAG, "@setDeviceInfo : dots_per_virtual_inch [" + dots_per_virtual_inch + "]");
        LogUtil.debug(LOG_TAG, "@setDeviceInfo : virtual_width_inch [" + virtual_width_inch + "]");

        ScreenType result = null;
        // Worked cases: 1080 px at 420 dpi gives 2 and PHONE; 1200 px at 400 dpi gives 3 and
        // TABLET; 1600 px at 320 dpi gives 5 and TABLET. Because of the truncation, PHONE means a
        // short side of under 3 whole virtual inches.
        if (virtual_width_inch <= 2.0f) {
            LogUtil.debug(LOG_TAG, "@setDeviceInfo : device is phone");
            result = ScreenType.PHONE;
        } else {
            LogUtil.debug(LOG_TAG, "@setDeviceInfo : device is tablet");
            result = ScreenType.TABLET;
        }
        // The stored value is visible to getScreenType at once; only the disk write is
        // asynchronous.
        saveScreenType(context, result.ordinal());

        // Network country, operator code and operator name are only logged here; none of them
        // affects the stored screen type.
        TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
        String networkCountry = telephonyManager.getNetworkCountryIso();
        String networkOperator = telephonyManager.getNetworkOperator();
        String networkOperatorName = telephonyManager.getNetworkOperatorName();

        LogUtil.debug(LOG_TAG, "@setDeviceInfo : manufacturer [" + Build.MANUFACTURER + "]");
        LogUtil.debug(LOG_TAG, "@setDeviceInfo : device [" + Build.DEVICE + "]");
        LogUtil.debug(LOG_TAG, "@setDeviceInfo : model [" + Build.MODEL + "]");
        LogUtil.debug(LOG_TAG, "@setDeviceInfo : sdk [" + Build.VERSION.SDK_INT + "]");

        LogUtil.debug(LOG_TAG, "@setDeviceInfo : network operator country [" + networkCountry +"]");
        LogUtil.debug(LOG_TAG, "@setDeviceInfo : network operator [" + networkOperator +"]");
        LogUtil.debug(LOG_TAG, "@setDeviceInfo : network operator name [" + networkOperatorName + "]");
    }

    /**
     * 단말의 Screen Type을 SharedPreferences에 저장합니다.
     * @param context context
     * @param screenTypeValue Screen Type
     */
    private static void saveScreenType(final Context context, final int screenTypeValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Accepts raw ordinals; any value other than PHONE's or TABLET's takes the else branch and
        // stores PHONE, keeping the preference within "0" and "1".
        if (screenTypeValue == ScreenType.PHONE.ordinal()) {
            editor.putString("screen_type_pref", String.valueOf(ScreenType.PHONE.ordinal()));
            // The cache is set together with the editor write, so currentScreenType and the
            // preference always hold the same type after this method.
            currentScreenType = ScreenType.values()[screenTypeValue];
        } else if (screenTypeValue == ScreenType.TABLET.ordinal()) {
            editor.putString("screen_type_pref", String.valueOf(ScreenType.TABLET.ordinal()));
            currentScreenType = ScreenType.values()[screenTypeValue];
        } else {
            editor.putString("screen_type_pref", String.valueOf(ScreenType.PHONE.ordinal()));
            currentScreenType = ScreenType.PHONE;
        }

        editor.apply();
    }
}
