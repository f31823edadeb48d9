/*
 * Shows a draggable overlay window with the caller's name, department, position and picture when
 * an incoming number matches a stored member. show3GIncomingPopup first checks the overlay
 * permission, the preference and the login state. It then looks the number up in a fixed order of
 * sources, on the caller's thread. The window itself is built and attached on the main thread
 * through mainHandler. The single live window is kept in popupContainer, which the close button,
 * remove3GIncomingPopup and each new show all tear down before clearing it, so at most one popup
 * is attached at a time.
 */
package com.caltenix.popalert.ncp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.PermissionManager;
import com.caltenix.platform.TaskManager;

public class NcpManager {

    private static final String TAG = "NcpManager";
    /**
     * Bound to the main looper so that adding, updating and removing the overlay view from any
     * calling thread runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while a popup has been added and not yet removed, so isPopupShowing can
     * read it from any thread. Each removal path sets it back to null.
     */
    private static volatile LinearLayout popupContainer;
    private static volatile LayoutInflater layoutInflater;
    /**
     * Drag state shared by the touch listener: the raw touch position and the window position
     * captured on ACTION_DOWN, which each ACTION_MOVE offsets from.
     */
    private static float touchDownX;
    private static float touchDownY;
    private static int popupStartX;
    private static int popupStartY;

    /**
     * Returns false on the first failed gate: overlay drawing not allowed, the
     * "popup_ucs_info_pref" preference switched off, or the UI not logged in. No lookup or window
     * work is done after a false result.
     */
    private static boolean shouldShow3GPopup(Context context) {
        if (PermissionManager.getInstance().isDrawOverlaysAllowed(context) == false) {
            LogUtil.error(TAG, "@check3GIncomingPopupOption : device settings fail");

            return false;
        }

        // A missing preference defaults to true, so the popup is enabled until the user turns it
        // off.
        boolean isPopupUcsInfo = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("popup_ucs_info_pref", true);
        LogUtil.debug(TAG, "@check3GIncomingPopupOption : isPopupUcsInfo=" + isPopupUcsInfo);
        if (isPopupUcsInfo == false) {

            return false;
        }

        if (TaskManager.isUiLogin(context) == false) {
            LogUtil.error(TAG, "@check3GIncomingPopupOption : UI is not login");

            return false;
        }

        return true;
    }

    /**
     * Fills the image view in steps: the default thumbnail for an unregistered UCS member, then
     * the in-memory LRU cache, then a file in the cache directory. If every source misses, the
     * view is left unchanged. Targets API 21 because of the getDrawable overload that takes a
     * Theme.
     */
    @TargetApi(21)
    private static void loadMemberPicture(Context context, MemberInfo info, ImageView image) {
        if (context == null) {

            return;
        }

        if (info == null) {

            return;
        }

        if (image == null) {

            return;
        }

        boolean isUcsMember = info.isUcsMember();
        // Only the value 1 counts as registered; 0 or any other number takes the default-thumbnail
        // branch.
        boolean isRegistered = info.getRegistered() == 1 ? true : false;
        int memberKey = info.getMemberKey();
        Bitmap picture = null;

        if (isUcsMember == true) {
            if (isRegistered == false) {
                // Unregistered member: show the default thumbnail
                image.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser,
                                                       context.getTheme()));

                return;
            }

            // The cache key is the member key as eight uppercase hex digits; for example, key 255
            // becomes "000000FF" and -1 becomes "FFFFFFFF". The same name is used for the file
            // fallback below.
            String memberHex = String.format("%08X", memberKey);
            picture = CacheManager.getLruCachedPicture(memberHex);
            if (picture != null) {
                // Set ucs member's picture to this image view
                image.setImageBitmap(picture);

                return;
            }
            LogUtil.warn(TAG, "@getMemberPicture : picture is not exist in LRU cache");

            // A bitmap decoded from the cache file is shown but not put into the LRU cache, so the
            // next popup for this member decodes the file again.
            picture = BitmapFactory.decodeFile(
                CacheManager.getCacheDirPath(context) + "/" + String.format("%08X", memberKey));
            if (picture == null) {
                return;
            }

            image.setImageBitmap(picture);

            return;
        }

        // Non-UCS members use the hex key plus "_0", for example "000000FF_0". Both the LRU lookup
        // and the file name use that suffix.
        String memberHex = String.format("%08X", memberKey);
        memberHex += "_0";
        picture = CacheManager.getLruCachedPicture(memberHex);
        if (picture != null) {
            image.setImageBitmap(picture);

            return;
        }
        LogUtil.warn(TAG, "@getMemberPicture : picture is not exist in LRU cache");

        picture = BitmapFactory
                      .decodeFile(CacheManager.getCacheDirPath(context)
                                      + "/" + String.format("%08X", memberKey) + "_0");
        if (picture == null) {
            return;
        }

        image.setImageBitmap(picture);
    }

    /**
     * Reports true whenever a container is held, even if isShown() is false. That value is only
     * logged.
     */
    public static boolean isPopupShowing() {
        LogUtil.debug(TAG, "@is3GIncomingPopupShowing : mPopupContainer=" + popupContainer);
        if (popupContainer != null) {
            LogUtil.debug(TAG, "@is3GIncomingPopupShowing : mPopupContainer isShown="
                + popupContainer.isShown());

            return true;
        }

        return false;
    }

    /**
     * Posts the removal rather than doing it inline, so it is ordered after any show that was
     * already posted to the main thread. A call made with no popup attached does nothing.
     */
    public static void remove3GIncomingPopup(final Context context) {
        LogUtil.debug(TAG, "@remove3GIncomingPopup");

        if (context == null) {

            return;
        }

        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (popupContainer != null) {
                        LogUtil.debug(TAG, "@remove3GIncomingPopup : isAttached="
                            + popupContainer.isAttachedToWindow());

                        WindowManager wm =
                            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        wm.removeView(popupContainer);

                        // Cleared so the close button, a later show and isPopupShowing all see
                        // that no window is attached.
                        popupContainer = null;
                    }
                }
            });
        } else {
            LogUtil.error(TAG, "@remove3GIncomingPopup : mHandler is null");
        }
    }

    /**
     * Tries presence, organization, contacts and shared sources in that order, and the first
     * non-null result wins. The number is trimmed for each query, so a null number throws here.
     * show3GIncomingPopup rules that case out before calling.
     */
    private static MemberInfo searchMemberInfo(Context context, String normalizedNumber) {
        LogUtil.debug(TAG, "@search3GIncomingCallInfo : number=" + normalizedNumber);

        if (context == null) {

            return null;
        }

        MemberInfo info = searchFromPresence(context, normalizedNumber.trim());
        if (info != null) {
            return info;
        }

        info = searchFromOrganization(context, normalizedNumber.trim());
        if (info != null) {
            return info;
        }

        info = searchFromContacts(context, normalizedNumber.trim());
        if (info != null) {
            return info;
        }

        info = searchFromShared(context, normalizedNumber.trim());
        if (info != null) {
            return info;
        }

        return null;
    }

    private static MemberInfo searchFromContacts(Context context, String normalizedNumber) {
        LogUtil.debug(TAG, "@searchFromContacts : number=" + normalizedNumber);

        return null;
    }

    /**
     * Builds a MemberInfo from the first row matching the number exactly; further matching rows
     * are ignored. The cursor is closed on every exit through the finally block.
     */
    private static MemberInfo searchFromOrganization(Context context, String normalizedNumber) {
        LogUtil.debug(TAG, "@searchFromOrganization : number=" + normalizedNumber);

        if (context == null) {

            return null;
        }

        SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);

        Cursor cursor = null;
        cursor = dbAdapter.queryOrganizationMembersByEqualNumber(normalizedNumber);
        if (cursor != null) {
            try {
                // No matching row, so return null and let the caller fall through to the next
                // source.
                if (cursor.moveToFirst() == false) {

                    return null;
                }
                String name = cursor.getString(cursor.getColumnIndex("first_name"));
                String department =
                    cursor.getString(cursor.getColumnIndex("office_department"));
                String position =
                    cursor.getString(cursor.getColumnIndex("position_name"));
                int memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
                // Only the value 1 marks a UCS member, which later selects the picture key without
                // the "_0" suffix.
                boolean isUcsMember = cursor.getInt(cursor.getColumnIndex("is_ucsmember")) == 1
                    ? true
                    : false;
                int registered = cursor.getInt(cursor.getColumnIndex("registered"));
                // The number stored is the queried one, not a column value, and the timestamp is
                // -1.
                MemberInfo member = new MemberInfo(name, normalizedNumber, position, department,
                                                   memberKey, -1, isUcsMember, registered);
                LogUtil.debug(TAG, "@searchFromOrganization : found member name=" + name);

                return member;
            } finally {
                if (cursor.isClosed() == false) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            if (cursor.isClosed() == false) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Same row-to-MemberInfo mapping as the organization lookup, but the query passes true and the
     * result is always marked as a UCS member, without reading an is_ucsmember column.
     */
    private static MemberInfo searchFromPresence(Context context, String normalizedNumber) {
        LogUtil.debug(TAG, "@searchFromPresence : number=" + normalizedNumber);

        if (context == null) {

            return null;
        }

        SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);

        Cursor cursor = null;
        cursor = dbAdapter.queryPresenceMembersByEqualNumber(normalizedNumber, true);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() == false) {

                    return null;
                }
                String name = cursor.getString(cursor.getColumnIndex("first_name"));
                String department =
                    cursor.getString(cursor.getColumnIndex("office_department"));
                String position =
                    cursor.getString(cursor.getColumnIndex("position_name"));
                int memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
                int registered = cursor.getInt(cursor.getColumnIndex("registered"));
                MemberInfo member = new MemberInfo(name, normalizedNumber, position, department,
                                                   memberKey, -1, true, registered);
                LogUtil.debug(TAG, "@searchFromPresence : found member name=" + name);

                return member;
            } finally {
                if (cursor.isClosed() == false) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            if (cursor.isClosed() == false) {
                cursor.close();
            }
        }

        return null;
    }

    private static MemberInfo searchFromShared(Context context, String normalizedNumber) {
        LogUtil.debug(TAG, "@searchFromShared : number=" + normalizedNumber);

        return null;
    }

    @SuppressLint("RtlHardcoded")
    public static void show3GIncomingPopup(final Context context, String incomingNumber) {
        LogUtil.debug(TAG, "@show3GIncomingPopup : number=" + incomingNumber);

        if (context == null) {
            LogUtil.error(TAG, "@show3GIncomingPopup : context null");

            return;
        }

        if (TextUtils.isEmpty(incomingNumber) == true) {
            LogUtil.error(TAG, "@show3GIncomingPopup : number is empty");

            return;
        }

        if (shouldShow3GPopup(context) == false) {

            return;
        }

        // No matching member in any source means no popup, and any popup already showing stays as
        // it is.
        final MemberInfo info = searchMemberInfo(context, incomingNumber);
        if (info == null) {

            return;
        }

        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removes any popup still attached before building the new one, so a second
                    // incoming call replaces the first rather than stacking windows.
                    if (popupContainer != null) {
                        WindowManager wm =
                            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        wm.removeView(popupContainer);

                        popupContainer = null;
                    }

                    final String serviceName = Context.WINDOW_SERVICE;
                    final WindowManager wm = (WindowManager) context.getSystemService(serviceName);
                    if (wm == null) {
                        LogUtil.error(TAG, "@show3GIncomingPopup : wm is null");

                        return;
                    }

                    // The application-overlay window type needs the overlay permission checked in
                    // shouldShow3GPopup. Not-focusable plus not-touch-modal lets touches outside
                    // the popup reach the windows behind it, and the lock flags let it appear over
                    // the keyguard.
                    final int flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, flag,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSPARENT);

                    DisplayMetrics metrics = new DisplayMetrics();
                    Display disp = wm.getDefaultDisplay();
                    if (disp == null) {
                        LogUtil.error(TAG, "@show3GIncomingPopup : disp is null");

                        return;
                    }

                    disp.getMetrics(metrics);
                    final int screenHeight = metrics.heightPixels;
                    final int screenWidth = metrics.widthPixels;
                    LogUtil.debug(TAG, "@show3GIncomingPopup : h=" + screenHeight);
                    LogUtil.debug(TAG, "@show3GIncomingPopup : w=" + screenWidth);

                    // Replaces the MATCH_PARENT values and the TRANSPARENT format given to the
                    // constructor: the popup spans the full screen width, is only as tall as its
                    // content and is translucent.
                    wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    wmParams.width = screenWidth;
                    wmParams.format = PixelFormat.TRANSLUCENT;
                    // Top-left gravity makes wmParams.x and wmParams.y plain pixel offsets from
                    // the screen corner, which the drag arithmetic below relies on.
                    wmParams.gravity = Gravity.LEFT | Gravity.TOP;

                    popupContainer = new LinearLayout(context);
                    popupContainer
                        .setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
                    popupContainer.setOrientation(LinearLayout.VERTICAL);
                    popupContainer.setPadding(20, 20, 20, 20);

                    layoutInflater = LayoutInflater.from(context);
                    final int layoutID = R.layout.native_call_popup;
                    // Inflating with a non-null root attaches the layout to popupContainer and
                    // returns that root, so view is the container itself and the cast to
                    // LinearLayout holds.
                    LinearLayout view = (LinearLayout) layoutInflater
                                            .inflate(layoutID, popupContainer);

                    ImageView close = (ImageView) view.findViewById(R.id.ncp_close);
                    // The close button removes the window directly; it already runs on the main
                    // thread, so it does not need to post.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupContainer != null) {
                                WindowManager wm =
                                    (WindowManager) context
                                                    .getSystemService(Context.WINDOW_SERVICE);
                                wm.removeView(popupContainer);

                                popupContainer = null;
                            }
                        }
                    });

                    TextView name = (TextView) view.findViewById(R.id.ncp_name);
                    TextView team = (TextView) view.findViewById(R.id.ncp_team);
                    TextView position = (TextView) view.findViewById(R.id.ncp_position);
                    name.setText(info.getName());
                    team.setText(info.getDepartment());
                    position.setText(info.getPosition());
                    // Selection is what lets a TextView with marquee ellipsizing scroll, so a long
                    // department name can still be read.
                    team.setSelected(true);

                    ImageView image = (ImageView) view.findViewById(R.id.ncp_image);
                    loadMemberPicture(context, info, image);

                    // Added only after its content and picture are set, so the window first
                    // appears fully filled in.
                    wm.addView(popupContainer, wmParams);
                    // Lets the popup be dragged around the screen
                    popupContainer.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (popupContainer == null) {
                                LogUtil.error(TAG,
                                    "@show3GIncomingPopup.OnTouchListener.onTouch : mPopupContainer is null");

                                return true;
                            }

                            // Dragging moves the whole window by changing its layout offsets. Raw
                            // coordinates are used because they stay in screen space while the
                            // window itself moves.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    touchDownX = event.getRawX();
                                    touchDownY = event.getRawY();
                                    popupStartX = wmParams.x;
                                    popupStartY = wmParams.y;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Example: touch down at raw (100, 300) with the window at (0,
                                    // 50), then move to (130, 280), gives diff (30, -20) and a new
                                    // position of (30, 30).
                                    int diffX = (int) (event.getRawX() - touchDownX);
                                    int diffY = (int) (event.getRawY() - touchDownY);
                                    wmParams.x = popupStartX + diffX;
                                    wmParams.y = popupStartY + diffY;
                                    wm.updateViewLayout(popupContainer, wmParams);
                                    break;
                                default:
                                    // Do nothing
                                    break;
                            }

                            // Every event is consumed, including the default ACTION_UP case, so
                            // touches on the popup body never reach the windows behind it.
                            return true;
                        }
                    });
                }
            });
        } else {
            LogUtil.error(TAG, "@show3GIncomingPopup : mHandler is null");
        }
    }
}
