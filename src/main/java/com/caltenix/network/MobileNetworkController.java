/*
 * Reads the user's mobile-data switch by calling getMobileDataEnabled on the ConnectivityManager
 * through reflection. A device without a SIM card reports false without touching
 * ConnectivityManager.
 */
package com.caltenix.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.caltenix.debug.DebugLogger;
import com.caltenix.telephony.TelephonyInfo;

import java.lang.reflect.Method;

public class MobileNetworkController {

    private static final String TAG = "MobileNetworkController";

    public static boolean isMobileDataNetUserEnable(Context context) {

        // false is the result for a missing SIM card and for any failure in the reflective call.
        boolean mobileDataEnabled = false; // Assume disabled

        boolean hasSimCard = TelephonyInfo.hasSimCard(context);
        DebugLogger.LogUtil.debug(TAG, "@isMobileDataNetUserEnable : hasSim [" + hasSimCard + "]");

        if (hasSimCard) {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getDeclaredMethod on the runtime class finds only methods declared on that exact
                // class, not inherited ones; if the lookup fails the exception path keeps the
                // result false.
                Class<?> cmClass = Class.forName(cm.getClass().getName());
                Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                // Needed so invoke works when the method is not public.
                method.setAccessible(true); // Make the method callable
                // get the setting for "mobile data"
                mobileDataEnabled = (Boolean) method.invoke(cm);
            } catch (Exception e) {
                // Any exception, whether a missing method, access or cast failure, is printed and
                // swallowed.
                e.printStackTrace();
            }
        }
        DebugLogger.LogUtil.debug(TAG, "@isMobileDataNetUserEnable : mobile network setting value [" + mobileDataEnabled + "]");

        return mobileDataEnabled;
    }
}
