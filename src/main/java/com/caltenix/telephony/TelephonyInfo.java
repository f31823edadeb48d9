/*
 * Collects the device id, SIM state and subscriber id of SIM slots 0 and 1 by calling slot-indexed
 * TelephonyManager methods through reflection, and keeps them in a static singleton until reset.
 * getInstance builds that singleton only when READ_PHONE_STATE is granted. For each kind of value
 * it tries the "Gemini" method name first and falls back to the plain name when either slot's call
 * throws. The three invoke helpers share one lookup pattern and turn every failure into
 * ReflectionException, which drives that fallback. The getters return the cached values, while
 * hasSimCard queries the live default SIM state.
 */
package com.caltenix.telephony;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Singleton which reads the device ids, SIM states and subscriber ids of both SIM slots. Needs the READ_PHONE_STATE permission.
 */
public class TelephonyInfo {
    private static final String TAG = "TelephonyInfo";
    /**
     * Cached result of getInstance. It stays null while the permission is missing, and reset
     * clears it, so the next getInstance reads every value again.
     */
    private static TelephonyInfo instance;

    private String deviceIdSlot0;
    private String deviceIdSlot1;
    private int simStateSlot0;
    private int simStateSlot1;
    private String subscriberIdSlot0;
    private String subscriberIdSlot1;

    private TelephonyInfo() {
        // Private constructor to enforce Singleton pattern
    }

    /**
     * Drops the cached instance, so the next getInstance call checks the permission again and
     * re-reads all six values.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Checked exception that carries only the method name. The helpers throw it for any reflective
     * failure so getInstance can switch to the fallback method names.
     */
    private static class ReflectionException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        public ReflectionException(String s) {
            super(s);
        }
    }

    /**
     * Looks up a public method with one int parameter on the runtime class of the
     * TelephonyManager, so methods declared by a device-specific subclass are found. It invokes
     * that method with the slot index and returns the result as text, or null when the result is
     * null. A missing method, an access failure or an exception inside the call is printed and
     * rethrown as ReflectionException.
     */
    private static String invokeStringMethod(Context context, String methodName, int slotID)
            throws ReflectionException {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass;
        try {
            telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object ob_phone = method.invoke(telephony, slotID);
            if (ob_phone != null) {
                return ob_phone.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }
    }

    /**
     * Returns null without caching when READ_PHONE_STATE is not granted, so a later call tries
     * again. Once the instance is built, every call returns it unchanged, whatever context is
     * passed. Context.checkSelfPermission exists only from API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static TelephonyInfo getInstance(Context context) {
        if (instance == null) {
            boolean permission = (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            if (!permission) {
                return  null;
            }
            instance = new TelephonyInfo();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            instance.deviceIdSlot0 = null;
            instance.deviceIdSlot1 = null;

            //get device id
            try {
                instance.deviceIdSlot0 = invokeStringMethod(context, "getDeviceIdGemini", 0);
                instance.deviceIdSlot1 = invokeStringMethod(context, "getDeviceIdGemini", 1);
            } catch(ReflectionException x1) {
                x1.printStackTrace();
                // Reached when either Gemini call throws. Both slots are read again with the plain
                // names, and a value from the first attempt survives only if the plain call for
                // that slot fails too.
                try {
                    instance.deviceIdSlot0 = invokeStringMethod(context, "getDeviceId", 0);
                    instance.deviceIdSlot1 = invokeStringMethod(context, "getDeviceId", 1);
                } catch(ReflectionException x2) {
                    x2.printStackTrace();
                }
            }

            //get sim state
            instance.simStateSlot0 = telephonyManager.getSimState();
            instance.simStateSlot1 = 1; //TelephonyManager#SIM_STATE_ABSENT
            // Defaults: slot 0 comes from the standard single-SIM query and slot 1 is absent. Each
            // default stays unless a reflective call for that slot succeeds.
            try {
                instance.simStateSlot0 = invokeIntMethod(context, "getSimStateGemini", 0);
                instance.simStateSlot1 = invokeIntMethod(context, "getSimStateGemini", 1);
            } catch(ReflectionException x1) {
                x1.printStackTrace();
                try {
                    instance.simStateSlot0 = invokeIntMethod(context, "getSimState", 0);
                    instance.simStateSlot1 = invokeIntMethod(context, "getSimState", 1);
                } catch(ReflectionException x2) {
                    x2.printStackTrace();
                }
            }

            //get subscriber id
            instance.subscriberIdSlot0 = null;
            instance.subscriberIdSlot1 = null;
            try {
                instance.subscriberIdSlot0	= invokeSubscriberMethod(context, "getSubscriberIdGemini",0);
                instance.subscriberIdSlot1	= invokeSubscriberMethod(context, "getSubscriberIdGemini",1);
            } catch(ReflectionException x1) {
                x1.printStackTrace();
                try {
                    instance.subscriberIdSlot0	= invokeSubscriberMethod(context, "getSubscriberId",0);
                    instance.subscriberIdSlot1	= invokeSubscriberMethod(context, "getSubscriberId",1);
                } catch(ReflectionException x2) {
                    x2.printStackTrace();
                }
            }
        }
        return instance;
    }

    /**
     * Same lookup as invokeStringMethod, but it parses the result's text as an int, so an Integer
     * result of 5 gives 5. Text that is not a number raises NumberFormatException, which the catch
     * turns into ReflectionException and so into the fallback.
     */
    private static int invokeIntMethod(Context context, String methodName, int slotID) throws ReflectionException {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass;
        try {
            telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object ob_phone = method.invoke(telephony, slotID);
            if (ob_phone != null) {
                return Integer.parseInt(ob_phone.toString());
            } else {
                return 1; //TelephonyManager#SIM_STATE_ABSENT
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }
    }

    private static String invokeSubscriberMethod(Context context, String methodName, int slotID) throws ReflectionException {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass;
        try {
            telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object ob_phone = method.invoke(telephony, slotID);
            if (ob_phone != null) {
                return ob_phone.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }
    }

    public static boolean isSimPresent(Context context) {
        return hasSimCard(context);
    }

    /**
     * Reads the live state of the default SIM rather than the cached per-slot values. Every state
     * other than absent, including unknown, counts as present.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return TelephonyManager.SIM_STATE_ABSENT != telephony.getSimState();
    }

    public String getDeviceIdSlot0() {
        return deviceIdSlot0;
    }

    public String getDeviceIdSlot1() {
        return deviceIdSlot1;
    }

    public String getSubscriberIdSlot0() {
        return subscriberIdSlot0;
    }

    public String getSubscriberIdSlot1() {
        return subscriberIdSlot1;
    }

    public int getSimStateSlot0() {
        return simStateSlot0;
    }

    public int getSimStateSlot1() {
        return simStateSlot1;
    }

    /**
     * True only when slot 1's subscriber id was read; slot 0 is not checked.
     */
    public boolean hasSubscriberId() {
        return subscriberIdSlot1 != null;
    }
}
