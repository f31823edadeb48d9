/*
 * Holds up to five whitelisted Wi-Fi SSIDs in a static map keyed by the slot strings "1" to "5",
 * filled one entry at a time or from five stored preferences. Listing and lookup read only those
 * five keys, so entries under any other key count toward the size but are never listed or matched.
 */
package com.caltenix.network.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is to manage whitelist access point.
 * 
 */
public class WifiWhiteListManager {
    private static final String logTag = WifiWhiteListManager.class.getSimpleName();
    
    private static HashMap whitelistApMap = new HashMap();
    
    public static void addWifiWhitelistAp(String key, String apSSID) {
        LogUtil.debug(logTag, "@addWifiWhitelistAp : add indexKey [" + key + "] apSSID [" + apSSID + "]");
        
        // Replaces any SSID already under this key; the key is not checked against the 1 to 5
        // range.
        whitelistApMap.put(key, apSSID);
    }
    
    public static String[] getWifiWhiteList() {
        String ssid = null;
        ArrayList ssidList = new ArrayList();
        
        // Slots are read in order from 1 to 5, and empty ones are skipped; with no entries the
        // result is null rather than an empty array.
        for (int i = 1; i <= 5; i++) {
            ssid = (String)whitelistApMap.get(String.valueOf(i));
            
            if (!TextUtils.isEmpty(ssid)) {
                ssidList.add(ssid);
            }
        }
        
        return (ssidList.size() > 0) ? (String[])ssidList.toArray(new String[ssidList.size()]) : null;
    }
    
    public static int getWifiWhiteListSize() {
        // Counts every key, so the size can differ from the length of getWifiWhiteList when other
        // keys or empty SSIDs were added.
        return whitelistApMap.size();
    }

    public static void initWifiWhitelistAp() {
        LogUtil.debug(logTag, "@initWifiWhitelistAp : process");
        
        whitelistApMap.clear();
    }
    
    public static int isWifiWhitelistAp(String apSSID) {
        LogUtil.debug(logTag, "@isWifiWhitelistAp : apSSID [" + apSSID + "]");
        
        String ap1 = (String) whitelistApMap.get("1");
        String ap2 = (String) whitelistApMap.get("2");
        String ap3 = (String) whitelistApMap.get("3");
        String ap4 = (String) whitelistApMap.get("4");
        String ap5 = (String) whitelistApMap.get("5");
        
        int retVal = -1;
        
        // Each line may overwrite the one before, so the highest matching slot wins: an SSID
        // stored in slots 2 and 4 returns 4, and no match leaves -1.
        retVal = (ap1 != null && ap1.equals(apSSID)) ? 1 : retVal;
        retVal = (ap2 != null && ap2.equals(apSSID)) ? 2 : retVal;
        retVal = (ap3 != null && ap3.equals(apSSID)) ? 3 : retVal;
        retVal = (ap4 != null && ap4.equals(apSSID)) ? 4 : retVal;
        retVal = (ap5 != null && ap5.equals(apSSID)) ? 5 : retVal;
        
        return retVal;
    }
                
    public static void removeWifiWhitelistAp(String indexKey) {
        LogUtil.debug(logTag, "@removeWifiWhitelistAp : remove indexKey [" + indexKey + "]");
        
        whitelistApMap.remove(indexKey);
    }
    
    public static void setWifiWhitelistApFromPreferences(Context context) {
        LogUtil.debug(logTag, "@setWifiWhitelistApFromPreferences : process");
        
        // Clearing first drops any entries added earlier through addWifiWhitelistAp.
        whitelistApMap.clear();
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String ap1 = sharedPref.getString("wifi_whitelist_ap1_pref", "");
        String ap2 = sharedPref.getString("wifi_whitelist_ap2_pref", "");
        String ap3 = sharedPref.getString("wifi_whitelist_ap3_pref", "");
        String ap4 = sharedPref.getString("wifi_whitelist_ap4_pref", "");
        String ap5 = sharedPref.getString("wifi_whitelist_ap5_pref", "");
        
        // Empty preferences leave their slot absent, so numbering is kept: an empty ap1 and an ap2
        // of Office give only key "2".
        if (!TextUtils.isEmpty(ap1)) whitelistApMap.put("1", ap1);
        if (!TextUtils.isEmpty(ap2)) whitelistApMap.put("2", ap2);
        if (!TextUtils.isEmpty(ap3)) whitelistApMap.put("3", ap3);
        if (!TextUtils.isEmpty(ap4)) whitelistApMap.put("4", ap4);
        if (!TextUtils.isEmpty(ap5)) whitelistApMap.put("5", ap5);
        
        LogUtil.debug(logTag, "@setWifiWhitelistApFromPreferences : total count [" + whitelistApMap.size() +"]");
    }
}
