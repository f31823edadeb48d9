/*
 * Keeps the last login's server and PBX addresses, account ID and password in the private
 * "pref_shared_common" preferences file, and clears the per-user phone presence and forwarding
 * settings in the default preferences when a different account logs in. The save methods each
 * write their own subset of those keys. logLastLoginInfo reads them back into CommonPrefs, so it
 * reflects whatever was saved last. checkUserChanged compares against the stored ID, so it has to
 * run before saveLoginCredentials replaces that ID, or the IDs always match and nothing is
 * cleared. Every write uses commit, which blocks the calling thread until the file is written.
 */
package account2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import account.CommonPrefs;

import com.caltenix.debug.DebugLogger;

public class LoginPreferences
{
    private static final String TAG = "LoginConfig";
    
    /**
     * Returns without doing anything when context is null or login_id is empty.
     */
    public static void checkUserChanged(Context context, String login_id)
    {
        DebugLogger.LogUtil.debug("LoginConfig", "@checkUserChangedForPhoneState : current process ID [" + login_id + "]");
        
        if(context == null)
            return;
        
        if(TextUtils.isEmpty(login_id))
        {
            DebugLogger.LogUtil.error("LoginConfig", "@checkUserChangedForPhoneState : invalid info");
            return;
        }
        
        // Mode 0 is Context.MODE_PRIVATE. An ID that was never saved reads as "", so the first
        // login on a device counts as a change and clears the settings.
        String previousId = context.getSharedPreferences("pref_shared_common", 0).getString("pref_last_login_id", "");
        DebugLogger.LogUtil.debug("LoginConfig", "@checkUserChangedForPhoneState : previous process ID [" + previousId + "]");
        
        // Example: stored "1001" and login "1002" removes the fourteen keys below, while stored
        // "1001" and login "1001" leaves them alone. The keys live in the default preferences
        // file, not in the common file read above.
        if(!login_id.equals(previousId))
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.remove("pref_phone_presence_dnd_check");
            editor.remove("pref_phone_presence_forward_check");
            editor.remove("pref_phone_presence_forward_destination");
            editor.remove("pref_forward_destination_value");
            editor.remove("pref_forward_destination_member_key");
            editor.remove("pref_phone_presence_forward_presence_condition");
            editor.remove("pref_phone_presence_forward_phone_condition");
            editor.remove("pref_phone_presence_forward_remote");
            editor.remove("pref_forward_remote_use_check");
            editor.remove("pref_forward_remote_station");
            editor.remove("pref_forward_remote_authorization_code");
            editor.remove("pref_phone_presence_remote_forward_destination");
            editor.remove("pref_remote_forward_destination_value");
            editor.remove("pref_phone_presence_remote_forward_phone_condition");
            editor.commit();
        }
    }
    
    /**
     * Sets the seven last-login strings to "" instead of removing them, so readers get the same ""
     * default either way. The stored row ID is left untouched.
     */
    public static void clearLoginInfo(Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_shared_common", 0).edit();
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
     * Copies each saved last-login value into CommonPrefs, using "" for any key never written. It
     * then logs the values read back from CommonPrefs, with the password masked.
     */
    public static void logLastLoginInfo(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_shared_common", 0);
        String server_ip = sharedPreferences.getString("pref_last_login_server_ip", "");
        String domain = sharedPreferences.getString("pref_last_login_server_domain", "");
        String pbx_ip = sharedPreferences.getString("pref_last_login_pbx_ip", "");
        String pbx_local_ip = sharedPreferences.getString("pref_last_login_pbx_local_ip", "");
        String pbx_firewall_ip = sharedPreferences.getString("pref_last_login_pbx_firewall_ip", "");
        String login_id = sharedPreferences.getString("pref_last_login_id", "");
        String login_pwd = sharedPreferences.getString("pref_last_login_passwd", "");
        
        CommonPrefs.setServerIp(context, server_ip);
        CommonPrefs.setServerDomain(context, domain);
        CommonPrefs.setPbxIp(context, pbx_ip);
        CommonPrefs.setPbxLocalIp(context, pbx_local_ip);
        CommonPrefs.setPbxFirewallIp(context, pbx_firewall_ip);
        CommonPrefs.setUserId(context, login_id);
        CommonPrefs.setUserPwd(context, login_pwd);
        
        DebugLogger.LogUtil.debug("LoginConfig", "@roadLastLoginInfo : server IP ["+CommonPrefs.getServerIp(context)+"] server domain ["+CommonPrefs.getServerDomain(context)+"] pbx IP ["+CommonPrefs.getPbxIp(context)+"] pbx local IP ["+CommonPrefs.getPbxLocalIp(context)+"] pbx firewall IP ["+CommonPrefs.getPbxFirewallIp(context)+"] account ID ["+CommonPrefs.getUserId(context)+"] account PWD [****]");
    }
    
    /**
     * Writes only the three PBX addresses and leaves the server and account entries as they were,
     * so it can be called apart from saveLoginCredentials.
     */
    public static void savePbxIps(Context context, String pbx_ip, String pbx_local_ip, String pbx_firewall_ip)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_shared_common", 0).edit();
        editor.putString("pref_last_login_pbx_ip", pbx_ip);
        editor.putString("pref_last_login_pbx_local_ip", pbx_local_ip);
        editor.putString("pref_last_login_pbx_firewall_ip", pbx_firewall_ip);
        editor.commit();
    }
    
    /**
     * Writes the server IP, domain, ID and password in one commit. The PBX keys stay as they were.
     */
    public static void saveLoginCredentials(Context context, String server_ip, String server_domain, String login_id, String login_password)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_shared_common", 0).edit();
        editor.putString("pref_last_login_server_ip", server_ip);
        editor.putString("pref_last_login_server_domain", server_domain);
        editor.putString("pref_last_login_id", login_id);
        editor.putString("pref_last_login_passwd", login_password);
        editor.commit();
    }
    
    /**
     * Replaces only the stored password. None of the other entries change.
     */
    public static void savePassword(Context context, String password)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_shared_common", 0).edit();
        editor.putString("pref_last_login_passwd", password);
        editor.commit();
    }
    
    /**
     * Stored as a long under its own key. No method in this class reads or clears it.
     */
    public static void saveLastLoginRowId(Context context, long rowId)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_shared_common", 0).edit();
        editor.putLong("pref_last_login_row_id", rowId);
        editor.commit();
    }
}
