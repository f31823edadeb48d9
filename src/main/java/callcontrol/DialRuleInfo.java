/*
 * Turns a typed phone number into the string actually dialed through a PBX, decides whether a
 * number counts as an internal station number, and builds lookup keys and a match expression for
 * finding a number in contact columns. All dialing settings live in static fields of one eagerly
 * created instance. loadPreferences fills those fields from the default SharedPreferences, and the
 * setters change them in memory only. The update methods and setPbxNationCode write preferences
 * without touching the fields, so loadPreferences must run again before the dialing and lookup
 * methods see new values. The client_based_dial_pref preference is read on every call and switches
 * both dialing methods between a plain length or digit rule and the full prefix-building rule.
 */
package callcontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.CharsetUtil;

import java.util.regex.Pattern;

/**
 * Holds the dialing configuration and the number-rewriting logic that reads it. Every member,
 * instance or static, works on the same static state, so a change made through any reference is
 * seen by all callers.
 */
public class DialRuleInfo {

    private static final String TAG = "DialRuleInfo";

    /**
     * Created eagerly during class initialization, so the constructor's defaults are in place
     * before any static method runs. The fields below have no initializers, so no
     * declaration-order initializer runs afterwards to overwrite what the constructor set.
     */
    private static DialRuleInfo instance = new DialRuleInfo();

    /**
     * Settings read by makeDialingString, isStationNumberCo and modifiedDigitsWithCases. Most
     * string settings are trimmed where they are used, not when they are stored.
     */
    private static String mobileNumber;
    private static String systemNumber;
    private static String coAccessCode;
    private static String pbxCode;
    private static String countryCode;
    private static String areaCode;
    private static String internationalCode;
    private static String longDistanceCode;
    /**
     * Only the constructor and setDialMode assign this; loadPreferences does not read it.
     */
    private static int dialMode;
    /**
     * This flag, like dialAreaCode, nonStdCoCall, coCallWithPrefix and followNumOfDigits, uses 1
     * for on. The logic tests == 1, so any other value counts as off.
     */
    private static int addZeroBeforeAreaCode;
    private static String filteringCode1;
    private static String filteringCode2;
    private static String filteringCode3;
    private static String insertNumber;
    /**
     * Like dialMode, only the constructor and setSequenceNumber assign it.
     */
    private static int sequenceNumber;
    private static int dialAreaCode;
    private static int nonStdCoCall;
    private static int coCallWithPrefix;
    private static String prefix1;
    private static String prefix2;
    private static String prefix3;
    private static String prefix4;
    private static String prefix5;
    private static int followNumOfDigits;
    /**
     * Minimum length for the length rule when followNumOfDigits is 1. loadPreferences sets it to 6
     * when the preference is empty, and a value of 0 or less disables the rule.
     */
    private static int numOfDigits;

    /**
     * Resets every setting to its empty or off default, with dialMode 1. It runs once, from the
     * instance field initializer.
     */
    private DialRuleInfo() {

        mobileNumber = "";
        systemNumber = "";

        coAccessCode = "";
        pbxCode = "";
        countryCode = "";
        areaCode = "";
        internationalCode = "";
        longDistanceCode = "";
        dialMode = 1; // default: 1
        addZeroBeforeAreaCode = 0; // default: unchecked

        filteringCode1 = "";
        filteringCode2 = "";
        filteringCode3 = "";
        insertNumber = "";

        sequenceNumber = 0;

        dialAreaCode = 0; // default: unchecked
        nonStdCoCall = 0;
        coCallWithPrefix = 0;
        prefix1 = "";
        prefix2 = "";
        prefix3 = "";
        prefix4 = "";
        prefix5 = "";
        followNumOfDigits = 0; // default: unchecked
        numOfDigits = 0;

        LogUtil.debug(TAG, "DialRuleInfo created");
    }

    /**
     * Stores the nation code under pbx_nation_code, writing a null argument as an empty string, so
     * getPbxNationCode never reads null back from this path. No static field is updated.
     */
    public static void setPbxNationCode(Context aContext, String pbxNationCode) {
        LogUtil.debug(TAG, "@setPBXNationCodeForCharset : process nationCode [" + pbxNationCode + "]");

        String tempCode = (pbxNationCode == null) ? "" : pbxNationCode;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(aContext).edit();
        editor.putString("pbx_nation_code", tempCode);
        // commit writes synchronously, so a getPbxNationCode call made right after sees the new
        // value.
        editor.commit();
    }

    /**
     * Returns null for a null or empty number. Otherwise it upper-cases the pause letters p and f,
     * maps each comma to P, and replaces every = with insertNumber, or deletes it when
     * insertNumber is empty. Example: "12,3=4" with insertNumber "9" becomes "12P394". The =
     * replacement runs last, so letters inside insertNumber are not upper-cased.
     */
    private String normalize(String number, String insertNumber) {
        return TextUtils.isEmpty(number) ? null
                : number.replace("p", "P").replace(",", "P").replace("f", "F").replace("=", (TextUtils.isEmpty(insertNumber) ? "" : insertNumber));
    }

    /**
     * Writes a system-supplied area code to areaCode_pref unless PhoneStatus reports that the user
     * set it by hand, so a manual value is never replaced here. The static areaCode field keeps
     * its old value until loadPreferences runs.
     */
    public static void updateAreaCode(Context aContext, String value) {
        LogUtil.debug(TAG, "@updateAreaCode:" + value);

        if (PhoneStatus.isUserHandleAreaCode(aContext)) {
            LogUtil.debug(TAG, "@updateAreaCode : user set already -> dismiss");
            return;
        }

        // The empty default keeps currData non-null, so equals can be called on it safely.
        String currData = PreferenceManager.getDefaultSharedPreferences(aContext).getString("areaCode_pref", "");

        // Skipping an equal value avoids a needless commit. A null value never equals the stored
        // string, and putString with null removes the key, which loadPreferences then reads back
        // as an empty string.
        if (currData.equals(value)) {
            // value already updated
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(aContext)
                    .edit();
            editor.putString("areaCode_pref", value);
            editor.commit();

            LogUtil.debug(TAG, "@updateAreaCode : update preference, value:" + value);
        }
    }

    /**
     * Same guard, compare and commit steps as updateAreaCode, applied to coAccess_pref and the
     * user-set flag for the CO access code.
     */
    public static void updateCoAccessCode(Context aContext, String value) {
        LogUtil.debug(TAG, "@updateCoAccessCode:" + value);

        if (PhoneStatus.isUserHandleCoAccessCode(aContext)) {
            LogUtil.debug(TAG, "@updateCoAccessCode : user set already -> dismiss");
            return;
        }

        String currData = PreferenceManager.getDefaultSharedPreferences(aContext).getString("coAccess_pref", "");

        if (currData.equals(value)) {
            // value already updated
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(aContext) .edit();
            editor.putString("coAccess_pref", value);
            editor.commit();

            LogUtil.debug(TAG, "@updateCoAccessCode : update preference, value:" + value);
        }
    }

    /**
     * Same guard, compare and commit steps as updateAreaCode, applied to countryCode_pref and its
     * user-set flag.
     */
    public static void updateCountryCode(Context aContext, String value) {
        LogUtil.debug(TAG, "@updateCountryCode:" + value);

        if (PhoneStatus.isUserHandleCountryCode(aContext)) {
            LogUtil.debug(TAG, "@updateCountryCode : user set already -> dismiss");
            return;
        }

        String currData = PreferenceManager.getDefaultSharedPreferences(aContext).getString("countryCode_pref", "");

        if (currData.equals(value)) {
            // value already updated
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(aContext).edit();
            editor.putString("countryCode_pref", value);
            editor.commit();

            LogUtil.debug(TAG, "@updateCountryCode : update preference, value:" + value);
        }
    }

    /**
     * Returns the single shared instance; the constructor is private, so callers cannot create
     * their own.
     */
    public static DialRuleInfo getInstance() {
        return instance;
    }

    /**
     * Reads the value stored by setPbxNationCode, or an empty string if none was ever stored.
     */
    public static String getPbxNationCode(Context aContext) {
        String prefNationCode = PreferenceManager.getDefaultSharedPreferences(aContext).getString("pbx_nation_code", "");
        LogUtil.debug(TAG, "@getPBXNationCodeForCharset : prefNationCode [" + prefNationCode + "]");

        return prefNationCode;
    }

    public String getPrefix5() {
        return prefix5;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    /**
     * Copies the stored settings into the static fields. It must run before the dialing and lookup
     * methods can use stored settings; until then they see the constructor's empty defaults.
     */
    public void loadPreferences(Context aContext) {
        mobileNumber = PreferenceManager.getDefaultSharedPreferences(aContext).getString("mobile_number_pref", "" ); // 1
        systemNumber = PreferenceManager.getDefaultSharedPreferences(aContext).getString("system_number_pref", "" ); // 2
        coAccessCode = PreferenceManager.getDefaultSharedPreferences(aContext).getString("coAccess_pref", "" ); // 3
        pbxCode = PreferenceManager.getDefaultSharedPreferences(aContext).getString("pbxCode_pref", "" ); // 4
        countryCode = PreferenceManager.getDefaultSharedPreferences(aContext).getString("countryCode_pref", "" ); // 5
        areaCode = PreferenceManager.getDefaultSharedPreferences(aContext).getString("areaCode_pref", "" ); // 6
        internationalCode = PreferenceManager.getDefaultSharedPreferences( aContext)
                .getString("internationalCall_pref", "" ); // 7
        longDistanceCode = PreferenceManager.getDefaultSharedPreferences(aContext).getString("longdistanceCall_pref", "" ); // 8
        // Defaults to on when the key has never been written, unlike the constructor's 0, so the
        // add-zero rule is active after the first load.
        addZeroBeforeAreaCode = PreferenceManager.getDefaultSharedPreferences(aContext).getBoolean("addZeroBeforeAreaCode_pref", true ) ? 1 : 0; // 9
        filteringCode1 = PreferenceManager.getDefaultSharedPreferences(  aContext) .getString("filteringCode1_pref", ""); // 10
        filteringCode2 = PreferenceManager.getDefaultSharedPreferences(  aContext) .getString("filteringCode2_pref", ""); // 11
        filteringCode3 = PreferenceManager.getDefaultSharedPreferences(  aContext) .getString("filteringCode3_pref", ""); // 12
        insertNumber = PreferenceManager.getDefaultSharedPreferences(aContext).getString("insertNumber_pref", "" ); // 13

        // Boolean preferences are folded into the 1/0 convention that the dialing methods compare
        // against.
        dialAreaCode = Boolean.valueOf( PreferenceManager.getDefaultSharedPreferences( aContext) .getBoolean("dialAreaCode_pref", false)) // 14
                .booleanValue() ? 1 : 0;
        nonStdCoCall = Boolean.valueOf(PreferenceManager .getDefaultSharedPreferences(aContext) .getBoolean( "nonStdCoCall_pref", false)) // 15
                .booleanValue() ? 1 : 0;
        coCallWithPrefix = Boolean.valueOf(PreferenceManager .getDefaultSharedPreferences(aContext) .getBoolean("coCallWithPrfxDgt_pref", false)) // 16
                .booleanValue() ? 1 : 0;
        prefix1 = PreferenceManager.getDefaultSharedPreferences(aContext).getString("prefix1_pref", "" ); // 17
        prefix2 = PreferenceManager.getDefaultSharedPreferences(aContext).getString("prefix2_pref", "" ); // 18
        prefix3 = PreferenceManager.getDefaultSharedPreferences(aContext).getString("prefix3_pref", "" ); // 19
        prefix4 = PreferenceManager.getDefaultSharedPreferences(aContext).getString("prefix4_pref", "" ); // 20
        prefix5 = PreferenceManager.getDefaultSharedPreferences(aContext).getString("prefix5_pref", "" ); // 21
        followNumOfDigits = Boolean.valueOf(PreferenceManager  .getDefaultSharedPreferences(aContext) .getBoolean( "followNumOfDgt_pref", false) // 22
                ).booleanValue() ? 1 : 0;
        String digits = PreferenceManager.getDefaultSharedPreferences(aContext).getString("numOfDgts_pref", "" ); // 23
        // An empty string gives 6. Any other text must parse as an integer; a non-numeric value
        // throws NumberFormatException out of this method, leaving the fields assigned above
        // updated and numOfDigits unchanged.
        numOfDigits = (TextUtils.isEmpty(digits)) ? 6 : Integer.parseInt(digits);
    }

    /**
     * Returns true when the number counts as a station (internal) number. Without client-based
     * rules, that means at most 6 characters after normalizing. With them, it also means any
     * number containing a non-digit, or a digit-only number matching the prefix or length rule;
     * with the length rule off, a digit-only number over 6 digits that starts with 0 is not one.
     * Its branches follow makeDialingString, so the two must change together.
     */
    public boolean isStationNumberCo(String str, Context aContext) {

        LogUtil.debug(TAG, "isStationNumberCO : strNumber=" + str);

        // The flags and digit count are copied into locals at the start, so the rest of the call
        // works from one snapshot of them.
        boolean isNonStdCoCall = (nonStdCoCall == 1);
        boolean isCoCallwithPrefix = (coCallWithPrefix == 1);
        boolean isFollowNumberOfDigits = (followNumOfDigits == 1);
        int inNumberOfDigits = numOfDigits;

        // Normalizing with the same insertNumber as makeDialingString keeps both methods
        // classifying the same string. A null or empty input becomes "".
        String strTempNumber = normalize(str, getInsertNumber());
        strTempNumber = (strTempNumber == null) ? "" : strTempNumber;
        strTempNumber = strTempNumber.trim();

        // Read from preferences on every call rather than from a field, and treated as on when the
        // key is missing.
        boolean isClientBasedDialingRule = PreferenceManager.getDefaultSharedPreferences(aContext).getBoolean( "client_based_dial_pref", true);

        LogUtil.debug(TAG, "isStationNumberCO : isClientBasedDialingRule ["  + isClientBasedDialingRule + "]");
        if (!isClientBasedDialingRule) {
            LogUtil.info(TAG, "isStationNumberCO......Apply System Based Dialing Rule. ");
            // System-based rule: only the normalized length counts. "1234P5", with 6 characters,
            // is a station number; "0212345678" is not.
            if (strTempNumber.length() <= 6) {
                return true;
            } else {
                return false;
            }
        }

        LogUtil.info(TAG, "isStationNumberCO......4444444444444444444444444: " );

        // This block changes the outcome only for digit-only numbers longer than 6 while the
        // length rule is off. A leading 0 returns false at once, and any other such number falls
        // through to the checks below.
        if (CharsetUtil.filterDigits(strTempNumber).equals(strTempNumber)) { // no any other character rather than numerics
            if (!isFollowNumberOfDigits && strTempNumber.length() > 6) {
                LogUtil.info(TAG, "isStationNumberCO......test1111");
                if (strTempNumber.startsWith("0") &&  (strTempNumber.length() > 0)) {
                    LogUtil.info(TAG, "isStationNumberCO : assume to start from area code or handphone prefix...");
                    String strTempCode1 = strTempNumber.substring(0, 0);
                    String strTempCode2 = strTempNumber.substring(0);
                    LogUtil.info(TAG, "isStationNumberCO : strTempCode1 = "  + strTempCode1 + ", strTempCode2 = " + strTempCode2);
                    if (strTempCode1.equals("")) {
                        LogUtil.info(TAG, "isStationNumberCO : assume to same area code...");
                        strTempNumber = strTempCode1 + "-" + strTempCode2;
                        return false; // makeDialingString dials it as an area-code number, through the CO access code
                    }
                } else {
                    if (strTempNumber.startsWith("*")) {
                        LogUtil.info(TAG, "isStationNumberCO : assume to start from PGM code.....");
                    }
                }
            }
        }

        LogUtil.info(TAG, "isStationNumberCO : strNumber = " + strTempNumber + ", converted digits=" + CharsetUtil.filterDigits(strTempNumber));

        // Digit-only numbers go through the prefix and length rules. Anything filterDigits would
        // change, such as a number with P, * or a dash, is a station number at the else branch.
        if (CharsetUtil.filterDigits(strTempNumber).equals(strTempNumber)) { // no any other character rather than numerics
            LogUtil.info(TAG, "isStationNumberCO : ......55555555555555555555555");
            // The prefix and length rules apply only with nonStdCoCall on. With it off, only the
            // 6-digit limit below decides.
            if (isNonStdCoCall) {
                LogUtil.info(TAG, "isStationNumberCO : ......*************************");

                // Checks prefix1 to prefix5 in order and returns true on the first non-empty
                // prefix that starts the number. Empty prefixes are skipped, so any subset may be
                // configured. Example: prefix1 "9" and number "91234567" give true.
                if ( isCoCallwithPrefix ) {
                    for (int iLoop = 0; iLoop < 5; iLoop++) {
                        String strTempCompPreFix = "";
                        switch (iLoop) {
                        case 0: // prefix1
                            strTempCompPreFix = prefix1.trim();
                            break;

                        case 1: // prefix2
                            strTempCompPreFix = prefix2.trim();
                            break;

                        case 2: // prefix3
                            strTempCompPreFix = prefix3.trim();
                            break;

                        case 3: // prefix4
                            strTempCompPreFix = prefix4.trim();
                            break;

                        case 4: // prefix5
                            strTempCompPreFix = prefix5.trim();
                            break;
                        }

                        if(TextUtils.isEmpty(strTempCompPreFix) == false) {
                            // The length check keeps substring in range, so a prefix longer than
                            // the number simply does not match.
                            if (strTempNumber.length() >= strTempCompPreFix.length()) {
                                try {
                                    if (strTempCompPreFix.equals(strTempNumber.substring( 0, strTempCompPreFix.length() ) ) ) { // coco case ex) prefix3 = "**221;	strNumber = **2219999
                                        return true;
                                    }
                                } catch( Exception e )
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Length rule. With numOfDigits 7, "1234567" returns true here, while "123456"
                // falls to the 6-digit check below, which also returns true.
                if (isFollowNumberOfDigits) {
                    if ( (inNumberOfDigits > 0) && (strTempNumber.length() >= inNumberOfDigits) ) {
                        LogUtil.info(TAG, "isStationNumberCO......$$$$$$$$$$$$$$$$$$$");
                        return true;
                    }
                }
            }

            // Final rule for digit-only numbers: at most 6 digits means a station number. With the
            // length rule off, a longer number starting with 0 has already returned false above.
            if (strTempNumber.length() <= 6)
                return true;
            else
                return false;
        } else {
            LogUtil.info(TAG, "isStationNumberCO......666666666666666666666666");
            // Under the client-based rule, any non-digit character makes the number a station
            // number, whatever its length.
            return true;
        }
    }

    /**
     * Builds the string handed to the dialer. With the client-based rule off, it returns only the
     * digits. Otherwise a digit-only number is either dialed as is or put behind the CO and PBX
     * access codes. A number with separators is split into nation code, area code and subscriber
     * part, then rebuilt as: access codes, then an optional international code plus nation code,
     * then an optional long-distance code plus area code, then the subscriber digits.
     */
    public String makeDialingString(String strNumber, Context aContext) {
        LogUtil.debug(TAG, "makeDialingString : strNumber=" + strNumber);

        // The configured codes are trimmed first, so stray spaces in preferences never reach the
        // dial string.
        String strMyCoAccessCode = coAccessCode.trim();
        String strMyPBXAccessCode = pbxCode.trim();
        String strMyAreaCode = "";
        String strMyNationCode = countryCode.trim();
        String strMyInternationalCode = internationalCode.trim();
        String strLongDistanceCode = longDistanceCode.trim();
        boolean bAddZero = (addZeroBeforeAreaCode == 1);
        boolean bSameAreaDial = (dialAreaCode == 1);
        boolean bUseSpecial = (nonStdCoCall == 1);
        boolean bUsePreFix = (coCallWithPrefix == 1);
        boolean bUseLength = (followNumOfDigits == 1);
        // strReturn stays empty unless the plain-digit branch sets it; the length check near the
        // end relies on that.
        String strReturn = "";

        LogUtil.debug(TAG, "makeDialingString : " + "strMyCoAccessCode=" + strMyCoAccessCode + " strMyPBXAccessCode=" + strMyPBXAccessCode + " strMyAreaCode=" + strMyAreaCode);
        LogUtil.debug(TAG, "makeDialingString : " + "strMyNationCode=" + strMyNationCode + " strMyInternationalCode=" + strMyInternationalCode + " strLongDistanceCode=" + strLongDistanceCode);
        LogUtil.debug(TAG, "makeDialingString : " + "bAddZero=" + bAddZero + " bSameAreaDial=" + bSameAreaDial + " bUseSpecial=" + bUseSpecial + " bUsePreFix=" + bUsePreFix + " bUseLength=" + bUseLength);

        int inNumberOfDigits = numOfDigits;

        String strTempNumber = normalize(strNumber, getInsertNumber());
        strTempNumber = (strTempNumber == null) ? "" : strTempNumber;
        strTempNumber = strTempNumber.trim();

        boolean isClientBasedDialingRule = PreferenceManager.getDefaultSharedPreferences(aContext).getBoolean( "client_based_dial_pref", true);

        LogUtil.debug(TAG, "MakeDialingString: isClientBasedDialingRule ["  + isClientBasedDialingRule + "]");
        if (!isClientBasedDialingRule) {
            LogUtil.info(TAG, "MakeDialingString......Apply System Based Dialing Rule. ");

            // System-based rule: the normalized number is passed through filterDigits and no
            // access codes are added.
            strReturn = CharsetUtil.filterDigits(strTempNumber);
            return strReturn;
        }

        LogUtil.info(TAG,"MakeDialingString......4444444444444444444444444: ");

        // With the length rule off, a digit-only number longer than 6 that starts with 0 is
        // rewritten as "-" plus the number, so "0212345678" becomes "-0212345678". The dash makes
        // it fail the digit-only test below, so it goes through the separator split and comes out
        // as an area code dialed behind the access codes.
        if (CharsetUtil.filterDigits(strTempNumber).equals(strTempNumber)) { // no any other character rather than numerics
            if (( !bUseLength) && ( strTempNumber.length() > 6 ) ){
                LogUtil.info(TAG, "MakeDialingString......test1111");
                if ( (strTempNumber.startsWith("0") == true) && (strTempNumber.length() > 0) ) {
                    LogUtil.info(TAG, "assume to start from area code or handphone prefix...");
                    String strTempCode1 = strTempNumber.substring(0, 0);
                    String strTempCode2 = strTempNumber.substring(0);
                    LogUtil.info(TAG, "strTempCode1 = " + strTempCode1 + ", strTempCode2 = " + strTempCode2);
                    if (strTempCode1.equals("")) {
                        LogUtil.info(TAG, "assume to same area code...");
                        strTempNumber = strTempCode1 + "-" + strTempCode2;
                    }
                } else {
                    if (strTempNumber.startsWith("*")) {
                        LogUtil.info(TAG, "assume to start from PGM code.....");
                    }
                }
            }
        }

        LogUtil.info(TAG, "strNumber = " + strTempNumber + ", UCComModule.FilterDigits(strNumber) = " + CharsetUtil.filterDigits(strTempNumber));

        // Digit-only numbers are resolved entirely in this block and return from it. Only numbers
        // with other characters reach the split logic after it.
        if (CharsetUtil.filterDigits(strTempNumber).equals(strTempNumber)) { // no any other character rather than numerics
            LogUtil.info(TAG, "MakeDialingString......55555555555555555555555");
            if (bUseSpecial) {
                LogUtil.info(TAG, "MakeDialingString......*************************");

                // Runs the same prefix1 to prefix5 scan as isStationNumberCo; a match returns the
                // number behind the CO and PBX access codes. Example: CO code "9", no PBX code,
                // prefix2 "77" and number "771234" give "9771234".
                if (bUsePreFix) {
                    for (int iLoop = 0; iLoop < 5; iLoop++) {
                        String strTempCompPreFix = "";

                        // prefix is supported between prefix1 and prefix5. use 5 please...
                        switch (iLoop) {
                        case 0: // Prefix1
                            strTempCompPreFix = prefix1.trim();
                            break;

                        case 1: // Prefix2
                            strTempCompPreFix = prefix2.trim();
                            break;

                        case 2: // Prefix3
                            strTempCompPreFix = prefix3.trim();
                            break;

                        case 3: // Prefix4
                            strTempCompPreFix = prefix4.trim();
                            break;

                        case 4: // Prefix5
                            strTempCompPreFix = prefix5.trim();
                            break;
                        }

                        if (TextUtils.isEmpty(strTempCompPreFix) == false) {
                            if (strTempNumber.length() >= strTempCompPreFix.length()) {
                                try {
                                    if (strTempCompPreFix.equals(strTempNumber.substring(0, strTempCompPreFix.length()))) { // coco case ex) prefix3 = "**221;	strNumber = **2219999
                                        return (strMyCoAccessCode + strMyPBXAccessCode + strTempNumber);
                                    }
                                } catch( Exception e )
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Length rule: a number at least numOfDigits long gets the access codes; a shorter
                // one falls through.
                if (bUseLength) {
                    if ((inNumberOfDigits > 0) && (strTempNumber.length() >= inNumberOfDigits)) {
                        LogUtil.info(TAG, "MakeDialingString......$$$$$$$$$$$$$$$$$$$");
                        return (strMyCoAccessCode + strMyPBXAccessCode + strTempNumber);
                    }
                }
            } else {
                LogUtil.info(TAG, "MakeDialingString......@@@@@@@@@@@@@@@@@@@@@@@@");
                // Without nonStdCoCall, the number is kept in strReturn so the length check below
                // can decide on access codes.
                strReturn = strTempNumber;
            }

            // strReturn is empty when nonStdCoCall is on but neither the prefix nor the length
            // rule matched, or when the number itself is empty. In both cases the number is
            // returned unchanged.
            if (TextUtils.isEmpty(strReturn)) {
                LogUtil.info(TAG, "MakeDialingString......^^^^^^^^^^^^^^");
            } else {
                // More than 6 digits means an outside call, which gets the access codes; 6 or
                // fewer are dialed as is. Example: CO code "9" and no PBX code turn "12345678"
                // into "912345678" and leave "1234" alone.
                if (strReturn.length() > 6) {
                    strTempNumber = strMyCoAccessCode + strMyPBXAccessCode + strTempNumber;
                } else {
                    strTempNumber = strReturn;
                }
            }

            return strTempNumber;
        }

        LogUtil.info(TAG, "MakeDialingString......666666666666666666666666");

        // Parentheses are removed only when the number starts with one, so "(02) 1234-5678"
        // becomes "02 1234-5678". Anywhere else they stay for the split below, whose pattern also
        // treats them as separators.
        if (strTempNumber.startsWith("(")) {
            LogUtil.info(TAG, " [before] strNumber : " + strTempNumber);
            strTempNumber = strTempNumber.replaceAll("\\(", "");
            strTempNumber = strTempNumber.replaceAll("\\)", "");
            LogUtil.info(TAG, " [after] strNumber : " + strTempNumber);
        }

        // The branches below set strNationCode, strAreaCode and strTempNumber, which holds the
        // remaining subscriber part, for the assembly step that follows.
        int iEmptyCount = 0;
        int position = -1;

        String strNationCode = "";
        String strAreaCode = "";
        String strDialingNumber = "";

        // International form: the + is dropped and the rest is split on runs of dashes,
        // parentheses and spaces. A lone "+" does not enter here and takes the local split
        // instead.
        if ((strTempNumber.startsWith("+") == true) && (strTempNumber.length() > 1)) {

            String regex = "[-() ]+";
            strTempNumber = strTempNumber.substring(1);
            String[] strarrNumberTemp = Pattern.compile(regex).split(strTempNumber);

            // No separators: the first characters of the number, as many as the configured country
            // code has, are taken as its nation code. The configured code is used only for its
            // length. The area-code length is 0, so no area code is cut off.
            if (strarrNumberTemp.length == 1) {
                int iMyCountryCodeLength = strMyNationCode.length();
                int iAreaCodeLength = 0;
                int iStrNumberLength = strTempNumber.length();

                // A number no longer than the configured country code has nothing left to split.
                // The nation code becomes null, which TextUtils.isEmpty treats as empty, and the
                // number after the + is returned as is, with no access codes.
                if (iStrNumberLength <= (iMyCountryCodeLength + iAreaCodeLength)) {
                    strAreaCode = "";
                    strNationCode = null;
                } else {
                    // Example with country code "82": "821012345678" gives nation "82", area ""
                    // and rest "1012345678".
                    String tempCountryCode = strTempNumber.substring(0, iMyCountryCodeLength);
                    String tempAreaCode = strTempNumber.substring(iMyCountryCodeLength, (iMyCountryCodeLength + iAreaCodeLength));
                    String tempRestCode = strTempNumber.substring((iMyCountryCodeLength + iAreaCodeLength));

                    String[] strarrNumber = { tempCountryCode, tempAreaCode, tempRestCode };

                    // Empty pieces are counted and dropped, so the nation and area codes come from
                    // the first non-empty pieces. The area piece is always empty here because its
                    // length is 0.
                    iEmptyCount = 0;
                    for (int iloop = 0; iloop < strarrNumber.length; iloop++) {
                        if (TextUtils.isEmpty(strarrNumber[iloop])) {
                            iEmptyCount++;
                        }
                    }

                    String[] strarrNumberDummy = new String[(3 - iEmptyCount)];
                    int j = 0;
                    for (int i = 0; i < strarrNumber.length; i++) {
                        if (TextUtils.isEmpty(strarrNumber[i]) == false) {
                            strarrNumberDummy[j] = strarrNumber[i];
                            j++;
                        }
                    }

                    // With three non-empty pieces, the second is the area code. With fewer, only
                    // the nation code is taken and everything after it stays as the subscriber
                    // part.
                    if (strarrNumberDummy.length > 2) {
                        strNationCode = strarrNumberDummy[0];
                        strAreaCode = strarrNumberDummy[1];
                        position = 2;
                    } else {
                        strNationCode = strarrNumberDummy[0];
                        position = 1;
                        strAreaCode = "";
                    }

                    // The pieces from position onward are joined without separators to form the
                    // subscriber part, for example "1012345678".
                    StringBuilder sBdummy = new StringBuilder();

                    for (int loop = position; loop < strarrNumberDummy.length; loop++) {
                        sBdummy.append(strarrNumberDummy[loop]);
                    }
                    strTempNumber = sBdummy.toString();
                }
            } else {
                // With separators, the pieces themselves decide. "+82-2-1234-5678" splits into
                // "82", "2", "1234" and "5678", giving nation "82", area "2" and subscriber
                // "12345678". A leading empty piece, as from a separator right after the +, is
                // skipped by the compaction below.
                iEmptyCount = 0;
                for (int iloop = 0; iloop < strarrNumberTemp.length; iloop++) {
                    if (TextUtils.isEmpty(strarrNumberTemp[iloop])) {
                        iEmptyCount++;
                    }
                }

                String[] strarrNumberDummy = new String[(strarrNumberTemp.length - iEmptyCount)];
                int j = 0;
                for (int i = 0; i < strarrNumberTemp.length; i++) {
                    if (TextUtils.isEmpty(strarrNumberTemp[i]) == false) {
                        strarrNumberDummy[j] = strarrNumberTemp[i];
                        j++;
                    }
                }
                // Two pieces, as in "+1 5551234", give nation "1", no area code and subscriber
                // "5551234".
                if (strarrNumberDummy.length > 2) {
                    strNationCode = strarrNumberDummy[0];
                    strAreaCode = strarrNumberDummy[1];
                    position = 2;
                } else {
                    strNationCode = strarrNumberDummy[0];
                    position = 1;
                    strAreaCode = "";
                }

                StringBuilder sBdummy = new StringBuilder();

                for (int loop = position; loop < strarrNumberDummy.length; loop++) {
                    sBdummy.append(strarrNumberDummy[loop]);
                }

                strTempNumber = sBdummy.toString();
            }
        }
        else
        {
            // Client Based Dialing Rule...
            String regex = "[-() ]+";
            // Local form: the number is split on the same separators. Example: "02-1234-5678"
            // gives area "02" and subscriber "12345678". The dash-marked "-0212345678" gives area
            // "0212345678" and an empty subscriber part.
            String[] strarrNumberTemp = Pattern.compile(regex).split(strTempNumber);
            iEmptyCount = 0;
            for (int iloop = 0; iloop < strarrNumberTemp.length; iloop++) {
                if (TextUtils.isEmpty(strarrNumberTemp[iloop])) {
                    iEmptyCount++;
                }
            }
            LogUtil.info(TAG, "iEmptyCount:" + iEmptyCount + ", strarrNumberTemp.length:" + strarrNumberTemp.length);

            for (int iloop = 0; iloop < strarrNumberTemp.length; iloop++) {
                LogUtil.info(TAG, "strarrNumberTemp[" + iloop + "]:" + strarrNumberTemp[iloop]);
            }

            String[] strarrNumberDummy = new String[(strarrNumberTemp.length - iEmptyCount)];
            int j = 0;
            for (int i = 0; i < strarrNumberTemp.length; i++) {
                if (TextUtils.isEmpty(strarrNumberTemp[i]) == false) {
                    strarrNumberDummy[j] = strarrNumberTemp[i];
                    j++;
                }
            }

            // Here four or more non-empty pieces are needed before the first is read as a nation
            // code; with three or fewer, the first piece is the area code. Example:
            // "82-2-1234-5678" gives nation "82", area "2" and subscriber "12345678".
            if (strarrNumberDummy.length > 3) {
                strNationCode = strarrNumberDummy[0];
                strAreaCode = strarrNumberDummy[1];
                position = 2;
            } else {
                strAreaCode = strarrNumberDummy[0];
                strNationCode = "";
                position = 1;
            }

            StringBuilder sBdummy = new StringBuilder();
            for (int loop = position; loop < strarrNumberDummy.length; loop++) {
                sBdummy.append(strarrNumberDummy[loop]);
            }

            strTempNumber = sBdummy.toString();
            LogUtil.info(TAG, "strNumber:" + strTempNumber);

        }

        // Access codes are added only when a nation or area code was found. A number that is only
        // a subscriber part, such as the short + case above, is dialed without them.
        if ((TextUtils.isEmpty(strNationCode))  && (TextUtils.isEmpty(strAreaCode))) {
            strDialingNumber = "";
        } else {
            strDialingNumber = strMyCoAccessCode + strMyPBXAccessCode;
            LogUtil.info(TAG, "1....strDialingNumber:" + strDialingNumber);
        }

        if (TextUtils.isEmpty(strNationCode) == false) {
            // A nation code equal to the configured one is treated as domestic: no international
            // prefix is added, and with add-zero on the area code gets a leading 0. Any other
            // nation code adds the international access code and then the nation code. Example:
            // international code "00", own code "82" and "+1-212-5551234" put "001" right after
            // the access codes.
            if (strNationCode.equals(strMyNationCode)) {
                if (bAddZero == false) { // false (not checked Add a zero)
                    LogUtil.info(TAG,"Not checked Add a zero...");
                } else {
                    // true (checked Add a zero)
                    LogUtil.info(TAG,"checked Add a zero...");
                    // Example: own code "82" and "+82-2-1234-5678" turn area "2" into "02". The
                    // empty area code from the no-separator case becomes "0", so "+821012345678"
                    // ends as "01012345678" after the access codes.
                    if (strAreaCode.startsWith("0") == false) {
                        strAreaCode = "0" + strAreaCode;
                        LogUtil.info(TAG, "modified strAreaCode = "	+ strAreaCode);
                    }
                }
            } else {
                strDialingNumber += strMyInternationalCode + strNationCode;
                LogUtil.info(TAG,"2....strDialingNumber:" + strDialingNumber);
            }
        }

        // The area code goes either straight into strDialingNumber or, on the add-zero path, in
        // front of strTempNumber. Either way it ends up before the subscriber digits in the final
        // string.
        if (TextUtils.isEmpty(strAreaCode) == false) {
            if (bAddZero) { // true (checked Add a zero)
                if (strAreaCode.length() <= 0) { // strAreaCode is shorter
                    // than strMyAreaCode
                    LogUtil.error(TAG, "@makeDialingString : strAreaCode is shorter than strMyAreaCode");
                } else {
                    if (strAreaCode.substring(0, 0).equals("")) {
                        // Maybe this number dialed this Zone : "02-1234-5678"'s Local
                        // call, so cleared out strAreaCode and move to front of strNumber.
                        strTempNumber = strAreaCode.substring(0) + strTempNumber;
                        // With add-zero on, the area code has just been moved in front of
                        // strTempNumber and strPrefix is empty, so the appends in this branch add
                        // nothing and no long-distance code is added. Example: "02-1234-5678" with
                        // CO code "9" and no PBX code gives "90212345678".
                        String strPrefix = strAreaCode.substring(0, 0);
                        if (bSameAreaDial) {
                            strDialingNumber += strPrefix;
                            LogUtil.info(TAG, "5....strDialingNumber:" + strDialingNumber);
                        } else {
                            // Case 1. Same Zone and same NationCode
                            //			(including the case that strNationCode is empty)
                            if (!TextUtils.isEmpty(strNationCode) && !strNationCode.equals(strMyNationCode)) {
                                // Case 2. Same Zone but diff NationCode
                                strDialingNumber += strPrefix;
                                LogUtil.info(TAG, "6....strDialingNumber:" + strDialingNumber);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(strLongDistanceCode)) {
                            strDialingNumber += strLongDistanceCode + strAreaCode;
                            LogUtil.info(TAG, "4....strDialingNumber:" + strDialingNumber);
                        } else {
                            strDialingNumber += strAreaCode;
                            LogUtil.info(TAG, "3....strDialingNumber:" + strDialingNumber);
                        }
                    }
                }
            } else {
                if (strAreaCode.equals("")) { // strAreaCode is shorter than strMyAreaCode
                    // Maybe this number dialed this Zone : "02-1234-5678"'s Local call,
                    // so cleared out strAreaCode and move to front of strNumber.
                    if (bSameAreaDial) {
                        strDialingNumber += strAreaCode;
                        LogUtil.info(TAG, "5....strDialingNumber:"	+ strDialingNumber);
                    } else {
                        // Case 1. Same Zone and same NationCode
                        //			(including the case of strNationCode is empty)
                        if (!TextUtils.isEmpty(strNationCode) && !strNationCode.equals(strMyNationCode)) {
                            // Case 2. Same Zone but diff NationCode
                            strDialingNumber += strAreaCode;
                            LogUtil.info(TAG, "6....strDialingNumber:" + strDialingNumber);
                        }
                    }
                } else {
                    // With add-zero off, a non-empty area code follows the long-distance code when
                    // one is set. Example: long-distance code "0", CO code "9", no PBX code and
                    // "02-1234-5678" give "900212345678".
                    if (!TextUtils.isEmpty(strLongDistanceCode)) {
                        strDialingNumber += strLongDistanceCode + strAreaCode;
                        LogUtil.info(TAG, "4....strDialingNumber:" + strDialingNumber);
                    } else {
                        strDialingNumber += strAreaCode;
                        LogUtil.info(TAG, "3....strDialingNumber:" + strDialingNumber);
                    }
                }
            }
        } else { // when strAreaCode is empty
            // No area code: the appends here add an empty string in every case, so
            // strDialingNumber keeps the access codes and any international prefix from above.
            if (bSameAreaDial) {
                strDialingNumber += strAreaCode;
                LogUtil.info(TAG, "7....strDialingNumber:" + strDialingNumber);
            } else {
                // Case 1. Same Zone and same NationCode (including the case that strNationCode is empty)
                if (!TextUtils.isEmpty(strNationCode) && !strNationCode.equals(strMyNationCode)) {
                    // Case 2. Diff NationCode
                    strDialingNumber += strAreaCode;
                    LogUtil.info(TAG, "8....strDialingNumber:" + strDialingNumber);
                }
            }
        }
        // The subscriber part goes last. For a number with no nation or area code, it alone is the
        // result.
        strDialingNumber += strTempNumber;
        LogUtil.info(TAG, "9....strDialingNumber:" + strDialingNumber);
        return strDialingNumber;
    }

    /**
     * Builds an OR expression that tests six digit columns against the key from
     * modifiedDigitsWithCases. Types 8 and above, whose keys start with %, use LIKE; all other
     * types use equality. Returns an empty string when no key could be made.
     */
    public String makeQueryForCallInfo(int iType, String strDigits, boolean bInternal) {

        LogUtil.debug(TAG, "makeQueryForCallInfo: iType " + iType + " strDigits " + strDigits + " bInternal " + bInternal);

        // getInstance returns this same shared instance, so the call reads the same settings as a
        // direct call would.
        String strModifiedDigits = getInstance().modifiedDigitsWithCases(iType, strDigits, bInternal);
        String strResult = "";

        if (TextUtils.isEmpty(strModifiedDigits)) {
            return strResult;
        }

        String strMatchCompare = (iType >= 8) ? ("desktop_phone1_dgt LIKE '" + strModifiedDigits + "' OR desktop_phone2_dgt LIKE '" + strModifiedDigits + "' OR desktop_phone3_dgt LIKE '" + strModifiedDigits + "' OR office_telephone_dgt LIKE '" + strModifiedDigits + "' OR cellular_phone_dgt LIKE '" + strModifiedDigits + "' OR home_telephone_dgt LIKE '" + strModifiedDigits + "'")
                : ("desktop_phone1_dgt='" + strModifiedDigits + "' OR desktop_phone2_dgt='" + strModifiedDigits + "' OR desktop_phone3_dgt='" + strModifiedDigits + "' OR office_telephone_dgt='" + strModifiedDigits + "' OR cellular_phone_dgt='" + strModifiedDigits + "' OR home_telephone_dgt='" + strModifiedDigits + "'");

        strResult = strMatchCompare;
        return strResult;
    }

    /**
     * Produces the digits used to find a number in the contact columns. For outside numbers
     * (bInternal false) the filtering codes are first stripped from the front. The rest is reduced
     * with filterDigits and then shaped by iType: 1 to 3 prepend the configured country and area
     * codes, 4 to 7 also drop leading access digits, 8 to 11 build a LIKE suffix pattern, and any
     * other type keeps the digits.
     */
    public String modifiedDigitsWithCases(int iType, String strDigits, boolean bInternal) {
        LogUtil.debug(TAG, "modifiedDigitsWithCases: iType " + iType + " strDigits " + strDigits + " bInternal " + bInternal);

        if (TextUtils.isEmpty(strDigits)) {
            LogUtil.error(TAG, "modifiedDigitsWithCases: invalid strDigits");
            return "";
        }
        

        String strFilteringCode1 = "";
        String strFilteringCode2 = "";
        String strFilteringCode3 = "";
        // For internal calls all three codes stay empty, so no stripping happens.
        if (!bInternal) {
            strFilteringCode1 = filteringCode1.trim();
            strFilteringCode2 = filteringCode2.trim();
            strFilteringCode3 = filteringCode3.trim();
            LogUtil.info(TAG, "modifiedDigitsWithCases: strFilteringCode1 = " + strFilteringCode1 + ", strFilteringCode2 = " + strFilteringCode2 + ", strFilteringCode3 = " + strFilteringCode3);
        }

        // The three codes are applied in order, each to what the previous one left. Example: codes
        // "0" and "9" turn "0912345" into "912345" and then "12345". A code that does not start
        // the current digits is skipped.
        if (!TextUtils.isEmpty(strFilteringCode1)) {
            if (strDigits.startsWith(strFilteringCode1)) {
                try {
                    strDigits = strDigits.substring(strFilteringCode1.length());
                } catch( Exception e )
                {
                    e.printStackTrace();
                }
                
                LogUtil.info(TAG, "modifiedDigitsWithCases: 1 filtered strDigits = " + strDigits);
            }
        }

        if (!TextUtils.isEmpty(strFilteringCode2)) {
            if (strDigits.startsWith(strFilteringCode2)) {
                try
                {
                    strDigits = strDigits.substring(strFilteringCode2.length());
                } catch( Exception e )
                {
                    e.printStackTrace();
                }
                
                LogUtil.info(TAG, "modifiedDigitsWithCases: 2 filtered strDigits = " + strDigits);
            }
        }

        if (!TextUtils.isEmpty(strFilteringCode3)) {
            if (strDigits.startsWith(strFilteringCode3)) {
                try {
                    strDigits = strDigits.substring(strFilteringCode3.length());
                } catch( Exception e )
                {
                    e.printStackTrace();
                }
                LogUtil.info(TAG, "modifiedDigitsWithCases: 3 filtered strDigits = " + strDigits);
            }
        }

        LogUtil.info(TAG, "modifiedDigitsWithCases: strDigits = " + strDigits);

        // Filtering runs after stripping, so the codes were compared against the string as passed
        // in, separators included.
        strDigits = CharsetUtil.filterDigits(strDigits);
        LogUtil.info(TAG, "modifiedDigitsWithCases: converted strDigits = " + strDigits);
        if (TextUtils.isEmpty(strDigits)) {
            LogUtil.error(TAG, "modifiedDigitsWithCases: strDigits invalid!!!");
            return "";
        }
        
        String strModifiedDigits = "";
        String strMyCountryCode = "";
        String strMyAreaCode = "";
        String strMyCOAccessCode = "";

        try
        {
            switch (iType) {
    
            case 1: // country code + digits
                strMyCountryCode = countryCode.trim();
                LogUtil.debug(TAG, "modifiedDigitsWithCases: [" + iType	+ "] strCountryCode = " + strMyCountryCode);
    
                strModifiedDigits	= strMyCountryCode + strDigits;
                break;
    
            case 2: // area code + digits
                strMyAreaCode = areaCode.trim();
                LogUtil.debug(TAG, "modifiedDigitsWithCases: [" +iType + "] strAreaCode = " + strMyAreaCode);
    
                strModifiedDigits	= strMyAreaCode + strDigits;
                break;
    
            case 3: // country code + area code + digits
                strMyCountryCode = countryCode.trim();
                strMyAreaCode	= areaCode.trim();
                LogUtil.debug(TAG, "modifiedDigitsWithCases: [" + iType	+ "] strCountryCode = " + strMyCountryCode + " strAreaCode = "+ strMyAreaCode);
    
                strModifiedDigits	= strMyCountryCode + strMyAreaCode + strDigits;
                break;
    
            case 4: // digits without the CO access code
                strMyCOAccessCode	= coAccessCode.trim();
                LogUtil.debug(TAG, "modifiedDigitsWithCases: [" + iType + "] strCOAcsCode = " + strMyCOAccessCode);
    
                strModifiedDigits = strDigits;
    
                // The untrimmed coAccessCode sets how many leading digits are dropped, whenever
                // more digits follow; the digits are not compared with the code. Example: code "9"
                // turns "912345" into "12345", while "9" alone is kept.
                if (coAccessCode.length() != 0) {
                    if (strDigits.length() > coAccessCode.length()) {
                        strDigits = strDigits.substring(coAccessCode.length());
                    }
                    strModifiedDigits = strDigits;
                }
                break;
    
            case 5: // country code + digits without the CO access code
                strMyCOAccessCode = coAccessCode.trim();
                strMyCountryCode = countryCode.trim();
                LogUtil.debug(TAG, "modifiedDigitsWithCases: [" + iType	+ "] strCOAcsCode = " + strMyCOAccessCode	+ " strCountryCode = "	+ strMyCountryCode);
    
                strModifiedDigits = strMyCountryCode + strDigits;
    
                // Same stripping as type 4, with the country code prepended: country "82" and code
                // "9" turn "91012345678" into "821012345678".
                if (coAccessCode.length() != 0) {
                    if (strDigits.length() > coAccessCode.length()) {
                        strDigits = strDigits.substring(coAccessCode.length());
                    }
                    strModifiedDigits = strMyCountryCode + strDigits;
                }
                break;
    
            case 6: // area code + digits without the CO access code
                strMyCOAccessCode = coAccessCode.trim();
                strMyAreaCode	= areaCode.trim();
                LogUtil.debug(TAG, "modifiedDigitsWithCases: [" + iType + "] strCOAcsCode = " + strMyCOAccessCode	+ " strAreaCode = "	+ strMyAreaCode);
    
                strModifiedDigits =  strMyAreaCode + strDigits;
    
                // Same stripping as type 4, with the area code prepended instead.
                if (coAccessCode.length() != 0) {
                    if (strDigits.length() > coAccessCode.length()) {
                        strDigits = strDigits.substring(coAccessCode.length());
                    }
                    strModifiedDigits = strMyAreaCode + strDigits;
                }
                break;
    
            // The leading access digits are stripped only when more digits follow. Example:
            // country "82", area "2", code "9" turn "912345678" into "82212345678", and "9" into
            // "8229".
            case 7: // country code + area code + digits without the CO access code
                strMyCOAccessCode = coAccessCode.trim();
                strMyCountryCode = countryCode.trim();
                strMyAreaCode	= areaCode.trim();
                LogUtil.debug(TAG, "modifiedDigitsWithCases: [" + iType + "] strCOAcsCode = " + strMyCOAccessCode + " strCountryCode = " + strMyCountryCode + " strAreaCode = " + strMyAreaCode);
    
                strModifiedDigits = strMyCountryCode + strMyAreaCode + strDigits;
    
                if (coAccessCode.length() != 0) {
                    if (strDigits.length() > coAccessCode.length()) {
                        strDigits = strDigits.substring(coAccessCode.length());
                        strModifiedDigits = strMyCountryCode + strMyAreaCode + strDigits;
                    }
                }
                break;
    
            case 8: // LIKE pattern ending with all digits
                strModifiedDigits = '%' + strDigits;
                break;
    
            case 9: // LIKE pattern ending with the digits after the first one
                // substring throws when there are fewer digits than the skip, and the catch below
                // turns that into "". Example: "01012345678" gives "%1012345678".
                strModifiedDigits = '%' + strDigits.substring(1);
                break;
    
            case 10: // LIKE pattern ending with the digits after the first two
                strModifiedDigits = '%' + strDigits.substring(2);
                break;
    
            case 11: // LIKE pattern ending with the digits after the first three
                strModifiedDigits = '%' + strDigits.substring(3);
                break;
    
            // Type 0, negative types and types 12 and above keep the filtered digits. Types 12 and
            // above still face the 6-character minimum below and get the LIKE form in
            // makeQueryForCallInfo.
            default:
                LogUtil.debug(TAG, "modifiedDigitsWithCases: [" + iType	+"]");
                strModifiedDigits = strDigits;
                break;
            }
        } catch( Exception e )
        {
            // Any exception from the cases yields "", which makeQueryForCallInfo treats as no
            // expression.
            e.printStackTrace();
            return "";
        }
            
        LogUtil.info(
            TAG,
            "modifiedDigitsWithCases: [" + iType
                + "] strModifiedDigits = " + strModifiedDigits
            );
    
        // The % counts toward the 6-character minimum, so types 8 to 11 need at least 5 digits
        // left after their skip; "%1234" becomes "".
        if (iType >= 8) {
            if (strModifiedDigits.length() < 6)
                strModifiedDigits = "";
        }
        return strModifiedDigits;
    }


    /**
     * Setters write the shared static state. String setters ignore null, so no field becomes null
     * through them. Nothing is saved to preferences, and the next loadPreferences replaces every
     * value it loads.
     */
    public void setAreaCode(String areaCode) {
        if (areaCode != null)
            this.areaCode = areaCode;
    }

    public void setCoAccessCode(String coAccessCode) {
        if (coAccessCode != null)
            this.coAccessCode = coAccessCode;
    }

    public void setCountryCode(String countryCode) {
        if (countryCode != null)
            this.countryCode = countryCode;
    }

    /**
     * For this flag and the other int flags the dialing logic tests, only 1 counts as on.
     */
    public void setAddZeroBeforeAreaCode(int addZeroBeforeAreaCode) {
        this.addZeroBeforeAreaCode = addZeroBeforeAreaCode;
    }

    public void setCoCallWithPrefix(int coCallWithPrefix) {
        this.coCallWithPrefix = coCallWithPrefix;
    }

    public void setDialAreaCode(int dialAreaCode) {
        this.dialAreaCode = dialAreaCode;
    }

    public void setDialMode(int dialMode) {
        this.dialMode = dialMode;
    }

    public void setFollowNumOfDigits(int followNumOfDigits) {
        this.followNumOfDigits = followNumOfDigits;
    }

    public void setNonStdCoCall(int nonStdCoCall) {
        this.nonStdCoCall = nonStdCoCall;
    }

    public void setInsertNumber(String insertNumber) {
        if (insertNumber != null)
            this.insertNumber = insertNumber;
    }

    public void setFilteringCode1(String filteringCode1) {
        if (filteringCode1 != null)
            this.filteringCode1 = filteringCode1;
    }

    public void setFilteringCode2(String filteringCode2) {
        if (filteringCode2 != null)
            this.filteringCode2 = filteringCode2;
    }

    public void setFilteringCode3(String filteringCode3) {
        if (filteringCode3 != null)
            this.filteringCode3 = filteringCode3;
    }

    public void setInternationalCode(String internationalCode) {
        if (internationalCode != null)
            this.internationalCode = internationalCode;
    }

    public void setLongDistanceCode(String longDistanceCode) {
        if (longDistanceCode != null)
            this.longDistanceCode = longDistanceCode;
    }

    public void setMobileNumber(String mobileNumber) {
        if (mobileNumber != null)
            this.mobileNumber = mobileNumber;
    }

    /**
     * A value of 0 or less turns off the length rule even when followNumOfDigits is 1, because
     * both dialing methods also require numOfDigits > 0.
     */
    public void setNumOfDigits(int numOfDigits) {
        this.numOfDigits = numOfDigits;
    }

    public void setPbxCode(String pbxCode) {
        if (pbxCode != null)
            this.pbxCode = pbxCode;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Getters return stored values untrimmed; the dialing methods trim most codes themselves.
     */
    public String getAreaCode() {
        return areaCode;
    }

    public void setPrefix1(String prefix1) {
        if (prefix1 != null)
            this.prefix1 = prefix1;
    }

    public String getCoAccessCode() {
        return coAccessCode;
    }

    public void setPrefix2(String prefix2) {
        if (prefix2 != null)
            this.prefix2 = prefix2;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setPrefix3(String prefix3) {
        if (prefix3 != null)
            this.prefix3 = prefix3;
    }

    public int getAddZeroBeforeAreaCode() {
        return addZeroBeforeAreaCode;
    }

    public void setPrefix4(String prefix4) {
        if (prefix4 != null)
            this.prefix4 = prefix4;
    }

    public int getCoCallWithPrefix() {
        return coCallWithPrefix;
    }

    public void setPrefix5(String prefix5) {
        if (prefix5 != null)
            this.prefix5 = prefix5;
    }

    public int getDialAreaCode() {
        return dialAreaCode;
    }

    public void setSystemNumber(String systemNumber) {
        if (systemNumber != null)
            this.systemNumber = systemNumber;
    }

    public int getDialMode() {
        return dialMode;
    }

    public int getFollowNumOfDigits() {
        return followNumOfDigits;
    }

    public int getNonStdCoCall() {
        return nonStdCoCall;
    }

    public String getInsertNumber() {
        return insertNumber;
    }

    public String getFilteringCode1() {
        return filteringCode1;
    }

    public String getFilteringCode2() {
        return filteringCode2;
    }

    public String getFilteringCode3() {
        return filteringCode3;
    }

    public String getInternationalCode() {
        return internationalCode;
    }

    public String getLongDistanceCode() {
        return longDistanceCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public int getNumOfDigits() {
        return numOfDigits;
    }

    public String getPbxCode() {
        return pbxCode;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public String getPrefix1() {
        return prefix1;
    }

    public String getPrefix2() {
        return prefix2;
    }

    public String getPrefix3() {
        return prefix3;
    }

    public String getPrefix4() {
        return prefix4;
    }
}
