/*
 * Classifies the device as phone or tablet from its display metrics and stores that result in the
 * default shared preferences. It also offers debug helpers that log memory and power details, look
 * up the app uid and collect CPU details. setDeviceInfo measures the screen and passes an ordinal
 * to saveScreenType, which writes it under "screen_type_pref" and updates the static screenType.
 * getUCSScreenType later reads that key back and falls back to PHONE when nothing has been stored.
 * Every method is static, and the only shared state is screenType plus the stored preference.
 */
package com.caltenix.platform;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.caltenix.debug.DebugLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** Class for Device informations.
 * 
 */
public class DeviceInfoManager {

	private final static String TAG = "DeviceInfoManager";
	/**
	 * Holds the last screen type written or read. Both saveScreenType and getUCSScreenType update
	 * it, so it mirrors whichever of them ran most recently.
	 */
	private static UCSScreenType screenType;

	/**
	 * The preference stores the ordinal of these constants as a string (PHONE "0", TABLET "1").
	 * Reordering or inserting constants therefore changes the meaning of values already saved.
	 */
	public enum UCSScreenType {
		PHONE,
		TABLET;
	}
		
	/**
	 * save screen type that is phone or tablet
	 * 
	 * @param type
	 */
	private static void saveScreenType(Context context, int type) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);		
		SharedPreferences.Editor editor = preferences.edit();
		
		if (type == UCSScreenType.PHONE.ordinal()) {
			editor.putString("screen_type_pref",
					String.valueOf(UCSScreenType.PHONE.ordinal()));
			screenType = UCSScreenType.values()[type];
		} else if (type == UCSScreenType.TABLET.ordinal()) {
			editor.putString("screen_type_pref",
					String.valueOf(UCSScreenType.TABLET.ordinal()));
			screenType = UCSScreenType.values()[type];
		} else {
			// Any ordinal other than PHONE or TABLET is stored as PHONE, so the preference only
			// ever holds "0" or "1", which getUCSScreenType can index without error.
			editor.putString("screen_type_pref",
					String.valueOf(UCSScreenType.PHONE.ordinal()));
			screenType = UCSScreenType.PHONE;
		}
		// commit persists the edit synchronously on the calling thread before returning.
		editor.commit();
	}
	

	/**
	 * Check UCC device based on DPI, default phone
	 * 
	 * @param context
	 */
	public static void setDeviceInfo(Context context){
		DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : process");
		
		int portrait_width_pixel = 0;
		int dpi = 0;
		float virtual_width_inch = 0.0f;
		
		if(context != null){			
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			// The shorter side is taken as the portrait width, so rotation does not change the
			// result; for example, a 1920x1080 landscape screen yields 1080.
			if(screenWidth > screenHeight)
				portrait_width_pixel = screenHeight;			
			else
				portrait_width_pixel = screenWidth;
			
			dpi = context.getResources().getDisplayMetrics().densityDpi;
			// Both operands are int, so the quotient is truncated before it is widened to float.
			// For example, 1080 px at 480 dpi gives 2 (2.25 truncated), and 1200 px at 160 dpi
			// gives 7. A densityDpi of 0 would throw ArithmeticException here.
			virtual_width_inch = portrait_width_pixel / dpi;
			
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : portrait_width_pixel ["+portrait_width_pixel+"]");
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : dots_per_virtual_inch ["+dpi+"]");
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : virtual_width_inch ["+virtual_width_inch+"]");
			
			// A value up to 2 counts as a phone. Because the quotient is truncated, any portrait
			// width below three times the dpi lands here; for example, 1439 px at 480 dpi gives 2.
			if(virtual_width_inch <= 2.0f){
				DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : device is phone");
				saveScreenType(context, UCSScreenType.PHONE.ordinal());
			}else{
				DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : device is tablet");
				saveScreenType(context, UCSScreenType.TABLET.ordinal());
			}
			
			// The telephony values below are only logged and do not affect the screen type already
			// saved.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String networkCountry = tm.getNetworkCountryIso();
			String networkOperator = tm.getNetworkOperator();
			String networkOperatorName = tm.getNetworkOperatorName();
			
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : device ["+Build.DEVICE+"]");
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : model ["+Build.MODEL+"]");
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : sdk ["+Build.VERSION.SDK_INT+"]");
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : network operator country ["+networkCountry+"]");
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : network operator ["+networkOperator+"]");
			DebugLogger.LogUtil.debug(TAG, "@setDeviceInfo : network operator name ["+networkOperatorName+"]");
		}
				
	}

	/**
	 * get screen type of device (tablet or phone)
	 * 
	 * @param context
	 * @return UCSScreenType.PHONE or UCSScreenType.TABLET
	 */
	public static UCSScreenType getUCSScreenType(Context context) { 
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to PHONE's ordinal when setDeviceInfo has never stored a value.
		String type = preferences.getString("screen_type_pref", String.valueOf(UCSScreenType.PHONE.ordinal()));
		
		// The stored string is parsed and used as an index into values(). A non-numeric string
		// would throw NumberFormatException and an out-of-range number
		// ArrayIndexOutOfBoundsException; saveScreenType never writes either.
		screenType = UCSScreenType.values()[Integer.valueOf(type)];
		
		return screenType;
	}
	
	/**
	 * check device memory for debug
	 *
	 */
	public static void checkDeviceMemory(Context context) {
		if (context == null) return;
		
		// The memory classes are per-app heap limits in megabytes, and the large class applies to
		// apps that request a large heap.
		int memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		int memoryLargeClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
		long maxMemory = Runtime.getRuntime().maxMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		// Used Java heap is the committed heap minus its free part; for example, 64 MB total with
		// 16 MB free gives 48 MB in use.
		long allocMemory = totalMemory - freeMemory;

		long nativeHeapAlloc = Debug.getNativeHeapAllocatedSize();
		long nativeHeapFree = Debug.getNativeHeapFreeSize();
		long nativeHeap = Debug.getNativeHeapSize();
		long pss = Debug.getPss();
		int binderLocalObjCnt = Debug.getBinderLocalObjectCount();
		
		int globalAllocCnt = Debug.getGlobalAllocCount();
		int globalAllocSize = Debug.getGlobalAllocSize();
		int globalClassInitCnt = Debug.getGlobalClassInitCount();
		int globalFreedCnt = Debug.getGlobalFreedCount();
		int globalFreedSize = Debug.getGlobalFreedSize();
		int loadedClassCnt = Debug.getLoadedClassCount();
		
		// getMemoryInfo fills this object in place, and availMem is then read from it for the log.
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : memoryClass [" + memoryClass + "] MB");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : memoryLargeClass [" + memoryLargeClass + "] MB");
		
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : heap can expand to maxMemory [" + maxMemory + "] B");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : heap current totalMemory [" + totalMemory + "] B");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : heap current available without expanding freeMemory [" + freeMemory + "] B");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : heap current allocMemory [" + allocMemory + "] B");
		
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : nativeHeapAlloc [" + nativeHeapAlloc + "] B");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : nativeHeapFree [" + nativeHeapFree + "] B");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : nativeHeap [" + nativeHeap + "] B");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : pss [" + pss + "] KB");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : kernel support heap availMem [" + memoryInfo.availMem + "] B");
		
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : binderLocalObjCnt [" + binderLocalObjCnt + "]");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : globalAllocCnt [" + globalAllocCnt + "]");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : globalAllocSize [" + globalAllocSize + "] B");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : globalClassInitCnt [" + globalClassInitCnt + "]");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : globalFreedCnt [" + globalFreedCnt + "]");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : globalFreedSize [" + globalFreedSize + "] B");
		DebugLogger.LogUtil.debug(TAG, "@checkDeviceMemory : loadedClassCnt [" + loadedClassCnt + "]");
	}
	
	/**
	 * check device power saving status for debug
	 *
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void checkDevicePowerStatus(Context context) {
		DebugLogger.LogUtil.debug(TAG, "@checkDevicePowerStatus : process");
		if (context == null) return;
		
		// These runtime checks guard the calls that @TargetApi only hides from lint.
		// isPowerSaveMode needs Lollipop, while the idle-mode and battery-optimization checks need
		// Marshmallow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			
			DebugLogger.LogUtil.debug(TAG, "@checkDevicePowerStatus : isPowerSaveMode=" + powerManager.isPowerSaveMode());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				DebugLogger.LogUtil.debug(TAG, "@checkDevicePowerStatus : isDeviceIdleMode=" + powerManager.isDeviceIdleMode());
				DebugLogger.LogUtil.debug(TAG, "@checkDevicePowerStatus : isIgnoreBatOpt=" + PermissionManager.getInstance().isBatteryOptimizationIgnored(context));
			}			
		} else {
			DebugLogger.LogUtil.error(TAG, "@checkDevicePowerStatus : API level is low");
		}
	}
	
	/**
	 * get app uid
	 *
	 * @param context
	 * @return app uid
	 */
	public static int getAppUid(Context context) {
		// -1 remains the result when context is null or the package lookup fails, so callers
		// should read it as unknown.
		int uid = -1;
		
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				// Looks up the calling app's own package and takes the uid from its
				// ApplicationInfo. If the lookup fails, the stack trace is printed and -1 is kept.
				ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				uid = info.uid;
				DebugLogger.LogUtil.debug(TAG, "@getAppUid : uid ["+uid+"]");				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return uid;
	}
	
	/** get cpu information
	 * 
	 * @return CPU information string
	 */
	@SuppressLint("NewApi")
	public static String getCPUInfo() {
        StringBuffer str1 = new StringBuffer();
        int version = Build.VERSION.SDK_INT;

        // On API 21 and later, every supported ABI is listed, each followed by a newline, with the
        // first placed directly after the "abi: " prefix. Older releases report only the single
        // CPU_ABI.
        if (version >= 21) {
            str1.append("abi: ");
            if(Build.SUPPORTED_ABIS != null){
                for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                    str1.append(Build.SUPPORTED_ABIS[i]).append("\n");
                }
            }
        } else {
            str1.append("abi: ").append(Build.CPU_ABI).append("\n");
        }

        // The raw text of /proc/cpuinfo is appended line by line after the ABI block. If the file
        // is missing, the result holds only the ABI part. If an IOException occurs, it also keeps
        // any lines read before the failure.
        File cpu_info = new File("/proc/cpuinfo");
        if (cpu_info.exists()) {
        	BufferedReader reader;
			try {
				reader = new BufferedReader (
						new FileReader(
								new File("/proc/cpuinfo")));
				String line = "";
				while ((line=reader.readLine())!=null) {
					str1.append(line + "\n");
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str1.toString();
	}
}
