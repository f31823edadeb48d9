/*
 * Keeps the last login's server, PBX and account details in the pref_shared_common preferences and
 * moves them into UCStatus. When a different user logs in, it clears phone forwarding settings in
 * the default preferences. setLastLoginInfoUC and setLastLoginInfoPhone each write part of the
 * record, roadLastLoginInfo reads all seven string values back into UCStatus, and
 * clearLastLoginInfo blanks them. checkUserChangedForPhoneState compares against the stored login
 * ID, so it has to run before setLastLoginInfoUC overwrites that ID. Every write uses commit, so
 * the change is saved before the method returns.
 */
package com.caltenix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.uc.UCStatus;

public class LoginConfig {
	private static final String logTag = "LoginConfig";

	/**
	 * A null context, or a null or empty sUserId, returns early without touching any preference.
	 */
	public static void checkUserChangedForPhoneState(final Context context, String sUserId) {
		// 기존 정보와 다른 로그인 데이터를 체크하여, 변경시, 전화설정 정보를 초기화 한다.
		boolean userChanged = false;
		LogUtil.debug(logTag, "@checkUserChangedForPhoneState : current process ID [" + sUserId + "]");

		if (context == null) {
			return;
		}
		if (TextUtils.isEmpty(sUserId) == true) {
			LogUtil.error(logTag, "@checkUserChangedForPhoneState : invalid info");
			return;
		}

		SharedPreferences sharedpref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		String sLastUserId = sharedpref.getString("pref_last_login_id", "");
		LogUtil.debug(logTag, "@checkUserChangedForPhoneState : previous process ID [" + sLastUserId + "]");
		// A missing stored ID reads as the empty string, so the first login after install or after
		// clearLastLoginInfo always counts as a change: stored "" versus "user01" sets
		// userChanged.
		if (sUserId.equals(sLastUserId) == false) {
			userChanged = true;
		}

		if (userChanged == true) {
			// The forwarding keys live in the default preferences, not in pref_shared_common, so
			// removing them leaves the stored login record as it is.
			SharedPreferences sharedprefForPhone = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedprefForPhone.edit();

			// presence + dnd
			editor.remove("pref_phone_presence_dnd_check");

			// forward + schedule + presence + no answer
			editor.remove("pref_phone_presence_forward_check");
			editor.remove("pref_phone_presence_forward_destination");
			editor.remove("pref_forward_destination_value");
			editor.remove("pref_forward_destination_member_key");
			editor.remove("pref_phone_presence_forward_presence_condition");
			editor.remove("pref_phone_presence_forward_phone_condition");

			// forward + schedule + remote
			editor.remove("pref_phone_presence_forward_remote");
			editor.remove("pref_forward_remote_use_check");
			editor.remove("pref_forward_remote_station");
			editor.remove("pref_forward_remote_authorization_code");

			// followme + schedule + presence
			editor.remove("pref_phone_presence_remote_forward_destination");
			editor.remove("pref_remote_forward_destination_value");
			editor.remove("pref_phone_presence_remote_forward_phone_condition");

			editor.commit();
		}
	}

	/**
	 * Writes empty strings rather than removing keys, so a later roadLastLoginInfo sets every
	 * UCStatus field to "". pref_last_login_row_id is not touched.
	 */
	public static void clearLastLoginInfo(final Context context) {
		SharedPreferences sharedpref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();

		editor.putString("pref_last_login_server_ip", "");
		editor.putString("pref_last_login_server_domain", "");
		editor.putString("pref_last_login_pbx_ip", "");
		editor.putString("pref_last_login_pbx_local_ip", "");
		editor.putString("pref_last_login_pbx_firewall_ip", "");
		editor.putString("pref_last_login_id", "");
		editor.putString("pref_last_login_passwd", "");

		editor.commit();
	}

	/**
	 * Each key missing from preferences comes through as "" and is still passed to UCStatus,
	 * overwriting any value it held.
	 */
	public static void roadLastLoginInfo(final Context context) {
		SharedPreferences sharedpref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		String sServerIP = sharedpref.getString("pref_last_login_server_ip", "");
		String sServerDomain = sharedpref.getString("pref_last_login_server_domain", "");
		String sPBXIP = sharedpref.getString("pref_last_login_pbx_ip", "");
		String sPBXLocalIP = sharedpref.getString("pref_last_login_pbx_local_ip", "");
		String sPBXFirewallIP = sharedpref.getString("pref_last_login_pbx_firewall_ip", "");
		String sUserId = sharedpref.getString("pref_last_login_id", "");
		String sPassword = sharedpref.getString("pref_last_login_passwd", "");

		UCStatus.setServerIP(context, sServerIP);
		UCStatus.setServerDomain(context, sServerDomain);
		UCStatus.setPBXIP(context, sPBXIP);
		UCStatus.setPBXLocalIP(context, sPBXLocalIP);
		UCStatus.setPBXFirewallIP(context, sPBXFirewallIP);
		UCStatus.setUserId(context, sUserId);
		UCStatus.setPassword(context, sPassword);

		// The log reads the values back from UCStatus after setting them, and prints the password
		// only as asterisks.
		LogUtil.debug(logTag, "@roadLastLoginInfo : server IP [" + UCStatus.getServerIP(context) + "] server domain [" + UCStatus.getServerDomain(context) + "] pbx IP [" + UCStatus.getPBXIP(context) + "] pbx local IP ["
			+ UCStatus.getPBXLocalIP(context) + "] pbx firewall IP [" + UCStatus.getPBXFirewallIP(context) + "] account ID [" + UCStatus.getUserId(context) + "] account PWD [****"
			+ "]");
	}

	/**
	 * Only the three PBX addresses are written; the UC server and account entries keep their
	 * values.
	 */
	public static void setLastLoginInfoPhone(final Context context, String sPBXIP, String sPBXLocalIP, String sPBXFirewallIP) {
		SharedPreferences sharedpref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();

		editor.putString("pref_last_login_pbx_ip", sPBXIP);
		editor.putString("pref_last_login_pbx_local_ip", sPBXLocalIP);
		editor.putString("pref_last_login_pbx_firewall_ip", sPBXFirewallIP);

		editor.commit();
	}

	/**
	 * The ID stored here is what checkUserChangedForPhoneState compares the next login against.
	 */
	public static void setLastLoginInfoUC(final Context context, String sServerIP, String sServerDomain, String sUserId, String sPassword) {
		SharedPreferences sharedpref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();

		editor.putString("pref_last_login_server_ip", sServerIP);
		editor.putString("pref_last_login_server_domain", sServerDomain);

		editor.putString("pref_last_login_id", sUserId);
		editor.putString("pref_last_login_passwd", sPassword);

		editor.commit();
	}

	/**
	 * Stored as a long under its own key, separate from the string fields that clearLastLoginInfo
	 * and roadLastLoginInfo handle.
	 */
	public static void setLastLoginRowId(final Context context, long rowId) {
		SharedPreferences sharedpref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();

		editor.putLong("pref_last_login_row_id", rowId);

		editor.commit();
	}
}
