/*
 * Holds the string literals for a message exchange as compile-time constants: two mode labels,
 * short field names ending in _KEY, and value labels for sources, format and message types.
 * Callers compare or emit these exact strings.
 */
package presence;

public final class PushConstants {
    public static final String TEST_MODE = "TEST";
    public static final String POLLING_MODE = "POLLING";

    /**
     * The short values, not the constant names, are what appear wherever these fields are read or
     * written. Renaming a constant changes nothing at runtime, but editing a value does.
     */
    public static final String SERVER_TYPE_KEY = "s_type";
    public static final String SERVER_VERSION_KEY = "s_ver";
    public static final String SERVER_UNIQUE_ID_KEY = "s_uniqueid";
    public static final String USER_ID_KEY = "u_id";
    public static final String SERVER_NOTI_TIME_KEY = "s_noti_time";
    public static final String DEVICE_TYPE_KEY = "d_type";
    public static final String DEVICE_CATEGORY_KEY = "d_category";
    public static final String MSG_BODY_KEY = "msg_body";
    public static final String MSG_TITLE_KEY = "msg_title";
    public static final String DEST_TYPE_KEY = "dest_type";
    public static final String MSG_KEY = "msg_key";
    public static final String REASON_KEY = "reason";
    public static final String DEST_DEV_KEY = "dest_dev_key";
    /**
     * From here on the values are labels rather than field names. Compare them with String.equals;
     * UCS Server contains a space that must match exactly.
     */
    public static final String PBX_SOURCE = "PBX";
    public static final String UCS_SERVER_SOURCE = "UCS Server";
    public static final String NONE_VALUE = "NONE";
    public static final String JSON_FORMAT = "JSON";
    public static final String IPKTS_TYPE = "IPKTS";
    public static final String IPUCS_TYPE = "IPUCS";
    public static final String RING_TYPE = "RING";
    public static final String SMS_TYPE = "SMS";
    public static final String VM_TYPE = "VM";
    public static final String IM_TYPE = "IM";
    public static final String ADM_MSG_TYPE = "ADM_MSG";
    public static final String REGISTER_TYPE = "REGISTER";
    public static final String LOGOUT_TYPE = "LOGOUT";
}
