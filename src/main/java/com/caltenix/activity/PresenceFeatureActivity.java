/*
 * Shows one presence contact's profile, meaning name, picture, IM, phone and video status icons
 * and a subtitle, with a tappable list of actions built from that contact's database row: calls,
 * IM, leave a note, email and detail information. Other components post results and change notices
 * to the static MainHandler, which forwards them through a weak reference to handleMainMessage;
 * that method refreshes the view or returns to the launching screen, chosen by fromType. Delete
 * and move-to-group requests go to service handlers behind a progress dialog and a 5-second
 * timeout message. refreshPresenceView, run from onResume, caches the column indexes that most
 * other cursor reads depend on. Status bitmaps are decoded in onCreate and recycled in onDestroy.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import account.CommonPrefs;
import callcontrol.CallRequester;
import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.TypedStringPair;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.TimeUtils;
import com.nispok.snackbar.Snackbar;
import account2.VersionConfig;
import presence.LogDisplayEnums.LogType;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;
import app.media.PresenceChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Activity for one contact picked by the "key" extra; it handles taps and long presses on its
 * feature list itself and checks that the parent is featureListView before acting.
 */
public class PresenceFeatureActivity extends Activity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "PresenceFeatureActivity";

    /**
     * Set to this in onCreate; used for the picture cache directory, the long-press copy dialog
     * and the clipboard service.
     */
    private Context activityContext;
    /**
     * Posted delayed on mainHandler while a server request is pending. It shares the Handler's
     * what space with the public MESSAGE_* codes 1 to 9, so its value must stay distinct from
     * them.
     */
    private static final int MESSAGE_SERVER_REQUEST_TIMEOUT = 0;

    /**
     * Ids passed to showDialog and built in onCreateDialog; each dialog removes itself after use,
     * so it is rebuilt the next time.
     */
    private static final int DIALOG_DELETE_USER = 0;
    private static final int DIALOG_MOVE_TO = 1;
    private static final int DIALOG_NO_GROUP = 2;

    /**
     * Codes that other components post to mainHandler. Each has a case in handleMainMessage and
     * onDestroy clears all of them, so a new code needs a case there and a removeMessages call
     * there.
     */
    public final static int MESSAGE_PRE_DELDIS_IND = 1;
    public final static int MESSAGE_PRE_GROUP_MEM_MOVE_IND = 2;
    public final static int MESSAGE_PRESENCE_NOTIFY = 3;
    public final static int MESSAGE_USER_INFO_CHANGE_NOTIFY = 4;
    public final static int MESSAGE_PRE_DELDIS_IND_STD = 5;
    public final static int MESSAGE_PRESENCE_NOTIFY_STD = 6;
    public final static int MESSAGE_USER_INFO_CHANGE_NOTIFY_STD = 7;
    public final static int MESSAGE_PRE_GRP_MEM_MOVE_NOTIFY = 8;
    public final static int MESSAGE_PRE_MEM_DEL_NOTIFY = 9;

    /**
     * If no result message removes the timeout first, the timeout dismisses the progress dialog
     * after 5000 ms and shows the failure message.
     */
    private static final int REQUEST_TIMEOUT_MS = 5000;

    /**
     * Shared database adapter from SqliteDbAdapter.getInstance; every contact lookup here
     * re-queries it by peerKey instead of keeping a cursor open.
     */
    private SqliteDbAdapter presenceDb;
    /**
     * From the "primary_key" extra, -1 when absent; passed as the long "_id" extra to
     * DetailInfoActivity.
     */
    private int primaryKey;
    /**
     * From the "from" extra, -1 when absent. Values 10, 1 and 7 choose the window title, the
     * subtitle source and the screen reopened after a delete; other values just finish.
     */
    private int fromType;
    /**
     * Member key from the "key" extra. It selects the row in every query and is compared with the
     * key in presence and user-info notices.
     */
    private int peerKey; // member key
    /**
     * Tenant prefix of the shown contact, set by buildFeatureMenu. Desktop numbers drop it on
     * display and copy only when it equals the user's own prefix.
     */
    private String tenantPrefix;
    /**
     * Optional "title_text" extra; used as the window title for fromType 10 in place of the
     * default organization string.
     */
    private String titleExtra;

    private ListView featureListView;
    private ToggleButton favoritesToggle;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView imStatusImageView;
    private ImageView phoneStatusImageView;
    private ImageView videoStatusImageView;
    /**
     * Loaded in onCreate. Its client type (PREMIUM, BASIC or STANDARD) decides how registration is
     * checked, which server handler gets delete requests and whether move-to-group is offered.
     */
    private VersionConfig serviceProfile = null;
    /**
     * Rows shown in featureListView. onItemClick and onItemLongClick index it by list position and
     * pick the action by comparing each row's label with localized strings.
     */
    private ArrayList<TypedStringPair> featureItems;

    /**
     * Icon per phone status, filled by initPhoneStatusBitmaps. getPhoneStatusBitmap folds ranges
     * of statuses onto these keys before looking them up.
     */
    private Hashtable<PhoneStatus, Bitmap> phoneStatusBitmaps;
    private Hashtable<ContactAvailability, Bitmap> videoStatusBitmaps;

    /* movetogroup */
    private String[] groupNames;

    /**
     * At most one pending-request dialog; any showing one is dismissed before a new one is built,
     * and result messages dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * True only between onResume and onPause or onStop. updatePresenceStatusIcon does nothing
     * while it is false, so notices received in the background leave the header untouched.
     */
    private boolean isResumed = false;
    /**
     * Static so that services can post to it without holding an activity. Each new instance
     * re-attaches it in onCreate, so messages reach the newest instance.
     */
    public static MainHandler mainHandler;
    /**
     * Shown name: first name, or desktop phone 1 when the name is empty. Used as the VoIP callee
     * name and in the STANDARD leave-note warning.
     */
    private String contactName;

    /**
     * Kept from onCreateOptionsMenu so that the Menu key and onOptionsItemSelected can open or
     * close it; null after onDestroy.
     */
    private Menu optionMenu;
    /**
     * Number picker from showCallTypeDialog. A showing one is dismissed before a new one opens,
     * and it is dismissed in onDestroy.
     */
    private AlertDialog callTypeDialog = null;
    /**
     * Raw phone status last read for the contact. buildFeatureMenu, updatePresenceStatusIcon and
     * the adapter update it; onItemClick refuses desktop calls while it equals OUTOFSRV, and
     * getView picks the off icon from it.
     */
    private int phoneStatus;

    /**
     * Column indexes filled by cacheColumnIndexes, -1 for a missing column. They stay 0 until the
     * first cache, so reads before refreshPresenceView or showCallTypeDialog hit column 0.
     */
    private int firstNameColumn;
    private int phoneStatusColumn;
    private int videoStatusColumn;
    private int memberKeyColumn;
    private int desktopPhone1Column;
    private int desktopPhone2Column;
    private int desktopPhone3Column;
    private int cellularPhoneColumn;
    private int homePhoneColumn;
    private int officePhoneColumn;
    private int emailColumn;
    /**
     * Whether the contact can use IM. Recomputed in updatePresenceStatusIcon and read by
     * buildFeatureMenu to add the IM and leave-a-note rows.
     */
    boolean isUcsUser = true;
    /**
     * Last decoded contact picture; the picture click listener reads it through getPictureBitmap
     * to open the zoom view.
     */
    private Bitmap pictureBitmap = null;

    /**
     * Static nested handler that holds the activity only weakly, so a pending message does not
     * keep a destroyed activity alive. Messages are dropped when no activity is attached or the
     * referent has been collected.
     */
    public static class MainHandler extends Handler {
        private WeakReference<PresenceFeatureActivity> activityRef;

        public MainHandler(PresenceFeatureActivity activity) {
            this.activityRef = new WeakReference<PresenceFeatureActivity>(
                    activity);
        }

        /**
         * Called from onDestroy only when this handler still points at the activity being
         * destroyed.
         */
        private void clearActivity() {
            activityRef.clear();
        }

        /**
         * Replaces the reference with one to the new instance, so results of requests made before
         * a recreate are delivered to it.
         */
        public void attachActivity(PresenceFeatureActivity activity) {
            activityRef.clear();
            activityRef = new WeakReference<PresenceFeatureActivity>(activity);
        }

        /**
         * Runs on the handler's looper and forwards to handleMainMessage only while the weakly
         * held activity is still reachable.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (activityRef != null) {
                PresenceFeatureActivity activity = activityRef.get();
                if (activity != null) {
                    activity.handleMainMessage(message);
                }
            }
        }
    }

    /**
     * Maps an ImStatus ordinal to a coloured dot: ONLINE green; BUSY and IN_A_MEETING red; AWAY,
     * BE_RIGHTBACK and OUT_OF_OFFICE yellow; DND its own icon; every other status gray. Ordinals
     * below 0 or at or beyond END are logged and also get gray. The theme-aware getDrawable
     * overload needs API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getImStatusIcon(int imStatus) {
        // This range check keeps values()[imStatus] from throwing on bad database values.
        if ((imStatus >= 0) && (imStatus < ImStatus.END.ordinal())) {
            ImStatus status = ImStatus.values()[imStatus];

            if (status.equals(ImStatus.ONLINE)) {
                return getResources().getDrawable(R.drawable.profile_state_green4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.OFFLINE)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.BUSY)) {
                return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.AWAY)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.BE_RIGHTBACK)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.OUT_OF_OFFICE)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.IN_A_MEETING)) {
                return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.USER_DEF_STATUS)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.NOT_UCCUSER)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.BLOCK)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (status.equals(ImStatus.DND)) {
                return getResources().getDrawable(R.drawable.profile_state_dnd4, getApplicationContext().getTheme());
            } else {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            }
        } else {
            LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
            return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
        }
    }

    /**
     * Builds the choices for the move-to dialog: the groups other than the contact's current one.
     * The server-side "Group Not Assigned" row is left out when the contact has no group, and when
     * it is the only row the method returns null, which shows the no-group dialog. Otherwise that
     * row is shown under the localized label. Example: current group "Sales" and rows {"Group Not
     * Assigned", "Support"} give [localized not-assigned label, "Support"].
     */
    private String[] getOtherGroupNames() {
        Cursor c;
        String groupName = null;

        // The first query only finds the contact's current group name; it stays null when no row
        // comes back.
        c = presenceDb.queryPresenceGroupName(peerKey, true);
        if (c != null) {
            if (c.getCount() > 0) {
                groupName = c.getString(c
                        .getColumnIndex("group_name"));
            }
            c.close();
        } else {
            LogUtil.error(TAG, "groupCursor is null");
        }

        LogUtil.debug(TAG, "getOtherGroupList, myGroupName:" + groupName);

        // The second query returns the candidate groups; zero rows or a null cursor give null
        // below.
        c = presenceDb.queryPresenceGroupsExceptMyGroup(peerKey, true);
        if (c != null) {
            int groupFoundCount = c.getCount();
            LogUtil.debug(TAG, "@getOtherGroupList : count ? ["
                    + groupFoundCount + "]");

            if (groupFoundCount > 0) {
                ArrayList<String> additional = new ArrayList<String>();

                int i = c.getColumnIndex("group_name");

                // Reset cursor to start, checking to see if there's data:
                if (c.moveToFirst()) {
                    do {
                        String name = c.getString(i);
                        LogUtil.debug(TAG, "@getOtherGroupList : name ? ["
                                + name + "]");

                        // Compared with the raw database name, before localization, because the
                        // localized label differs per locale.
                        if (name.equals("Group Not Assigned")
                                && groupName == null) {
                            // The cursor is closed before the early return, since the close
                            // further down is skipped on this path.
                            if (c.getCount() == 1) {
                                c.close();
                                return null;
                            }
                        } else {
                            if (name.equals("Group Not Assigned")) {
                                LogUtil.error(TAG,
                                        "@getOtherGroupList : change not assigned group name");
                                // Swapped for the localized label so that moveToGroup can
                                // recognise the same string and send group key 0.
                                name = getString(R.string.group_not_assigned);
                            }
                            additional.add(name);
                        }
                    } while (c.moveToNext());
                }
                c.close();

                // Can be an empty array when the only candidates were skipped; showDialog then
                // opens a list with no items rather than the no-group message.
                return additional.toArray(new String[additional.size()]);
            } else {
                LogUtil.error(TAG,
                        "@getOtherGroupList : groupFoundCount is invalid");
            }
        } else {
            LogUtil.error(TAG, "cursor is null");
        }

        return null;
    }

    /**
     * Folds related statuses onto the five keyed icons: ordinals from ICM_TALK to BUSY show the
     * BUSY icon, and FWD to FWD_BUSYNA_ICR show the FWD icon. Other statuses below END that have
     * no entry, such as those outside both ranges besides OUTOFSRV, IDLE and DND, return null, as
     * do values at or beyond END; the caller then keeps the current image.
     */
    private Bitmap getPhoneStatusBitmap(int status) {
        Bitmap bitmap = null;
        if ((status >= PhoneStatus.ICM_TALK.ordinal())
                && (status <= PhoneStatus.BUSY.ordinal())) {
            status = PhoneStatus.BUSY.ordinal();
        } else if ((status >= PhoneStatus.FWD.ordinal())
                && (status <= PhoneStatus.FWD_BUSYNA_ICR.ordinal())) {
            status = PhoneStatus.FWD.ordinal();
        }
        if (status < PhoneStatus.END.ordinal()) {
            PhoneStatus phoneStatus = PhoneStatus.values()[status];
            bitmap = phoneStatusBitmaps.get(phoneStatus);
        }
        return bitmap;
    }

    /**
     * Ordinals below END are looked up directly, and a status with no table entry gives null,
     * which the caller turns into a hidden icon. Values at or beyond END fall back to the
     * UNAVAILABLE icon.
     */
    private Bitmap getVideoStatusBitmap(int status) {
        Bitmap bitmap = null;

        if (status < ContactAvailability.END.ordinal()) {
            ContactAvailability contactAvailability = ContactAvailability
                    .values()[status];
            bitmap = videoStatusBitmaps.get(contactAvailability);
        } else {
            bitmap = videoStatusBitmaps.get(ContactAvailability.UNAVAILABLE);
        }
        return bitmap;
    }

    /**
     * Opens LeaveNoteActivity with the contact's key and name when the contact can get notes.
     * PREMIUM and BASIC need registered == 1; STANDARD needs a non-empty user_id. Otherwise a
     * snackbar shows the name followed by the not-registered text, or a generic text when there is
     * no name. Other client types only close the cursor.
     */
    private void leaveNote() {
        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        if (mCursor == null) {
            LogUtil.error(TAG, "@leaveANote : mCursor is null!!");
            return;
        } else if (mCursor.moveToFirst()) {
            // PREMIUM and BASIC take the same registered check, in separate branches.
            if (serviceProfile.getClientType().equals(
                    VersionConfig.ClientType.PREMIUM)) {
                int registered = mCursor.getInt(mCursor
                        .getColumnIndex("registered"));
                // Read before the check because the warning text uses it.
                String memberName = mCursor.getString(firstNameColumn);

                if (registered == 1) {
                    Intent i = new Intent(getApplicationContext(),
                            LeaveNoteActivity.class);
                    i.putExtra("key",
                            mCursor.getInt(memberKeyColumn));
                    i.putExtra("name",
                            mCursor.getString(firstNameColumn));
                    // CLEAR_TOP with SINGLE_TOP reuses a LeaveNoteActivity already on top.
                    // NEW_TASK is set because the intent is built with the application context.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    LogUtil.error(TAG, "@leaveANote : member is not registered");

                    String warning;
                    if (TextUtils.isEmpty(memberName)) {
                        warning = getResources().getString(
                                R.string.you_cannot_leave_note_not_im_dev);
                    } else {
                        warning = memberName
                                + getResources()
                                        .getString(
                                                R.string.not_registered_member_warning);
                    }
                    WidgetManager.showSnackBar(this, warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
                    mCursor.close();
                }
            } else if (serviceProfile.getClientType().equals(
                    VersionConfig.ClientType.BASIC)) {
                int registered = mCursor.getInt(mCursor
                        .getColumnIndex("registered"));
                String memberName = mCursor.getString(firstNameColumn);

                if (registered == 1) {
                    Intent i = new Intent(getApplicationContext(),
                            LeaveNoteActivity.class);
                    i.putExtra("key",
                            mCursor.getInt(memberKeyColumn));
                    i.putExtra("name",
                            mCursor.getString(firstNameColumn));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(i);
                } else {
                    LogUtil.error(TAG, "@leaveANote : member is not registered");

                    String warning;
                    if (TextUtils.isEmpty(memberName)) {
                        warning = getResources().getString(
                                R.string.you_cannot_leave_note_not_im_dev);
                    } else {
                        warning = memberName
                                + getResources()
                                        .getString(
                                                R.string.not_registered_member_warning);
                    }
                    WidgetManager.showSnackBar(this, warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
                    mCursor.close();
                }
            } else if (serviceProfile.getClientType().equals(
                    VersionConfig.ClientType.STANDARD)) {
                // STANDARD accounts are IM-capable when they have a user id, not by the registered
                // flag.
                String userId = mCursor.getString(mCursor
                        .getColumnIndex("user_id"));
                String warning;
                if (TextUtils.isEmpty(userId)) {
                    LogUtil.error(TAG, "@leaveANote : member has not id");
                    // This branch uses the contactName field, not the cursor's first name, so a
                    // contact with no name is announced by the desktop number that
                    // refreshPresenceView stored there.
                    if (!TextUtils.isEmpty(contactName)) {
                        warning = contactName
                                + getResources()
                                        .getString(
                                                R.string.not_registered_member_warning);
                    } else {
                        warning = getResources().getString(
                                R.string.you_cannot_leave_note_not_im_dev);
                    }
                    WidgetManager.showSnackBar(this, warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
                    mCursor.close();
                } else {
                    Intent i = new Intent(getApplicationContext(),
                            LeaveNoteActivity.class);
                    i.putExtra("key",
                            mCursor.getInt(memberKeyColumn));
                    i.putExtra("name",
                            mCursor.getString(firstNameColumn));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
            // Closes the cursor at the end of each path that found a row.
            mCursor.close();
        } else {
            mCursor.close();
            LogUtil.error(TAG, "@leaveANote : mCursor is empty");
        }
    }

    /**
     * Builds the feature rows from the contact's row. For PREMIUM and STANDARD with a phone status
     * below END it adds the desktop 1 to 3, cellular, home and office numbers, in that order, each
     * trimmed and typed with its column index. Next come IM, plus leave-a-note when the contact is
     * offline (both only for IM-capable contacts), email when present, and detail info when
     * member_key is not -1. Example: desktop1 " 1001 ", an email and an online IM user give
     * [desktop1 "1001", IM, email, detail]. As a side effect it sets phoneStatus and tenantPrefix.
     */
    private ArrayList<TypedStringPair> buildFeatureMenu(int from) {
        ArrayList<TypedStringPair> feature;
        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        feature = new ArrayList<TypedStringPair>();

        if (mCursor == null) {
            LogUtil.error(TAG,
                    "@makePresenceFeatureMenu : mCursor is null!!");
            // A null cursor yields an empty list, so the screen shows no actions instead of
            // failing.
            return feature;
        } else if (mCursor.moveToFirst()) {
            if (serviceProfile.getClientType().equals(
                    VersionConfig.ClientType.PREMIUM)
                    || serviceProfile.getClientType().equals(
                            VersionConfig.ClientType.STANDARD)) {

                // Stored in the field so that onItemClick and the adapter see the status the menu
                // was built with.
                phoneStatus = mCursor.getInt(phoneStatusColumn);

                // A status at or beyond END leaves out every phone row, including tenantPrefix,
                // which then keeps its old value.
                if (phoneStatus < PhoneStatus.END.ordinal()) {
                    tenantPrefix = mCursor.getString(mCursor
                            .getColumnIndex("tenant_prefix"));

                    String call;
                    call = mCursor.getString(desktopPhone1Column);
                    if (!TextUtils.isEmpty(call)) {
                        // The type value is the cursor column index; FeatureListAdapter compares
                        // it with the cached desktop column indexes to find desktop rows.
                        feature.add(new TypedStringPair(
                                getString(R.string.make_a_call_desktop1), call
                                        .trim(), desktopPhone1Column));
                    }

                    call = mCursor.getString(desktopPhone2Column);
                    if (!TextUtils.isEmpty(call)) {
                        feature.add(new TypedStringPair(
                                getString(R.string.make_a_call_desktop2), call
                                        .trim(), desktopPhone2Column));
                    }

                    call = mCursor.getString(desktopPhone3Column);
                    if (!TextUtils.isEmpty(call)) {
                        feature.add(new TypedStringPair(
                                getString(R.string.make_a_call_desktop3), call
                                        .trim(), desktopPhone3Column));
                    }

                    call = mCursor.getString(cellularPhoneColumn);
                    if (!TextUtils.isEmpty(call)) {
                        feature.add(new TypedStringPair(
                                getString(R.string.make_a_call_cellular), call
                                        .trim(), cellularPhoneColumn));
                    }

                    call = mCursor.getString(homePhoneColumn);
                    if (!TextUtils.isEmpty(call)) {
                        feature.add(new TypedStringPair(
                                getString(R.string.make_a_call_home), call
                                        .trim(), homePhoneColumn));
                    }

                    call = mCursor.getString(officePhoneColumn);
                    if (!TextUtils.isEmpty(call)) {
                        feature.add(new TypedStringPair(
                                getString(R.string.make_a_call_office), call
                                        .trim(), officePhoneColumn));
                    }
                }
            }

            // isUcsUser comes from updatePresenceStatusIcon, which must run first for the value to
            // match this row.
            if (isUcsUser) {
                feature.add(new TypedStringPair(
                        getString(R.string.im), null, -1));

                // Leave-a-note is offered only when PresenceChecker reports OFFLINE; an online
                // contact gets IM alone.
                if (PresenceChecker.getPresenceStatus(mCursor) == ImStatus.OFFLINE.ordinal()) {
                    feature.add(new TypedStringPair(
                            getString(R.string.leave_a_note), null, -1));
                }
            }

            String email = mCursor.getString(emailColumn);
            if (!TextUtils.isEmpty(email)) {
                feature.add(new TypedStringPair(
                        getString(R.string.email), email, emailColumn));
            }

            // A member_key of -1 means no detail record to open, so the row is left out.
            if (mCursor.getInt(memberKeyColumn) != -1) {
                feature.add(new TypedStringPair(
                        getString(R.string.detatil_inforamtion), null, memberKeyColumn));
            }
            mCursor.close();
        } else {
            mCursor.close();
            LogUtil.error(TAG,
                    "@makePresenceFeatureMenu : mCursor is empty");
        }

        return feature;
    }

    /**
     * Resolves the chosen group name to a group_key by scanning all groups. The localized
     * not-assigned label and any name not found both map to key 0. It then shows a progress
     * dialog, arms the timeout and posts what 40013 with arg1 = peerKey and arg2 = groupKey to
     * SIPService.commonHandler. The reply comes back as MESSAGE_PRE_GROUP_MEM_MOVE_IND or
     * MESSAGE_PRE_GRP_MEM_MOVE_NOTIFY.
     */
    private void moveToGroup(String groupName) {
        int groupKey = 0;
        boolean isFoundGroup = false;

        String toNoName = getString(R.string.group_not_assigned);

        if (!toNoName.equals(groupName)) {
            Cursor mCursor = presenceDb.fetchAllPresenceGroups();
            if (mCursor == null) {
                LogUtil.error(TAG, "moveToGroup: cursor is null");
                return;
            }

            // Places the cursor before the first row so that the loop's first moveToNext reads row
            // 0.
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()) {
                String name = mCursor.getString(mCursor
                        .getColumnIndex("group_name"));
                // groupKey is overwritten on each row, so after a scan with no match it holds the
                // last row's key; the reset below clears it.
                groupKey = mCursor.getInt(mCursor
                        .getColumnIndex("group_key"));
                if (name.equals(groupName)) {
                    isFoundGroup = true;
                    break;
                }
            }
            mCursor.close();

            if (!isFoundGroup) {
                // No match sends 0, the same key used for the not-assigned group.
                groupKey = 0;
            }
        }

        // Dismisses an earlier dialog first so that dialogs do not stack when requests are sent
        // quickly.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(PresenceFeatureActivity.this);
        progressDialog.setTitle(getString(R.string.request_server));
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Armed before sending. When commonHandler is null the dialog stays up and this timeout
        // later dismisses it with the failure message.
        mainHandler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT,
                REQUEST_TIMEOUT_MS);

        if (SIPService.commonHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40013;
            msg.arg1 = peerKey;
            msg.arg2 = groupKey;

            SIPService.commonHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG,
                    "@moveToGroup : SIPService.mHandler is null");
        }
        LogUtil.debug(TAG, "@moveToGroup : targetGroupName:"
                        + groupName + ", mPeerKey:" + peerKey + ", groupKey:"
                        + groupKey);
    }

    /**
     * Dispatches messages posted to mainHandler. Request results dismiss the progress dialog and
     * remove the pending timeout, so no failure message follows a reply. Presence and user-info
     * notices re-read the row when they concern this contact or carry key 0. Delete results and
     * delete notices may reopen the launching screen and finish this one.
     */
    private void handleMainMessage(Message msg) {
        int resultId;
        int key;
        switch (msg.what) {
        // When the dialog is already gone, a result has been handled, so a late timeout shows
        // nothing.
        case MESSAGE_SERVER_REQUEST_TIMEOUT:
            LogUtil.debug(TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_SERVER_REQUEST_TIMEOUT");
            if (progressDialog == null || !progressDialog.isShowing()) {
                return;
            }
            progressDialog.dismiss();
            resultId = R.string.failed_request_server;
            WidgetManager.showSnackBar(this, getResources().getString(resultId),
                    Snackbar.SnackbarDuration.LENGTH_SHORT);
            break;
        // Server result of a delete request. Results 0 and 18435 both count as success. The
        // just_for_org_status flag hides the success message and, on failure, the failure message
        // too. On success the screen is replaced according to fromType.
        case MESSAGE_PRE_DELDIS_IND: {
            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_PRE_DELDIS_IND");
            Bundle delDisData = msg.getData();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Removes the timeout, otherwise it would fire after the reply and show the failure
            // message.
            mainHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

            int delDisResult = delDisData.getInt("result");
            boolean justForOrgStatus = delDisData
                    .getBoolean("just_for_org_status");
            if ((delDisResult == 0)
                    || (delDisResult == 18435)) {
                LogUtil.debug(TAG,
                        "@processPresenceFeatureMainHandler : success");
                if (!justForOrgStatus) {
                    WidgetManager.showSnackBar(this,
                            getResources().getString(
                                    R.string.the_user_successfully_deleted),
                            Snackbar.SnackbarDuration.LENGTH_SHORT);
                }

                // From the organization view: the member is reopened in
                // OrganizationFeatureActivity with the fields of its organization row. When that
                // row is missing, this activity stays open.
                if (fromType == 10) {
                    Cursor c = presenceDb.queryOrganizationMember(peerKey);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            LogUtil.debug(
                                    TAG,
                                    "@processPresenceFeatureMainHandler : organization memberKey ["
                                            + peerKey + "]");

                            // Converts the stored 0/1 flag for the is_ucs_member extra.
                            boolean isUCSMember = (c
                                    .getInt(c
                                            .getColumnIndex("is_ucsmember")) == 1 ? true
                                    : false);
                            String firstName = c.getString(c
                                    .getColumnIndex("first_name"));
                            String department = c
                                    .getString(c
                                            .getColumnIndex("office_department"));
                            String position = c
                                    .getString(c
                                            .getColumnIndex("position_name"));

                            Intent i = new Intent(getApplicationContext(),
                                    OrganizationFeatureActivity.class);
                            i.putExtra("primary_key",
                                    c.getInt(c.getColumnIndex("_id")));
                            i.putExtra("key",
                                    c.getInt(c.getColumnIndex("member_key")));
                            i.putExtra("from", 10);
                            i.putExtra("is_ucs_member",
                                    isUCSMember);
                            i.putExtra("first_name", firstName);
                            i.putExtra("department",
                                    department);
                            i.putExtra("position", position);
                            i.putExtra("is_registered",
                                    c.getInt(c
                                            .getColumnIndex("registered")));
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Closed before starting the activity. The isClosed check below then
                            // avoids a second close on this path and still closes on the empty
                            // path.
                            c.close();

                            startActivity(i);
                            // A zero transition makes the swap to the new screen look like one
                            // screen updating.
                            overridePendingTransition(0, 0);
                            finish();
                        } else {
                            LogUtil.debug(TAG,
                                    "@processPresenceFeatureMainHandler : c is empty");
                        }
                        if (!c.isClosed()) {
                            c.close();
                        }
                    } else {
                        LogUtil.error(TAG,
                                "@processPresenceFeatureMainHandler : c is null");
                    }
                } else if (fromType == 7) {
                    // From the logs view: LogsFeatureActivity is rebuilt from this activity's own
                    // intent extras, so those extras must have been passed in when this screen was
                    // opened.
                    Intent i = new Intent(getApplicationContext(),
                            LogsFeatureActivity.class);

                    // This local hides the primaryKey field and reads "log_primary_key", which is
                    // then sent onward as "primary_key".
                    int primaryKey = getIntent().getIntExtra(
                            "log_primary_key", 0);
                    String titleText = getIntent().getStringExtra(
                            "title_text");
                    int logType = getIntent().getIntExtra(
                            "log_type",
                            LogType.LOG_NONE.ordinal());
                    String dateAndTime = getIntent().getStringExtra(
                            "date_time");

                    LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : primary_key ["
                                    + primaryKey + "]");
                    LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : title_text ["
                                    + titleText + "]");
                    LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : log_type ["
                                    + logType + "]");
                    LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : dateAndTime ["
                                    + dateAndTime + "]");

                    i.putExtra("primary_key", primaryKey);
                    i.putExtra("title_text", titleText);
                    i.putExtra("log_type", logType);
                    i.putExtra("date_time", dateAndTime);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                } else if (fromType == 1) {
                    // From the shared search: SharedFeatureActivity gets back the primary_key, key
                    // and from extras this screen got, with peerKey and 1 as defaults.
                    Intent i = new Intent(getApplicationContext(),
                            SharedFeatureActivity.class);

                    i.putExtra("primary_key",
                            getIntent().getIntExtra("primary_key", 0));
                    i.putExtra("key",
                            getIntent().getIntExtra("key", peerKey));
                    i.putExtra("from",
                            getIntent().getIntExtra("from", 1));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    // Other sources just close this screen after a delete.
                    finish();
                }

            } else {
                LogUtil.error(TAG,
                        "@processPresenceFeatureMainHandler : fail");
                // On failure with the flag set, the result is dropped with no message.
                if (justForOrgStatus) {
                    break;
                }
                resultId = R.string.deleting_the_user_failed;
                WidgetManager.showSnackBar(this, getResources().getString(resultId),
                        Snackbar.SnackbarDuration.LENGTH_SHORT);
            }
            break;
        }
        // Move result: 0 shows success; 263, 272 and 273 show the member-exists, group-missing and
        // group-exists texts; any other code shows the generic failure text.
        case MESSAGE_PRE_GROUP_MEM_MOVE_IND: {
            LogUtil.debug(TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_PRE_GROUP_MEM_MOVE_IND");
            Bundle retData = msg.getData();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            mainHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

            int result = retData.getInt("result");
            switch (result) {
            case 0:
                resultId = R.string.user_moving_success;
                LogUtil.debug(TAG,
                        "@processPresenceFeatureMainHandler : success");
                break;
            case 263:
                resultId = R.string.member_exist_in_the_group;
                LogUtil.debug(
                        TAG,
                        "@processPresenceFeatureMainHandler : failed: " + getString(resultId));
                break;
            case 272:
                resultId = R.string.group_does_not_exist;
                LogUtil.debug(
                        TAG,
                        "@processPresenceFeatureMainHandler : failed: " + getString(resultId));
                break;
            case 273:
                resultId = R.string.group_already_exist;
                LogUtil.debug(
                        TAG,
                        "@processPresenceFeatureMainHandler : failed: " + getString(resultId));
                break;
            default:
                resultId = R.string.user_moving_failed;
                LogUtil.debug(
                        TAG,
                        "@processPresenceFeatureMainHandler : failed: " + getString(resultId));
                break;
            }
            WidgetManager.showSnackBar(this, getResources().getString(resultId),
                    Snackbar.SnackbarDuration.LENGTH_SHORT);
            break;
        }
        // Presence change notice. It refreshes when the "key" value equals peerKey or is 0, which
        // applies to every contact. Example: peerKey 42 refreshes for key 42 or key 0 and ignores
        // key 7.
        case MESSAGE_PRESENCE_NOTIFY: {
            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_PRESENCE_NOTIFY");
            Bundle notiData = msg.getData();
            key = notiData.getInt("key");
            if (peerKey != key) {
                LogUtil.debug(TAG,
                        "@processPresenceFeatureMainHandler : mismatch key");
                if (key != 0) {
                    break;
                }
                LogUtil.debug(
                        TAG,
                        "@processPresenceFeatureMainHandler : key is 0");
            } else {
                DebugLogger.LogUtil.debugMessage(TAG,
                        "@processPresenceFeatureMainHandler : peer key");
            }

            refreshPresenceView();
            break;
        }
        // Same matching rule as the presence notice, but the key is read from "member_key".
        case MESSAGE_USER_INFO_CHANGE_NOTIFY: {
            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY");
            Bundle returnData = msg.getData();
            key = returnData
                    .getInt("member_key");
            if ((peerKey != key) && (key != 0)) {
                LogUtil.debug(TAG,
                        "@processPresenceFeatureMainHandler : mismatch key");
            } else {
                DebugLogger.LogUtil.debugMessage(TAG,
                        "@processPresenceFeatureMainHandler : peer key");
                refreshPresenceView();
            }
            break;
        }
        // Delete result for STANDARD accounts. msg.arg1 == 1 plays the role that
        // just_for_org_status plays above and hides both messages. Success finishes this screen in
        // every case, after reopening the logs or shared screen for fromType 7 or 1; fromType 10
        // has no reopen here.
        case MESSAGE_PRE_DELDIS_IND_STD: {
            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_PRE_DELDIS_IND_STD");
            Bundle delDisDataStandard = msg.getData();
            boolean isDeleteUser = msg.arg1 == 1;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            mainHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

            int standardDelDisResult = delDisDataStandard
                    .getInt("result");

            // 0 and 18435 are the success results here too; anything else is a failure.
            if (standardDelDisResult != 0
                    && standardDelDisResult != 18435) {
                LogUtil.error(TAG,
                        "@processPresenceFeatureMainHandler : fail");
                if (isDeleteUser) {
                    break;
                }
                resultId = R.string.deleting_the_user_failed;
                WidgetManager.showSnackBar(this, getResources().getString(resultId),
                        Snackbar.SnackbarDuration.LENGTH_SHORT);
            } else {
                LogUtil.debug(TAG,
                        "@processPresenceFeatureMainHandler : success");
                if (!isDeleteUser) {
                    WidgetManager.showSnackBar(
                            this,
                            getResources().getString(
                                    R.string.the_user_successfully_deleted),
                            Snackbar.SnackbarDuration.LENGTH_SHORT);
                }

                if (fromType == 7) {
                    Intent i = new Intent(getApplicationContext(),
                            LogsFeatureActivity.class);

                    int primaryKey = getIntent().getIntExtra(
                            "log_primary_key", 0);
                    String titleText = getIntent().getStringExtra(
                            "title_text");
                    int logType = getIntent().getIntExtra(
                            "log_type",
                            LogType.LOG_NONE.ordinal());
                    String dateAndTime = getIntent().getStringExtra(
                            "date_time");

                    LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : primary_key ["
                                    + primaryKey + "]");
                    LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : title_text ["
                                    + titleText + "]");
                    LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : log_type ["
                                    + logType + "]");
                    LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : dateAndTime ["
                                    + dateAndTime + "]");

                    i.putExtra("primary_key", primaryKey);
                    i.putExtra("title_text", titleText);
                    i.putExtra("log_type", logType);
                    i.putExtra("date_time", dateAndTime);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(i);
                    overridePendingTransition(0, 0);
                } else if (fromType == 1) {
                    Intent i = new Intent(getApplicationContext(),
                            SharedFeatureActivity.class);

                    i.putExtra("primary_key",
                            getIntent().getIntExtra("primary_key", 0));
                    i.putExtra("key",
                            getIntent().getIntExtra(
                                    "key", peerKey));
                    i.putExtra("from",
                            getIntent().getIntExtra(
                                    "from", 1));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(i);
                    overridePendingTransition(0, 0);
                }

                finish();
            }
            break;
        }
        // STANDARD presence notice with the same match-or-zero rule; a mismatched non-zero key
        // leaves the view as it is.
        case MESSAGE_PRESENCE_NOTIFY_STD: {
            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_PRESENCE_NOTIFY_STD");
            Bundle notiDataStandard = msg.getData();
            key = notiDataStandard.getInt("key");

            String logText;
            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : mPeerKey [" + peerKey + "] key [" + key + "]");
            if ((peerKey != key) && (key != 0)) {
                LogUtil.error(TAG,
                        "@processPresenceFeatureMainHandler : mismatch key");
                if (key != 0) {
                    break;
                }
                logText = "@processPresenceFeatureMainHandler : key is 0";
            } else {
                logText = "@processPresenceFeatureMainHandler : presence member info changed";
            }
            LogUtil.debug(TAG, logText);

            refreshPresenceView();
            break;
        }
        // STANDARD user-info notice; it refreshes only for this contact's key or key 0.
        case MESSAGE_USER_INFO_CHANGE_NOTIFY_STD: {
            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY_STD");
            Bundle returnDataStandard = msg.getData();
            key = returnDataStandard
                    .getInt("member_key");

            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : mPeerKey [" + peerKey + "] key [" + key + "]");
            if ((peerKey != key) && (key != 0)) {
                LogUtil.error(TAG,
                        "@processPresenceFeatureMainHandler : mismatch key");
            } else {
                String logText = "@processPresenceFeatureMainHandler : changed";
                LogUtil.debug(TAG, logText);
                refreshPresenceView();
            }
            break;
        }
        // STANDARD move notice: it dismisses the dialog, removes the timeout and shows the success
        // text without branching on the result value.
        case MESSAGE_PRE_GRP_MEM_MOVE_NOTIFY: {
            LogUtil.debug(
                    TAG,
                    "@processPresenceFeatureMainHandler : MESSAGE_PRE_GRP_MEM_MOVE_NOTIFY");
            Bundle retDataStandard = msg.getData();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            mainHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

            retDataStandard.getInt("result");
            resultId = R.string.user_moving_success;
            LogUtil.debug(TAG,
                    "@processPresenceFeatureMainHandler : success");
            WidgetManager.showSnackBar(this, getResources().getString(resultId),
                    Snackbar.SnackbarDuration.LENGTH_SHORT);
            break;
        }
        // The contact was deleted elsewhere. Like a successful delete, this reopens the logs or
        // shared screen for fromType 7 or 1 and then always finishes. It does not touch the
        // progress dialog or the timeout.
        case MESSAGE_PRE_MEM_DEL_NOTIFY: {
            LogUtil.debug(TAG,
                "@processPresenceFeatureMainHandler : MESSAGE_PRE_MEM_DEL_NOTIFY");
            Bundle premem_data = msg.getData();
            premem_data.getBoolean("just_for_org_status");

            if (fromType == 7) {
                Intent i = new Intent(getApplicationContext(),
                        LogsFeatureActivity.class);

                int primaryKey = getIntent().getIntExtra("log_primary_key", 0);
                String titleText = getIntent().getStringExtra("title_text");
                int logType = getIntent().getIntExtra("log_type", LogType.LOG_NONE.ordinal());
                String dateAndTime = getIntent().getStringExtra("date_time");

                LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : primary_key ["
                        + primaryKey + "]");
                LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : title_text ["
                        + titleText + "]");
                LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : log_type ["
                        + logType + "]");
                LogUtil.debug(TAG, "@processPresenceFeatureMainHandler : dateAndTime ["
                        + dateAndTime + "]");

                i.putExtra("primary_key", primaryKey);
                i.putExtra("title_text", titleText);
                i.putExtra("log_type", logType);
                i.putExtra("date_time", dateAndTime);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);
                overridePendingTransition(0, 0);
            } else if (fromType == 1) {
                LogUtil.debug(TAG,
                    "@processPresenceFeatureMainHandler : FROM_SEARCH_SHARED");
                Intent i = new Intent(getApplicationContext(),
                        SharedFeatureActivity.class);

                i.putExtra("primary_key",
                        getIntent().getIntExtra("primary_key", 0));
                i.putExtra("key",
                        getIntent().getIntExtra(
                                "key", peerKey));
                i.putExtra("from",
                        getIntent().getIntExtra(
                                "from", 1));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);
                overridePendingTransition(0, 0);
            } else {
                LogUtil.debug(TAG,
                    "@processPresenceFeatureMainHandler : else");
            }
            finish();
            break;
        }
        // Unknown codes are only logged.
        default:
            LogUtil.error(TAG,
                    "@processPresenceFeatureMainHandler : unknown msg=" + msg.what);
            break;
        }
    }

    /**
     * Recycles the five entries that initPhoneStatusBitmaps puts, then empties the table. Any icon
     * added there needs its own line here, since get returns null for a key that is not present.
     */
    private void recyclePhoneStatusBitmaps() {
        phoneStatusBitmaps.get(PhoneStatus.OUTOFSRV).recycle();
        phoneStatusBitmaps.get(PhoneStatus.IDLE).recycle();
        phoneStatusBitmaps.get(PhoneStatus.BUSY).recycle();
        phoneStatusBitmaps.get(PhoneStatus.DND).recycle();
        phoneStatusBitmaps.get(PhoneStatus.FWD).recycle();
        phoneStatusBitmaps.clear();
    }

    /**
     * Recycles the thirteen entries put by initVideoStatusBitmaps, then clears the table; the two
     * key lists must match.
     */
    private void recycleVideoStatusBitmaps() {
        videoStatusBitmaps.get(ContactAvailability.OFFLINE).recycle();
        videoStatusBitmaps.get(ContactAvailability.BUSY).recycle();
        videoStatusBitmaps.get(ContactAvailability.UNAVAILABLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.IDLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.DND).recycle();
        videoStatusBitmaps.get(ContactAvailability.AND_BUSY).recycle();
        videoStatusBitmaps.get(ContactAvailability.AND_UNAVAILABLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.AND_IDLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.AND_DND).recycle();
        videoStatusBitmaps.get(ContactAvailability.MAC_BUSY).recycle();
        videoStatusBitmaps.get(ContactAvailability.MAC_UNAVAILABLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.MAC_IDLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.MAC_DND).recycle();
        videoStatusBitmaps.clear();
    }

    /**
     * Re-reads the contact's email and offers a text/plain ACTION_SEND chooser with it as the only
     * EXTRA_EMAIL address. An empty address is only logged.
     */
    private void sendEmail() {
        LogUtil.debug(TAG, "sendEmail");

        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        if (mCursor == null) {
            LogUtil.error(TAG, "@sendEmail : mCursor is null!!");
            return;
        }

        if (mCursor.moveToFirst()) {
            String key = null;
            key = mCursor.getString(emailColumn);
            if (!TextUtils.isEmpty(key)) {
                // EXTRA_EMAIL takes a String array, so the single address is wrapped in one.
                String[] email = {
                    key
                };

                Intent e = new Intent(Intent.ACTION_SEND);
                e.setType("text/plain");
                e.putExtra(Intent.EXTRA_EMAIL, email);

                startActivity(Intent.createChooser(e, "send email"));
            } else {
                LogUtil.error(TAG, "sendEmail: email address is null");
            }
        } else {
            mCursor.close();
            LogUtil.error(TAG, "@sendEmail : mCursor is empty");
            return;
        }

        mCursor.close();
    }

    /**
     * Opens SMSActivity for the given number with the contact's key and from = 0. An empty number
     * shows a snackbar. The contact row must still exist, since the key is read from it.
     */
    private void sendSms(String number) {
        LogUtil.debug(TAG, "sendSMS:" + number);

        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        if (mCursor == null) {
            LogUtil.error(TAG, "@sendSMS : mCursor is null!!");
            return;
        }

        if (mCursor.moveToFirst()) {
            if (TextUtils.isEmpty(number)){
                WidgetManager.showSnackBar(this,
                        getResources().getString(R.string.empty_phone_number),
                        Snackbar.SnackbarDuration.LENGTH_SHORT);
                mCursor.close();
                return;
            }
            
            Intent i = new Intent(getApplicationContext(), SMSActivity.class);

            i.putExtra("from", 0);
            i.putExtra("key", mCursor.getInt(memberKeyColumn));
            i.putExtra("number", number);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Closed before startActivity; the key was already copied into the intent.
            mCursor.close();
            startActivity(i);
        } else {
            mCursor.close();
            LogUtil.error(TAG, "@sendSMS : mCursor is empty");
        }
    }

    /**
     * Kept so that the picture click listener, registered once, zooms the latest decoded image.
     */
    private void setPictureBitmap(Bitmap bitmap) {
        pictureBitmap = bitmap;
    }

    /**
     * Re-reads the contact and redraws the screen: caches column indexes, updates the header icons
     * and subtitle, rebuilds the feature list and sets the name, falling back to desktop phone 1.
     * It then sets the window title: titleExtra or the organization string for fromType 10, the
     * shared-contact string for 1, the intent's title_text for 7, and no change otherwise. A
     * missing row returns before the title step.
     */
    private void refreshPresenceView() {
        LogUtil.debug(TAG, "@setPresenceFeatureView : process");

        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                // Must come first; every read below uses the cached indexes.
                cacheColumnIndexes(mCursor);

                // Runs before buildFeatureMenu because it sets isUcsUser, which decides the IM and
                // leave-a-note rows.
                updatePresenceStatusIcon(mCursor);

                featureItems = buildFeatureMenu(fromType);
                // A new adapter on every refresh, so the list always shows the latest row.
                FeatureListAdapter aa = new FeatureListAdapter(this,
                        R.layout.extra_features_row, featureItems);
                featureListView.setAdapter(aa);

                contactName = mCursor.getString(firstNameColumn);
                if (!TextUtils.isEmpty(contactName)) {
                    titleText.setText(contactName);
                } else {
                    contactName = mCursor.getString(desktopPhone1Column);
                    titleText.setText(contactName);
                }
                mCursor.close();
            } else {
                mCursor.close();
                LogUtil.error(TAG,
                        "@setPresenceFeatureView : mCursor is empty");
                return;
            }

            int key;
            if (fromType == 10) {
                key = R.string.organization_member;
                String title = (titleExtra == null) ? getString(key)
                        : titleExtra;
                setTitle(title);
            } else if (fromType == 1) {
                key = R.string.shared_contact_user;
                setTitle(getString(key));
            } else if (fromType == 7) {
                String titleText = getIntent().getStringExtra(
                        "title_text");
                setTitle(titleText);
            }
        } else {
            LogUtil.error(TAG,
                    "@setPresenceFeatureView : mCursor is null");
        }
    }

    /**
     * Opens DetailInfoActivity with _id (primaryKey widened to long), key, server_ip, owner_key
     * and from = 0. Example: member key 42 sends key 42 and owner_key "42".
     */
    private void showDetailInfo() {
        LogUtil.debug(TAG, "showDetailInfo");

        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);
        if (mCursor == null) {
            LogUtil.error(TAG, "@showDetailInfo : mCursor is null!!");
            return;
        }

        if (mCursor.moveToFirst()) {
            mCursor.moveToFirst();
            int memberKey = mCursor.getInt(memberKeyColumn);
            mCursor.close();
            String serverIP = CommonPrefs.getServerIp(getApplicationContext());
            // Stored as a long extra, so the receiver must read "_id" with getLongExtra;
            // getIntExtra would return its default.
            long primary_key = primaryKey;

            LogUtil.debug(TAG, "showDetailInfo:" + memberKey);

            Intent i = new Intent(getApplicationContext(),
                    DetailInfoActivity.class);

            i.putExtra("_id", primary_key);
            i.putExtra("key", memberKey);
            i.putExtra("server_ip", serverIP);
            i.putExtra("owner_key", Integer.toString(memberKey));
            i.putExtra("from", 0);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            mCursor.close();
            LogUtil.error(TAG, "@showDetailInfo : mCursor is empty");
        }
    }

    /**
     * Starts a one-to-one chat. The cursor is re-run first, and a failed requery shows the
     * cannot-chat-without-presence text. STANDARD contacts must also be online per
     * PresenceChecker; other client types skip that test. An eligible contact (registered, or with
     * a user id for STANDARD) opens IMConversationActivity with the existing single-chat session
     * key and a one-element member_keys array.
     */
    private void startChat() {
        LogUtil.debug(TAG, "@startChat : process");
        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        if (mCursor != null) {
            boolean isRequery = mCursor.requery();

            if (isRequery) {
                // Starts true so that PREMIUM and BASIC, which skip the online test, go on to the
                // registration check.
                boolean isImTypeOnline = true;
                String memberName;

                if (!mCursor.moveToFirst()) {
                    mCursor.close();
                    LogUtil.error(TAG,
                            "@startChat : mCursor is empty");
                    return;
                }

                if (serviceProfile.getClientType().equals(
                        VersionConfig.ClientType.STANDARD)) {
                    isImTypeOnline = PresenceChecker.isCursorOnline(mCursor);
                }

                memberName = mCursor.getString(firstNameColumn);

                if (isImTypeOnline) {
                    if (serviceProfile.getClientType().equals(
                            VersionConfig.ClientType.PREMIUM)) {
                        int registered = mCursor.getInt(mCursor
                                .getColumnIndex("registered"));
                        if (registered == 1) {
                            int key = mCursor.getInt(memberKeyColumn);
                            LogUtil.debug(TAG, "@startChat : " + key);

                            Intent i = new Intent(getApplicationContext(),
                                    IMConversationActivity.class);

                            // ChatSessionManager supplies the key of the session already held with
                            // this member, so the conversation reopens that session.
                            i.putExtra("session_key",
                                    ChatSessionManager.getInstance(
                                    getApplicationContext()).findSingleChatSessionKey(key));
                            i.putExtra("member_keys", new int[] {
                                key
                            });
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(i);
                        } else {
                            LogUtil.error(TAG,
                                    "@startChat : member is not registered");
                            String warning = null;
                            if (TextUtils.isEmpty(memberName)) {
                                warning = getResources()
                                        .getString(
                                                R.string.you_cannot_chat_not_im_dev);
                            } else {
                                warning = memberName
                                        + getResources()
                                                .getString(
                                                        R.string.not_registered_member_warning);
                            }
                            WidgetManager.showSnackBar(this,
                                    warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    } else if (serviceProfile.getClientType().equals(
                            VersionConfig.ClientType.BASIC)) {
                        int registered = mCursor.getInt(mCursor
                                .getColumnIndex("registered"));
                        if (registered == 1) {
                            int key = mCursor.getInt(memberKeyColumn);
                            LogUtil.debug(TAG, "@startChat : " + key);

                            Intent i = new Intent(getApplicationContext(),
                                    IMConversationActivity.class);

                            i.putExtra("session_key",
                                    ChatSessionManager.getInstance(
                                    getApplicationContext()).findSingleChatSessionKey(key));
                            i.putExtra("member_keys", new int[] {
                                key
                            });
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(i);
                        } else {
                            LogUtil.error(TAG,
                                    "@startChat : member is not registered");

                            String warning = null;
                            if (TextUtils.isEmpty(memberName)) {
                                warning = getResources()
                                        .getString(
                                                R.string.you_cannot_chat_not_im_dev);
                            } else {
                                warning = memberName
                                        + getResources()
                                                .getString(
                                                        R.string.not_registered_member_warning);
                            }
                            WidgetManager.showSnackBar(this,
                                    warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    } else if (serviceProfile.getClientType().equals(
                            VersionConfig.ClientType.STANDARD)) {
                        String userId = mCursor.getString(mCursor
                                .getColumnIndex("user_id"));

                        if (!TextUtils.isEmpty(userId)) {
                            int key = mCursor.getInt(memberKeyColumn);
                            LogUtil.debug(TAG, "@startChat : " + key);

                            Intent i = new Intent(getApplicationContext(),
                                    IMConversationActivity.class);

                            i.putExtra("session_key",
                                    ChatSessionManager.getInstance(
                                    getApplicationContext()).findSingleChatSessionKey(key));
                            i.putExtra("member_keys", new int[] {
                                key
                            });
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(i);
                        } else {
                            LogUtil.error(TAG,
                                    "@startChat : member has not id");

                            String warning = null;
                            if (TextUtils.isEmpty(memberName)) {
                                warning = getResources()
                                        .getString(
                                                R.string.you_cannot_chat_not_im_dev);
                            } else {
                                warning = memberName
                                        + getResources()
                                                .getString(
                                                        R.string.not_registered_member_warning);
                            }
                            WidgetManager.showSnackBar(this,
                                    warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    }
                } else {
                    // An offline contact gets "<name>" plus the not-online text, or the generic
                    // cannot-chat text when there is no name.
                    String warning = null;
                    if (TextUtils.isEmpty(memberName)) {
                        LogUtil.error(
                                TAG,
                                "@startChat : member is not available for chat");
                        warning = getResources().getString(
                                R.string.you_cannot_chat_not_im_dev);
                    } else {
                        LogUtil.error(TAG,
                                "@startChat : member is not online");
                        warning = memberName
                                + getResources().getString(
                                        R.string.is_not_online);
                    }
                    WidgetManager.showSnackBar(this, warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
                }
            } else {
                String warning = getResources().getString(
                        R.string.you_cannot_chat_not_presence);
                WidgetManager.showSnackBar(this, warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
            }

            // Closed once here for each path after a requery, including the not-online ones.
            mCursor.close();
        } else {
            LogUtil.error(TAG,
                    "@startChat : mCursor is null");
            String warning = getResources().getString(
                    R.string.you_cannot_chat_not_presence);
            WidgetManager.showSnackBar(this, warning, Snackbar.SnackbarDuration.LENGTH_SHORT);
        }
    }

    /**
     * Updates the header from the contact row, but only while resumed. It decides isUcsUser from
     * registered == 1 (PREMIUM, BASIC) or a non-empty user_id (STANDARD); other types stay true. A
     * contact without IM is treated as OFFLINE and its IM icon is hidden. It then sets the phone
     * and video icons, the picture and the subtitle.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updatePresenceStatusIcon(Cursor cursor) {
        if (cursor == null) {
            LogUtil.error(TAG,
                    "updatePresenceStatusIcon: cursor is null");
            return;
        }

        String logText;
        if (isResumed) {
            int newImStatus = PresenceChecker.getPresenceStatus(cursor);

            LogUtil.debug(TAG,
                    "updatePresenceStatusIcon: imStatus=" + newImStatus);

            // Reset before the type checks so that an unknown client type counts as IM-capable.
            isUcsUser = true;

            if (serviceProfile.getClientType().equals(
                    VersionConfig.ClientType.PREMIUM)) {
                isUcsUser = cursor
                        .getInt(cursor
                                .getColumnIndex("registered")) == 1 ? true
                        : false;
            } else if (serviceProfile.getClientType().equals(
                    VersionConfig.ClientType.BASIC)) {
                isUcsUser = cursor
                        .getInt(cursor
                                .getColumnIndex("registered")) == 1 ? true
                        : false;
            } else if (serviceProfile.getClientType().equals(
                    VersionConfig.ClientType.STANDARD)) {
                String userId = cursor.getString(cursor
                        .getColumnIndex("user_id"));
                isUcsUser = !TextUtils.isEmpty(userId);
            }

            if (!isUcsUser) {
                newImStatus = ImStatus.OFFLINE.ordinal();
            }

            Drawable imStatusIcon = getImStatusIcon(newImStatus);

            if (imStatusIcon != null) {
                imStatusImageView = (ImageView) findViewById(R.id.image_imbar_presence_shared_feature);

                if (isUcsUser) {
                    imStatusImageView.setImageDrawable(imStatusIcon);
                    imStatusImageView.setVisibility(View.VISIBLE);
                    logText = "[updatePresenceStatusIcon] : mIMStatusImageView -isUCSUser(true)";
                } else {
                    imStatusImageView.setVisibility(View.GONE);
                    logText = "[updatePresenceStatusIcon] : mIMStatusImageView -isUCSUser(false)";
                }
                LogUtil.debug(TAG, logText);
            }

            // Also refreshes the phoneStatus field that onItemClick checks.
            phoneStatus = cursor.getInt(phoneStatusColumn);
            Bitmap phoneImage = getPhoneStatusBitmap(phoneStatus);
            // A null bitmap keeps whatever icon the view already had.
            if (phoneImage != null) {
                phoneStatusImageView = (ImageView) findViewById(R.id.image_phonestatus_presence_shared_feature);
                phoneStatusImageView.setImageBitmap(phoneImage);
            }

            int videoStatus = cursor.getInt(videoStatusColumn);
            Bitmap videoImage = getVideoStatusBitmap(videoStatus);
            videoStatusImageView = (ImageView) findViewById(R.id.image_videotatus_presence_shared_feature);
            if (videoImage != null) {
                videoStatusImageView.setImageBitmap(videoImage);
            } else {
                // The mode check below runs last, so the visibility it sets is the one that stays.
                videoStatusImageView.setVisibility(View.GONE);
            }

            // With the MEX feature in WOV_MEX call control mode, the video icon is hidden whatever
            // the status.
            if (serviceProfile.isMexFeatureAvailable()
                    && (serviceProfile.getCallControlMode()
                            .equals(VersionConfig.CallControlMode.WOV_MEX))) {
                videoStatusImageView.setVisibility(View.GONE);
            } else {
                videoStatusImageView.setVisibility(View.VISIBLE);
            }

            if (isUcsUser) {
                // Picture file named by peerKey in eight upper-case hex digits. Example: peerKey
                // 42 gives "<cache>/0000002A", and -1 gives "<cache>/FFFFFFFF".
                String picPath = CacheManager.getCacheDirPath(activityContext)
                        + "/"
                        + String.format("%08X", peerKey);

                // decodeFile returns null for a missing or unreadable file; that case shows the
                // default thumbnail.
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                if (bitmap != null) {
                    ImageView picture = (ImageView) findViewById(R.id.image_presence_shared_feature_picture);
                    picture.setImageBitmap(bitmap);
                    setPictureBitmap(bitmap);

                    // Tapping the picture opens it zoomed
                    picture.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            LogUtil.debug(TAG,
                                    "@ImageViewClickListener: onClick : ");

                            Bitmap imageZoom = getPictureBitmap();
                            if (imageZoom != null) {
                                Intent i = new Intent(getApplicationContext(),
                                        ImageZoomActivity.class);
                                i.putExtra("image_zoom",
                                        imageZoom);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            } else {
                                LogUtil.error(TAG,
                                        "@ImageViewClickListener: onClick : image is null ");
                            }
                        }

                    });
                } else {
                    LogUtil.error(TAG, "Bitmap is null, file path:" + picPath);
                    ((ImageView) findViewById(R.id.image_presence_shared_feature_picture))
                            .setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4, getApplicationContext().getTheme()));
                }
            } else {
                ((ImageView) findViewById(R.id.image_presence_shared_feature_picture))
                        .setImageDrawable(getResources().getDrawable(
                        R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme()));
            }

            // Subtitle per source: today_user_message by default and for fromType 1; "position
            // department" for 10; the formatted date_time extra for 7. An empty string is turned
            // into null and hides the line.
            String sub = null;
            sub = cursor.getString(cursor
                    .getColumnIndex("today_user_message"));

            if (fromType == 10) {
                String position = cursor.getString(cursor
                        .getColumnIndex("position_name"));
                sub = (TextUtils.isEmpty(position)) ? null : position;

                int departmentKey = cursor.getInt(cursor
                        .getColumnIndex("department_key"));
                // Department name from the organization tree by department_key, falling back to
                // the row's office_department.
                sub = getDepartmentName(departmentKey);
                if (TextUtils.isEmpty(sub)) {
                    sub = cursor.getString(cursor
                            .getColumnIndex("office_department"));
                }
 
                // Example: position "Manager" and department "Sales" give "Manager  Sales"; with
                // no department the position alone is shown.
                if (!TextUtils.isEmpty(sub)) {
                    if (!TextUtils.isEmpty(position)) {
                        sub = position + "  " + sub;
                    }
                } else {
                    sub = position;
                }
            } else if (fromType == 1) {
                sub = cursor.getString(cursor
                        .getColumnIndex("today_user_message"));
            } else if (fromType == 7) {
                String dateAndTime = getIntent().getStringExtra(
                        "date_time");
                // TimeUtils formats the log's stored date_time for display as the subtitle.
                sub = TimeUtils.toAmPmDateAlt(
                        getApplicationContext(), dateAndTime);
            }

            if (sub != null) {
                if (sub.length() == 0) {
                    sub = null;
                }
            }

            if (sub == null) {
                subtitleText.setVisibility(View.GONE);
            } else {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(sub);
            }
            logText = "updatePresenceStatusIcon success";
        } else {
            logText = "updatePresenceStatusIcon failed(background view)";
        }

        LogUtil.debug(TAG, logText);
    }

    /**
     * Decodes the five phone status icons once per activity. recyclePhoneStatusBitmaps frees these
     * same keys in onDestroy.
     */
    private void initPhoneStatusBitmaps() {
        phoneStatusBitmaps = new Hashtable<PhoneStatus, Bitmap>();
        Resources res = getResources();

        Bitmap b4PhoneStatus1 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_call_available4);
        phoneStatusBitmaps.put(PhoneStatus.OUTOFSRV, b4PhoneStatus1);

        Bitmap b4PhoneStatus2 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_call_idle4);
        phoneStatusBitmaps.put(PhoneStatus.IDLE, b4PhoneStatus2);

        Bitmap b4PhoneStatus3 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_call_busy4);
        phoneStatusBitmaps.put(PhoneStatus.BUSY, b4PhoneStatus3);

        Bitmap b4PhoneStatus4 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_call_dnd4);
        phoneStatusBitmaps.put(PhoneStatus.DND, b4PhoneStatus4);

        Bitmap b4PhoneStatus5 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_call_away_busy4);
        phoneStatusBitmaps.put(PhoneStatus.FWD, b4PhoneStatus5);
    }

    /**
     * Decodes thirteen video icons. The AND_ and MAC_ entries reuse the base drawables but are
     * decoded separately, so each entry is its own Bitmap and recycling one does not touch
     * another.
     */
    private void initVideoStatusBitmaps() {
        videoStatusBitmaps = new Hashtable<ContactAvailability, Bitmap>();
        Resources res = getResources();

        Bitmap b4VideoStatus1 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_offline4);
        videoStatusBitmaps.put(ContactAvailability.OFFLINE, b4VideoStatus1);

        Bitmap b4VideoStatus2 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_busy4);
        videoStatusBitmaps.put(ContactAvailability.BUSY, b4VideoStatus2);

        Bitmap b4VideoStatus3 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_not_available4);
        videoStatusBitmaps.put(ContactAvailability.UNAVAILABLE, b4VideoStatus3);

        Bitmap b4VideoStatus4 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_idle4);
        videoStatusBitmaps.put(ContactAvailability.IDLE, b4VideoStatus4);

        Bitmap b4VideoStatus5 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_dnd4);
        videoStatusBitmaps.put(ContactAvailability.DND, b4VideoStatus5);

        // AND
        Bitmap b4VideoStatus6 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_busy4);
        videoStatusBitmaps.put(ContactAvailability.AND_BUSY, b4VideoStatus6);

        Bitmap b4VideoStatus7 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_not_available4);
        videoStatusBitmaps.put(ContactAvailability.AND_UNAVAILABLE, b4VideoStatus7);

        Bitmap b4VideoStatus8 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_idle4);
        videoStatusBitmaps.put(ContactAvailability.AND_IDLE, b4VideoStatus8);

        Bitmap b4VideoStatus9 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_dnd4);
        videoStatusBitmaps.put(ContactAvailability.AND_DND, b4VideoStatus9);

        // MAC
        Bitmap b4VideoStatus10 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_busy4);
        videoStatusBitmaps.put(ContactAvailability.MAC_BUSY, b4VideoStatus10);

        Bitmap b4VideoStatus11 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_not_available4);
        videoStatusBitmaps.put(ContactAvailability.MAC_UNAVAILABLE, b4VideoStatus11);

        Bitmap b4VideoStatus12 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_idle4);
        videoStatusBitmaps.put(ContactAvailability.MAC_IDLE, b4VideoStatus12);

        Bitmap b4VideoStatus13 = BitmapFactory.decodeResource(res,
                R.drawable.presnce_video_dnd4);
        videoStatusBitmaps.put(ContactAvailability.MAC_DND, b4VideoStatus13);

    }

    /**
     * Sends a delete request for the contact behind a progress dialog and timeout. PREMIUM and
     * BASIC fall through to the post at the end (what 40008, arg1 0, arg2 peerKey to
     * SIPService.commonHandler). STANDARD posts COMMON_MESSAGE_START_DELDIS_PREMEM with arg1 =
     * peerKey to UcPbxManager.commonHandler and returns. Other client types do nothing. With a
     * null target handler the dialog stays until the timeout reports failure.
     */
    private void deleteMember() {
        Message msg;
        
        if (serviceProfile.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(PresenceFeatureActivity.this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The timeout is armed before the handler check, so even an unsent request clears its
            // dialog after five seconds.
            mainHandler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

            if (SIPService.commonHandler == null) {
                LogUtil.error(TAG,
                "@deleteMember : SIPService.mHandler is null");
                return;
            }
        } else if (serviceProfile.getClientType().equals(VersionConfig.ClientType.BASIC)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            
            progressDialog = new ProgressDialog(PresenceFeatureActivity.this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            mainHandler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

            if (SIPService.commonHandler == null) {
                LogUtil.error(TAG,
                    "@deleteMember : SIPService.mHandler is null");
                return;
            }
        } else if (serviceProfile.getClientType() == VersionConfig.ClientType.STANDARD) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(PresenceFeatureActivity.this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            mainHandler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

            if (UcPbxManager.commonHandler != null) {
                msg = Message.obtain();

                msg.what = UcPbxManager.COMMON_MESSAGE_START_DELDIS_PREMEM;
                msg.arg1 = peerKey;
                UcPbxManager.commonHandler.sendMessage(msg);
                return;
            } else {
                LogUtil.error(TAG,
                        "@deleteMember : UCPBXManager.mCommonMsgHandler is null");
                return;
            }
        } else {
            return;
        }
        // Reached only by PREMIUM and BASIC, after their null check has passed.
        msg = Message.obtain();
        msg.what = 40008;
        msg.arg1 = 0;
        msg.arg2 = peerKey;

        SIPService.commonHandler.sendMessage(msg);
    }

    /**
     * Looks up a department name by key in the organization table. It returns null when the
     * mobile_organ_tree_pref setting is off, the key is negative, or no row matches; the caller
     * then falls back to office_department.
     */
    private String getDepartmentName(int orgDepartmentKey) {
        LogUtil.debug(TAG, "@findMyDepartmentFromOrgByDeptKey : process");

        final SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        boolean isMobileOrganTree = pref.getBoolean(
                "mobile_organ_tree_pref", false);

        if (!isMobileOrganTree) {
            LogUtil.error(
                    TAG,
                    "@findMyDepartmentFromOrgByDeptKey : oam value is not use organization -> return");
            return null;
        }

        String officeDept = null;
        if (orgDepartmentKey < 0) {
            LogUtil.error(TAG,
                "@findMyDepartmentFromOrgByDeptKey : department key is invalid -> return");
            return officeDept;
        }

        Cursor c = presenceDb.fetchOrganizationByDepartmentKey(orgDepartmentKey);

        if (c != null) {
            if (c.getCount() > 0) {
                officeDept = c.getString(c.getColumnIndex("office_department"));
                c.close();
            } else {
                LogUtil.error(TAG,
                        "@findMyDepartmentFromOrgByDeptKey : mCursor is empty -> return");
                c.close();
            }
        } else {
            LogUtil.error(TAG,
                    "@findMyDepartmentFromOrgByDeptKey : mCursor is null -> return");
        }

        return officeDept;
    }

    /**
     * Read at click time, so the zoom view gets the picture from the latest refresh.
     */
    private Bitmap getPictureBitmap() {
        return pictureBitmap;
    }

    /**
     * Caches column positions by name from the presence member cursor; a column missing from the
     * query gets -1.
     */
    private void cacheColumnIndexes(Cursor mCursor) {
        firstNameColumn = mCursor.getColumnIndex("first_name");
        phoneStatusColumn = mCursor.getColumnIndex("phone_status");
        videoStatusColumn = mCursor.getColumnIndex("video_status");
        memberKeyColumn = mCursor.getColumnIndex("member_key");
        desktopPhone1Column = mCursor.getColumnIndex("desktop_phone1");
        desktopPhone2Column = mCursor.getColumnIndex("desktop_phone2");
        desktopPhone3Column = mCursor.getColumnIndex("desktop_phone3");
        cellularPhoneColumn = mCursor.getColumnIndex("cellular_phone");
        homePhoneColumn = mCursor.getColumnIndex("home_telephone");
        officePhoneColumn = mCursor.getColumnIndex("office_telephone");
        emailColumn = mCursor.getColumnIndex("email_address1");
    }

    /**
     * Finishes the activity for an orientation other than landscape or portrait, such as
     * ORIENTATION_UNDEFINED.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.debug(TAG,
                "@onConfigurationChanged : process");

        int orientation = newConfig.orientation;
        if ((orientation != Configuration.ORIENTATION_LANDSCAPE)
                && (orientation != Configuration.ORIENTATION_PORTRAIT)) {
            finish();
        }
    }

    /**
     * Reads the launch extras (-1 when absent), binds the list and header views, decodes the
     * status bitmaps and registers with ActivityStackManager. The row itself is first read in
     * onResume through refreshPresenceView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WidgetManager.applyStatusBarColor(this.getWindow());
        getActionBar().setDisplayHomeAsUpEnabled(true);

        LogUtil.debug(TAG, "@onCreate");

        activityContext = this;

        // The static handler is created once; later instances re-attach it, so requests in flight
        // reach the newest screen.
        if (mainHandler == null) {
            mainHandler = new MainHandler(this);
        } else {
            mainHandler.attachActivity(this);
        }

        Intent i = getIntent();
        primaryKey = i.getIntExtra("primary_key", -1);
        fromType = i.getIntExtra("from", -1);
        peerKey = i.getIntExtra("key", -1);
        titleExtra = i.getStringExtra("title_text");

        presenceDb = SqliteDbAdapter.getInstance(this);
        
        LogUtil.debug(TAG, "@onCreate : mPrimaryKey [" + primaryKey + "]");
        LogUtil.debug(TAG, "@onCreate : mFromType [" + fromType + "]");
        LogUtil.debug(TAG, "@onCreate : mPeerKey [" + peerKey + "]");

        serviceProfile = VersionConfig.getInstance(getApplicationContext());
       
        setContentView(R.layout.presence_shared_features);
        
        featureListView = (ListView) findViewById(R.id.list_presence_shared_feature_menu);
        featureListView.setOnItemClickListener(this);
        featureListView.setLongClickable(true);
        featureListView.setOnItemLongClickListener(this);
        featureListView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
        featureListView.setDividerHeight(1);
        featureListView.setSelector(R.drawable.list_selector_background);

        titleText = (TextView) findViewById(R.id.text_presence_shared_feature_title);
        subtitleText = (TextView) findViewById(R.id.text_presence_shared_feature_sub);
        subtitleText.setSelected(true);

        favoritesToggle = (ToggleButton) findViewById(R.id.toggle_presence_feature_favorites);
        // The listener only logs, and the toggle is hidden just below.
        favoritesToggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        LogUtil.debug(TAG, "onCheckedChanged:"
                                        + isChecked);
                    }
                });
        favoritesToggle.setVisibility(View.GONE);

        initPhoneStatusBitmaps();
        initVideoStatusBitmaps();

        // Paired with removeSubActivity in onDestroy.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * Builds the managed dialogs: delete confirmation, move-to group list and the no-group notice.
     * Each button calls removeDialog, so the next showDialog builds it again; the move list
     * therefore picks up the groupNames array computed just before the dialog is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DialogInterface.OnClickListener okOnClickListener;
        DialogInterface.OnClickListener cancelOnClickListener;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
        case DIALOG_DELETE_USER:
            okOnClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Sends the request first; the result comes back through mainHandler.
                    deleteMember();
                    removeDialog(DIALOG_DELETE_USER);
                }
            };
            cancelOnClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeDialog(DIALOG_DELETE_USER);
                }
            };

            builder.setTitle(getString(R.string.presence_child_delete));
            builder.setMessage(getString(R.string.presence_child_delete_mem_warning));
            builder.setPositiveButton(getString(R.string.ok), okOnClickListener);
            builder.setNegativeButton(getString(R.string.cancel), cancelOnClickListener);
            break;
        case DIALOG_MOVE_TO:
            DialogInterface.OnClickListener listOnClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LogUtil.debug(TAG, "click [" + whichButton + "]");

                    // whichButton is the item index, valid in groupNames because the list was
                    // built from that same array.
                    moveToGroup(groupNames[whichButton]);
                    removeDialog(DIALOG_MOVE_TO);
                }
            };

            cancelOnClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeDialog(DIALOG_MOVE_TO);
                }
            };

            builder.setTitle(getString(R.string.presence_child_move));
            builder.setSingleChoiceItems(groupNames, -1, listOnClickListener);
            builder.setNegativeButton(getString(R.string.cancel), cancelOnClickListener);

            break;
        case DIALOG_NO_GROUP:
            okOnClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeDialog(DIALOG_NO_GROUP);
                }
            };

            builder.setTitle(getString(R.string.move_to));
            builder.setMessage(getString(R.string.no_group_no_move));
            builder.setNeutralButton(getString(R.string.ok), okOnClickListener);
            break;
        default:
            return null;
        }

        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * Inflates the option menu and keeps the Menu so that onKeyUp and onOptionsItemSelected can
     * drive it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogUtil.debug(TAG, "onCreateOptionsMenu");

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.presence_feature_option, menu);
        optionMenu = menu;
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /**
     * Frees the status bitmaps and dialogs. Handler messages are removed and the handler detached
     * only when it still points at this instance, since a newer instance that re-attached it must
     * keep its pending messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.debug(TAG, "onDestroy");

        if (videoStatusBitmaps != null) {
            recycleVideoStatusBitmaps();
        }

        if (phoneStatusBitmaps != null) {
            recyclePhoneStatusBitmaps();
        }

        isResumed = false;
        if (mainHandler != null && mainHandler.activityRef.get() == this) {
            mainHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);
            mainHandler.removeMessages(MESSAGE_PRE_DELDIS_IND);
            mainHandler.removeMessages(MESSAGE_PRE_GROUP_MEM_MOVE_IND);
            mainHandler.removeMessages(MESSAGE_PRESENCE_NOTIFY);
            mainHandler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY);
            mainHandler.removeMessages(MESSAGE_PRE_DELDIS_IND_STD);
            mainHandler.removeMessages(MESSAGE_PRESENCE_NOTIFY_STD);
            mainHandler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY_STD);
            mainHandler.removeMessages(MESSAGE_PRE_GRP_MEM_MOVE_NOTIFY);
            mainHandler.removeMessages(MESSAGE_PRE_MEM_DEL_NOTIFY);
            mainHandler.clearActivity();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (callTypeDialog != null) {
            callTypeDialog.dismiss();
        }

        if (optionMenu != null) {
            optionMenu.close();
        }
        optionMenu = null;

        ActivityStackManager.getInstance().removeSubActivity(this);

        pictureBitmap = null;
    }

    /**
     * Runs the tapped row's action, chosen by comparing its label. Desktop numbers are refused
     * while the phone status is OUTOFSRV. Outside WOV_MEX, ucs_call_mode_pref (default "0") picks
     * the call: "0" VoIP, blocked when the contact's phone is DND; "1" callback; "2" callthrough;
     * "3" mobile direct; anything else asks. In WOV_MEX, ucs_call_mode_mex_pref (default "3") is
     * used, a non-zero saved phone state shows a failure, and there is no VoIP option.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String mode;

        LogUtil.debug(TAG, "@onItemClick : mPhoneStatus=" + phoneStatus);

        if ((parent == null) || (!parent.equals(featureListView))) {
            return;
        }

        LogUtil.debug(
                TAG,
                "onItemClick: position:" + position + ", string:"
                        + featureItems.get(position).getFirst());

        if (featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop1))
                || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop2))
                || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop3))) {
            if(phoneStatus == PhoneStatus.OUTOFSRV.ordinal() ) {
                return;
            }
                if (!serviceProfile.isMexFeatureAvailable()
                    || !serviceProfile.getCallControlMode().equals(
                    VersionConfig.CallControlMode.WOV_MEX)) {
                SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());

                mode = preferences.getString("ucs_call_mode_pref", "0");
                if ("0".equals(mode)) {
                    if (isCallDndActive()) {
                        return;
                    } else {
                        CallRequester.requestVoipCall(getApplicationContext(),
                                featureItems.get(position).getSecond(), peerKey, contactName);
                    }
                } else if ("1".equals(mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callback", featureItems.get(position).getSecond());
                } else if ("2".equals(mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callthrough", featureItems.get(position).getSecond());
                } else if ("3".equals(mode)) {
                        CallRequester.requestMobileDirectCall(getApplicationContext(),
                                featureItems.get(position).getSecond());
                } else {
                    CallRequester.requestCallModeAsk(getApplicationContext(),
                            featureItems.get(position).getSecond());
                }
            } else {
                SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());

                // A WOV_MEX call needs the saved phone state to be 0; any other value stops the
                // call with the failure snackbar.
                mode = preferences.getString("ucs_call_mode_mex_pref", "3");
                int wifi_state = TelephonyHelper.getInstance(getApplicationContext()).
                getSavedPhoneState(getApplicationContext());

                if(wifi_state != 0) {
                    String err_message = getResources().getString(R.string.make_call_result_fail);
                    WidgetManager.showSnackBar(this, err_message, Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return;
                }

                if ("1".equals(mode)) {
                    CallRequester.requestIpktsService(getApplicationContext(),
                                "callback", featureItems.get(position).getSecond());
                } else if ("2".equals(mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callthrough", featureItems.get(position).getSecond());
                } else if ("3".equals(mode)) {
                    CallRequester.requestMobileDirectCall(getApplicationContext(),featureItems.get(position).getSecond());
                } else {
                    CallRequester.requestCallModeAsk(getApplicationContext(),
                            featureItems.get(position).getSecond());
                }

            }
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_cellular))
                || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_office))
                || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_home))
                || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_other))) {

                // Cellular, office, home and other numbers follow the same modes without the
                // OUTOFSRV and DND checks.
                if (!serviceProfile.isMexFeatureAvailable()
                    || !serviceProfile.getCallControlMode().equals(
                    VersionConfig.CallControlMode.WOV_MEX)) {

                SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());

                mode = preferences.getString("ucs_call_mode_pref", "0");
                if ("0".equals(mode)) {
                        CallRequester.requestVoipCall(getApplicationContext(),
                                featureItems.get(position).getSecond(), peerKey, contactName);
                } else if ("1".equals(mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callback", featureItems.get(position).getSecond());
                } else if ("2".equals(mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callthrough", featureItems.get(position).getSecond());
                } else if ("3".equals(mode)) {
                        CallRequester.requestMobileDirectCall(getApplicationContext(),
                                featureItems.get(position).getSecond());
                } else {
                    CallRequester.requestCallModeAsk(getApplicationContext(),
                            featureItems.get(position).getSecond());
                }
            } else {
                SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());

                mode = preferences.getString("ucs_call_mode_mex_pref", "3");
                int wifi_state = TelephonyHelper.getInstance(getApplicationContext()).
                getSavedPhoneState(getApplicationContext());

                if(wifi_state != 0) {
                    String err_message = getResources().getString(R.string.make_call_result_fail);
                    WidgetManager.showSnackBar(this, err_message, Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return;
                }

                if ("1".equals(mode)) {
                    CallRequester.requestIpktsService(getApplicationContext(),
                                "callback", featureItems.get(position).getSecond());
                } else if ("2".equals(mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callthrough", featureItems.get(position).getSecond());
                } else if ("3".equals(mode)) {
                    CallRequester.requestMobileDirectCall(getApplicationContext(),featureItems.get(position).getSecond());
                } else {
                    CallRequester.requestCallModeAsk(getApplicationContext(),
                            featureItems.get(position).getSecond());
                }
            }
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.call_back))) {
                // Callback and callthrough open a number picker; the chosen number goes to
                // requestIpktsService with that type.
                showCallTypeDialog("callback");
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.call_through))) {
                showCallTypeDialog("callthrough");
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.im))) {
            // isImDndActive returns true on a missing row as well as on DND, so chat is not
            // started in either case.
            if (isImDndActive()) {
                return;
            }

            startChat();
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.email))) {
            sendEmail();
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.sms))) {
            sendSms(featureItems.get(position).getSecond());
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.detatil_inforamtion))) {
            showDetailInfo();
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.leave_a_note))) {
            leaveNote();
        }
    }

    /**
     * Long press offers to copy the row's text. Desktop numbers lose the tenant prefix when it
     * equals the user's own; example: prefix "12" and number "121001" copy "1001". Email is
     * re-read from the database. Other rows, or no text, return false, so the press is not
     * consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        if ((parent == null) || (!parent.equals(featureListView))) {
            return false;
        }

        LogUtil.debug(
                TAG,
                "onItemLongClick: position:" + position + ", string:"
                        + featureItems.get(position).getFirst());

        String textToCopy = null;

        if (featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop1))
                || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop2))
                || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop3))) {
            String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());

            textToCopy = featureItems.get(position).getSecond();
            if (myTenantPrefix != null && !TextUtils.isEmpty(myTenantPrefix)
                    && !TextUtils.isEmpty(tenantPrefix)
                    && myTenantPrefix.equals(tenantPrefix)) {
                if (textToCopy.startsWith(tenantPrefix)) {
                    textToCopy = textToCopy.substring(tenantPrefix.length());
                }
            }

        } else if (featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_cellular))
            || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_office))
            || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_home))
            || featureItems.get(position).getFirst().equals(getString(R.string.make_a_call_other))) {
            textToCopy = featureItems.get(position).getSecond();
        } else if (featureItems.get(position).getFirst().equals(getString(R.string.email))) {
            Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);
            if (mCursor == null) {
                LogUtil.error(TAG, "@onItemLongClick : mCursor is null!!");
                return false;
            }

            if (mCursor.moveToFirst()) {
                textToCopy = mCursor.getString(emailColumn);
            } else {
                mCursor.close();
                LogUtil.error(TAG, "@onItemLongClick : mCursor is empty");
                return false;
            }
            mCursor.close();
        }

        if (textToCopy == null) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(R.string.copy_text);
        // Final copy so that the click listener can capture it.
        final String copyText = textToCopy;
        builder.setItems(new CharSequence[] { getString(R.string.copy) },
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) activityContext
                                .getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setText(copyText);
                        dialog.dismiss();
                    }
                });

        builder.show();

        return true;
    }

    /**
     * The hardware Menu key opens the feature submenu directly and is always consumed, even when
     * no menu has been created yet.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.debug(TAG, "@onKeyUp : process keyCode ["
                        + keyCode + "]");

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (optionMenu != null) {
                boolean isPerformed = optionMenu.performIdentifierAction(
                        R.id.presence_feature__menu, 0);

                LogUtil.debug(TAG, "@onKeyUp : isPerformed ["
                                + isPerformed + "]");
            } else {
                LogUtil.error(TAG, "@onKeyUp : optionMenu is null");
            }

            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Delete asks for confirmation; move-to computes the other groups first and shows either the
     * list or the no-group notice; home finishes. After any item the menu is invalidated, closed
     * and reopened while a window exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.debug(TAG, "onOptionsItemSelected");

        switch (item.getItemId()) {
        case R.id.presence_feature_menu_delete_user:
            LogUtil.debug(TAG, "Option menu: item1");

            showDialog(DIALOG_DELETE_USER);
            break;
        case R.id.presence_feature_menu_move_to:
            LogUtil.debug(TAG, "Option menu: item2");

            groupNames = getOtherGroupNames();
            if (groupNames != null) {
                showDialog(DIALOG_MOVE_TO);
            } else {
                showDialog(DIALOG_NO_GROUP);
            }
            break;
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }

        super.onOptionsItemSelected(item);

        invalidateOptionsMenu();

        if (optionMenu != null) {
            optionMenu.close();
        }

        if (getWindow() != null) {
            openOptionsMenu();
        }

        return true;
    }

    /**
     * Cleared before super so that notices arriving while paused skip the header update.
     */
    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();

        LogUtil.debug(TAG, "onPause");
    }

    /**
     * Move-to is hidden for STANDARD and shown for PREMIUM and BASIC; other client types keep the
     * inflated visibility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Menu psubmenu = menu.findItem(R.id.presence_feature__menu)
                .getSubMenu();
        MenuItem moveItem = psubmenu.findItem(R.id.presence_feature_menu_move_to);

        if (serviceProfile.getClientType()
                .equals(VersionConfig.ClientType.STANDARD)) {
            moveItem.setVisible(false);
        } else if (serviceProfile.getClientType()
                .equals(VersionConfig.ClientType.PREMIUM)
                || serviceProfile.getClientType()
                        .equals(VersionConfig.ClientType.BASIC)) {
            moveItem.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.debug(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;

        LogUtil.debug(TAG, "onResume");

        refreshPresenceView();
    }

    /**
     * When keep-alive is on, asks the service to leave power-save one second from now.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.debug(TAG, "onStart");

        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message msg = Message.obtain();
                msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                msg.obj = getApplicationContext();

                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
            } else {
                LogUtil.error(TAG,
                        "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * When the app's task has gone to the background, asks the keep-alive service to enter
     * power-save one second from now.
     */
    @Override
    protected void onStop() {
        super.onStop();

        isResumed = false;

        LogUtil.debug(TAG, "onStop");

        if (TaskManager.getInstance(getApplicationContext())
                .isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message msg = Message.obtain();
                msg.what = KeepAliveService.MSG_START_POWER_SAVE;
                msg.obj = getApplicationContext();

                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
            } else {
                LogUtil.error(TAG,
                        "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * True only when the row's phone_status equals DND; it then shows "<name>" plus the DND text
     * when a name exists. A null or empty cursor returns false, so the call goes ahead.
     */
    boolean isCallDndActive() {
        LogUtil.debug(TAG, "@checkUserStatusCallDnd : process");
        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        if (mCursor == null) {
            LogUtil.error(TAG,
                    "@checkUserStatusCallDnd : mCursor is null!!");
            return false;
        }

        if (mCursor.moveToFirst()) {
            int iPhoneStatus = mCursor.getInt(mCursor
                    .getColumnIndex("phone_status"));
            if (iPhoneStatus == PhoneStatus.DND.ordinal()) {

                String name = mCursor.getString(firstNameColumn);
                mCursor.close();

                if ((name != null) && name.length() != 0) {
                    WidgetManager.showSnackBar(
                            this,
                            name
                                    + getResources().getString(
                                            R.string.do_not_action_dnd), Snackbar.SnackbarDuration.LENGTH_SHORT);
                }

                return true;
            }

            mCursor.close();
            return false;
        } else {
            mCursor.close();
            LogUtil.error(TAG,
                    "@checkUserStatusCallDnd : mCursor is empty");
            return false;
        }
    }

    /**
     * Returns true for IM DND, showing the same name-plus-DND message, and also for a null or
     * empty cursor, so chat is blocked when the contact can't be read.
     */
    boolean isImDndActive() {
        LogUtil.debug(TAG, "@checkUserStatusIMDnd : process");
        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        if (mCursor == null) {
            LogUtil.error(TAG,
                    "@checkUserStatusIMDnd : mCursor is null!!");
            return true;
        }

        if (mCursor.moveToFirst()) {
            int imStatus = mCursor
                    .getInt(mCursor.getColumnIndex("im_status"));

            if (imStatus == ImStatus.DND.ordinal()) {
                String name = mCursor.getString(firstNameColumn);

                if ((name != null) && name.length() != 0) {
                    WidgetManager.showSnackBar(
                            this,
                            name
                                    + getResources().getString(
                                            R.string.do_not_action_dnd), Snackbar.SnackbarDuration.LENGTH_SHORT);
                }
                mCursor.close();

                return true;
            } else {
                mCursor.close();
                return false;
            }
        } else {
            mCursor.close();
            LogUtil.error(TAG,
                    "@checkUserStatusIMDnd : mCursor is empty");
            return true;
        }
    }

    /**
     * Offers the contact's numbers for a callback or callthrough request. It keeps two parallel
     * lists: the displayed text, with desktop numbers stripped of a matching tenant prefix, and
     * the number actually dialed. Example: same prefix "12" and desktop "121001" show "1001" but
     * dial "121001". With no numbers it shows a snackbar instead.
     */
    public void showCallTypeDialog(final String callType) {
        LogUtil.debug(TAG, "createCallTypeDialog(): " + callType + " peer key [" + peerKey + "]");
        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

        if (mCursor == null) {
            LogUtil.error(TAG,
                    "@createCallTypeDialog : mCursor is null!!");
            return;
        }

        if (mCursor.moveToFirst()) {
            // Caches indexes itself so that it does not depend on an earlier refresh.
            cacheColumnIndexes(mCursor);
            
            String tenantPrefix_mine = CommonPrefs.getMyTenantPrefix(getApplicationContext());

            String mDeskPhoneNumber1 = null;
            String mDeskPhoneNumber2 = null;
            String mDeskPhoneNumber3 = null;
            String mCellPhoneNumber = null;
            String mHomePhoneNumber = null;
            String mOfficePhoneNumber = null;
            String tenantPrefix;

            String logMessage;

            tenantPrefix = mCursor.getString(mCursor
                    .getColumnIndex("tenant_prefix"));

            String tempNumber = mCursor.getString(desktopPhone1Column);
            mDeskPhoneNumber1 = tempNumber;
            
            String editedTempNumberDisplay;
            // The prefix is stripped only when both prefixes are non-empty and equal, and the
            // number starts with it.
            if (!TextUtils.isEmpty(tempNumber)
                    && (tenantPrefix_mine != null)
                    && !TextUtils.isEmpty(tenantPrefix_mine)
                    && !TextUtils.isEmpty(tenantPrefix)
                    && tenantPrefix_mine.equals(tenantPrefix)) {
                if (tempNumber.startsWith(tenantPrefix)) {
                    editedTempNumberDisplay = tempNumber
                            .substring(tenantPrefix.length());
                } else {
                    editedTempNumberDisplay = tempNumber;
                }
            } else {
                editedTempNumberDisplay = tempNumber;
            }

            tempNumber = mCursor.getString(desktopPhone2Column);
            mDeskPhoneNumber2 = tempNumber;
            
            String editedTempNumberDisplay2;
            if (!TextUtils.isEmpty(tempNumber)
                    && (tenantPrefix_mine != null)
                    && !TextUtils.isEmpty(tenantPrefix_mine)
                    && !TextUtils.isEmpty(tenantPrefix)
                    && tenantPrefix_mine.equals(tenantPrefix)) {
                if (tempNumber.startsWith(tenantPrefix)) {
                    editedTempNumberDisplay2 = tempNumber
                            .substring(tenantPrefix.length());
                } else {
                    editedTempNumberDisplay2 = tempNumber;
                }
            } else {
                editedTempNumberDisplay2 = tempNumber;
            }

            tempNumber = mCursor.getString(desktopPhone3Column);
            mDeskPhoneNumber3 = tempNumber;
            
            String editedTempNumberDisplay3;
            if (!TextUtils.isEmpty(tempNumber)
                    && (tenantPrefix_mine != null)
                    && !TextUtils.isEmpty(tenantPrefix_mine)
                    && !TextUtils.isEmpty(tenantPrefix)
                    && tenantPrefix_mine.equals(tenantPrefix)) {
                if (tempNumber.startsWith(tenantPrefix)) {
                    editedTempNumberDisplay3 = tempNumber
                            .substring(tenantPrefix.length());
                } else {
                    editedTempNumberDisplay3 = tempNumber;
                }
            } else {
                editedTempNumberDisplay3 = tempNumber;
            }

            // Cellular, home and office numbers are shown and dialed unchanged.
            mCellPhoneNumber = mCursor.getString(cellularPhoneColumn);
            mHomePhoneNumber = mCursor.getString(homePhoneColumn);
            mOfficePhoneNumber = mCursor.getString(officePhoneColumn);

            logMessage = "mDeskPhoneNumber1 = "
                            + mDeskPhoneNumber1
                            + ", mDeskPhoneNumber2 = "
                            + mDeskPhoneNumber2
                            + ", mDeskPhoneNumber3 = "
                            + mDeskPhoneNumber3
                            + ", mCellPhoneNumber = "
                            + mCellPhoneNumber
                            + ", mHomePhoneNumber = "
                            + mHomePhoneNumber
                            + ", mOfficePhoneNumber = " + mOfficePhoneNumber;
            LogUtil.debug(TAG, logMessage);

            // Displayed numbers (tenant prefix stripped) and the numbers actually dialed
            final ArrayList<String> arrayList = new ArrayList<String>();
            final ArrayList<String> returnList = new ArrayList<String>();

            if (!TextUtils.isEmpty(mDeskPhoneNumber1)) {
                arrayList.add(editedTempNumberDisplay);
                returnList.add(mDeskPhoneNumber1);
            }

            if (!TextUtils.isEmpty(mDeskPhoneNumber2)) {
                arrayList.add(editedTempNumberDisplay2);
                returnList.add(mDeskPhoneNumber2);
            }

            if (!TextUtils.isEmpty(mDeskPhoneNumber3)) {
                arrayList.add(editedTempNumberDisplay3);
                returnList.add(mDeskPhoneNumber3);
            }

            if (!TextUtils.isEmpty(mCellPhoneNumber)) {
                arrayList.add(mCellPhoneNumber);
                returnList.add(mCellPhoneNumber);
            }

            if (!TextUtils.isEmpty(mHomePhoneNumber)) {
                arrayList.add(mHomePhoneNumber);
                returnList.add(mHomePhoneNumber);
            }

            if (!TextUtils.isEmpty(mOfficePhoneNumber)) {
                arrayList.add(mOfficePhoneNumber);
                returnList.add(mOfficePhoneNumber);
            }

            final String[] mArray = arrayList.toArray(new String[arrayList
                    .size()]);

            for (int i = 0; i < mArray.length; i++) {
                logMessage = "mArray[" + i + "]:" + mArray[i];

                LogUtil.debug(TAG, logMessage);
            }

            if (mArray.length != 0) {
                // Only one picker is kept; a showing one is replaced.
                if ((callTypeDialog != null) && (callTypeDialog.isShowing())) {
                    callTypeDialog.dismiss();
                }

                final DialogInterface.OnClickListener listener_cbct = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Both lists are filled in the same order, so one index selects the shown
                        // and the dialed number together.
                        String value = arrayList.get(whichButton);
                        LogUtil.debug(TAG, "click -> " + value);
                        String target = returnList.get(whichButton);
                        CallRequester.requestIpktsService(getApplicationContext(), callType, target);
                        callTypeDialog.dismiss();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.destination_number_settings));

                builder.setSingleChoiceItems(mArray, -1, listener_cbct);
                callTypeDialog = builder.create();
                callTypeDialog.setCancelable(true);
                callTypeDialog.show();
            } else {
                String notifyEmptyMessage = getResources().getString(R.string.cbct_dest_number_empty);
                WidgetManager.showSnackBar(this, notifyEmptyMessage, Snackbar.SnackbarDuration.LENGTH_SHORT);
            }

            mCursor.close();
        } else {
            mCursor.close();
            LogUtil.error(TAG,
                    "@createCallTypeDialog : mCursor is empty");
        }
    }

    /**
     * Inner, not static, so that getView reads the activity's tenantPrefix, phoneStatus, cached
     * column indexes and preferences.
     */
    public class FeatureListAdapter extends
            ArrayAdapter<TypedStringPair> {
        private ArrayList<TypedStringPair> features;
        

        public FeatureListAdapter(Context context, int textViewResourceId,
                ArrayList<TypedStringPair> features) {
            super(context, textViewResourceId, features);
            this.features = features;
        }

        /**
         * Fills a row: label, info text (desktop numbers without a matching tenant prefix) and
         * icons. Call rows get a call icon (the off icon for desktop numbers while OUTOFSRV) and
         * an SMS button when enable_sms_pref is not 0 (default 1). Desktop rows also re-read the
         * phone status to grey the number when out of service. Other rows hide the SMS button and
         * show an icon for their kind.
         */
        @Override
        @SuppressLint("InflateParams")
        @TargetApi(Build.VERSION_CODES.M)
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Reuses the recycled row view when the list passes one in.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.extra_features_row, null);
            }

            TypedStringPair feature = features.get(position);

            if (feature != null) {
                String tmp = null;

                TextView tv = (TextView) v
                        .findViewById(R.id.text_extra_feature_name);
                if (tv != null) {
                    tv.setText(feature.getFirst());
                }

                tv = (TextView) v.findViewById(R.id.text_extra_feature_info);
                if (tv != null) {
                    tmp = feature.getSecond();

                    if (tmp != null) {
                        if (feature.getFirst().equals(
                                getString(R.string.make_a_call_desktop1))
                                || feature.getFirst().equals(
                                        getString(R.string.make_a_call_desktop2))
                                || feature.getFirst().equals(
                                        getString(R.string.make_a_call_desktop3))) {
                            String myTenantPrefix = CommonPrefs
                                    .getMyTenantPrefix(getApplicationContext());
                            if (myTenantPrefix != null
                                    && !TextUtils.isEmpty(myTenantPrefix)
                                    && !TextUtils.isEmpty(tenantPrefix)
                                    && myTenantPrefix.equals(tenantPrefix)) {
                                if (tmp.startsWith(tenantPrefix)) {
                                    tmp = tmp.substring(tenantPrefix.length());
                                }
                            }
                        }
                        tv.setText(tmp);
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        // With no info text the label layout is stretched to full height with
                        // weight 9 and centered vertically.
                        tv.setVisibility(View.GONE);
                        LinearLayout ll = (LinearLayout) v
                                .findViewById(R.id.layout_extra_feature_text);
                        ll.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 9));
                        ll.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }

                if (feature.getFirst().equals(
                        getString(R.string.make_a_call_desktop1))
                        || feature.getFirst().equals(
                                getString(R.string.make_a_call_desktop2))
                        || feature.getFirst().equals(
                                getString(R.string.make_a_call_desktop3))
                        || feature.getFirst().equals(
                                getString(R.string.make_a_call_cellular))
                        || feature.getFirst().equals(
                                getString(R.string.make_a_call_office))
                        || feature.getFirst().equals(
                                getString(R.string.make_a_call_home))) {
                    ImageView iv = (ImageView) v
                            .findViewById(R.id.image_extra_feature_call_icon);

                    if (feature.getFirst().equals(
                            getString(R.string.make_a_call_desktop1))
                            || feature.getFirst().equals(
                                    getString(R.string.make_a_call_desktop2))
                            || feature.getFirst().equals(
                                    getString(R.string.make_a_call_desktop3))) {
                        Bitmap bitmap = null;
                        if (phoneStatus == PhoneStatus.OUTOFSRV.ordinal()) {
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_list_call_off);
                        } else {
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_list_call);
                        }
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_call);
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }
                    }

                    View divider = v.findViewById(R.id.divider);
                    ImageView imageView = (ImageView) v
                            .findViewById(R.id.image_extra_feature_icon);

                    final SharedPreferences pref = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());

                    // Stored as an int, where any non-zero value enables the SMS button.
                    boolean isSmsEnable = pref.getInt(
                            "enable_sms_pref", 1) != 0 ? true
                            : false;

                    if (isSmsEnable) {
                        divider.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        // The row position is kept in the tag so that the click handler knows
                        // which number to text.
                        imageView.setTag(Integer.valueOf(position));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int position = (Integer) v.getTag();

                                LogUtil.debug(TAG,
                                        "ImageView : onClick, position:"
                                                + position);
                                sendSms(features.get(position).getSecond());
                            }
                        });
                    } else {
                        divider.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                    }

                    // The type is the column index stored by buildFeatureMenu, so matching a
                    // cached desktop column marks a desktop row.
                    int type = feature.getType();

                    if (type == desktopPhone1Column || type == desktopPhone2Column
                            || type == desktopPhone3Column) {
                        Cursor mCursor = presenceDb.queryPresenceMembers(peerKey, true);

                        if (mCursor != null) {
                            if (mCursor.getCount() > 0) {
                                int nPhoneStatus = mCursor
                                        .getInt(phoneStatusColumn);
                                mCursor.close();
                                // Updates the shared phoneStatus field from the fresh read, which
                                // also changes what onItemClick checks.
                                phoneStatus = nPhoneStatus;
                                PhoneStatus pstat = PhoneStatus.values()[nPhoneStatus];

                                if (pstat == PhoneStatus.OUTOFSRV) {
                                    if (tv != null) {
                                        tv.setTextColor(getResources().getColor(
                                                R.color.gray, getApplicationContext().getTheme()));
                                    }
                                } else {
                                    if (tv != null) {
                                        tv.setTextColor(getResources().getColor(
                                                R.color.text_list_sub, getApplicationContext().getTheme()));
                                    }
                                }
                                if (tv == null) {
                                    LogUtil.error(TAG,
                                            "@getView : tv2 is null");
                                }
                            } else {
                                LogUtil.error(TAG,
                                        "@getView : mCursor is empty");
                                mCursor.close();
                            }
                        } else {
                            LogUtil.error(TAG,
                                    "@getView : mCursor is null");
                        }
                    }
                } else {
                    // Non-call rows hide the SMS divider and button and reuse the call icon view
                    // for their own icon.
                    View divider = v.findViewById(R.id.divider);
                    ImageView imageView = (ImageView) v
                            .findViewById(R.id.image_extra_feature_call_icon);
                    ImageView imageView1 = (ImageView) v
                            .findViewById(R.id.image_extra_feature_icon);
                    divider.setVisibility(View.GONE);
                    imageView1.setVisibility(View.GONE);

                    Bitmap bitmap = null;

                    if (feature.getFirst().equals(getString(R.string.im))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_im);
                    } else if (feature.getFirst().equals(
                            getString(R.string.leave_a_note))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_note);
                    } else if (feature.getFirst().equals(
                            getString(R.string.email))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_email);
                    } else if (feature.getFirst().equals(
                            getString(R.string.detatil_inforamtion))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_info);
                    } else {
                        bitmap = null;
                    }

                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            return v;
        }
    }
}
