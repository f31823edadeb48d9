/*
 * Holds, in one static map, the parameter table of the last message passed to update, and turns
 * its entries into ints, strings or a hex string on request. Each getter looks up a fixed short
 * key. Most getters hand the lookup to UCMsgParser, and string getters also pass the caller's
 * Context. update must run before any getter, since params starts null. initialize rewinds every
 * stored buffer and empties the map, and does nothing before the first update. The map is static,
 * so every caller in the process sees the same snapshot until the next update.
 */
package com.caltenix.uc.data;

import android.content.Context;

import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCMsgParser;
import com.caltenix.uc.pbx.UCPBXMsg;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

public class UCLoginData {
    /**
     * Keys are Short and values are ByteBuffer, as the casts in getHexStrOwn_key and initialize
     * show. The field is null until update runs, and each update replaces it with a new map rather
     * than merging into the old one.
     */
    private static HashMap params;

    public static String getActual_chatting_server_ip_address(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3442);
    }

    /**
     * Reads key 3441, the same key getUCPWebIP reads, so the two methods return the same value for
     * the same snapshot.
     */
    public static String getActual_web_server_ip_address(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3441);
    }

    /**
     * Int getters pass only the map and a key, with no Context; turning the stored bytes into an
     * int is left entirely to UCMsgParser.getIntValue.
     */
    public static int getAdmin_level() {
        return UCMsgParser.getIntValue(params, (short) 1031);
    }

    public static String getCellular_phone(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3366);
    }

    public static String getCompanyLogoHash(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3493);
    }

    public static String getCompanyNameForCliTtile(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3492);
    }

    public static int getConnected_to_firewall_ip() {
        return UCMsgParser.getIntValue(params, (short) 359);
    }

    public static String getDesktop_phone1(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3334);
    }

    public static String getDesktop_phone2(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3335);
    }

    public static String getDesktop_phone3(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3336);
    }

    public static String getEmail_address1(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3367);
    }

    public static String getEmail_address2(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3368);
    }

    public static int getFirst_dektop_phone() {
        return UCMsgParser.getIntValue(params, (short) 1032);
    }

    public static String getFirst_name(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3330);
    }

    /**
     * Renders the buffer stored under 1793 as hex, the same key getOwn_key reads as an int. It
     * returns null when the key is absent or mapped to null.
     */
    public static String getHexStrOwn_key() {
        ByteBuffer _data = (ByteBuffer) params.get((short) 1793);

        if (_data != null) {
            // duplicate gives a view with its own position and limit, so the stored buffer's state
            // stays untouched for other readers.
            _data = _data.duplicate();
            // array() exposes the shared backing array and capacity() fixes the length, so the hex
            // covers every byte of the buffer regardless of its current position or limit. A
            // buffer without an accessible backing array makes array() throw.
            return CommonUtils.byteArrayToHex(_data.array(), _data.capacity());
        } else {
            return null;
        }
    }

    /**
     * Reads key 1033, the same key getPicture_id reads, so both methods return the same number.
     */
    public static int getHigh_video_resolution() {
        return UCMsgParser.getIntValue(params, (short) 1033);
    }

    public static String getHome_address(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3337);
    }

    public static String getHome_phone(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3369);
    }

    public static String getHomepage_url(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3073);
    }

    /**
     * Goes through UCMsgParser for key 1025, while getIndication_result below reads the same
     * buffer directly.
     */
    public static int getInd_Result() {
        return UCMsgParser.getIntValue(params, (short) 1025);
    }

    public static int getIndication_result() {
        // Reads two bytes at the stored buffer's current position as a signed short and widens
        // them to int. A stored short of -1 therefore comes back as -1, not 65535. Only the
        // duplicate's position advances, so repeated calls return the same value. If nothing is
        // stored under 1025, the cast yields null and the call throws NullPointerException.
        return ((ByteBuffer) params.get((short) 1025)).duplicate().getShort();
    }

    public static String getLast_name(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3332);
    }

    public static String getLockedOutDate(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 513);
    }

    public static String getLockedOutTime(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 2817);
    }

    public static String getMiddle_name(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3331);
    }

    public static int getMustChgPwd() {
        return UCMsgParser.getIntValue(params, (short) 361);
    }

    public static int getMyPbxSystemKey() {
        // Reads key -30972, the same key getPbx_system_key reads, so the two methods are
        // interchangeable.
        return UCMsgParser.getIntValue(params, (short) -30972);
    }

    public static String getMyPositionName(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3476);
    }

    public static int getMyPositionPriority() {
        return UCMsgParser.getIntValue(params, (short) 1158);
    }

    public static String getMyTenantPrefix(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3489);
    }

    public static int getNat_use() {
        return UCMsgParser.getIntValue(params, (short) 260);
    }

    public static String getNickname(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3333);
    }

    public static String getOffice_address(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3340);
    }

    public static String getOffice_department(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3339);
    }

    public static int getOffice_department_key() {
        return UCMsgParser.getIntValue(params, (short) -30955);
    }

    public static String getOffice_fax(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3371);
    }

    public static String getOffice_name(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3338);
    }

    public static String getOffice_phone(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3370);
    }

    public static String getOffice_title(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3491);
    }

    public static int getOwn_key() {
        // Returns key 1793 as an int through the parser; getHexStrOwn_key renders the same buffer
        // as hex.
        return UCMsgParser.getIntValue(params, (short) 1793);
    }

    public static int getPBXSystemID() {
        return UCMsgParser.getIntValue(params, (short) 835);
    }

    public static String getPBXSystemVersion(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3378);
    }

    public static String getPbx_firewall_ip_address(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3418);
    }

    public static String getPbx_ip_address(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3387);
    }

    public static String getPbx_local_ip_address(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3417);
    }

    public static int getPbx_system_key() {
        return UCMsgParser.getIntValue(params, (short) -30972);
    }

    public static int getPicture_id() {
        // Same key as getHigh_video_resolution.
        return UCMsgParser.getIntValue(params, (short) 1033);
    }

    public static int getServerClientPingInterval() {
        return UCMsgParser.getIntValue(params, (short) 1172);
    }

    public static int getServerClientPingOutCount() {
        return UCMsgParser.getIntValue(params, (short) 1173);
    }

    public static int getServerClientProtType() {
        return UCMsgParser.getIntValue(params, (short) 854);
    }

    public static int getTimezone_offset() {
        return UCMsgParser.getIntValue(params, (short) 1112);
    }

    public static String getTimezone_region(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3423);
    }

    public static int getTimezone_saving_flag() {
        return UCMsgParser.getIntValue(params, (short) 328);
    }

    public static String getToday_Message(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3414);
    }

    public static String getUCPWebIP(Context _caller) {
        // Same key 3441 as getActual_web_server_ip_address.
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3441);
    }

    public static String getUCPWebPort(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3478);
    }

    public static String getUCSCharset(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3497);
    }

    public static String getUCSServerVersion(Context _caller) {
        return UCMsgParser.getStringValue(_caller, false, params, (short) 3488);
    }

    public static int getUser_category() {
        return UCMsgParser.getIntValue(params, (short) 770);
    }

    /**
     * Calls clear on every stored buffer, which resets position and limit but keeps the bytes, and
     * then empties the map. update stores a shallow clone, so these buffers are the same objects
     * the source message holds. That message sees its buffers rewound, although its own map keeps
     * its entries.
     */
    public static void initialize() {
        Iterator<Short> it;
        short q;
        ByteBuffer data;

        // Before the first update there is nothing to clear, so the method returns without
        // touching anything.
        if (params == null) return;

        it = params.keySet().iterator();
        while (it.hasNext()) {
            q = it.next();

            data = (ByteBuffer) params.get(q);
            // HashMap allows null values, so a key mapped to null is skipped rather than
            // dereferenced.
            if (data != null) {
                data.clear();
            }
        }
        // Afterwards params is an empty map, not null, so getters look up keys in an empty table.
        params.clear();
    }

    /**
     * Replaces the table with a shallow copy of the message's parameters. Later puts or removes on
     * the message's map do not reach this class, but the ByteBuffer values stay shared with the
     * message. The previous map is dropped without being cleared.
     */
    public static void update(UCMsg _msg) {
        params = new HashMap();
        params = (HashMap) _msg.getParams().clone();
    }

    /**
     * Behaves the same as the UCMsg overload, for PBX messages.
     */
    public static void update(UCPBXMsg _msg) {
        params = new HashMap();
        params = (HashMap) _msg.getParams().clone();
    }

}
