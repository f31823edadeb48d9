/*
 * Shows a draggable notification card above other apps for a missed call, message, connection or
 * version event described by a broadcast Intent, and removes it on request. showAwakePopup posts
 * to the main thread, drops any card already on screen, builds a full-width overlay window and
 * fills it through inflateContentView, which reads the Intent extras and asks getPopupTitle,
 * getPopupImage and getPopupName for the header. The image and name helpers resolve a member key,
 * from the Intent or from the phone number, through the presence tables first and then the
 * organization tables. All state is static, so at most one card exists at a time, and
 * popupContainer is both the visible view and the flag that isShowingAwakePopup reports.
 */
package com.caltenix.popalert.awake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.activity.TaskRootActivity;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.CacheManager;

/**
 * [다른 앱 위에 노출 팝업]
 */
public class AwakePopupManager {
    private static final String TAG = "AwakePopupManager";

    /** UI thread handler */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /** [다른 앱 위에 노출] Popup container */
    private static volatile LinearLayout popupContainer = null;
    /**
     * Replaced on every inflateContentView call with an inflater for the context passed in; it is
     * read nowhere else in this class.
     */
    private static volatile LayoutInflater layoutInflater = null;
    /**
     * Drag state shared by the single popup: the raw screen point of ACTION_DOWN and the window's
     * x/y at that moment. ACTION_MOVE adds the finger's offset from the recorded point to the
     * recorded window position.
     */
    private static float touchDownRawX = 0;
    private static float touchDownRawY = 0;
    private static int viewStartX = 0;
    private static int viewStartY = 0;

    /**
     * [다른 앱 위에 노출] Return a picture bitmap for popup, searched by member_key
     *
     * @param data - broadcast intent object
     * @return Bitmap - popup picture(프로파일)
     */
    private static Bitmap getPopupImage(Context context, String about, int type, Intent data) {
        DebugLogger.LogUtil.debug(TAG, "@getPopupImage : about=" + about);
        DebugLogger.LogUtil.debug(TAG, "@getPopupImage : type=" + type);
        DebugLogger.LogUtil.debug(TAG, "@getPopupImage : data=" + data);

        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(about)) {
            return null;
        }
        if (data == null) {
            return null;
        }

        // Only CALL 206 and MESSAGE 204, 205 and 201 read member_key, and only CALL 206 also reads
        // a number; the no-picture types return early, and any other about/type pair falls through
        // with key -1 and no number, which ends at the default thumbnail.
        int findMemberKey = -1;
        String number = null;
        if (about.equals("CALL")) {
            if (type == 206) {
                // missed call popup
                findMemberKey = data.getIntExtra("member_key", -1);
                number = data.getStringExtra("number");
            }
        } else if (about.equals("MESSAGE")) {
            if (type == 204) {
                // note popup
                findMemberKey = data.getIntExtra("member_key", -1);
            } else if (type == 205) {
                // IM popup
                findMemberKey = data.getIntExtra("member_key", -1);
            } else if (type == 201) {
                // SMS popup
                findMemberKey = data.getIntExtra("member_key", -1);
            } else if (type == 202) {
                // voice mail popup: no picture
                return null;

            } else if (type == 203) {
                // admin message popup: no picture
                return null;
            }
        } else if (about.equals("CONNECTION")) {
            if (type == 207) {
                // connection popup: no picture
                return null;
            }
        } else if (about.equals("VERSION")) {
            if (type == 208) {
                // version popup: no picture
                return null;
            }
        }

        // search member_key from presence
        if (findMemberKey == -1 && !TextUtils.isEmpty(number)) {
            // The number is trimmed only for the key lookups; presence is searched before
            // organization, and -1 from both leaves the default thumbnail as the result.
            findMemberKey = searchMemberkeyFromPresenceByNumber(context, number.trim());
            // if can't get info from presence, try search from organization
            if (findMemberKey == -1) {
                findMemberKey = searchMemberkeyFromOrganizationByNumber(context, number.trim());
            }
        }

        // load the member's picture from cache
        Bitmap popupImage = null;
        if (findMemberKey != -1) {
            // The file name is the key as eight upper-case hex digits, for example member key 4660
            // gives "00001234". Lookup order is the LRU cache, then that file in the cache
            // directory, then the LRU entry "00001234_0", then the file "00001234_0"; the first
            // non-null bitmap wins.
            popupImage = CacheManager.getLruCachedPicture(String.format("%08X", findMemberKey));
            if (popupImage == null) {
                popupImage = BitmapFactory.decodeFile(CacheManager.getCacheDirPath(context) + "/"
                                + String.format("%08X", findMemberKey));
                if (popupImage == null) {
                    popupImage = CacheManager.getLruCachedPicture(String.format("%08X", findMemberKey) + "_0");
                    if (popupImage == null) {
                        popupImage = BitmapFactory.decodeFile(CacheManager.getCacheDirPath(context) + "/"
                                + String.format("%08X", findMemberKey) + "_0");
                    }
                }
            }
        }

        if (popupImage == null) {
            // Used whenever no member picture was found, so for the picture-bearing types a
            // non-null context yields a bitmap unless this decode itself fails.
            popupImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.presence_thumbnail4);
        }

        return popupImage;
    }

    /**
     * [다른 앱 위에 노출] Return a individual name for popup (value is string)
     *
     * @param data - broadcast intent object
     * @return String - popup individual name(프로파일)
     */
    private static String getPopupName(Context context, String about, int type, Intent data) {
        DebugLogger.LogUtil.debug(TAG, "@getPopupName : about=" + about);
        DebugLogger.LogUtil.debug(TAG, "@getPopupName : type=" + type);
        DebugLogger.LogUtil.debug(TAG, "@getPopupName : data=" + data);

        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(about)) {
            return null;
        }
        if (data == null) {
            return null;
        }

        // Same about/type dispatch as getPopupImage, except that the admin message type returns a
        // fixed localized name instead of null.
        int findMemberKey = -1;
        String number = null;
        if (about.equals("CALL")) {
            if (type == 206) {
                // missed call popup
                findMemberKey = data.getIntExtra("member_key", -1);
                number = data.getStringExtra("number");
            }
        } else if (about.equals("MESSAGE")) {
            if (type == 204) {
                // note popup
                findMemberKey = data.getIntExtra("member_key", -1);
            } else if (type == 205) {
                // IM popup
                findMemberKey = data.getIntExtra("member_key", -1);
            } else if (type == 201) {
                // SMS popup
                findMemberKey = data.getIntExtra("member_key", -1);
            } else if (type == 202) {
                // voice mail popup: no name
                return null;

            } else if (type == 203) {
                // admin message popup
                return context.getString(R.string.administrator);
            }
        } else if (about.equals("CONNECTION")) {
            if (type == 207) {
                // connection popup: no name
                return null;
            }
        } else if (about.equals("VERSION")) {
            if (type == 208) {
                // version popup: no name
                return null;
            }
        }

        // search member_key from presence
        if (findMemberKey == -1 && !TextUtils.isEmpty(number)) {
            findMemberKey = searchMemberkeyFromPresenceByNumber(context, number.trim());
            // if can't get info from presence, try search from organization
            if (findMemberKey == -1) {
                findMemberKey = searchMemberkeyFromOrganizationByNumber(context, number.trim());
            }
        }

        // search name from presence
        String name = null;
        // A key from the Intent or from the number lookup is tried against presence first, then
        // organization, reading the first_name column of the first matching row.
        if (findMemberKey != -1) {
            name = searchNameFromPresenceByKey(context, findMemberKey);
            // if can't get info from presence, try search from organization
            if (name == null) {
                name = searchNameFromOrganizationByKey(context, findMemberKey);
            }
        }

        // if can't get info from presence nor organization, use number
        if (name == null && !TextUtils.isEmpty(number)) {
            // Reached when no key was resolved or neither table holds a name for it. This second
            // pass uses the untrimmed number, unlike the key lookups above, so surrounding spaces
            // can make these queries miss.
            name = searchNameFromPresenceByNumber(context, number);
            // if can't get info from presence, try search from organization
            if (name == null) {
                name = searchNameFromOrganizationByNumber(context, number);
            }
        }

        // Null means no name was found; inflateContentView then hides the who line.
        return name;
    }

    /**
     * [다른 앱 위에 노출] 팝업 제목
     */
    private static String getPopupTitle(Context context, String about, int type) {
        DebugLogger.LogUtil.debug(TAG, "@getPopupTitle : about=" + about);
        DebugLogger.LogUtil.debug(TAG, "@getPopupTitle : type=" + type);

        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(about)) {
            return null;
        }

        // Only the CALL and MESSAGE branches assign a title; CONNECTION 207, VERSION 208 and any
        // unrecognised pair keep null here.
        String popupTitle = null;
        if (about.equals("CALL")) {
            if (type == 206) {
                // missed call popup
                popupTitle = context.getString(R.string.missed_call);
            }
        } else if (about.equals("MESSAGE")) {
            if (type == 204) {
                // note popup
                popupTitle = context.getString(R.string.note);
            } else if (type == 205) {
                // IM popup
                popupTitle = context.getString(R.string.im);
            } else if (type == 201) {
                // SMS popup
                popupTitle = context.getString(R.string.sms);
            } else if (type == 202) {
                // voice mail popup
                popupTitle = context.getString(R.string.voice_mail);
            } else if (type == 203) {
                // admin message popup
                popupTitle = context.getString(R.string.admin_message);
            }
        } else if (about.equals("CONNECTION")) {
            if (type == 207) {
                // connection popup: uses the default title below
            }
        } else if (about.equals("VERSION")) {
            if (type == 208) {
                // version popup: uses the default title below
            }
        }

        // Guarantees a non-null title whenever context is non-null and about is non-empty.
        if (popupTitle == null) { // default title
            popupTitle = context.getString(R.string.app_name);
        }

        return popupTitle;
    }

    /**
     * [다른 앱 위에 노출] Inflate dialog popup's content view with new notification
     */
    private static void inflateContentView(final Context context, final Intent data) {
        DebugLogger.LogUtil.debug(TAG, "@inflateContentView : data=" + data.getExtras());
        if (context == null) {
            return;
        }

        layoutInflater = LayoutInflater.from(context);
        // Because a root is passed, the layout is attached to popupContainer and the container
        // itself is returned, so popupContainer must already exist when this runs; showAwakePopup
        // creates it immediately before calling.
        LinearLayout contentView = (LinearLayout) layoutInflater.inflate(R.layout.awake_popup, popupContainer);

        // type defaults to -1 when absent, which matches no branch in the title, image and name
        // helpers and so gives the default title and thumbnail.
        final String about = data.getStringExtra("about");
        final int type = data.getIntExtra("type", -1);
        final String who = data.getStringExtra("who");
        final String pureMessage = data.getStringExtra("pure_message");
        final boolean isShowContent = data.getBooleanExtra("is_show_content", false);
        // is_hide_content is read as a String and shown in place of pure_message whenever
        // is_show_content is false, which is also the default when that extra is missing.
        final String hideContent = data.getStringExtra("is_hide_content");

        DebugLogger.LogUtil.debug(TAG, "@inflateContentView : about=" + about);
        DebugLogger.LogUtil.debug(TAG, "@inflateContentView : type=" + type);
        DebugLogger.LogUtil.debug(TAG, "@inflateContentView : who=" + who);
        DebugLogger.LogUtil.debug(TAG, "@inflateContentView : pureMessage=" + pureMessage);
        DebugLogger.LogUtil.debug(TAG, "@inflateContentView : isShowContent=" + isShowContent);
        DebugLogger.LogUtil.debug(TAG, "@inflateContentView : hideContent=" + hideContent);

        TextView popupTitle = (TextView) contentView.findViewById(R.id.popup_dialog_title);
        ImageView popupIcon = (ImageView) contentView.findViewById(R.id.popup_dialog_icon);
        TextView popupWho = (TextView) contentView.findViewById(R.id.popup_dialog_who);
        TextView popupMessage = (TextView) contentView.findViewById(R.id.popup_dialog_message);
        Button popupBtnOk = (Button) contentView.findViewById(R.id.popup_dialog_button_ok);
        Button popupBtnCancel = (Button) contentView.findViewById(R.id.popup_dialog_button_cancel);

        // set title
        popupTitle.setText(AwakePopupManager.getPopupTitle(context, about, type));

        // set icon
        Bitmap popupItemIcon = AwakePopupManager.getPopupImage(context, about, type, data);
        // A null bitmap happens only for the no-picture types or bad arguments, and hiding the
        // icon there keeps it from leaving an empty slot.
        if (popupItemIcon != null) {
            popupIcon.setVisibility(View.VISIBLE);
            popupIcon.setImageBitmap(popupItemIcon);
        } else {
            DebugLogger.LogUtil.error(TAG, "@inflateContentView : bitmap is null");
            popupIcon.setVisibility(View.GONE);
        }

        // set who text
        if (TextUtils.isEmpty(who) == false) {
            popupWho.setVisibility(View.VISIBLE);
            popupWho.setText(who);
        } else {
            // An explicit who extra wins; only without one are the presence and organization
            // tables queried for a name.
            String popupItemName = AwakePopupManager.getPopupName(context, about, type, data);
            DebugLogger.LogUtil.debug(TAG, "@inflateContentView : name=" + popupItemName);
            if (popupItemName == null) {
                popupWho.setVisibility(View.GONE);
            } else {
                popupWho.setVisibility(View.VISIBLE);
                popupWho.setText(popupItemName);
            }
        }

        // set message
        if (!isShowContent) {
            // TextView shows empty text when the extra is absent and setText gets null.
            popupMessage.setText(hideContent);
        } else {
            popupMessage.setText(pureMessage);
        }

        // set cancel button event
        popupBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; nothing is launched.
                removeAwakePopup(context);
            }
        });

        // set ok button events by activity
        popupBtnOk.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * code comes here when [확인] button clicked
                 */
                if (data.getStringExtra("about") != null && data.getIntExtra("type", -1) != -1
                        && !("CONNECTION".equals(data.getStringExtra("about")) && 207 == data.getIntExtra("type", -1))) {
                    // Reached unless about is missing, type is missing or the event is CONNECTION
                    // 207, for which OK just closes the card.
                    Intent launchMainIntent = new Intent(context, TaskRootActivity.class);
                    launchMainIntent.setAction(data.getAction());
                    // NEW_TASK is required to start an activity from a context that is not an
                    // Activity; CLEAR_TOP with SINGLE_TOP reuses a running TaskRootActivity and
                    // delivers this Intent to it instead of stacking a new instance.
                    launchMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The whole broadcast payload is forwarded together with its action, so
                    // TaskRootActivity can branch on the same about and type values.
                    launchMainIntent.putExtras(data);
                    context.startActivity(launchMainIntent);
                }
                // Runs on every OK press, whether or not an activity was started.
                removeAwakePopup(context);
            }
        });
    }

    /**
     * [다른 앱 위에 노출] Check if awake popup is activated
     *
     * @return true is activated false is not activated
     */
    public static boolean isShowingAwakePopup() {
        DebugLogger.LogUtil.debug(TAG, "@isShowingAwakePopup : mPopupContainer=" + popupContainer);

        // The result follows only the field, not isShown(), which is just logged; because show and
        // remove are posted, it reflects their effect only after the queued runnables have run on
        // the main thread.
        if (popupContainer != null) {
            DebugLogger.LogUtil.debug(TAG, "@isShowingAwakePopup : mPopupContainer isShown=" + popupContainer.isShown());
            return true;
        }

        return false;
    }

    /**
     * [다른 앱 위에 노출] Remove popup from the window
     */
    public static void removeAwakePopup(final Context context) {
        DebugLogger.LogUtil.debug(TAG, "@removeAwakePopup : process");
        if (context == null) {
            return;
        }

        // Removal is posted to the main thread because the overlay was added there and its view
        // must only be touched on that thread.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The field is checked when the runnable runs, not when it is posted, so this
                    // removes whichever popup is current at that time and does nothing if it is
                    // already gone.
                    if (popupContainer != null) {
                        if (popupContainer != null) {
                            DebugLogger.LogUtil.debug(TAG, "@removeAwakePopup : isAttached="
                                    + popupContainer.isAttachedToWindow());
                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            wm.removeView(popupContainer);
                            popupContainer = null;
                        }
                    }
                }
            });
        } else {
            DebugLogger.LogUtil.error(TAG, "@removeAwakePopup : mHandler is null");
        }
    }

    /**
     * search member_key with phone number from organization
     *
     * @param context Context
     * @param number phone number
     * @return member_key, or -1 if not found
     */
    private static int searchMemberkeyFromOrganizationByNumber(Context context, final String number) {
        DebugLogger.LogUtil.debug(TAG, "@searchMemberkeyFromOrganization : number=" + number);

        if (context == null) {
            return -1;
        }

        /*
         * query from organization database
         */
        SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);

        int memberKey = -1;
        // Only the first matching row is used when several members share the number.
        Cursor cursor = dbAdapter.queryOrganizationMembersByEqualNumber(number);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // -1 doubles as the not-found value, so a stored member_key of -1 cannot be told
                // apart from no match.
                memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
                cursor.close();

                DebugLogger.LogUtil.debug(TAG, "@searchMemberkeyFromOrganization : found memberKey=" + memberKey);
                return memberKey;
            }
            cursor.close();
        }

        return -1;
    }

    /**
     * search member_key with phone number from presence
     *
     * @param context Context
     * @param number phone number
     * @return member_key, or -1 if not found
     */
    private static int searchMemberkeyFromPresenceByNumber(Context context, final String number) {
        DebugLogger.LogUtil.debug(TAG, "@searchMemberkeyFromPresence : number=" + number);

        if (context == null) {
            return -1;
        }

        /*
         * query from presence database
         */
        SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);

        int memberKey = -1;
        // The cursor is closed on both the found and the empty path before returning.
        Cursor cursor = dbAdapter.queryPresenceMembersByEqualNumber(number, true);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
                cursor.close();

                DebugLogger.LogUtil.debug(TAG, "@searchMemberkeyFromPresence : found memberKey=" + memberKey);
                return memberKey;
            }
            cursor.close();
        }

        return -1;
    }

    /**
     * search first name from organization with member_key
     *
     * @param context Context
     * @param memberKey member_key for search
     * @return name
     */
    private static String searchNameFromOrganizationByKey(final Context context, final int memberKey) {
        DebugLogger.LogUtil.debug(TAG, "@searchNameFromOrganization : memberKey=" + memberKey);

        if (context == null) {
            return null;
        }

        /*
         * query from organization database
         */
        SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);

        String name = null;
        // Looks up by member key, unlike the number-based helpers, and returns first_name from the
        // first row.
        Cursor cursor = dbAdapter.queryOrganizationMember(memberKey);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("first_name"));
                cursor.close();

                DebugLogger.LogUtil.debug(TAG, "@searchNameFromOrganization : found name=" + name);
                return name;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * search first name from organization with phone number
     *
     * @param context Context
     * @param number phone number for search
     * @return name
     */
    private static String searchNameFromOrganizationByNumber(final Context context, final String number) {
        DebugLogger.LogUtil.debug(TAG, "@searchNameFromOrganization : number=" + number);

        if (context == null) {
            return null;
        }

        /*
         * query from organization database
         */
        SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);

        String name = null;
        // Same equal-number query as searchMemberkeyFromOrganizationByNumber, but returns the
        // first row's first_name instead of its key.
        Cursor cursor = dbAdapter.queryOrganizationMembersByEqualNumber(number);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("first_name"));
                cursor.close();

                DebugLogger.LogUtil.debug(TAG, "@searchNameFromOrganization : found name=" + name);
                return name;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * search first name from presence with member_key
     *
     * @param context Context
     * @param memberKey member_key for search
     * @return name
     */
    private static String searchNameFromPresenceByKey(final Context context, final int memberKey) {
        DebugLogger.LogUtil.debug(TAG, "@searchNameFromPresence : memberKey=" + memberKey);

        if (context == null) {
            return null;
        }

        /*
         * query from presence database
         */
        SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);

        String name = null;
        // Mirrors searchNameFromOrganizationByKey against the presence table; a null name column
        // also yields null.
        Cursor cursor = dbAdapter.queryPresenceMember(memberKey, true);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("first_name"));
                cursor.close();

                DebugLogger.LogUtil.debug(TAG, "@searchNameFromPresence : found name=" + name);
                return name;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * search first name from presence with phone number
     *
     * @param context Context
     * @param number phone number for search
     * @return name
     */
    private static String searchNameFromPresenceByNumber(final Context context, final String number) {
        DebugLogger.LogUtil.debug(TAG, "@searchNameFromPresence : number=" + number);

        if (context == null) {
            return null;
        }

        /*
         * query from presence database
         */
        SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);

        String name = null;
        // Presence counterpart of searchNameFromOrganizationByNumber; getPopupName tries it before
        // the organization table.
        Cursor cursor = dbAdapter.queryPresenceMembersByEqualNumber(number, true);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("first_name"));
                cursor.close();

                DebugLogger.LogUtil.debug(TAG, "@searchNameFromPresence : found name=" + name);
                return name;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * [다른 앱 위에 노출] Make popup and make it in foreground
     */
    public static void showAwakePopup(final Context context, final Intent intent) {
        DebugLogger.LogUtil.debug(TAG, "@showAwakePopup : intent=" + intent.getExtras());
        if (context == null) {
            DebugLogger.LogUtil.error(TAG, "@showAwakePopup : context is null");
            return;
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any card already shown is removed first, so a new notification replaces the
                    // old one instead of stacking another overlay window.
                    if (popupContainer != null) {
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        wm.removeView(popupContainer);
                        popupContainer = null;
                    }

                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (wm == null) {
                        DebugLogger.LogUtil.error(TAG, "@showAwakePopup : wm is null");
                        return;
                    }

                    // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission.
                    // NOT_TOUCH_MODAL lets touches outside the card reach the apps behind it, and
                    // NOT_FOCUSABLE keeps key input away from it.
                    WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSPARENT);

                    DisplayMetrics dm = new DisplayMetrics();
                    Display disp = wm.getDefaultDisplay();
                    if (disp == null) {
                        DebugLogger.LogUtil.error(TAG, "@showAwakePopup : disp is null");
                        return;
                    }

                    disp.getMetrics(dm);
                    int h = dm.heightPixels;
                    int w = dm.widthPixels;
                    DebugLogger.LogUtil.debug(TAG, "@showAwakePopup : h=" + h);
                    DebugLogger.LogUtil.debug(TAG, "@showAwakePopup : w=" + w);

                    // set default width and height
                    mWmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The MATCH_PARENT sizes from the constructor are overridden: the card spans
                    // the display's full pixel width and only its content's height.
                    mWmParams.width = w;
                    mWmParams.format = PixelFormat.TRANSLUCENT;
                    // With a top-left gravity, x and y are pixel offsets from the screen's
                    // top-left corner, which is what the drag code below adds to.
                    mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

                    popupContainer = new LinearLayout(context);
                    popupContainer.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
                    popupContainer.setOrientation(LinearLayout.VERTICAL);
                    // Padding values here are raw pixels, not density-scaled units.
                    popupContainer.setPadding(20, 20, 20, 20);

                    // The content is inflated into the container before it is added to the window,
                    // so the first layout pass already sees the finished card.
                    inflateContentView(context, intent);
                    // From here popupContainer is attached and isShowingAwakePopup reports true.
                    wm.addView(popupContainer, mWmParams);

                    // The listener keeps a reference to these same params, so each move edits the
                    // live window position. Buttons consume their own touches, so drags start on
                    // the frame or text while OK and Cancel still receive clicks.
                    popupContainer.setOnTouchListener(new LinearLayout.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Guards against events delivered after the container was cleared by a
                            // remove; such events are swallowed.
                            if (popupContainer == null) {
                                DebugLogger.LogUtil.error(TAG,
                                        "@show3GIncomingPopup.OnTouchListener.onTouch : mPopupContainer is null");
                                return true;
                            }

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    touchDownRawX = event.getRawX();
                                    touchDownRawY = event.getRawY();

                                    // The window's position at touch-down is the base for the
                                    // whole drag, so a move is measured from the gesture start,
                                    // not from the previous event.
                                    viewStartX = mWmParams.x;
                                    viewStartY = mWmParams.y;
                                    break;

                                case MotionEvent.ACTION_MOVE:
                                    // Raw coordinates are screen-relative and stay stable while
                                    // the window itself moves, unlike view-local coordinates.
                                    int gapMoveX = (int) (event.getRawX() - touchDownRawX);
                                    int gapMoveY = (int) (event.getRawY() - touchDownRawY);

                                    // Example: down at raw (100, 300) with the window at (0, 0),
                                    // then a move to (160, 250) gives x = 60 and y = -50.
                                    mWmParams.x = viewStartX + gapMoveX;
                                    mWmParams.y = viewStartY + gapMoveY;
                                    wm.updateViewLayout(popupContainer, mWmParams);

                                    break;
                            }

                            // Returning true claims the gesture so later MOVE events keep arriving
                            // at this listener.
                            return true;
                        };
                    });
                }
            });
        } else {
            DebugLogger.LogUtil.error(TAG, "@showAwakePopup : mHandler is null");
        }
    }

}
