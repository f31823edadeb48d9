package com.caltenix.activity;


import com.caltenix.debug.DebugLogger.LogUtil;
import static com.caltenix.debug.DebugLogger.LogUtil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.service.SIPService;
import com.caltenix.view.CheckableLinearLayout;

import callcontrol.CallRequester;
import callcontrol.IpAddressChecker;

import app.tenant.TenantPrefixEditor;

import account2.VersionConfig;

/**
 * Call status screen. It resolves the far end of a call against the organization and presence
 * tables, fills in name, numbers, department, position and avatar, and keeps the dialer text sized
 * to its content.
 */
public class CallStatusActivity extends Activity implements SensorEventListener {

    /**
     * 0x64 is 100.
     */
    public static final int DEFAULT_LIMIT = 0x64;
    /**
     * 25000 ms is 25 seconds.
     */
    private static final int TIMEOUT_MS = 25000;
    private static final String TAG = "CallStatusActivity";
    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    private LinearLayout footerLayout;
    private LinearLayout dialingLayout;
    private LinearLayout memberListLayout;
    /**
     * Shows the far end's picture. Lookups outside a conference replace it; during a conference it
     * is never changed here.
     */
    ImageView avatarView2;
    private ImageView holdIcon;
    private LinearLayout secondCallLayout;
    private ImageView muteIcon;
    private CheckableLinearLayout holdButton;
    private LinearLayout dialLayout;
    private ImageView transferIcon;
    private LinearLayout alarmLayout;
    private ImageView personIcon;
    private TextView callStatusLabel;
    private TextView callTimeLabel;
    private String farEndName;
    private String farEndDesktopNumber = null;
    private String farEndCellularNumber = null;
    private String farEndOfficeNumber = null;
    /**
     * Stays -1 until a lookup matches a row. A later miss does not reset it.
     */
    private int memberKey = -1;
    private String department = null;
    private String farEndPosition = null;
    /**
     * Each lookup reassigns and closes this cursor, so it is only valid inside the method that
     * opened it.
     */
    Cursor callCursor;
    EditText dialerText;
    private Context appContext;
    private VersionConfig connectionInfo;
    private SqliteDbAdapter callDatabase;
    private ContentResolver contentResolver = null;
    Cursor contactCursor;
    /**
     * Resizes the dialer text on every edit so long input stays visible. It only reacts in
     * onTextChanged; the other two callbacks are intentionally empty.
     */
    TextWatcher textSizeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String _number = (s).toString().trim();
            if (_number != null) {
                // More than 15 characters after trimming switches to four lines at 20sp. A
                // 16-digit number wraps, a 15-digit one stays on one line at 33sp. Leading and
                // trailing spaces do not count toward the length.
                if (_number.length() > 15) {
                    dialerText.setSingleLine(false);
                    dialerText.setLines(4);
                    dialerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    dialerText.setSingleLine(true);
                    dialerText.setLines(1);
                    dialerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

                }
            }
        }
    };

    /**
     * Looks up the far end in the organization table and updates its details and picture.
     *
     * @param callState
     * @param phoneNumber
     * @param bIsInternal
     * @return the member's first name, or null when nothing matched
     */

    @TargetApi(21)
    private String readOrganizationMember(CallState callState, String phoneNumber, boolean bIsInternal) {

        LogUtil.debug( TAG,
                "@readOrganizationMember : status [" + callState + "] phoneNumber [" + phoneNumber + "] bIsInternal ["
                        + bIsInternal + "]");


        String searchedName = null;
        // Stays -1 unless a row matches. A -1 key also makes requestOrganizationMemberPicture
        // return without sending anything.
        int farEndMemberKey = -1;


        // Only PREMIUM clients search the organization table. Any other client type gets null
        // back, and no field or avatar is touched.
        if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {

            String strQueryCondition = null;

            if (bIsInternal) {

                // Internal numbers get the tenant prefix before the query is built, and only query
                // variant 0 is used.
                String modifiedPhoneNumber = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), phoneNumber);
                LogUtil.info(  TAG,
                        "@readOrganizationMember : phoneNumber (after checking tenant prefix)="
                                + modifiedPhoneNumber);
                strQueryCondition = IpAddressChecker.getInstance().makeQueryForCallInfo(0, modifiedPhoneNumber,
                        bIsInternal);
                LogUtil.debug(  TAG,
                        "@readOrganizationMember : strQueryCondition = " + strQueryCondition);

                // An empty condition means there is nothing to search for. Null is returned and
                // the cached details are left as they were.
                if (TextUtils.isEmpty(strQueryCondition)) {

                    return searchedName;

                }
                contactCursor = callDatabase.queryOrganizationMembersByCondition(strQueryCondition);
                if (contactCursor == null) {
                    LogUtil.error(  TAG, "@readOrganizationMember : mOrganizationCursor is null");
                    return searchedName;
                }
                LogUtil.debug(  TAG,
                        "@readOrganizationMember : mOrganizationCursor count [" + contactCursor.getCount() + "]");

                if (contactCursor.getCount() > 0) {

                    searchedName = contactCursor.getString(contactCursor
                            .getColumnIndex("first_name"));
                    farEndName = searchedName;
                    farEndDesktopNumber = contactCursor.getString(contactCursor.getColumnIndex(
                            "desktop_phone1_dgt"));

                    farEndCellularNumber = contactCursor.getString(contactCursor.getColumnIndex(
                            "cellular_phone_dgt"));
                    farEndOfficeNumber = contactCursor.getString(contactCursor
                            .getColumnIndex("office_telephone_dgt"));
                    department = contactCursor.getString(contactCursor
                            .getColumnIndex("office_department"));
                    farEndPosition = contactCursor.getString(contactCursor.getColumnIndex(
                            "position_name"));


                    memberKey = contactCursor
                            .getInt(contactCursor.getColumnIndex("member_key"));
                    farEndMemberKey = memberKey;

                    // In a conference the avatar is left alone, but the name, numbers, department
                    // and position are still overwritten by this lookup.
                    if (!callState.equals(CallState.CONFERENCE)) {
                        // update ImageView for farend

                        boolean farEndIsUCSMember = contactCursor.getInt(contactCursor.getColumnIndex(
                                "is_ucsmember")) == 1
                                ? true
                                : false;
                        boolean farendRegistered = true;

                        if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                            farendRegistered = contactCursor.getInt(contactCursor
                                    .getColumnIndex("registered")) == 1
                                    ? true
                                    : false;
                        } else if (connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                            farendRegistered = !TextUtils.isEmpty(contactCursor.getString(contactCursor
                                    .getColumnIndex("user_id")));
                        }

                        final String contactImagePath;

                        if (farEndIsUCSMember) {

                            // The cache file name is the member key as eight uppercase hex digits,
                            // so key 255 gives "000000FF". Non-UCS members use the same name with
                            // "_0" appended, as in "000000FF_0".
                            contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/"
                                    + String.format("%08X", farEndMemberKey);
                        } else {
                            contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/"
                                    + String.format("%08X", farEndMemberKey) + "_0";
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(contactImagePath);
                        // Order matters here. An unregistered UCS member always gets the presence
                        // placeholder, even when a cached picture exists. Otherwise a cached
                        // bitmap wins. With no bitmap, the default thumbnail is shown and a
                        // download is requested.
                        if (!farendRegistered && farEndIsUCSMember) {
                            // getDrawable(int, Theme) needs API 21, which is why the method
                            // carries @TargetApi(21).
                            avatarView2.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.presence_thumbnail_nonucsuser, getTheme()));
                        } else if (bitmap != null) {
                            avatarView2.setImageBitmap(bitmap);
                        } else {
                            LogUtil.error( TAG,
                                    "@readOrganizationMember : Bitmap is null, file path:" + contactImagePath);
                            avatarView2.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.call_thunmbnail, getTheme()));
                            requestOrganizationMemberPicture(farEndIsUCSMember, farEndMemberKey);
                        }
                    } else {
                        // DO NOT change contact image in case of conference
                    }

                } else {

                    // A miss clears the contact details but leaves farEndName and memberKey from
                    // any earlier lookup unchanged.
                    farEndDesktopNumber = null;
                    farEndCellularNumber = null;
                    farEndOfficeNumber = null;
                    department = null;
                    farEndPosition = null;

                }
                // The cursor is closed on both the hit and the miss path. The field still holds
                // the closed cursor afterwards.
                contactCursor.close();
            } else {
                // External numbers try up to 12 query variants, indexes 0 to 11, without the
                // tenant prefix. Empty conditions are skipped and the first variant that matches
                // wins.
                for (int count = 0; count < 12; count++) {


                    strQueryCondition = IpAddressChecker.getInstance().makeQueryForCallInfo(count,
                            phoneNumber, bIsInternal);
                    LogUtil.debug( TAG, "@readOrganizationMember : strQueryCondition = " + strQueryCondition);
                    if (TextUtils.isEmpty(strQueryCondition)) {

                        continue;

                    }
                    contactCursor = callDatabase.queryOrganizationMembersByCondition(strQueryCondition);
                    if (contactCursor == null) {
                        LogUtil.error(  TAG,
                                "@readOrganizationMember : mOrganizationCursor is null");
                        // A null cursor stops the whole search here. This only happens before any
                        // hit, since a hit ends the loop, so null is what searchedName would hold
                        // anyway.
                        return null;
                    }
                    LogUtil.debug(  TAG,
                            "@readOrganizationMember : mOrganizationCursor count [" + contactCursor.getCount() + "]");

                    if (contactCursor.getCount() > 0) {

                        searchedName = contactCursor.getString(contactCursor
                                .getColumnIndex("first_name"));
                        farEndName = searchedName;
                        farEndDesktopNumber = contactCursor.getString(contactCursor.getColumnIndex(
                                "desktop_phone1_dgt"));

                        farEndCellularNumber = contactCursor.getString(contactCursor.getColumnIndex(
                                "cellular_phone_dgt"));
                        farEndOfficeNumber = contactCursor.getString(contactCursor
                                .getColumnIndex("office_telephone_dgt"));
                        department = contactCursor.getString(contactCursor
                                .getColumnIndex("office_department"));
                        farEndPosition = contactCursor.getString(contactCursor.getColumnIndex(
                                "position_name"));


                        memberKey = contactCursor
                                .getInt(contactCursor.getColumnIndex("member_key"));
                        farEndMemberKey = memberKey;

                        LogUtil.debug(  TAG,
                                "@readOrganizationMember : farEndMemberKey [" + farEndMemberKey
                                        + "]");
                        // A key of -1 from the row skips the avatar update, but the other fields
                        // have already been copied.
                        if (farEndMemberKey != -1) {
                            if (!callState.equals(CallState.CONFERENCE)) {
                                // update ImageView for farend
                                boolean farEndIsUCSMember = contactCursor.getInt(contactCursor.getColumnIndex(
                                        "is_ucsmember")) == 1
                                        ? true
                                        : false;
                                boolean farendRegistered = true;

                                if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                                    farendRegistered = contactCursor.getInt(contactCursor
                                            .getColumnIndex("registered")) == 1
                                            ? true
                                            : false;
                                } else if (connectionInfo.getClientType()
                                        .equals(VersionConfig.ClientType.STANDARD)) {
                                    farendRegistered = !TextUtils.isEmpty(contactCursor.getString(contactCursor
                                            .getColumnIndex("user_id")));
                                }

                                final String contactImagePath;

                                if (farEndIsUCSMember) {

                                    contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/"
                                            + String.format("%08X", farEndMemberKey);
                                } else {
                                    contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/"
                                            + String.format("%08X", farEndMemberKey) + "_0";
                                }

                                Bitmap bitmap = BitmapFactory.decodeFile(contactImagePath);
                                if (!farendRegistered && farEndIsUCSMember) {
                                    avatarView2.setImageDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.presence_thumbnail_nonucsuser,
                                                    getTheme()));
                                } else if (bitmap != null) {
                                    avatarView2.setImageBitmap(bitmap);
                                } else {
                                    LogUtil.error( TAG,
                                            "@readOrganizationMember : Bitmap is null, file path:"
                                                    + contactImagePath);
                                    avatarView2.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.call_thunmbnail,
                                                    getTheme()));


                                    requestOrganizationMemberPicture(farEndIsUCSMember, farEndMemberKey);
                                }
                            } else {
                                // DO NOT change contact image in case of conference


                            }

                        }
                        // Setting count to 12 ends the loop once this pass finishes, because the
                        // increment makes it 13. Later query variants are never tried after a hit,
                        // and the cursor below is still closed first.
                        count = 0xC;
                    } else {

                        farEndDesktopNumber = null;
                        farEndCellularNumber = null;
                        farEndOfficeNumber = null;
                        department = null;
                        farEndPosition = null;

                    }
                    contactCursor.close();
                }
            }

            LogUtil.debug(  TAG,
                    "@readOrganizationMember : farEndDesktopNumber1 = " + farEndDesktopNumber
                            + ", farEndCellularNumber = "
                            + farEndCellularNumber + ", farEndOfficeNumber = " + farEndOfficeNumber);
            LogUtil.debug( TAG,
                    "@readOrganizationMember : farEndOfficeDepartment = " + department
                            + ", farEndPosition = " + farEndPosition);

        }
        return searchedName;
    }

    @TargetApi(21)
    private String readPresenceMember(CallState callState, String phoneNumber, boolean bIsInternal) {

        LogUtil.info(TAG,
                "@readPresenceMember : status [" + callState + "] phoneNumber [" + phoneNumber + "] bIsInternal ["
                        + bIsInternal + "]");


        String searchedName = null;
        LogUtil.info(  TAG, "phoneNumber: " + phoneNumber + ", " + "bIsInternal: " + bIsInternal);
        if (bIsInternal) {
            LogUtil.info(  TAG, "bIsInternal == true");
            String modifiedPhoneNumber = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), phoneNumber);
            LogUtil.info(  TAG, "@readPresenceMember : phoneNumber (after checking tenant prefix)=" + modifiedPhoneNumber);
            String strQueryCondition = IpAddressChecker.getInstance().makeQueryForCallInfo(0, modifiedPhoneNumber, bIsInternal);
            LogUtil.info(  TAG, "strQueryCondition = " + strQueryCondition);

            if (!TextUtils.isEmpty(strQueryCondition)) {
                // A null cursor on the internal path skips the update entirely, so previously
                // cached details survive.
                callCursor = callDatabase.queryPresenceMembersByCondition(strQueryCondition, true);
                LogUtil.info(  TAG, "mPresenceCursor: " + callCursor);
                if (callCursor != null) {
                if (callCursor.getCount() > 0) {
                    LogUtil.info(  TAG, "searchedName is not null");
                    searchedName = callCursor.getString(callCursor.getColumnIndex("first_name"));
                    farEndName = searchedName;
                    farEndDesktopNumber = callCursor.getString(callCursor.getColumnIndex("desktop_phone1_dgt"));
                    farEndCellularNumber = callCursor.getString(callCursor.getColumnIndex("cellular_phone_dgt"));
                    farEndOfficeNumber = callCursor.getString(callCursor.getColumnIndex("office_telephone_dgt"));
                    department = callCursor.getString(callCursor.getColumnIndex("office_department"));
                    farEndPosition = callCursor.getString(callCursor.getColumnIndex("position_name"));
                    LogUtil.info(  TAG, "searchedName = " + searchedName);

                    memberKey = callCursor.getInt(callCursor.getColumnIndex("member_key"));
                    if (!callState.equals(CallState.CONFERENCE)) {
                        // update ImageView for farend

                        boolean farendRegistered = true;

                        if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                            farendRegistered = callCursor.getInt(callCursor.getColumnIndex("registered")) == 1 ? true : false;
                        } else if (connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                            farendRegistered = !TextUtils.isEmpty(callCursor.getString(callCursor.getColumnIndex("user_id")));
                        }

                        if (farendRegistered) {
                            final String contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/" + String.format("%08X", memberKey);
                            Bitmap bitmap = BitmapFactory.decodeFile(contactImagePath);
                            if (bitmap != null) {
                                avatarView2.setImageBitmap(bitmap);
                            } else {
                                LogUtil.error( TAG, "Bitmap is null, file path:" + contactImagePath);
                                avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                            }
                        } else {
                            avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getTheme()));
                        }
                    }
                    // Closed whether or not the avatar was updated, since this sits outside the
                    // conference check.
                    callCursor.close();
                } else {
                    LogUtil.info(  TAG, "searchedName is null");
                    farEndDesktopNumber = null;
                    farEndCellularNumber = null;
                    farEndOfficeNumber = null;
                    department = null;
                    farEndPosition = null;
                    callCursor.close();
                }
                LogUtil.info(  TAG,
                        "farEndDesktopNumber1 = " + farEndDesktopNumber + ", "
                                + "farEndCellularNumber = " + farEndCellularNumber
                                + ", farEndOfficeNumber = " + farEndOfficeNumber);
                LogUtil.info( TAG, "farEndOfficeDepartment = " + department + ", farEndPosition = " + farEndPosition);
                }
            }
        }
        else {
            LogUtil.info(  TAG, "bIsInternal == false");
            // Up to 12 variants, indexes 0 to 11, are tried on the raw number. Unlike the
            // organization search, a null cursor here just moves on to the next variant.
            for (int count = 0; count < 12; count++) {
                String strQueryCondition = IpAddressChecker.getInstance().makeQueryForCallInfo(count, phoneNumber, bIsInternal);
                LogUtil.info(  TAG, "strQueryCondition = " + strQueryCondition);
                if (!TextUtils.isEmpty(strQueryCondition)) {
                    callCursor = callDatabase.queryPresenceMembersByCondition(strQueryCondition, true);
                    LogUtil.info(  TAG, "mPresenceCursor: " + callCursor);
                    if (callCursor != null) {
                        if (callCursor.getCount() > 0) {
                            LogUtil.info(  TAG, "searchedName is not null");
                            searchedName = callCursor.getString(callCursor.getColumnIndex("first_name"));
                            LogUtil.info(  TAG, "searchedName = " + searchedName);
                            farEndName = searchedName;
                            farEndDesktopNumber = callCursor.getString(callCursor.getColumnIndex("desktop_phone1_dgt"));
                            farEndCellularNumber = callCursor.getString(callCursor.getColumnIndex("cellular_phone_dgt"));
                            farEndOfficeNumber = callCursor.getString(callCursor.getColumnIndex("office_telephone_dgt"));
                            department = callCursor.getString(callCursor.getColumnIndex("office_department"));
                            farEndPosition = callCursor.getString(callCursor.getColumnIndex("position_name"));


                            memberKey = callCursor.getInt(callCursor.getColumnIndex("member_key"));
                            // A key of -1 skips only the avatar. Names and numbers are already
                            // stored at this point.
                            if (memberKey != -1) {
                                if (!callState.equals(CallState.CONFERENCE)) {
                                    // update ImageView for farend

                                    boolean farendRegistered = true;

                                    if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                                        farendRegistered = callCursor.getInt(callCursor.getColumnIndex("registered")) == 1 ? true : false;
                                    } else if (connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                                        farendRegistered = !TextUtils.isEmpty(callCursor.getString(callCursor.getColumnIndex("user_id")));
                                    }

                                    if (farendRegistered) {
                                        final String contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/" + String.format("%08X", memberKey);

                                        Bitmap bitmap = BitmapFactory.decodeFile(contactImagePath);
                                        if (bitmap != null) {
                                            avatarView2.setImageBitmap(bitmap);
                                        } else {
                                            LogUtil.error( TAG, "Bitmap is null, file path:" + contactImagePath);
                                            avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                                        }

                                    } else {
                                        avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getTheme()));
                                    }
                                }
                            }
                            callCursor.close();
                            LogUtil.info(  TAG,
                                    "farEndDesktopNumber1 = " + farEndDesktopNumber + ", "
                                            + "farEndCellularNumber = " + farEndCellularNumber
                                            + ", farEndOfficeNumber = " + farEndOfficeNumber);
                            LogUtil.info( TAG, "farEndOfficeDepartment = " + department + ", farEndPosition = " + farEndPosition);
                            // Stops at the first matching variant, so farEndName reflects the
                            // earliest condition that found a row.
                            break;
                        } else {
                            LogUtil.info(  TAG, "searchedName is null");
                            // A miss on one variant clears the details before the next variant is
                            // tried. If every variant misses, the details all end up null while
                            // farEndName keeps its old value.
                            farEndDesktopNumber = null;
                            farEndCellularNumber = null;
                            farEndOfficeNumber = null;
                            department = null;
                            farEndPosition = null;
                            callCursor.close();
                            LogUtil.info(  TAG,
                                    "farEndDesktopNumber1 = " + farEndDesktopNumber + ", "
                                            + "farEndCellularNumber = " + farEndCellularNumber
                                            + ", farEndOfficeNumber = " + farEndOfficeNumber);
                            LogUtil.info( TAG, "farEndOfficeDepartment = " + department + ", farEndPosition = " + farEndPosition);
                        }
                    }
                }
            }
        }
        return searchedName;
    }

    private void resetStatusIndicator() {
        CallRequester.pressFlex((byte) 102);
    }


    /**
     * Releases the proximity sensor wake lock that keeps the screen handling tied to the sensor
     * during a call.
     */
    private void releaseSensor() {
        LogUtil.debug( TAG, "releaseSensorReference.....");
        WakeLockHelper.releaseProximitySensorWakeLock();
    }


    /**
     * Asks SIPService to fetch the member's picture. arg1 carries the member key and arg2 is 1 for
     * a UCS member, 0 otherwise. The cache naming in readOrganizationMember uses the same flag.
     */
    private void requestOrganizationMemberPicture(boolean bUCSMAIL, int member_key) {
        LogUtil.debug( TAG,
                "@requestOrganizationMemberPicture : isUCSMember [" + bUCSMAIL + "] member_key [" + member_key
                        + "]");

        // -1 means no member was found, so there is nothing to fetch.
        if (member_key == -1) {
            return;
        }

        if (SIPService.commonHandler != null) {
            // Message.obtain takes a message from the shared pool. After sendMessage, the handler
            // owns it, so it must not be touched again here.
            Message msg = Message.obtain();
            msg.what = 40019;
            msg.arg1 = member_key;
            msg.arg2 = bUCSMAIL ? 1 : 0;

            SIPService.commonHandler.sendMessage(msg);
        } else {
            LogUtil.error( TAG,
                    "@requestOrganizationMemberPicture : SIPService.mHandler is null");
        }
    }

    /**
     * Each call state carries the background drawable used for it. Several states share a
     * drawable, so the drawable alone does not identify the state.
     */
    public enum CallState {

        DIALING(R.drawable.shadedbox_blue),
        CONNECTED(R.drawable.shadedbox_green),
        DISCONNECTED(R.drawable.shadedbox_red),
        INCOMING(R.drawable.shadedbox_blue),
        MISSED(R.drawable.shadedbox_red),
        DIALTONE_DISCONNECTED(R.drawable.shadedbox_red),
        CONFERENCE(R.drawable.shadedbox_red),
        RECORD(R.drawable.shadedbox_green),
        CALLBACKDONE(R.drawable.shadedbox_red);

        public final int drawableRes;

        CallState(int drawableRes) {
            this.drawableRes = drawableRes;
        }
    }

}
