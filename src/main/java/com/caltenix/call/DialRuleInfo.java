/*
 * Keeps one process-wide set of dialing-rule settings and uses it to turn a number into the string
 * to dial, to classify a number with isStationNumberCO, and to build an SQL WHERE clause that
 * matches contact phone-digit columns. initialize copies the settings from the default
 * SharedPreferences into static fields, and the setters can overwrite them at any time. The static
 * update and set methods write only to preferences, so the fields change only after initialize
 * runs again. isStationNumberCO and makeDialingString both normalise the number with
 * applyEqualDigits and read client_based_dial_pref on every call. Their branch tests match, so
 * each predicts which path the other takes.
 */
package com.caltenix.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.CommonUtils;

import java.util.regex.Pattern;

/**
 * Singleton whose settings are static fields, so every caller of getInstance, and every setter
 * call, reads and changes the same class-wide values.
 */
public class DialRuleInfo {

	private static final String TAG = "DialRuleInfo";
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static DialRuleInfo instance = new DialRuleInfo();
	
	/**
	 * String settings start empty and stay empty until initialize or a setter assigns them; the
	 * string setters ignore null, so these fields never become null.
	 */
	private static String myPhoneNumber = "";
	private static String systemNumber = "";
	private static String coAccessCode = "";
	private static String pbxCode = "";
	private static String countryCode = "";
	private static String areaCode = "";
	private static String intnlCode = "";
	private static String longDistCode = "";
	/**
	 * Flags stored as ints: the dialing methods treat exactly 1 as on and every other value as
	 * off.
	 */
	private static int enbEnblockDial = 1;
	private static int enbAddZero = 0;			// disabled
	/**
	 * Filtering codes are leading digit strings that makeQueryForCallInfo strips before it builds
	 * a query; the trailing notes give their labels.
	 */
	private static String filter1 = "";			// #0
	private static String filter2 = "";			// #1
	private static String filter3 = "";			// #2
	/**
	 * Text that applyEqualDigits puts in place of each '=' in a number; when empty, each '=' is
	 * deleted.
	 */
	private static String equalDgts = "";		// =
	private static int pauseTime = 0;
	private static int enbDialSameArea = 0;		// disabled
	private static int enbNonstdCoCall = 0;		// disabled
	private static int enbCoCallWithPrfxDgt = 0;// disabled
	/**
	 * Leading digit strings that route a digit-only number through the CO access and PBX codes
	 * when both nonstandard CO calls and prefix dialing are on.
	 */
	private static String prefix1 = "";
	private static String prefix2 = "";
	private static String prefix3 = "";
	private static String prefix4 = "";
	private static String prefix5 = "";
	/**
	 * When enbFollowNumOfDgt is 1, a digit-only number of at least numOfDgts characters (and
	 * numOfDgts above 0) is routed through the CO access code; initialize sets numOfDgts to 6 when
	 * the preference is empty.
	 */
	private static int enbFollowNumOfDgt = 0;
	private static int numOfDgts = 0;
	
	/**
	 * Private, so the eager instance above is the only one.
	 */
	private DialRuleInfo() {
		LogUtil.debug(TAG, "DialRuleInfo created");
	}
	
	public static DialRuleInfo getInstance() {
		return instance;
	}

	/**
	 * Returns null for a null or empty number, and the callers map that to "". Otherwise 'p' and
	 * ',' become 'P', 'f' becomes 'F', and each '=' becomes equalsStr. For example, "12p3=4" with
	 * equalsStr "99" gives "12P3994", and with equalsStr null or empty it gives "12P34".
	 */
	private String applyEqualDigits(String number, String equalsStr) {
		String result = null;
		
		if (!TextUtils.isEmpty(number)) {
			String equals = (equalsStr == null) ? "" : equalsStr;
			result = number.replace("p", "P")
							.replace(",", "P")
							.replace("f", "F");
			if (!TextUtils.isEmpty(equals)) {
				result = result.replace("=", equals);
			} else {
				result = result.replace("=", "");
			}
		}
		
		return result;
	}

	/**
	 * Reads the stored pbx_nation_code on every call and returns "" when none is stored; it
	 * neither reads nor changes the static fields.
	 */
	public static String getPBXNationCodeForCharset(Context context) {
		String prefNationCode = PreferenceManager.getDefaultSharedPreferences(context).getString("pbx_nation_code", "");
		LogUtil.debug(TAG, "@getPBXNationCodeForCharset : prefNationCode ["+prefNationCode+"]");

		return prefNationCode;
	}
	
	/**
	 * Getters return the current class-wide values as they are, without trimming; the dialing
	 * methods trim where they need to.
	 */
	public String getAreaCode() {
		return areaCode;
	}

	public String getCOAcsCode() {
		return coAccessCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public int getEnbAddZero() {
		return enbAddZero;
	}

	public int getEnbCoCallWithPrfxDgt() {
		return enbCoCallWithPrfxDgt;
	}

	public int getEnbDialSameArea() {
		return enbDialSameArea;
	}

	public int getEnbEnblockDial() {
		return enbEnblockDial;
	}

	public int getEnbFollowNumOfDgt() {
		return enbFollowNumOfDgt;
	}

	public int getEnbNonstdCoCall() {
		return enbNonstdCoCall;
	}

	public String getEqualDgts() {
		return equalDgts;
	}

	public String getFilter1() {
		return filter1;
	}

	public String getFilter2() {
		return filter2;
	}

	public String getFilter3() {
		return filter3;
	}

	public String getIntnlCode() {
		return intnlCode;
	}

	public String getLongDistCode() {
		return longDistCode;
	}

	public String getMyPhoneNumber() {
		return myPhoneNumber;
	}

	public int getNumOfDgts() {
		return numOfDgts;
	}

	public String getPBXCode() {
		return pbxCode;
	}

	public int getPauseTime() {
		return pauseTime;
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

	public String getPrefix5() {
		return prefix5;
	}

	public String getSystemNumber() {
		return systemNumber;
	}

	/**
	 * Loads every dialing setting from the default SharedPreferences, replacing whatever the
	 * setters stored. enbEnblockDial and pauseTime are not read and keep their values. Call it
	 * again after the update methods below so the fields reflect what they wrote.
	 */
	public void initialize(Context context) {
		myPhoneNumber = PreferenceManager.getDefaultSharedPreferences(context).getString("mobile_number_pref", "");
		systemNumber = PreferenceManager.getDefaultSharedPreferences(context).getString("system_number_pref", "");
		coAccessCode = PreferenceManager.getDefaultSharedPreferences(context).getString("coAccess_pref", "");
		pbxCode = PreferenceManager.getDefaultSharedPreferences(context).getString("pbxCode_pref", "");
		countryCode = PreferenceManager.getDefaultSharedPreferences(context).getString("countryCode_pref", "");
		areaCode = PreferenceManager.getDefaultSharedPreferences(context).getString("areaCode_pref", "");
		intnlCode = PreferenceManager.getDefaultSharedPreferences(context).getString("internationalCall_pref", "");
		longDistCode = PreferenceManager.getDefaultSharedPreferences(context).getString("longdistanceCall_pref", "");
		// Defaults to on when the key is absent, unlike the other boolean preferences, which
		// default to off.
		enbAddZero = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("addZeroBeforeAreaCode_pref", true) ? 1 : 0;
		filter1 = PreferenceManager.getDefaultSharedPreferences(context).getString("filteringCode1_pref", "");
		filter2 = PreferenceManager.getDefaultSharedPreferences(context).getString("filteringCode2_pref", "");
		filter3 = PreferenceManager.getDefaultSharedPreferences(context).getString("filteringCode3_pref", "");
		equalDgts = PreferenceManager.getDefaultSharedPreferences(context).getString("insertNumber_pref", "");
		enbDialSameArea = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dialAreaCode_pref", false)) ? 1 : 0;
		enbNonstdCoCall = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nonStdCoCall_pref", false)) ? 1 : 0;
		enbCoCallWithPrfxDgt = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("coCallWithPrfxDgt_pref", false)) ? 1 : 0;
		prefix1 = PreferenceManager.getDefaultSharedPreferences(context).getString("prefix1_pref", "");
		prefix2 = PreferenceManager.getDefaultSharedPreferences(context).getString("prefix2_pref", "");
		prefix3 = PreferenceManager.getDefaultSharedPreferences(context).getString("prefix3_pref", "");
		prefix4 = PreferenceManager.getDefaultSharedPreferences(context).getString("prefix4_pref", "");
		prefix5 = PreferenceManager.getDefaultSharedPreferences(context).getString("prefix5_pref", "");
		enbFollowNumOfDgt = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("followNumOfDgt_pref", false)) ? 1 : 0;
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString("numOfDgts_pref", "");
		// Empty means 6. A non-numeric stored value makes parseInt throw NumberFormatException
		// after all the fields above have already been updated.
		numOfDgts = TextUtils.isEmpty(value) ? 6 : Integer.parseInt(value);
	}

	/**
	 * Uses the same rules as makeDialingString. Returns true for numbers of six characters or
	 * fewer and for numbers that convertPhoneDialpadDigits changes. With non-standard CO calls on,
	 * it also returns true when the number starts with a configured prefix or reaches numOfDgts
	 * digits. With the numOfDgts rule off, a digit-only number over six digits that starts with 0
	 * gives false.
	 */
	public boolean isStationNumberCO(String number, Context context) {
		LogUtil.debug(TAG, "isStationNumberCO : strNumber="+number);

		boolean bResult;
		boolean bAllowNonStdCoCall = false;
		boolean bAttachCoAccess = false;
		boolean bAttachCoAccessByFollowNumOfDgts = false;
		int iNumOfDigits = 0;

		String strNumber = number;
		// Set to an empty string, not to areaCode, so every area-code split in this method works
		// from a length of 0.
		String strMyAreaCode = "".trim();

		bAllowNonStdCoCall = (enbNonstdCoCall == 1) ? true : false;
		bAttachCoAccess = (enbCoCallWithPrfxDgt == 1) ? true : false;
		bAttachCoAccessByFollowNumOfDgts = (enbFollowNumOfDgt == 1) ? true : false;
		iNumOfDigits = numOfDgts;

		// Same normalisation as makeDialingString, so both methods reach the same branch for the
		// same input.
		strNumber = applyEqualDigits(strNumber, getEqualDgts());
		if (strNumber == null) {
			strNumber = "";
		}
		strNumber = strNumber.trim();

		//Client Based Dialing Rule
		boolean isClientBasedDialingRule = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("client_based_dial_pref", true);
		LogUtil.debug(TAG, "isStationNumberCO : isClientBasedDialingRule ["+isClientBasedDialingRule+"]");
		
		// The system-based rule classifies by length alone. For example, "1234" gives true and
		// "5551234" gives false.
		if (!isClientBasedDialingRule){
			LogUtil.info(TAG, "isStationNumberCO......Apply System Based Dialing Rule. ");
			if (strNumber.length() <= 6) {
				bResult = true;
			} else {
				bResult = false;
			}
		} else {
			LogUtil.info(TAG, "isStationNumberCO......4444444444444444444444444: ");
			// The first test holds only for a number that convertPhoneDialpadDigits leaves
			// unchanged, with the numOfDgts rule off and more than six characters.
			if ((CommonUtils.convertPhoneDialpadDigits(strNumber).equals(strNumber))
					&& !bAttachCoAccessByFollowNumOfDgts
					&& (strNumber.length() > 6))
			{
				LogUtil.info(TAG, "isStationNumberCO......test1111");
				// Compares the number's start with strMyAreaCode. On a match it returns false
				// immediately, so the prefix and length tests below never run for that number.
				if (strNumber.startsWith("0") && (strNumber.length() > strMyAreaCode.length()))
				{
					LogUtil.info(TAG, "isStationNumberCO : assume to start from area code or handphone prefix...");
					String strTempCode1 = strNumber.substring(0, strMyAreaCode.length());
					String strTempCode2 = strNumber.substring(strMyAreaCode.length());

					LogUtil.info(TAG, "isStationNumberCO : strTempCode1 = "+ strTempCode1 + ", strTempCode2 = "+strTempCode2);
					if (strTempCode1.equals(strMyAreaCode))
					{
						LogUtil.info(TAG, "isStationNumberCO : assume to same area code...");
						strNumber = strTempCode1 + "-" + strTempCode2;
						return false; // makeDialingString dials it as an area-code number, through the CO access code
					}
				} 
				else if (strNumber.startsWith("*"))
				{
					LogUtil.info(TAG, "isStationNumberCO : assume to start from PGM code.....");
				}
			}

			LogUtil.info(TAG, "isStationNumberCO : strNumber = " + strNumber + ", converted digits=" + CommonUtils.convertPhoneDialpadDigits(strNumber));
			// A number that convertPhoneDialpadDigits changes skips to the else branch and always
			// yields true.
			if ((CommonUtils.convertPhoneDialpadDigits(strNumber).equals(strNumber)))
			{
				LogUtil.info(TAG, "isStationNumberCO : ......55555555555555555555555");

				if (bAllowNonStdCoCall)
				{
					LogUtil.info(TAG, "isStationNumberCO : ......*************************");
					if (bAttachCoAccess)
					{
						String strPrefix = "";
						// Tries prefix1 to prefix5 in order and stops at the first that starts the
						// number. Empty prefixes, and prefixes longer than the number, are
						// skipped, so the substring below cannot go out of range.
						for (int i=0; i<5; i++) {
							switch (i) {
							case 0:
								strPrefix = prefix1.trim();
								break;
							case 1:
								strPrefix = prefix2.trim();
								break;
							case 2:
								strPrefix = prefix3.trim();
								break;
							case 3:
								strPrefix = prefix4.trim();
								break;
							case 4:
								strPrefix = prefix5.trim();
								break;
							default:
								break;
							}

							if (TextUtils.isEmpty(strPrefix) || (strPrefix.length() > strNumber.length()))
								continue;
							
							try {
								if (strPrefix.equals(strNumber.substring(0, strPrefix.length())))
									return true;
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					}
					
					// Checked only after no prefix matched; a numOfDgts of 0 or less turns this
					// rule off.
					if (bAttachCoAccessByFollowNumOfDgts && (iNumOfDigits>0) && (strNumber.length() >= iNumOfDigits))
					{
						LogUtil.info(TAG, "isStationNumberCO......$$$$$$$$$$$$$$$$$$$");
						return true;
					}
				}

				// Fallback length rule when the nonstandard rules did not return. For example,
				// "123456" gives true and "1234567" gives false.
				if (strNumber.length() <= 6)
					bResult = true;
				else
					bResult = false;
			}
			else
			{
				LogUtil.info(TAG, "isStationNumberCO......666666666666666666666666");
				bResult = true;
			}
		}

		return bResult;
	}

	/**
	 * Builds the string to dial. Under the system-based rule the result is just
	 * convertPhoneDialpadDigits of the normalised number. Under the client-based rule, a number
	 * that convertPhoneDialpadDigits leaves unchanged may gain the CO access and PBX codes as a
	 * prefix. Any other number is split into country code, area code and the rest, then rebuilt
	 * with the CO, PBX, international and long-distance prefixes as the settings require.
	 */
	public String makeDialingString(String number, Context context) 
	{
		LogUtil.debug(TAG, "makeDialingString : strNumber="+number);

		String strNumber = number;
		String strDialingNumber = "";
		// Codes are trimmed once here, so stray spaces in the stored values never reach the dialed
		// string.
		String strCOacsCode = coAccessCode.trim();
		String strPBXCode = pbxCode.trim();
		String strMyAreaCode = "".trim();
		String strCountryCode = countryCode.trim();
		String strIntnlPrefix = intnlCode.trim();
		String strLongDistPrefix = longDistCode.trim();
		boolean bAddZero = (enbAddZero == 1) ? true : false;
		boolean bDialSameAreaCode = (enbDialSameArea == 1) ? true : false;
		boolean bAllowNonStdCoCall = (enbNonstdCoCall == 1) ? true : false;
		boolean bAttachCoAccess = (enbCoCallWithPrfxDgt == 1) ? true : false;
		boolean bAttachCoAccessByFollowNumOfDgts = (enbFollowNumOfDgt == 1) ? true : false;
		int iNumOfDigits = numOfDgts;

		strNumber = applyEqualDigits(strNumber, getEqualDgts());
		if (strNumber == null) {
			strNumber = "";
		}
		strNumber = strNumber.trim();

		//Client Based Dialing Rule
		boolean isClientBasedDialingRule = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("client_based_dial_pref", true);
		LogUtil.debug(TAG, "MakeDialingString: isClientBasedDialingRule ["+isClientBasedDialingRule+"]");
		
		// With the client-based rule off, none of the prefix or area-code settings are applied.
		if (!isClientBasedDialingRule){
			LogUtil.info(TAG, "MakeDialingString......Apply System Based Dialing Rule. ");
			strNumber = CommonUtils.convertPhoneDialpadDigits(strNumber);
		}else{
			LogUtil.info(TAG, "MakeDialingString......4444444444444444444444444: ");
			// Mirrors the first test in isStationNumberCO. Here, a matching area-code start does
			// not return; it only inserts '-' after the split point, which the
			// convertPhoneDialpadDigits comparison below then sees.
			if ((CommonUtils.convertPhoneDialpadDigits(strNumber).equals(strNumber)) 
				&& !bAttachCoAccessByFollowNumOfDgts && (strNumber.length() > 6))
			{
				LogUtil.info(TAG, "MakeDialingString......test1111");
				if (strNumber.startsWith("0") && (strNumber.length() > strMyAreaCode.length()))
				{
					LogUtil.info(TAG, "assume to start from area code or handphone prefix...");
					String strTempCode1 = strNumber.substring(0, strMyAreaCode.length());
					String strTempCode2 = strNumber.substring(strMyAreaCode.length());
	
					LogUtil.info(TAG, "strTempCode1 = "+ strTempCode1 + ", strTempCode2 = "+strTempCode2);
					if (strTempCode1.equals(strMyAreaCode))
					{
						LogUtil.info(TAG, "assume to same area code...");
						strNumber = strTempCode1 + "-" + strTempCode2;
					}
				} 
				else if (strNumber.startsWith("*"))
				{
					LogUtil.info(TAG, "assume to start from PGM code.....");
				}
			}

			LogUtil.info(TAG, "strNumber = " + strNumber + ", UCComModule.FilterDigits(strNumber) = " + CommonUtils.convertPhoneDialpadDigits(strNumber));
			// Digit-only path: the result is either the number unchanged or the CO access code
			// plus the PBX code plus the number.
			if ((CommonUtils.convertPhoneDialpadDigits(strNumber).equals(strNumber)))
			{
				LogUtil.info(TAG, "MakeDialingString......55555555555555555555555");
				String strRestNumber = "";
	
				// When nonstandard CO calls are on and neither the prefix rule nor the numOfDgts
				// rule returns, strRestNumber stays empty. The number is then returned unchanged,
				// with no codes added and no length check.
				if (bAllowNonStdCoCall)
				{
					LogUtil.info(TAG, "MakeDialingString......*************************");
					if (bAttachCoAccess)
					{
						String strPrefix = "";
						for (int i=0; i<5; i++) {
							switch (i) {
							case 0:
								strPrefix = prefix1.trim();
								break;
							case 1:
								strPrefix = prefix2.trim();
								break;
							case 2:
								strPrefix = prefix3.trim();
								break;
							case 3:
								strPrefix = prefix4.trim();
								break;
							case 4:
								strPrefix = prefix5.trim();
								break;
							default:
								break;
							}
							if (TextUtils.isEmpty(strPrefix) || (strPrefix.length() > strNumber.length()))
								continue;
							
							try {
								// Uses the same first-match prefix order as isStationNumberCO. For
								// example, with CO "9", PBX "" and prefix1 "010", "0101234" gives
								// "90101234".
								if (strPrefix.equals(strNumber.substring(0, strPrefix.length())))
								{
									strDialingNumber = strCOacsCode + strPBXCode + strNumber;
									return strDialingNumber;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}
					}
	
					// Adds the codes when the number has at least numOfDgts characters. For
					// example, with numOfDgts 6 and CO "9", "123456" gives "9123456".
					if (bAttachCoAccessByFollowNumOfDgts && (iNumOfDigits>0) && (strNumber.length() >= iNumOfDigits))
					{
						LogUtil.info(TAG, "MakeDialingString......$$$$$$$$$$$$$$$$$$$");
						strDialingNumber = strCOacsCode + strPBXCode + strNumber;
						return strDialingNumber;
					}
				}
				else
				{
					// Nonstandard CO calls are off, so only the length test below decides.
					LogUtil.info(TAG, "MakeDialingString......@@@@@@@@@@@@@@@@@@@@@@@@");
					strRestNumber = strNumber;
				}
	
				if (TextUtils.isEmpty(strRestNumber))
					LogUtil.info(TAG, "MakeDialingString......^^^^^^^^^^^^^^");
				else
				{
					// Adds the codes only to numbers over six characters. For example, with CO "9"
					// and PBX "", "5551234" gives "95551234", while "1234" is dialed as "1234".
					if (strRestNumber.length() > 6)
						strNumber = strCOacsCode + strPBXCode + strNumber;
					else
						strNumber = strRestNumber;
				}
			}
			else
			{
				LogUtil.info(TAG, "MakeDialingString......666666666666666666666666");
				String strRestNumber = "";
				String strCountryCodeTemp = "";
				String strAreaCode = "";
	
				// Removes every '(' and ')' in the number, but only when the number begins with
				// '('.
				if (strNumber.startsWith("("))
				{
					LogUtil.info(TAG, " [before] strNumber : " + strNumber);
					strNumber = strNumber.replaceAll("\\(", "").replaceAll("\\)", "");
					LogUtil.info(TAG, " [after] strNumber : " + strNumber);
				}

				// International form. The '+' is dropped, then the rest is split on runs of '-',
				// '(', ')' and space; a lone "+" falls to the else branch as a plain number.
				if (strNumber.startsWith("+") && (strNumber.length() > 1))
				{
					strNumber = strNumber.substring(1);
	
					Pattern p = Pattern.compile("[-() ]+");
					String[] strarrNumberTemp = p.split(strNumber);
	
					// One piece means the number carries no separators, so the code splits it by
					// position, using the length of the configured countryCode and then the length
					// of strMyAreaCode.
					if (strarrNumberTemp.length == 1)
					{
						if (strNumber.length() > strCountryCode.length() + strMyAreaCode.length())
						{
							String temp[] = new String[3];
							temp[0] = strNumber.substring(0, strCountryCode.length());
							temp[1] = strNumber.substring(strCountryCode.length(), strCountryCode.length() + strMyAreaCode.length());
							temp[2] = strNumber.substring(strCountryCode.length() + strMyAreaCode.length());
							
							// Drops empty slices, so a zero-length area slice leaves two pieces,
							// country and rest, which the length test below reads as "no area
							// code".
							int iEmptyCount = 0;
							for (int i =0; i<temp.length; i++) {
								if (TextUtils.isEmpty(temp[i]))
										iEmptyCount++;
							}
							String[] strarrTemp = new String[temp.length-iEmptyCount];
							int iPosition = 0;
							for (int i =0; i<temp.length; i++) {
								if (!TextUtils.isEmpty(temp[i])) {
									strarrTemp[iPosition] = temp[i];
									iPosition++;
								}
							}
							int i;
							// Three or more pieces give country, area and rest; two pieces give
							// country and rest. For example, "82 10 1234 5678" gives country "82",
							// area "10" and rest "12345678".
							if (strarrTemp.length > 2) {
								strCountryCodeTemp = strarrTemp[0];
								strAreaCode = strarrTemp[1];
								i = 2;
							} else {
								strCountryCodeTemp = strarrTemp[0];
								strAreaCode = "";
								i = 1;
							}
							StringBuilder sbTempNumber = new StringBuilder();
							for (; i<strarrTemp.length; i++) {
								sbTempNumber.append(strarrTemp[i]);
							}
							strRestNumber = sbTempNumber.toString();
						}
						else
						{
							// too short to split, dial the digits after '+' as they are
							strRestNumber = strNumber;
						}
					}
					else
					{
						// Empty pieces are discarded before assignment. If no pieces remain,
						// strarrTemp[0] below throws ArrayIndexOutOfBoundsException, which this
						// method does not catch.
						int iEmptyCount = 0;
						for (int i =0; i<strarrNumberTemp.length; i++) {
							if (TextUtils.isEmpty(strarrNumberTemp[i]))
									iEmptyCount++;
						}
						String[] strarrTemp = new String[strarrNumberTemp.length-iEmptyCount];
						int iPosition = 0;
						for (int i =0; i<strarrNumberTemp.length; i++) {
							if (!TextUtils.isEmpty(strarrNumberTemp[i])) {
								strarrTemp[iPosition] = strarrNumberTemp[i];
								iPosition++;
							}
						}
						
						int i;
						if (strarrTemp.length > 2) {
							strCountryCodeTemp = strarrTemp[0];
							strAreaCode = strarrTemp[1];
							i = 2;
						} else {
							strCountryCodeTemp = strarrTemp[0];
							strAreaCode = "";
							i = 1;
						}
						StringBuilder sbTempNumber = new StringBuilder();
						for (; i<strarrTemp.length; i++) {
							sbTempNumber.append(strarrTemp[i]);
						}
						strRestNumber = sbTempNumber.toString();
					}
				}
				else
				{
					// National form without '+'. Split pieces are compacted the same way, and an
					// input that yields no non-empty piece makes strarrTemp[0] throw.
					Pattern p = Pattern.compile("[-() ]+");
					String[] strarrNumberTemp = p.split(strNumber);
					int iEmptyCount = 0;
					for (int i =0; i<strarrNumberTemp.length; i++) {
						if (TextUtils.isEmpty(strarrNumberTemp[i]))
								iEmptyCount++;
					}
					LogUtil.info(TAG,"iEmptyCount:"+iEmptyCount+", strarrNumberTemp.length:"+strarrNumberTemp.length);
					
					for (int i=0; i<strarrNumberTemp.length; i++)
						LogUtil.info(TAG,"strarrNumberTemp["+i+"]:"+strarrNumberTemp[i]);
					String[] strarrTemp = new String[strarrNumberTemp.length-iEmptyCount];
					int iPosition = 0;
					for (int i =0; i<strarrNumberTemp.length; i++) {
						if (!TextUtils.isEmpty(strarrNumberTemp[i])) {
							strarrTemp[iPosition] = strarrNumberTemp[i];
							iPosition++;
						}
					}
					int i;
					// Here a country code is assumed only with four or more pieces. For example,
					// "02-123-4567" gives area "02" and rest "1234567", while "1 212 555 0100"
					// gives country "1", area "212" and rest "5550100".
					if (strarrTemp.length > 3) {
						strCountryCodeTemp = strarrTemp[0];
						strAreaCode = strarrTemp[1];
						i = 2;
					} else {
						strCountryCodeTemp = "";
						strAreaCode = strarrTemp[0];
						i = 1;
					}
					StringBuilder sbTempNumber = new StringBuilder();
					for (; i<strarrTemp.length; i++) {
						sbTempNumber.append(strarrTemp[i]);
					}
					strRestNumber = sbTempNumber.toString();
					LogUtil.info(TAG, "strNumber:" + strRestNumber);
				}
	
				// The CO access and PBX codes start the result only when a country or area code
				// was found; otherwise the rest is dialed bare.
				if (TextUtils.isEmpty(strCountryCodeTemp) && TextUtils.isEmpty(strAreaCode))
					strDialingNumber = "";
				else
				{
					strDialingNumber = strCOacsCode + strPBXCode;		
					LogUtil.info(TAG, "1....strDialingNumber:"+strDialingNumber);
				}
	
				if (!TextUtils.isEmpty(strCountryCodeTemp))
				{
					// A country code other than the configured one gets the international prefix.
					// For example, with CO "9", intnlCode "001" and country "82", the "1" from "1
					// 212 555 0100" makes the result so far "90011".
					if (!strCountryCodeTemp.equals(strCountryCode))
					{
						strDialingNumber += strIntnlPrefix + strCountryCodeTemp;
						LogUtil.info(TAG, "2....strDialingNumber:" + strDialingNumber);
					}
					else if (bAddZero)
					{
						LogUtil.info(TAG, "checked Add a zero...");
						if (!strAreaCode.startsWith("0"))
						{
							strAreaCode = "0" + strAreaCode;
							LogUtil.info(TAG, "modified strAreaCode = "+strAreaCode);
						}
					}
					else
					{
						LogUtil.info(TAG, "Not checked Add a zero...");
					}
				}
	
				if (!TextUtils.isEmpty(strAreaCode))
				{
					// With add-zero on, an area code no longer than strMyAreaCode is logged and
					// dropped, and only the rest is dialed after the prefixes.
					if (bAddZero)
					{
						if (strAreaCode.length() > strMyAreaCode.length())
						{
							// An area code that does not start with strMyAreaCode is dialed in
							// full, behind the long-distance prefix when one is configured.
							if (!strAreaCode.substring(0, strMyAreaCode.length()).equals(strMyAreaCode))
							{
								if (TextUtils.isEmpty(strLongDistPrefix))
								{
									strDialingNumber += strAreaCode;
									LogUtil.info(TAG, "3....strDialingNumber:" + strDialingNumber);
								}
								else
								{
									strDialingNumber += strLongDistPrefix + strAreaCode;
									LogUtil.info(TAG, "4....strDialingNumber:" + strDialingNumber);
								}
							}
							else
							{
								// Same-area case: whatever follows strMyAreaCode moves to the
								// front of the rest, so those digits are always dialed.
								// strMyAreaCode itself is added only when same-area dialing is on
								// or the country code is foreign.
								strRestNumber = strAreaCode.substring(strMyAreaCode.length()) + strRestNumber;
								String strTempCode1 = strAreaCode.substring(0, strMyAreaCode.length());
								if (bDialSameAreaCode)
								{
									strDialingNumber += strTempCode1;
									LogUtil.info(TAG, "5....strDialingNumber:" + strDialingNumber);
								}
								else if (!TextUtils.isEmpty(strCountryCodeTemp) && !strCountryCodeTemp.equals(strCountryCode))
								{
									strDialingNumber += strTempCode1;
									LogUtil.info(TAG, "6....strDialingNumber:" +strDialingNumber);
								}
							}
						}
						else
						{
							LogUtil.error(TAG, "@makeDialingString : strAreaCode is shorter than strMyAreaCode");
						}
					}
					else
					{
						// Without add-zero, the area code is compared whole. It is dialed with the
						// long-distance prefix when it differs, and otherwise only when same-area
						// dialing is on or the country is foreign.
						if (!strAreaCode.equals(strMyAreaCode))
						{
							if (TextUtils.isEmpty(strLongDistPrefix))
							{
								strDialingNumber += strAreaCode;
								LogUtil.info(TAG, "3....strDialingNumber:" + strDialingNumber);
							}
							else
							{
								strDialingNumber += strLongDistPrefix + strAreaCode;
								LogUtil.info(TAG, "4....strDialingNumber:" + strDialingNumber);
							}
						}
						else if (bDialSameAreaCode)
						{
							strDialingNumber += strAreaCode;
							LogUtil.info(TAG, "5....strDialingNumber:" + strDialingNumber);
						}
						else if (!TextUtils.isEmpty(strCountryCodeTemp) && !strCountryCodeTemp.equals(strCountryCode))
						{
							strDialingNumber += strAreaCode;
							LogUtil.info(TAG, "6....strDialingNumber:" +strDialingNumber);
						}
					}
				}
				else 
				{
					// No area code was found. strAreaCode is empty here, so these appends leave
					// the result unchanged.
					if (bDialSameAreaCode)
					{
						strDialingNumber += strAreaCode;
						LogUtil.info(TAG, "7....strDialingNumber:" + strDialingNumber);
					}
					else if (!TextUtils.isEmpty(strCountryCodeTemp) && !strCountryCodeTemp.equals(strCountryCode))
					{
						strDialingNumber += strAreaCode;
						LogUtil.info(TAG, "8....strDialingNumber:" + strDialingNumber);
					}
				}
	
				// Final layout: [CO access + PBX] [international prefix + country] [long-distance
				// prefix + area] + rest, with each bracket present only when the rules above added
				// it.
				strNumber = strDialingNumber + strRestNumber;
				LogUtil.info(TAG, "9....strDialingNumber:" + strNumber);
			}
		}
		
		return strNumber;
	}

	/**
	 * Returns a WHERE clause over the six *_dgt contact columns, or "" for empty input, for an
	 * invalid digit string, for too-short LIKE patterns and on any exception. Types 1 to 7 add or
	 * remove codes and use equality. Types 8 to 11 build a '%' suffix pattern and use LIKE. Any
	 * other type uses the digits as they are. isClientBasedDialingRule does not affect the result.
	 */
	public String makeQueryForCallInfo(int type, String strDigits, boolean isClientBasedDialingRule, boolean isEnableSearchFilter) 
	{
		LogUtil.info(TAG, "MakeQueryForCallInfo......");
		
		String strModifiedDigits = "";
		String strQuery = "";
		
		if (TextUtils.isEmpty(strDigits)) {
			LogUtil.info(TAG, "strDigits == null ");
		} else {
			String strFilteringCode1 = "";
			String strFilteringCode2 = "";
			String strFilteringCode3 = "";

			// Filtering codes apply only when the search filter is off; with it on, they stay
			// empty and nothing is stripped.
			if (!isEnableSearchFilter) {
				strFilteringCode1 = filter1.trim();
				strFilteringCode2 = filter2.trim();
				strFilteringCode3 = filter3.trim();
				LogUtil.info(TAG, "strFilteringCode1 = " + strFilteringCode1 + ", strFilteringCode2 = "+strFilteringCode2 + ", strFilteringCode3 = "+strFilteringCode3);
			}

			// strip a leading filtering code
			if (!TextUtils.isEmpty(strFilteringCode1)) {
				if (strDigits.startsWith(strFilteringCode1)) {
					try {
						strDigits = strDigits.substring(strFilteringCode1.length());
					} catch (Exception e) {
						e.printStackTrace();
					} 
					LogUtil.info(TAG, "[#0] strDigits = " + strDigits);
				}
			}
			// Strips run in order 1, 2, 3 on the already shortened string. For example, with
			// filter1 "#0" and filter2 "9", "#09123" becomes "123".
			if (!TextUtils.isEmpty(strFilteringCode2)) {
				if (strDigits.startsWith(strFilteringCode2)) {
					try {
						strDigits = strDigits.substring(strFilteringCode2.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtil.info(TAG, "[#1] strDigits = " + strDigits);
				}
			}
			if (!TextUtils.isEmpty(strFilteringCode3)) {
				if (strDigits.startsWith(strFilteringCode3)) {
					try {
						strDigits = strDigits.substring(strFilteringCode3.length());
					} catch (Exception e) {
						e.printStackTrace();
					}						
					LogUtil.info(TAG, "[#2] strDigits = " + strDigits);
				}
			}

			LogUtil.info(TAG, "[before] strDigits = " + strDigits);
			// Conversion happens after stripping, so the filtering codes are matched against the
			// raw input.
			strDigits = CommonUtils.convertPhoneDialpadDigits(strDigits);
			LogUtil.info(TAG, "[after] strDigits = " + strDigits);
			
			// Accepts only a non-null, non-empty result of the conversion.
			if (strDigits != null && !(strDigits != null && strDigits.length() == 0))			// string of digits
			{
				try {
					switch (type) {
					case 1:		// + country code
						LogUtil.info(TAG, "[" + type + "] CountryCode() = " + countryCode.trim());
						strModifiedDigits = countryCode.trim() + strDigits;
						break;
					case 2:		// + area code
						LogUtil.info(TAG, "[" + type + "] AreaCode() = " + areaCode.trim());
						strModifiedDigits = areaCode.trim() + strDigits;
						break;
					case 3:		// + country code + area code
						strModifiedDigits = countryCode.trim() + areaCode.trim() + strDigits;
						break;
					case 4:		// co-access code removed
						// Removes the first coAccessCode.length() characters without checking that
						// they equal the code, and only when more digits remain. The untrimmed
						// length is used, so spaces in the stored code count.
						if ((coAccessCode.length() != 0) && (strDigits.length() > coAccessCode.length()))
							strModifiedDigits = strDigits.substring(coAccessCode.length());
						else
							strModifiedDigits = strDigits;
						break;
					case 5:
						// Types 5 to 7 strip the CO access code the same way, then prepend the
						// country code, the area code, or both.
						if ((coAccessCode.length() != 0) && strDigits.length() > coAccessCode.length())
							strModifiedDigits = countryCode.trim() + strDigits.substring(coAccessCode.length());
						else
							strModifiedDigits = countryCode.trim() + strDigits;
						break;
					case 6:
						if ((coAccessCode.length() != 0) && strDigits.length() > coAccessCode.length())
							strModifiedDigits = areaCode.trim() + strDigits.substring(coAccessCode.length());
						else
							strModifiedDigits = areaCode.trim() + strDigits;
						break;
					case 7:
						if ((coAccessCode.length() != 0) && strDigits.length() > coAccessCode.length())
							strModifiedDigits = countryCode.trim() + areaCode.trim() + strDigits.substring(coAccessCode.length());
						else
							strModifiedDigits = countryCode.trim() + areaCode.trim() + strDigits;
						break;
					case 8:		// '%' + all digits
						strModifiedDigits = "%"+strDigits;
						break;
					case 9:		// '%' + digits without the first one
						// Types 9 to 11 drop one, two or three leading digits. Digits shorter than
						// the cut make substring throw, and the catch below returns "".
						strModifiedDigits = "%"+strDigits.substring(1);
						break;
					case 10:	// '%' + digits without the first two
						strModifiedDigits = "%"+strDigits.substring(2);
						break;
					case 11:	// '%' + digits without the first three
						strModifiedDigits = "%"+strDigits.substring(3);
						break;
					default:
						strModifiedDigits = strDigits;
						break;
					}
					LogUtil.info(TAG, "[" + type + "] strModifiedDigits = " + strModifiedDigits);

					// keep quotes from ending the SQL literal
					strModifiedDigits = strModifiedDigits.replace("'", "''");
	
					// The minimum length counts the '%', so "%12345" is rejected and "%123456" is
					// kept. For example, type 9 with "0123456" gives "%123456" and then a LIKE
					// query.
					if ((type >= 8) && (strModifiedDigits.length() < 6))
						strQuery = "";
					else if (isEnableSearchFilter)
						if (type >= 8)
							strQuery = "desktop_phone1_dgt LIKE '" + strModifiedDigits + "' OR desktop_phone2_dgt LIKE '" + strModifiedDigits + "' OR desktop_phone3_dgt LIKE '" + strModifiedDigits + "' OR " + 
							"office_telephone_dgt LIKE '" + strModifiedDigits + "' OR cellular_phone_dgt LIKE '" + strModifiedDigits + "' OR home_telephone_dgt LIKE '"+ strModifiedDigits + "'";
						else
							strQuery = "desktop_phone1_dgt='" + strModifiedDigits + "' OR desktop_phone2_dgt='" + strModifiedDigits + "' OR desktop_phone3_dgt='" + strModifiedDigits + "' OR " +
							"office_telephone_dgt='" + strModifiedDigits + "' OR cellular_phone_dgt='" + strModifiedDigits + "' OR home_telephone_dgt='" + strModifiedDigits + "'";
					else
						if (type >= 8)
							strQuery = "desktop_phone1_dgt LIKE '" + strModifiedDigits + "' OR desktop_phone2_dgt LIKE '" + strModifiedDigits + "' OR desktop_phone3_dgt LIKE '" + strModifiedDigits + "' OR " + 
							"office_telephone_dgt LIKE '" + strModifiedDigits + "' OR cellular_phone_dgt LIKE '" + strModifiedDigits + "' OR home_telephone_dgt LIKE '"+ strModifiedDigits + "'";
						else
							strQuery = "desktop_phone1_dgt='" + strModifiedDigits + "' OR desktop_phone2_dgt='" + strModifiedDigits + "' OR desktop_phone3_dgt='" + strModifiedDigits + "' OR " +
							"office_telephone_dgt='" + strModifiedDigits + "' OR cellular_phone_dgt='" + strModifiedDigits + "' OR home_telephone_dgt='" + strModifiedDigits + "'";
				} catch (Exception e) {
					// Any exception in building the clause gives an empty query rather than a
					// partial one.
					e.printStackTrace();
					strQuery = "";
				}
			} 
			else
			{
				strQuery = "";
				LogUtil.error(TAG, "strDigits invalid!!!");
			}
		}
		
		return strQuery;
	}

	/**
	 * Setters write the shared static field, so the change is seen through every reference to the
	 * singleton. The string setters ignore null and keep the old value.
	 */
	public void setAreaCode(String areaCode) {
		if (areaCode != null)
			this.areaCode = areaCode;
	}

	public void setCOAcsCode(String coAccessCode) {
		if (coAccessCode != null)
			this.coAccessCode = coAccessCode;
	}

	public void setCountryCode(String countryCode) {
		if (countryCode != null)
			this.countryCode = countryCode;
	}

	/**
	 * Flag setters store any int, but the dialing methods treat only 1 as on.
	 */
	public void setEnbAddZero(int enbAddZero) {
		this.enbAddZero = enbAddZero;
	}

	public void setEnbCoCallWithPrfxDgt(int enbCoCallWithPrfxDgt) {
		this.enbCoCallWithPrfxDgt = enbCoCallWithPrfxDgt;
	}

	public void setEnbDialSameArea(int enbDialSameArea) {
		this.enbDialSameArea = enbDialSameArea;
	}

	public void setEnbEnblockDial(int enbEnblockDial) {
		this.enbEnblockDial = enbEnblockDial;
	}

	public void setEnbFollowNumOfDgt(int enbFollowNumOfDgt) {
		this.enbFollowNumOfDgt = enbFollowNumOfDgt;
	}

	public void setEnbNonstdCoCall(int enbNonstdCoCall) {
		this.enbNonstdCoCall = enbNonstdCoCall;
	}

	public void setEqualDgts(String equalDgts) {
		if (equalDgts != null) 
			this.equalDgts = equalDgts;
	}

	public void setFilter1(String filter1) {
		if (filter1 != null)
			this.filter1 = filter1;
	}

	public void setFilter2(String filter2) {
		if (filter2 != null)
			this.filter2 = filter2;
	}

	public void setFilter3(String filter3) {
		if (filter3 != null)
			this.filter3 = filter3;
	}

	public void setIntnlCode(String intnlCode) {
		if (intnlCode != null)
			this.intnlCode = intnlCode;
	}

	public void setLongDistCode(String longDistCode) {
		if (longDistCode != null)
			this.longDistCode = longDistCode;
	}

	public void setMyPhoneNumber(String myPhoneNumber) {
		if (myPhoneNumber != null) 
			this.myPhoneNumber = myPhoneNumber;
	}

	/**
	 * A value of 0 or less turns off the numOfDgts rule in both dialing methods.
	 */
	public void setNumOfDgts(int numOfDgts) {
		this.numOfDgts = numOfDgts;
	}

	public void setPBXCode(String pbxCode) {
		if (pbxCode != null)
			this.pbxCode = pbxCode;
	}

	public void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
	}

	public void setPrefix1(String prefix1) {
		if (prefix1 != null)
			this.prefix1 = prefix1;
	}

	public void setPrefix2(String prefix2) {
		if (prefix2 != null)
			this.prefix2 = prefix2;
	}

	public void setPrefix3(String prefix3) {
		if (prefix3 != null)
			this.prefix3 = prefix3;
	}

	public void setPrefix4(String prefix4) {
		if (prefix4 != null)
			this.prefix4 = prefix4;
	}

	public void setPrefix5(String prefix5) {
		if (prefix5 != null)
			this.prefix5 = prefix5;
	}

	public void setSystemNumber(String systemNumber) {
		if (systemNumber != null) 
			this.systemNumber = systemNumber;
	}
	
	/**
	 * A null nation code is stored as "". commit writes synchronously before returning.
	 */
	public static void setPBXNationCodeForCharset(Context context, String nationCode) {
		LogUtil.debug(TAG, "@setPBXNationCodeForCharset : process nationCode ["+nationCode+"]");

		if (nationCode == null) {
			nationCode = "";
		}

		// Only the preference changes; no static field here holds the nation code.
		SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
		pref.putString("pbx_nation_code", nationCode);
		pref.commit();
	}
	
	/**
	 * Writes areaCode_pref only when it differs from the stored value; the areaCode field changes
	 * only after a later initialize.
	 */
	public static void updateAreaCode(Context context, String areaCode) {
		LogUtil.debug(TAG, "@updateAreaCode:"+areaCode);

		String prefAreaCode = PreferenceManager.getDefaultSharedPreferences(context).getString("areaCode_pref", "");

		SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (!prefAreaCode.equals(areaCode)) {
			pref.putString("areaCode_pref", areaCode);
			pref.commit();
			LogUtil.debug(TAG, "@updateAreaCode => update preference, value:"+areaCode);
		}
	}

	public static void updateCoAccessCode(Context context, String coAccess) {
		LogUtil.debug(TAG, "@updateCoAccessCode:"+coAccess);

    	// A CO access code that PhoneStatus reports as set by the user is never overwritten here.
    	if (PhoneStatus.isUserHandleCOAccessCode(context) == true)
        {
    		LogUtil.debug(TAG, "@updateCoAccessCode : user set already -> dismiss");
    		return;
        }
    	
		String prefCoAccess = PreferenceManager.getDefaultSharedPreferences(context).getString("coAccess_pref", "");

		// Skips the write when the value is unchanged. The coAccessCode field picks up a new value
		// only on the next initialize.
		if (!prefCoAccess.equals(coAccess)) {
			SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
			pref.putString("coAccess_pref", coAccess);
			pref.commit();
			LogUtil.debug(TAG, "@updateCoAccessCode : update preference, value:"+coAccess);
		}
	}

	/**
	 * Same compare-then-commit pattern as updateAreaCode; countryCode is refreshed only by
	 * initialize or setCountryCode.
	 */
	public static void updateCountryCode(Context context, String countryCode) {
		LogUtil.debug(TAG, "@updateCountryCode:"+countryCode);

		String prefCountryCode = PreferenceManager.getDefaultSharedPreferences(context).getString("countryCode_pref", "");

		SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (!prefCountryCode.equals(countryCode)) {
			pref.putString("countryCode_pref", countryCode);
			pref.commit();
			LogUtil.debug(TAG, "@updateCountryCode => update preference, value:"+countryCode);
		}
	}
}
