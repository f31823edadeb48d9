/*
 * Shows a contact picked from a speed-dial or shared-member list and offers a menu of actions for
 * them: calling one of their numbers, sending mail or SMS, leaving a note, opening details, or
 * adding them to the presence list. On each resume, refreshSharedFeatureView reads the member row
 * from SqliteDbAdapter, records column indexes, decides whether the peer is a UC user, builds the
 * menu with makeSharedFeatureMenu and binds it through FeatureAdapter. onItemClick and
 * onItemLongClick pick the action by comparing the tapped row's label with localized strings.
 * Replies from outside services come in on the static ActivityHandler, which forwards them to
 * processSharedFeatureMessage only while its weakly held activity is alive. Status bitmaps are
 * decoded in onCreate and recycled in onDestroy.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.StringPair;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.pbx.UcPbxManager;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import callcontrol.CallRequester;
import presence.PresenceConstants;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.PhoneStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This Activity is the activity for showing extra features menu on speed call
 * list view and presence list view
 * 
 */
public class SharedFeatureActivity extends Activity implements 
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Log tag passed to every DebugLogger call in this class.
     */
    private static final String TAG = "SharedFeatureActivity";
    /**
     * Sent to this activity's own handler after a presence-add request and cancelled when the
     * reply arrives. It shares the what-space with the public MESSAGE_* codes below, so its value
     * must stay distinct from them.
     */
    private static final int MESSAGE_SERVER_REQUEST_TIMEOUT = 0;
    /**
     * Five seconds (1000 * 5 ms). That is how long the progress dialog waits for a presence-add
     * reply before processSharedFeatureMessage reports failure.
     */
    private static final int REQUEST_TIMEOUT_MILLIS = 1000 * 5;

    /**
     * Message codes that processSharedFeatureMessage dispatches on. They are public so code
     * outside this class can post them to messageHandler. The _STD pair is the variant used with
     * STANDARD client types.
     */
    public static final int MESSAGE_PRE_MEM_ADD_EN_IND        = 1;
    public static final int MESSAGE_USER_INFO_CHANGE_NOTIFY   = 2;
    public static final int MESSAGE_PRE_MEM_ADD_EN_IND_STD    = 3;
    public static final int MESSAGE_USER_INFO_CHANGE_NOTIFY_STD = 4;

    /**
     * Application context, cached in onCreate. It is used to build the cache directory path of the
     * peer's picture.
     */
    private Context					appContext;
    /**
     * Singleton read in onCreate. Its client type chooses the branch in the registration, note,
     * presence-add and menu logic.
     */
    private VersionConfig userProfile = null;

    /**
     * Row id from the "primary_key" intent extra, default -1. Members whose typeKey is not "uc"
     * are queried by this id, and station/system speed-dial calls use it.
     */
    private long primaryKey;
    /**
     * User key from the "key" intent extra, default -1. Used to query "uc" members, to name the
     * cached picture file, and to match incoming change notifications.
     */
    private int peerKey;
    /**
     * Display name shown as the title. It falls back to desktop phone 1 when the first name is
     * empty, and is passed along with VoIP calls and in note warnings.
     */
    private String peerName;
    /**
     * Value of the "from" extra, default -1. It is handed to makeSharedFeatureMenu.
     */
    private int fromType;
    /**
     * Last phone_status value read from the member row. FeatureAdapter reads it to choose the
     * call-off icon, so it must be set before the list is bound.
     */
    private int phoneStatus;
    
    /**
     * Peer's tenant prefix, set while building the "uc" menu. The adapter and the long-press copy
     * strip it from desk numbers when it equals the user's own prefix.
     */
    private String tenantPrefix;

    /**
     * Shared database adapter singleton, assigned in onCreate before any query runs.
     */
    private SqliteDbAdapter dbHelper;
    /**
     * Static, so it outlives any single instance. onCreate creates it once or rebinds it to the
     * newest activity, and onDestroy unbinds only if it still points at the dying instance.
     */
    public static ActivityHandler messageHandler;

    /**
     * Member kind: "uc", "station" or "system". It selects the query: by user key for "uc", by
     * primaryKey otherwise. onCreate replaces a null or empty extra with "uc".
     */
    private String typeKey = "uc";
    /**
     * Only one progress dialog exists at a time. Each presence-add request dismisses the previous
     * one, and its isShowing state tells a timeout whether a reply already came.
     */
    private ProgressDialog progressDialog;

    /**
     * Menu rows, each a label and an optional value such as a number or address. Click handlers
     * index this list by adapter position, so it must be the list the adapter was built with.
     */
    private ArrayList<StringPair> featureList;
    /**
     * Decoded once in onCreate. The keys here must match the keys recycled in onDestroy, because
     * the recycle methods call get(...).recycle() on each key without a null check.
     */
    private Hashtable<PhoneStatus, Bitmap> callStatusBitmaps;
    private Hashtable<ContactAvailability, Bitmap> videoStatusBitmaps;

    private ListView featureListView;
    private TextView titleTextView;
    private ImageView presenceStatusImageView;
    private ImageView phoneStatusImageView;
    private ImageView videoStatusImageView;
    
    private ToggleButton favoritesToggle;
    private TextView subTextView;

    /**
     * Column positions of the current member cursor, filled by setColumnIndexes. Later methods
     * open new cursors from the same queries and reuse these positions, so
     * refreshSharedFeatureView (via onResume) must run first.
     */
    private int userKeyIndex;
    private int firstNameIndex;
    private int phoneStatusIndex;
    private int videoStatusIndex;
    private int desktopPhone1Index;
    private int desktopPhone2Index;
    private int desktopPhone3Index;
    private int cellularPhoneIndex;
    private int homeTelephoneIndex;
    private int officeTelephoneIndex;
    private int emailAddressIndex;
    /**
     * Kept so that a second call-type dialog replaces the first, and so onDestroy can dismiss a
     * dialog that is still open.
     */
    private AlertDialog callTypeDialog = null;
    /**
     * Whether the peer counts as a UC user. It is recomputed on each refresh before
     * makeSharedFeatureMenu reads it to decide on the leave-a-note row.
     */
    private boolean isUcsUser = true;
    /**
     * Peer picture decoded from the cache, held so the click listener can pass it to
     * ImageZoomActivity. onDestroy clears it.
     */
    private Bitmap presenceBitmap = null;


    /**
     * Re-reads the member row and rebuilds the whole screen: title, UC-user flag, menu, status
     * icons and picture. It runs on every onResume, so edits made elsewhere while the screen was
     * paused appear. A null or empty cursor only logs, which leaves the previous views and menu
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void refreshSharedFeatureView() {

        DebugLogger.LogUtil.debug(TAG, "@setSharedFeatureView : process");

        String filePath = null;
        Cursor mCursor = null;

        // Query choice: "uc" members are looked up by user key, speed-dial entries by row id.
        // Every other method here uses the same rule, except the DND checks and
        // createCallTypeDialog, which always use peerKey.
        if ("uc".equals(typeKey)) {
            mCursor = dbHelper.fetchSharedMemberByUserKey(peerKey);
        } else {
            mCursor = dbHelper.fetchSharedMemberById(primaryKey);
        }

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                setColumnIndexes(mCursor);

                // Title fallback: a row with empty first_name and desktop_phone1 "1001" shows
                // "1001". If both are empty the title is empty.
                peerName = mCursor.getString(firstNameIndex);
                if (!TextUtils.isEmpty(peerName)) {
                    titleTextView.setText(peerName);
                } else {
                    peerName = mCursor.getString(desktopPhone1Index);
                    titleTextView.setText(peerName);
                }

                // Defaults to true, so any client type other than the three below keeps every peer
                // as a UC user. PREMIUM and BASIC use the "registered" column (1 means yes);
                // STANDARD treats any non-empty "user_id" as a UC user.
                isUcsUser = true;
                if (userProfile.getClientType().equals(ClientType.PREMIUM)) {
                    isUcsUser = (mCursor.getInt(mCursor
                            .getColumnIndex("registered")) == 1) ? true
                            : false;
                } else if (userProfile.getClientType().equals(ClientType.BASIC)) {
                    isUcsUser = (mCursor.getInt(mCursor
                            .getColumnIndex("registered")) == 1) ? true
                            : false;
                } else if (userProfile.getClientType().equals(ClientType.STANDARD)) {
                    isUcsUser = (!TextUtils.isEmpty(mCursor.getString(mCursor
                            .getColumnIndex("user_id")))) ? true
                            : false;
                }

                // makeSharedFeatureMenu reads isUcsUser, so the menu is built after it is assigned.
                featureList = this.makeSharedFeatureMenu(fromType);
                featureListView.setAdapter(new FeatureAdapter(this,
                        R.layout.extra_features_row, featureList));

                // A non-UC peer is always shown as OFFLINE, whatever im_status the row holds.
                int imStatus = isUcsUser ? mCursor.getInt(mCursor
                        .getColumnIndex("im_status"))
                        : PresenceConstants.ImStatus.OFFLINE.ordinal();

                Drawable imStatusDrawable = getImStatusDrawable(imStatus);

                if (imStatusDrawable != null) {
                    presenceStatusImageView = (ImageView) this
                            .findViewById(R.id.image_imbar_presence_shared_feature);

                    if (isUcsUser) {
                        presenceStatusImageView
                                .setImageDrawable(imStatusDrawable);

                        DebugLogger.LogUtil
                                .debug(TAG,
                                        "[updatePresenceStatusIcon] : mIMStatusImageView -isUCSUser(true)");
                    } else {
                        presenceStatusImageView.setVisibility(View.GONE);
                        DebugLogger.LogUtil
                                .debug(TAG,
                                        "[updatePresenceStatusIcon] : mIMStatusImageView -isUCSUser(false)");
                    }
                }

                // Stored in the field as well as used here. The menu builder reads the column
                // again, and the adapter reads the field when choosing call icons.
                phoneStatus = mCursor.getInt(phoneStatusIndex);
                Bitmap phoneStatusBitmap = getPhoneStatusBitmap(phoneStatus);

                phoneStatusImageView = (ImageView) this
                        .findViewById(R.id.image_phonestatus_presence_shared_feature);

                if (phoneStatusBitmap != null) {
                    phoneStatusImageView.setImageBitmap(phoneStatusBitmap);
                }

                Bitmap videoStatusBitmap = getVideoStatusBitmap(mCursor
                        .getInt(videoStatusIndex));

                videoStatusImageView = (ImageView) this
                        .findViewById(R.id.image_videotatus_presence_shared_feature);

                if (videoStatusBitmap != null) {
                    videoStatusImageView.setImageBitmap(videoStatusBitmap);
                } else {
                    videoStatusImageView.setVisibility(View.GONE);
                }

                // Status icons are hidden on this screen.
                presenceStatusImageView.setVisibility(View.GONE);
                // Hidden together with the presence icon above. The bitmaps are still looked up
                // and set, but none of the three status icons is visible on this screen.
                phoneStatusImageView.setVisibility(View.GONE);
                videoStatusImageView.setVisibility(View.GONE);

                // presence image
                if (isUcsUser) {
                    // The cache file is named after peerKey as eight uppercase hex digits. peerKey
                    // 255 gives "00000000FF" trimmed to "000000FF", and -1 gives "FFFFFFFF". A
                    // missing or unreadable file decodes to null and only logs, so the picture
                    // view keeps its layout default.
                    filePath = CacheManager.getCacheDirPath(appContext) + "/"
                            + String.format("%08X", peerKey);

                    final Bitmap imageBitmap = BitmapFactory
                            .decodeFile(filePath);

                    if (imageBitmap != null) {
                        ImageView imageView = (ImageView) findViewById(R.id.image_presence_shared_feature_picture);
                        imageView.setImageBitmap(imageBitmap);
                        setPresenceBitmap(imageBitmap);

                        imageView
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        DebugLogger.LogUtil
                                                .debug(TAG,
                                                        "@ImageViewClickListener: onClick : ");

                                        // Re-reads the stored bitmap at click time instead of
                                        // capturing imageBitmap. After onDestroy nulls it, a late
                                        // click logs an error rather than opening the zoom screen.
                                        if (getPresenceBitmap() != null) {
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    ImageZoomActivity.class);
                                            intent.putExtra("image_zoom",
                                                    getPresenceBitmap());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                        } else {
                                            DebugLogger.LogUtil
                                                    .error(TAG,
                                                            "@ImageViewClickListener: onClick : image is null ");
                                        }
                                    }
                                });
                    } else {
                        DebugLogger.LogUtil.error(TAG, "Bitmap is null, file path:" + filePath);
                    }
                } else {
                    // Set unknown image.
                    ImageView imageView = (ImageView) findViewById(R.id.image_presence_shared_feature_picture);
                    Drawable d = getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme());
                    imageView.setImageDrawable(d);
                }

                // Closed on both the populated and the empty path. makeSharedFeatureMenu, called
                // above, opens and closes its own cursor.
                mCursor.close();
            } else { // mCursor is empty
                mCursor.close();
                DebugLogger.LogUtil.error(TAG,
                        "@setSharedFeatureView : mCursor is empty");
            }
        } else { // mCursor is null
            DebugLogger.LogUtil.error(TAG, "Cursor is null");
        }
    }

    /**
     * Opens DetailInfoActivity for the current member. The user key comes from a freshly queried
     * row using the cached userKeyIndex. The cursor is closed before startActivity, after every
     * value it supplies has been copied into the intent.
     */
    private void showDetailInfo() {
        DebugLogger.LogUtil.debug(TAG, "@showDetailInfo");
        Cursor mFeatureCursor = null;

        if ("uc".equals(typeKey)) {
            mFeatureCursor = dbHelper
                    .fetchSharedMemberByUserKey(peerKey);
        } else {
            mFeatureCursor = dbHelper
                    .fetchSharedMemberById(primaryKey);
        }
        if (mFeatureCursor != null) {
            if (mFeatureCursor.moveToFirst()) {
                // Same value goes out twice: as int extra "key" and as decimal string "owner_key".
                // For user key 42 these are 42 and "42".
                int key = mFeatureCursor.getInt(userKeyIndex);
                String serverIp = CommonPrefs
                        .getServerIp(getApplicationContext());
                long primaryKey = this.primaryKey;
                String type = typeKey;

                DebugLogger.LogUtil.debug(TAG, "showDetailInfo:" + key);

                Intent intent = new Intent(getApplicationContext(),
                        DetailInfoActivity.class);
                intent.putExtra("_id", primaryKey);
                intent.putExtra("key", key);
                intent.putExtra("type", type);
                intent.putExtra("server_ip", serverIp);
                intent.putExtra("owner_key", Integer.toString(key));
                intent.putExtra("from", 1);

                mFeatureCursor.close();

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else { // mFeatureCursor is empty
                mFeatureCursor.close();
                DebugLogger.LogUtil.error(TAG,
                        "@showDetailInfo : mCursor is empty");
            }
        } else { // mCursor is null
            DebugLogger.LogUtil.error(TAG,
                    "@showDetailInfo : mCursor is null");
        }
    }

    /**
     * Starts the asynchronous add-to-presence request. A blocking progress dialog is shown, a
     * five-second timeout is armed on messageHandler, and the request is posted to a service
     * handler. The reply (MESSAGE_PRE_MEM_ADD_EN_IND or _STD) or the timeout then ends the wait in
     * processSharedFeatureMessage. Client types other than PREMIUM, BASIC and STANDARD do nothing.
     */
    private void addToPresenceMember() {
        Message msg;

        if (userProfile.getClientType() == ClientType.PREMIUM) {
            // Dismisses any earlier dialog first, so repeated taps replace it instead of stacking
            // a second dialog that the reply would leave open.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(SharedFeatureActivity.this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Armed before the request is sent. If the service handler is null, nothing will
            // reply, and after 5000 ms the timeout dismisses the dialog and shows the failure
            // snackbar.
            messageHandler.sendEmptyMessageDelayed(
                    MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MILLIS);

            // Notify message to SipService
            if (null != SIPService.commonHandler) {
                msg = Message.obtain();
                msg.what = 40006;
                msg.arg1 = peerKey;
                // PREMIUM and BASIC both post the literal what code 40006 to
                // SIPService.commonHandler, with the peer's user key in arg1 and arg2 fixed at 1.
                // The two branches send identical messages.
                msg.arg2 = 1;
                SIPService.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil
                        .error(TAG,
                                "@addToPresenceMember : SIPService.mHandler is null");
            }
        } else if ( (userProfile.getClientType() == ClientType.BASIC) )
        {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(SharedFeatureActivity.this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            messageHandler.sendEmptyMessageDelayed(
                    MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MILLIS);

            // Notify message to SipService
            if (null != SIPService.commonHandler) {
                msg = Message.obtain();
                msg.what = 40006;
                msg.arg1 = peerKey;
                msg.arg2 = 1;
                SIPService.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil
                        .error(TAG,
                                "@addToPresenceMember : SIPService.mHandler is null");
            }

        }else if (userProfile.getClientType() ==ClientType.STANDARD) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(SharedFeatureActivity.this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            messageHandler.sendEmptyMessageDelayed(
                    MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MILLIS);

            // Notify message to pbx manager
            if (null != UcPbxManager.commonHandler) {
                msg = Message.obtain();
                // STANDARD clients route the request to UcPbxManager instead, carrying only the
                // peer key in arg1. The matching reply is MESSAGE_PRE_MEM_ADD_EN_IND_STD.
                msg.what = UcPbxManager.COMMON_MESSAGE_START_ADDENA_PREMEM;
                msg.arg1 = peerKey;
                UcPbxManager.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil
                        .error(TAG,
                                "@addToPresenceMember : UCPBXManager.mCommonMsgHandler is null");
            }
        }
    }

    /**
     * Decodes one bitmap per phone status that has its own icon, five in all. getPhoneStatusBitmap
     * folds other statuses into these keys, and recycleCallStatusBitmaps frees exactly these five.
     */
    private void loadCallStatusBitmaps() {
        callStatusBitmaps = new Hashtable<PhoneStatus, Bitmap>();
        Resources resources = getResources();
        callStatusBitmaps.put(PhoneStatus.OUTOFSRV, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_call_available4));
        callStatusBitmaps.put(PhoneStatus.IDLE, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_call_idle4));
        callStatusBitmaps.put(PhoneStatus.BUSY, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_call_busy4));
        callStatusBitmaps.put(PhoneStatus.DND, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_call_dnd4));
        callStatusBitmaps.put(PhoneStatus.FWD, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_call_away_busy4));
    }

    /**
     * Decodes thirteen bitmaps keyed by video availability. Several keys reuse the same drawable,
     * but each decodeResource call yields its own Bitmap, so recycling every key frees each one
     * once.
     */
    private void loadVideoStatusBitmaps() {
        videoStatusBitmaps = new Hashtable<ContactAvailability, Bitmap>();
        Resources resources = getResources();
        videoStatusBitmaps.put(ContactAvailability.OFFLINE, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_video_offline4));
        videoStatusBitmaps.put(ContactAvailability.BUSY, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_video_busy4));
        videoStatusBitmaps.put(ContactAvailability.UNAVAILABLE,
                BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
        videoStatusBitmaps.put(ContactAvailability.IDLE, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_video_idle4));
        videoStatusBitmaps.put(ContactAvailability.DND, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_video_dnd4));
        videoStatusBitmaps.put(ContactAvailability.AND_BUSY, BitmapFactory.decodeResource(
                resources, R.drawable.presnce_video_busy4));
        videoStatusBitmaps.put(ContactAvailability.AND_UNAVAILABLE, BitmapFactory.decodeResource(
                resources, R.drawable.presnce_video_not_available4));
        videoStatusBitmaps.put(ContactAvailability.AND_IDLE, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_video_idle4));
        videoStatusBitmaps.put(ContactAvailability.AND_DND, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_video_dnd4));
        videoStatusBitmaps.put(ContactAvailability.MAC_BUSY, BitmapFactory.decodeResource(
                resources, R.drawable.presnce_video_busy4));
        videoStatusBitmaps.put(ContactAvailability.MAC_UNAVAILABLE, BitmapFactory.decodeResource(
                resources, R.drawable.presnce_video_not_available4));
        videoStatusBitmaps.put(ContactAvailability.MAC_IDLE, BitmapFactory.decodeResource(
                resources, R.drawable.presnce_video_idle4));
        videoStatusBitmaps.put(ContactAvailability.MAC_DND, BitmapFactory.decodeResource(resources,
                R.drawable.presnce_video_dnd4));
    }

    /**
     * Read by the picture's click listener, so a click after onDestroy finds null.
     */
    private Bitmap getPresenceBitmap() {
        return presenceBitmap;
    }

    /**
     * Caches column positions by name from the member cursor. getColumnIndex returns -1 for a
     * column the query does not include. Call this before reading through any of the index fields.
     */
    private void setColumnIndexes(Cursor cursor) {
        firstNameIndex = cursor.getColumnIndex("first_name");
        phoneStatusIndex = cursor.getColumnIndex("phone_status");
        videoStatusIndex = cursor.getColumnIndex("video_status");
        userKeyIndex = cursor.getColumnIndex("user_key");
        desktopPhone1Index = cursor.getColumnIndex("desktop_phone1");
        desktopPhone2Index = cursor.getColumnIndex("desktop_phone2");
        desktopPhone3Index = cursor.getColumnIndex("desktop_phone3");
        cellularPhoneIndex = cursor.getColumnIndex("cellular_phone");
        homeTelephoneIndex = cursor.getColumnIndex("home_telephone");
        officeTelephoneIndex = cursor.getColumnIndex("office_telephone");
        emailAddressIndex = cursor.getColumnIndex("email_address1");
    }

    /**
     * Maps an im_status ordinal to a colored dot: ONLINE green; BUSY and IN_A_MEETING red; AWAY,
     * BE_RIGHTBACK and OUT_OF_OFFICE yellow; DND its own icon; everything else gray. A value
     * outside 0..END-1 is logged and also shown gray, so the method never hands back a missing
     * status.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getImStatusDrawable(int imStatus) {
        Drawable drawableIMStatus = null;

        // Bounds check before indexing values(). If END's ordinal were 12, then 11 passes and 12
        // or -1 take the gray branch.
        if (imStatus >= 0 && imStatus < PresenceConstants.ImStatus.END.ordinal()) {
            PresenceConstants.ImStatus status = PresenceConstants.ImStatus.values()[imStatus];

            if (status.equals(PresenceConstants.ImStatus.ONLINE)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_green4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.OFFLINE)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_gray4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.BUSY)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_red4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.AWAY)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_yellow4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.BE_RIGHTBACK)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_yellow4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.OUT_OF_OFFICE)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_yellow4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.IN_A_MEETING)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_red4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.USER_DEF_STATUS)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_gray4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.NOT_UCCUSER)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_gray4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.BLOCK)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_gray4,
                        getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.DND)) {
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_dnd4,
                        getApplicationContext().getTheme());
            } else {
                // IM unknown Status.
                drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_gray4,
                        getApplicationContext().getTheme());
            }
        } else {
            // An abnormal IM status is shown as gray.
            drawableIMStatus = getResources().getDrawable(R.drawable.profile_state_gray4,
                    getApplicationContext().getTheme());

            DebugLogger.LogUtil.error(TAG,
                    "@getIMStatusBar : im status is abnormal!!");
        }

        return drawableIMStatus;
    }

    /**
     * Returns the icon for a raw phone_status ordinal, or null when the folded status has no entry
     * among the five loaded keys. Callers then leave the view's image unchanged.
     */
    private Bitmap getPhoneStatusBitmap(int iPhoneStatus) {
        Bitmap phoneStatusBitmap = null;

        // Collapses each ordinal from ICM_TALK through BUSY, inclusive, onto BUSY, and each from
        // FWD through FWD_BUSYNA_ICR onto FWD. The many talking and forwarding variants therefore
        // share two icons. This depends on the enum declaring those variants contiguously.
        if (iPhoneStatus >= PhoneStatus.ICM_TALK.ordinal()
                && iPhoneStatus <= PhoneStatus.BUSY.ordinal()) {
            iPhoneStatus = PresenceConstants.PhoneStatus.BUSY.ordinal();
        } else if (iPhoneStatus >= PhoneStatus.FWD.ordinal()
                && iPhoneStatus <= PhoneStatus.FWD_BUSYNA_ICR.ordinal()) {
            iPhoneStatus = PresenceConstants.PhoneStatus.FWD.ordinal();
        }

        // Any ordinal at or past END yields null.
        if (iPhoneStatus < PresenceConstants.PhoneStatus.END.ordinal()) {
            PresenceConstants.PhoneStatus status = PresenceConstants.PhoneStatus.values()[iPhoneStatus];
            phoneStatusBitmap = callStatusBitmaps.get(status);
        }

        return phoneStatusBitmap;
    }

    /**
     * Returns the icon for a video_status ordinal. Ordinals at or past END fall back to the
     * UNAVAILABLE icon. Statuses not loaded in loadVideoStatusBitmaps give null, which makes
     * refreshSharedFeatureView hide the view.
     */
    private Bitmap getVideoStatusBitmap(int iVideoStatus) {
        Bitmap videoStatusBitmap = null;

        // Only the upper bound is checked here; values()[iVideoStatus] is reached for any value
        // below END.
        if (iVideoStatus < ContactAvailability.END.ordinal()) {
            ContactAvailability status = ContactAvailability.values()[iVideoStatus];
            videoStatusBitmap = videoStatusBitmaps.get(status);
        } else {
            videoStatusBitmap = videoStatusBitmaps.get(ContactAvailability.UNAVAILABLE);
        }

        return videoStatusBitmap;
    }

    /**
     * Opens LeaveNoteActivity for a peer who can receive notes, or shows a snackbar explaining why
     * not. PREMIUM and BASIC require registered == 1; STANDARD requires a non-empty user_id. The
     * name and key are read through indexes cached by the last refresh.
     */
    private void leaveANote() {
        Cursor mCursor = null;
        DebugLogger.LogUtil.debug(TAG, "@leaveANote");

        if ("uc".equals(typeKey)) {
            mCursor = dbHelper.fetchSharedMemberByUserKey(peerKey);
        } else {
            mCursor = dbHelper.fetchSharedMemberById(primaryKey);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
            // This branch and the BASIC one below are identical. The warning is "<name>" plus the
            // not-registered text, or a generic message when the name is empty.
            if (userProfile.getClientType().equals(ClientType.PREMIUM)) {
                int isRegistered = mCursor.getInt(mCursor.getColumnIndex("registered"));
                String memberName = mCursor.getString(firstNameIndex);
                String toastMessage = "";

                if (isRegistered == 1) {
                    Intent intent = new Intent(getApplicationContext(),
                            LeaveNoteActivity.class);
                    intent.putExtra("key", mCursor.getInt(userKeyIndex));
                    intent.putExtra("name", mCursor.getString(firstNameIndex));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    DebugLogger.LogUtil.error(TAG, "@leaveANote : member is not registered");
                    if (TextUtils.isEmpty(memberName)) {
                        toastMessage = getResources().getString(R.string.you_cannot_leave_note_not_im_dev);
                    }else {
                        toastMessage = 
                                memberName + getResources().getString(R.string.not_registered_member_warning);
                    }

                    WidgetManager.showSnackBar(SharedFeatureActivity.this,
                            toastMessage, Snackbar.SnackbarDuration.LENGTH_SHORT);
                }

            }else if (userProfile.getClientType().equals(ClientType.BASIC)) {
                int isRegistered = mCursor.getInt(mCursor.getColumnIndex("registered"));
                String memberName = mCursor.getString(firstNameIndex);
                String toastMessage = "";
                if (isRegistered == 1) {
                    Intent intent = new Intent(getApplicationContext(),
                            LeaveNoteActivity.class);
                    intent.putExtra("key", mCursor.getInt(userKeyIndex));
                    intent.putExtra("name", mCursor.getString(firstNameIndex));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    DebugLogger.LogUtil.error(TAG, "@leaveANote : member is not registered");
                    if (TextUtils.isEmpty(memberName)) {
                        toastMessage = getResources().getString(R.string.you_cannot_leave_note_not_im_dev);
                    }else {
                        toastMessage = 
                                memberName + getResources().getString(R.string.not_registered_member_warning);
                    }

                    WidgetManager.showSnackBar(SharedFeatureActivity.this,
                            toastMessage, Snackbar.SnackbarDuration.LENGTH_SHORT);
                }
            } else if (userProfile.getClientType().equals(ClientType.STANDARD)) {
                // Unlike the other two branches, STANDARD builds its warning from peerName, the
                // cached title. That value may be desktop phone 1 when the first name is empty.
                if (TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("user_id")))) {
                    DebugLogger.LogUtil.error(TAG, "@leaveANote : member has not id");
                    String toastMessage = "";
                    if (TextUtils.isEmpty(peerName)) {
                        toastMessage = getResources().getString(R.string.you_cannot_leave_note_not_im_dev);
                    }else {
                        toastMessage = 
                                peerName + getResources().getString(R.string.not_registered_member_warning);
                    }

                    WidgetManager.showSnackBar(SharedFeatureActivity.this,
                            toastMessage, Snackbar.SnackbarDuration.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            LeaveNoteActivity.class);
                    intent.putExtra("key", mCursor.getInt(userKeyIndex));
                    intent.putExtra("name", mCursor.getString(firstNameIndex));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }

            // One close for every client-type branch, including types that match none of them.
            mCursor.close();

        } else {
            DebugLogger.LogUtil.error(TAG, "@leaveANote : mCursor is null");
        }
    }

    /**
     * Builds the action rows in display order, from a freshly queried member row. Call rows are
     * added only for PREMIUM and STANDARD clients. Note, email, details and add-to-presence rows
     * need a non-zero user_key. Example: a "uc" row for a PREMIUM client with desktop_phone1
     * "1001", an email, im_status OFFLINE, isUcsUser true and no presence-list match gives five
     * rows: desk1 call, leave a note, email, detail information, add to presence member.
     */
    private ArrayList<StringPair> makeSharedFeatureMenu(int fromType) {

        ArrayList<StringPair> itemArray = 
                new ArrayList<StringPair>();
        Cursor mCursor = null;

        if ("uc".equals(typeKey)) {
            mCursor = dbHelper.fetchSharedMemberByUserKey(peerKey);
        } else {
            mCursor = dbHelper.fetchSharedMemberById(primaryKey);
        }
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                // BASIC clients and any other type skip this block entirely, so their menu holds
                // no call rows.
                if (VersionConfig.getInstance(getApplicationContext()).getClientType()
                        .equals(VersionConfig.ClientType.PREMIUM)
                        ||
                        VersionConfig.getInstance(getApplicationContext()).getClientType()
                        .equals(VersionConfig.ClientType.STANDARD)) {
                    phoneStatus = mCursor.getInt(phoneStatusIndex);
                    if ("uc".equals(typeKey)) {

                        // A phone_status ordinal at or past END suppresses every call row. Below
                        // END, each non-empty number becomes a row with its value trimmed, in this
                        // fixed order: desk 1, 2, 3, cellular, home, office.
                        if (phoneStatus < PresenceConstants.PhoneStatus.END
                                .ordinal()) { // enable make a call menu
                            // Saved for the adapter and the long-press copy, which both strip this
                            // prefix from desk numbers. It is only set on this "uc" path.
                            tenantPrefix = mCursor.getString(mCursor.getColumnIndex("tenant_prefix"));

                            String deskPhoneNumber1 = mCursor.getString(desktopPhone1Index);
                            if (!TextUtils.isEmpty(deskPhoneNumber1)) {
                                itemArray.add(new StringPair(getString(R.string.make_a_call_desktop1), deskPhoneNumber1.trim()));
                            }

                            String deskPhoneNumber2 = mCursor.getString(desktopPhone2Index);
                            if (!TextUtils.isEmpty(deskPhoneNumber2)) {
                                itemArray.add(new StringPair(getString(R.string.make_a_call_desktop2), deskPhoneNumber2.trim()));
                            }

                            String deskPhoneNumber3 = mCursor.getString(desktopPhone3Index);
                            if (!TextUtils.isEmpty(deskPhoneNumber3)) {
                                itemArray.add(new StringPair(getString(R.string.make_a_call_desktop3), deskPhoneNumber3.trim()));
                            }

                            String cellPhoneNumber= mCursor.getString(cellularPhoneIndex);
                            if (!TextUtils.isEmpty(cellPhoneNumber)) {
                                itemArray.add(new StringPair(getString(R.string.make_a_call_cellular), cellPhoneNumber.trim()));
                            }

                            String homePhoneNumber = mCursor.getString(homeTelephoneIndex);
                            if (!TextUtils.isEmpty(homePhoneNumber)) {
                                itemArray.add(new StringPair(getString(R.string.make_a_call_home), homePhoneNumber.trim()));
                            }

                            String officePhoneNumber = mCursor.getString(officeTelephoneIndex);
                            if (!TextUtils.isEmpty(officePhoneNumber)) {
                                itemArray.add(new StringPair(getString(R.string.make_a_call_office), officePhoneNumber.trim()));
                            }
                        }
                    } else {
                        // Speed-dial entries ("station"/"system") expose only desktop_phone1,
                        // under the generic "other" label. The click handler then routes that
                        // label through the speed-dial call path.
                        if (phoneStatus < PresenceConstants.PhoneStatus.END
                                .ordinal()) { // enable make a call menu
                            String deskPhoneNumber1 = mCursor.getString(desktopPhone1Index);
                            if (!TextUtils.isEmpty(deskPhoneNumber1)) {
                                itemArray.add(new StringPair(getString(R.string.make_a_call_other),
                                        deskPhoneNumber1.trim()));
                            }
                        }
                    }
                }
                // A user_key of 0 hides every remaining row: note, email, details and presence
                // add.
                int userKey = mCursor.getInt(userKeyIndex);
                if (userKey != 0) { // It is ucs user
                    if (isUcsUser) {

                        // Leave-a-note is offered only when the peer is a UC user and currently
                        // OFFLINE. Online peers get no note row.
                        if (mCursor.getInt(mCursor.getColumnIndex("im_status")) ==
                                PresenceConstants.ImStatus.OFFLINE.
                                ordinal()) {
                            itemArray.add(new StringPair(getString(R.string.leave_a_note), null));
                        }
                    }

                    // mail
                    String mailAddress = mCursor.getString(emailAddressIndex);
                    if (!TextUtils.isEmpty(mailAddress)) {
                        itemArray.add(new StringPair(getString(R.string.email), mailAddress));
                    }

                    // detail info
                    userKey = mCursor.getInt(userKeyIndex);
                    // Re-read from the same column, so this equals the userKey that passed the
                    // non-zero test above. A value of -1 suppresses only the details row.
                    if (userKey != -1) {
                        itemArray.add(new StringPair(getString(R.string.detatil_inforamtion), null));
                    }

                    // add presence member
                    boolean matchLevel = true;
                    // The add row appears only when the presence query returns zero rows. A null
                    // cursor logs and omits the row.
                    Cursor presenceCursor = dbHelper.queryPresenceMembers(userKey, matchLevel);
                    if (presenceCursor != null) {
                        if (presenceCursor.getCount() == 0) {// not
                                                             // presence
                                                             // list
                                                             // member
                            itemArray.add(new StringPair(getString(R.string.add_to_presence_member), null));
                        }
                        presenceCursor.close();
                    } else {
                        DebugLogger.LogUtil.debug(TAG, "cursor is null");
                    }

                }
                mCursor.close();
            } else { // mCursor is empty
                mCursor.close();
                DebugLogger.LogUtil.error(TAG,
                        "@makeSharedFeatureMenu : mCursor is empty");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "mCursor is null");
        }

        return itemArray;
    }

    /**
     * Handles messages delivered through ActivityHandler. Branches that fall through to the end
     * show toastMessage as a snackbar: a timeout while the dialog is still showing, every
     * MESSAGE_PRE_MEM_ADD_EN_IND result, and MESSAGE_PRE_MEM_ADD_EN_IND_STD unless arg1 is 1.
     * Change notifications and unknown codes return without a snackbar.
     */
    private void processSharedFeatureMessage(Message msg) {
        String toastMessage = null;
        Bundle bundle;

        if (msg.what == MESSAGE_SERVER_REQUEST_TIMEOUT) {
            DebugLogger.LogUtil.debug(TAG,
                    "@processSharedFeatureHandler : MESSAGE_SERVER_REQUEST_TIMEOUT");

            // A timeout that arrives after the reply has already dismissed the dialog is silent.
            // The reply handlers also remove the pending timeout, so normally it never fires.
            if( progressDialog != null && progressDialog.isShowing() ) {
                DebugLogger.LogUtil
                        .debug(TAG,
                                "@processSharedFeatureHandler : progress dialog dismissed");
                progressDialog.dismiss();
                toastMessage = getResources().getString(
                        R.string.failed_request_server);
            }else {
                return;
            }
        }else if (msg.what == MESSAGE_PRE_MEM_ADD_EN_IND) {
            DebugLogger.LogUtil
                    .debug(TAG,
                            "@processSharedFeatureHandler : MESSAGE_PRE_MEM_ADD_EN_IND");

            int resultKey;

            bundle = msg.getData();

            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cancels the pending timeout. Otherwise it would still fire, find no dialog showing,
            // and return, or find a later request's dialog and report a false failure.
            messageHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

            // The "result" int in the bundle picks the message. 0 gives the success text, 274 the
            // list-full text, 273 the already-exists text, and any other value the generic failure
            // text. A bundle without "result" reads as 0.
            resultKey = bundle.getInt("result");

            if (resultKey == 0) { // success
                DebugLogger.LogUtil
                        .debug(TAG,
                                "@processSharedFeatureHandler : success");

                toastMessage = getResources().getString(
                        R.string.the_user_successfully_added);
            } else if (resultKey == 274) {
                DebugLogger.LogUtil.error(TAG,
                        "@processSharedFeatureHandler : failed: "
                        + getString(R.string.member_list_is_full));

                toastMessage = getResources().getString(
                        R.string.member_list_is_full);
            } else if (resultKey == 273) {
                DebugLogger.LogUtil.error(TAG,
                        "@processSharedFeatureHandler : failed: "
                        + getString(R.string.member_already_exists));

                toastMessage = getResources().getString(
                        R.string.member_already_exists);
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@processSharedFeatureHandler : failed: "
                        + getString(R.string.adding_the_user_failed));

                toastMessage = getResources().getString(
                        R.string.adding_the_user_failed);
            }
        } else if (msg.what == MESSAGE_USER_INFO_CHANGE_NOTIFY) {
            DebugLogger.LogUtil
                    .debug(TAG,
                            "@processSharedFeatureHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY");

            int key;

            bundle = msg.getData();
            key = bundle.getInt("member_key");

            // Only changes to the member on screen matter. If that member now sits in the presence
            // list, control moves to PresenceFeatureActivity; otherwise this screen is rebuilt in
            // place.
            if (peerKey == key) { // equal

                DebugLogger.LogUtil.debugMessage(TAG, "@processSharedFeatureHandler : peer key");

                // The second argument, true, matches the match-level flag passed to
                // queryPresenceMembers when the menu is built.
                Cursor mPresenceCursor = 
                        dbHelper.queryPresenceMember(peerKey, true);
                if (mPresenceCursor != null) {
                    if (mPresenceCursor.getCount() > 0) { // exist
                        Intent intent = new Intent(getApplicationContext(),
                                PresenceFeatureActivity.class);
                        intent.putExtra("primary_key", mPresenceCursor.getInt(mPresenceCursor
                                .getColumnIndex("_id")));
                        intent.putExtra("key", mPresenceCursor.getInt(mPresenceCursor
                                .getColumnIndex("member_key")));
                        intent.putExtra("from", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // Zero animations make the swap from this screen to the presence screen
                        // look like an in-place change. finish() then removes this screen from the
                        // back stack.
                        this.overridePendingTransition(0, 0);
                        finish();
                    } else { // not exist
                        DebugLogger.LogUtil
                                .error(TAG,
                                        "@processSharedFeatureHandler : mPresenceCursor is empty");

                        // The member is still not in the presence list, so the screen is rebuilt.
                        // This also re-evaluates whether the add-to-presence row should still
                        // appear.
                        refreshSharedFeatureView();
                    }

                    mPresenceCursor.close();
                } else { // mPresenceCursor is null
                    DebugLogger.LogUtil
                            .error(TAG,
                                    "@processSharedFeatureHandler : mPresenceCursor is null");

                    refreshSharedFeatureView();
                }
                return;
            } else {
                DebugLogger.LogUtil
                        .debug(TAG,
                                "@processSharedFeatureHandler : mismatch key");

                return;
            }

        } else if (msg.what == MESSAGE_PRE_MEM_ADD_EN_IND_STD) {
            DebugLogger.LogUtil
                    .debug(TAG,
                            "@processSharedFeatureHandler : MESSAGE_PRE_MEM_ADD_EN_IND_STD");
            bundle = msg.getData();
            boolean alreadyExists;

            // arg1 == 1 suppresses the final snackbar, checked further down. The dialog is still
            // dismissed and the timeout still cancelled.
            alreadyExists = (msg.arg1 == 1);

            int resultKey;
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            messageHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);
            resultKey = bundle.getInt("result");

            if (resultKey == 0) { // success

                DebugLogger.LogUtil.debug(TAG,
                        "@mUCPOnAddEnablePresenceMemberIndication : :success");

                // On success the row should now be in the presence list. If found, this screen is
                // replaced by PresenceFeatureActivity; if not, it is refreshed. The success text
                // is still set afterwards and, unless suppressed, shown on this activity.
                Cursor mPresenceCursor = dbHelper.queryPresenceMember(peerKey, true);
                if (mPresenceCursor != null) {
                    if (mPresenceCursor.getCount() > 0) { // exist
                        Intent intent = new Intent(getApplicationContext(),
                                PresenceFeatureActivity.class);

                        intent.putExtra("primary_key", mPresenceCursor.getInt(mPresenceCursor
                                .getColumnIndex("_id")));
                        intent.putExtra("key", mPresenceCursor.getInt(mPresenceCursor
                                .getColumnIndex("member_key")));
                        intent.putExtra("from", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        this.overridePendingTransition(0, 0);
                        finish();
                    } else { // not exist
                        DebugLogger.LogUtil
                                .error(TAG,
                                        "@processSharedFeatureHandler : mPresenceCursor is empty");
                        refreshSharedFeatureView();
                    }
                    mPresenceCursor.close();
                } else { // mPresenceCursor is null
                    DebugLogger.LogUtil
                            .error(TAG,
                                    "@processSharedFeatureHandler : mPresenceCursor is null");
                    refreshSharedFeatureView();
                }

                toastMessage = getResources().getString(
                        R.string.the_user_successfully_added);
            } else if (resultKey == 274) {
                toastMessage = getResources().getString(
                        R.string.member_list_is_full);
                DebugLogger.LogUtil.error(TAG,
                        "@processSharedFeatureHandler :  failed: "
                        + getString(R.string.member_list_is_full));
            } else {
                toastMessage = getResources().getString(
                        R.string.adding_the_user_failed);
                DebugLogger.LogUtil.error(TAG,
                        "@processSharedFeatureHandler :  failed: "
                        + getString(R.string.adding_the_user_failed));
            }

            // Only the snackbar is skipped here; the navigation or refresh above has already
            // happened.
            if (alreadyExists) {
                return; // not show toast message.
            }
        } // PBX Message
        else if (msg.what == MESSAGE_USER_INFO_CHANGE_NOTIFY_STD) {
            DebugLogger.LogUtil.debug(TAG,
                    "@processSharedFeatureHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY_STD");
            int key;

            bundle = msg.getData();
            key = bundle.getInt("member_key");

            DebugLogger.LogUtil.debug(TAG,
                    "@processSharedFeatureHandler : mPeerKey [" + peerKey + "] key ["+ key + "]");

            // For the STANDARD notification a matching key is only logged. Unlike
            // MESSAGE_USER_INFO_CHANGE_NOTIFY, this screen is neither refreshed nor replaced.
            if (peerKey == key) { // equal
                DebugLogger.LogUtil.debug(TAG, "@processSharedFeatureHandler : changed");
                return;

            } else {
                DebugLogger.LogUtil
                        .error(TAG,
                                "@processSharedFeatureHandler : mismatch key");
                return;
            }
        }

        else {
            DebugLogger.LogUtil.error(TAG,
                    "@processSharedFeatureHandler : unknown msg=" + msg.what);
            return;
        }

        // Reached only by paths that set toastMessage. Every branch that does not set it returns
        // earlier.
        WidgetManager.showSnackBar(SharedFeatureActivity.this, toastMessage, Snackbar.SnackbarDuration.LENGTH_SHORT);
    }

    /**
     * Frees the five call-status bitmaps from loadCallStatusBitmaps, then empties the map. Keys
     * here must match the loaded keys one for one, since a missing key makes get() return null
     * before recycle().
     */
    private void recycleCallStatusBitmaps() {
        callStatusBitmaps.get(PhoneStatus.OUTOFSRV).recycle();
        callStatusBitmaps.get(PhoneStatus.IDLE).recycle();
        callStatusBitmaps.get(PhoneStatus.BUSY).recycle();
        callStatusBitmaps.get(PhoneStatus.DND).recycle();
        callStatusBitmaps.get(PhoneStatus.FWD).recycle();

        callStatusBitmaps.clear();
    }

    /**
     * Frees all thirteen video-status bitmaps, then clears the map. Like the call-status map, this
     * list must mirror loadVideoStatusBitmaps key for key.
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
     * Hands the member's first email address to any app that accepts ACTION_SEND, through a
     * chooser titled "send email". An empty address only logs.
     */
    private void sendEmail() {
        Cursor mCursor = null;
        String uriText = "";
        DebugLogger.LogUtil.debug(TAG, "sendEmail");

        if ("uc".equals(typeKey)) {
            mCursor = dbHelper.fetchSharedMemberByUserKey(peerKey);
        } else {
            mCursor = dbHelper.fetchSharedMemberById(primaryKey);
        }
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                mCursor.moveToFirst();
                // The column position comes from the last setColumnIndexes call. The same query
                // shape is used here, so the position still matches.
                uriText = mCursor.getString(emailAddressIndex);  
                if (!TextUtils.isEmpty(uriText)) {
                    String[] mail = { uriText };
                    // ACTION_SEND with text/plain and EXTRA_EMAIL as a one-element array pre-fills
                    // the recipient. The system chooser lists every app that handles that action.
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_EMAIL, mail);
                    startActivity(Intent.createChooser(send, "send email"));
                }else {
                    DebugLogger.LogUtil.error(TAG, "sendEmail: email address is null");
                }

                mCursor.close();
            } else { // mCursor is empty
                mCursor.close();
                DebugLogger.LogUtil.error(TAG, "@sendEmail : mCursor is empty");
            }
        } else { // mCursor is null
            DebugLogger.LogUtil.error(TAG, "sendEmail: mCursor is null");
        }
    }

    /**
     * Opens SMSActivity for a number, carrying the member's user key and row _id from a fresh
     * query. An empty or null number shows a snackbar and no query runs.
     */
    private void sendSms(String number) {
        Cursor mCursor = null;
        DebugLogger.LogUtil.debug(TAG, "sendSMS:" + number);

        // This check is made before the database is touched, so an empty number costs no query.
        if(TextUtils.isEmpty(number)) {
            WidgetManager.showSnackBar(this, 
                        getResources().getString(R.string.empty_phone_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
        } else {
            if ("uc".equals(typeKey)) {

                mCursor = dbHelper.fetchSharedMemberByUserKey(peerKey);
            } else {
                mCursor = dbHelper.fetchSharedMemberById(primaryKey); 
            }
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    Intent intent = new Intent(getApplicationContext(),
                            SMSActivity.class);

                    intent.putExtra("from", 1);
                    intent.putExtra("key", mCursor.getInt(userKeyIndex));
                    intent.putExtra("number", number);
                    // The _id from this cursor is sent as "primary_key". For "uc" members it comes
                    // from the user-key lookup, so it can differ from the primaryKey extra this
                    // screen was opened with.
                    intent.putExtra("primary_key", mCursor.getInt(mCursor.getColumnIndex("_id")));

                    mCursor.close();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else { // mCursor is empty
                    mCursor.close();
                    DebugLogger.LogUtil.error(TAG, "@sendSMS : mCursor is empty");
                }
            } else { // mCursor is null
                DebugLogger.LogUtil.error(TAG, "sendSMS : mCursor is null");
            }
        }
    }

    /**
     * Called only when the cached picture decoded successfully, so a failed decode leaves the
     * previous value.
     */
    private void setPresenceBitmap(Bitmap bitmap) {
        presenceBitmap = bitmap;
    }

    /**
     * Returns true and shows "<name> + do-not-disturb" text when the peer's phone_status is DND.
     * The text is skipped if the name is empty. Returns false on a null or empty cursor. The query
     * is always by peerKey, whatever typeKey is.
     */
    boolean checkUserStatusCallDnd() {
        DebugLogger.LogUtil.debug(TAG, "@checkUserStatusCallDnd : process");
        // The name is read through firstNameIndex, which the last refresh cached from the same
        // query.
        Cursor mCursor = dbHelper.fetchSharedMemberByUserKey(peerKey);
        if(mCursor == null) {
            DebugLogger.LogUtil.error(TAG, "@checkUserStatusCallDnd : mCursor is null!!");
        } else {
            if( mCursor.moveToFirst() ) {
                if( mCursor.getInt(mCursor.getColumnIndex("phone_status")) 
                        == PresenceConstants.PhoneStatus.DND.ordinal() ) {
                    String name = mCursor.getString(firstNameIndex);
                    if(name != null && name.length() != 0) {
                        WidgetManager.showSnackBar(this, name + 
                                getResources().getString(R.string.do_not_action_dnd), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                    mCursor.close();
                    return true; // dnd
                } else {
                    mCursor.close();
                    return false; // not dnd
                }
            } else {
                DebugLogger.LogUtil.error(TAG, "@checkUserStatusCallDnd : mCursor is empty");
                mCursor.close();
                return false;
            }
        }
        return false;
    }

    /**
     * Reports whether the peer's im_status is DND, showing the same name-based snackbar. A null
     * cursor and an empty cursor also return true, so callers treat a missing row as blocked.
     */
    boolean checkUserStatusImDnd() {
        DebugLogger.LogUtil.debug(TAG, "@checkUserStatusIMDnd : process");
        Cursor mCursor = dbHelper.fetchSharedMemberByUserKey(peerKey);
        if(mCursor == null) {
            DebugLogger.LogUtil.error(TAG, "@checkUserStatusIMDnd : mCursor is null!!");
        } else {
            // A positive count is what gates the read here; moveToFirst is not called on this
            // path.
            if( mCursor.getCount() > 0 ) {
                if( mCursor.getInt(mCursor.getColumnIndex("im_status")) 
                        == PresenceConstants.ImStatus.DND.ordinal()) {

                    String name = mCursor.getString(firstNameIndex);
                    if(name != null && name.length() != 0) {
                        WidgetManager.showSnackBar(this, name + 
                                getResources().getString(R.string.do_not_action_dnd), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                    mCursor.close();
                    return true; // dnd
                } else {
                    mCursor.close();
                    return false; // not dnd
                }
            } else {
                DebugLogger.LogUtil.error(TAG, "@checkUserStatusIMDnd : mCursor is empty!!");
                mCursor.close();
                // An empty result returns true, the same as a DND status.
                return true;				
            }
        }
        return true;
    }

    /**
     * Shows a single-choice dialog of the peer's numbers. Picking one sends a callType request
     * ("callback" or "callthrough") to CallRequester with the full number. With no numbers, a
     * snackbar says the destination list is empty. It queries with querySharedMember, so it
     * re-caches the column indexes from that cursor.
     */
    public void createCallTypeDialog(final String callType) {
        DebugLogger.LogUtil.debug(TAG, "createCallTypeDialog(): " + callType + 
                " peer key [" + peerKey+ "]");
        // A different query from the other methods. The setColumnIndexes call below is what keeps
        // the index fields valid for this cursor's layout.
        Cursor mCursor = dbHelper.querySharedMember(peerKey);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                setColumnIndexes(mCursor);

                String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
                String peerTenantPrefix = mCursor.getString(mCursor.getColumnIndex("tenant_prefix"));

                String deskPhoneNumber1 = mCursor.getString(desktopPhone1Index);
                // The label drops the tenant prefix only when both prefixes are non-empty, equal,
                // and lead the number. Example: my prefix "12", peer prefix "12", number "12345"
                // gives label "345". A peer prefix of "13", or number "99345", keeps the full
                // number.
                String simpleDeskNumber1 = 
                     (TextUtils.isEmpty(deskPhoneNumber1) 
                     || TextUtils.isEmpty(myTenantPrefix) || myTenantPrefix==null
                     || TextUtils.isEmpty(myTenantPrefix) || TextUtils.isEmpty(peerTenantPrefix)
                     || !myTenantPrefix.equals(peerTenantPrefix)
                     || !deskPhoneNumber1.startsWith(peerTenantPrefix))
                     ? deskPhoneNumber1
                     : deskPhoneNumber1.substring(peerTenantPrefix.length());

                String deskPhoneNumber2 = mCursor.getString(desktopPhone2Index);
                String simpleDeskNumber2 = 
                        (TextUtils.isEmpty(deskPhoneNumber2) 
                        || TextUtils.isEmpty(myTenantPrefix) || myTenantPrefix==null
                        || TextUtils.isEmpty(myTenantPrefix) || TextUtils.isEmpty(peerTenantPrefix)
                        || !myTenantPrefix.equals(peerTenantPrefix)
                        || !deskPhoneNumber2.startsWith(peerTenantPrefix))
                        ? deskPhoneNumber2
                        : deskPhoneNumber2.substring(peerTenantPrefix.length());

                String deskPhoneNumber3 = mCursor.getString(desktopPhone3Index);
                String simpleDeskNumber3 = 
                        (TextUtils.isEmpty(deskPhoneNumber3) 
                        || TextUtils.isEmpty(myTenantPrefix) || myTenantPrefix==null
                        || TextUtils.isEmpty(myTenantPrefix) || TextUtils.isEmpty(peerTenantPrefix)
                        || !myTenantPrefix.equals(peerTenantPrefix)
                        || !deskPhoneNumber3.startsWith(peerTenantPrefix))
                        ? deskPhoneNumber3
                        : deskPhoneNumber3.substring(peerTenantPrefix.length());

                String cellularPhoneNumber = mCursor.getString(cellularPhoneIndex);
                String homeTelephoneNumber = mCursor.getString(homeTelephoneIndex);
                String officeTelephoneNumber = mCursor.getString(officeTelephoneIndex);

                DebugLogger.LogUtil.debug(TAG, "mDeskPhoneNumber1 = " + deskPhoneNumber1
                        + ", mDeskPhoneNumber2 = " + deskPhoneNumber2 + ", "
                        + "mDeskPhoneNumber3 = " + deskPhoneNumber3
                        + ", mCellPhoneNumber = " + cellularPhoneNumber 
                        + ", mHomePhoneNumber = " + homeTelephoneNumber 
                        + ", mOfficePhoneNumber = " + officeTelephoneNumber
                        );

                // Labels and numbers are appended in lockstep, so the dialog's `which` index picks
                // the matching full number. The label may be shortened, but the call always uses
                // the unshortened value.
                final ArrayList<String> labelArray = new ArrayList<String>();
                final ArrayList<String> numberArray = new ArrayList<String>();

                if (deskPhoneNumber1 != null && !TextUtils.isEmpty(deskPhoneNumber1)) {
                    labelArray.add(simpleDeskNumber1);
                    numberArray.add(deskPhoneNumber1);
                }
                if (deskPhoneNumber2 != null && !TextUtils.isEmpty(deskPhoneNumber2)) {
                    labelArray.add(simpleDeskNumber2);
                    numberArray.add(deskPhoneNumber2);
                }
                if (deskPhoneNumber3 != null && !TextUtils.isEmpty(deskPhoneNumber3)) {
                    labelArray.add(simpleDeskNumber3);
                    numberArray.add(deskPhoneNumber3);
                }
                if (cellularPhoneNumber != null && !TextUtils.isEmpty(cellularPhoneNumber)) {
                    labelArray.add(cellularPhoneNumber);
                    numberArray.add(cellularPhoneNumber);
                }
                if (homeTelephoneNumber != null && !TextUtils.isEmpty(homeTelephoneNumber)) {
                    labelArray.add(homeTelephoneNumber);
                    numberArray.add(homeTelephoneNumber);
                }
                if (officeTelephoneNumber != null && !TextUtils.isEmpty(officeTelephoneNumber)) {
                    labelArray.add(officeTelephoneNumber);
                    numberArray.add(officeTelephoneNumber);
                }

                String[] mArray = labelArray.toArray(new String[labelArray.size()]);
                for (int i = 0; i < mArray.length; i++) {
                    DebugLogger.LogUtil.debug(TAG, "mArray[" + i + "]:" + mArray[i]);
                }

                // Any open call-type dialog is dismissed before a new one is built, so the
                // callTypeDialog field refers to the only live instance.
                if (mArray.length != 0) {
                    if (callTypeDialog != null && callTypeDialog.isShowing()) {
                        callTypeDialog.dismiss();
                    }

                    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dailog, int which) {
                            DebugLogger.LogUtil.debug(TAG, "click -> " + labelArray.get(which));
                            // The listener closes the dialog via the field, which by then points
                            // at the dialog this listener belongs to.
                            CallRequester.requestIpktsService(
                                        getApplicationContext(), callType, numberArray.get(which));  
                            callTypeDialog.dismiss();
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(SharedFeatureActivity.this);
                    builder.setTitle(getString(R.string.destination_number_settings));
                    // -1 starts with nothing checked, so the first tap is the choice and fires the
                    // request at once.
                    builder.setSingleChoiceItems(mArray, -1, listener);
                    callTypeDialog = builder.create();
                    callTypeDialog.setCancelable(true);
                    callTypeDialog.show();
                } else {
                    WidgetManager.showSnackBar(SharedFeatureActivity.this, getResources().getString(R.string.cbct_dest_number_empty), Snackbar.SnackbarDuration.LENGTH_SHORT);
                }
                mCursor.close();
            } else { // mCursor is empty
                DebugLogger.LogUtil.error(TAG, "@createCallTypeDialog : mCursor is empty");
                mCursor.close();
            }
        } else { // mCursor is null
            DebugLogger.LogUtil.error(TAG, "@createCallTypeDialog : mCursor is null!!");
        }
    }

    /**
     * Keeps the screen open for landscape and portrait changes. Any other orientation value, such
     * as ORIENTATION_UNDEFINED, finishes the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

        // The early return keeps the activity alive and its views intact. No layout is reloaded
        // here.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
                || config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        this.finish();
    }

    /**
     * Reads the intent extras, binds the static handler to this instance, and sets up the list and
     * its listeners. It decodes the status bitmaps and registers with ActivityStackManager. The
     * member data itself is loaded later, in onResume.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WidgetManager.applyStatusBarColor(getWindow());
        getActionBar().setDisplayHomeAsUpEnabled(true);

        DebugLogger.LogUtil.debug(TAG, "onCreate");

        appContext = getApplicationContext();

        // The first instance creates the handler. Later instances only rebind its weak reference,
        // so messages posted to SharedFeatureActivity.messageHandler reach the most recently
        // created screen.
        if(messageHandler == null) {
            messageHandler = new ActivityHandler(this);
        } else {
            messageHandler.setActivity(this);
        }

        Intent intent = getIntent();
        // getIntExtra widens the int extra into the long field. A missing extra gives -1.
        primaryKey = intent.getIntExtra("primary_key", -1);
        fromType = intent.getIntExtra("from", -1);
        peerKey = intent.getIntExtra("key", -1);
        // May be null. The empty check below replaces null or "" with "uc" before typeKey is
        // compared with anything.
        typeKey = intent.getStringExtra("type");

        DebugLogger.LogUtil.debug(TAG, "@onCreate : mPrimaryKey : " + primaryKey);
        DebugLogger.LogUtil.debug(TAG, "@onCreate : mFromType : " + fromType);
        DebugLogger.LogUtil.debug(TAG, "@onCreate : mPeerKey : " + peerKey);
        DebugLogger.LogUtil.debug(TAG, "@onCreate : mTypeKey : " + typeKey);

        dbHelper = SqliteDbAdapter.getInstance(getApplicationContext());
        userProfile = VersionConfig.getInstance(getApplicationContext());

        setContentView(R.layout.presence_shared_features);
        if (TextUtils.isEmpty(typeKey)) {
            typeKey = "uc";
        }
        // Only the two speed-dial kinds get a custom title. "uc" keeps the title from the manifest
        // or theme.
        if (typeKey.equals("station")) {
            setTitle(R.string.station_speed_user);
        } else if (typeKey.equals("system")) {
            setTitle(R.string.system_speed_user);
        }
        titleTextView = (TextView) findViewById(R.id.text_presence_shared_feature_title);
        featureListView = (ListView) findViewById(R.id.list_presence_shared_feature_menu);

        featureListView.setOnItemClickListener(this);

        featureListView.setLongClickable(true);
        featureListView.setOnItemLongClickListener(this);

        featureListView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider,
                getApplicationContext().getTheme()));
        featureListView.setDividerHeight(1);
        featureListView.setSelector(R.drawable.list_selector_background);

        subTextView = (TextView) findViewById(R.id.text_presence_shared_feature_sub);
        subTextView.setVisibility(View.GONE);

        favoritesToggle = (ToggleButton) findViewById(R.id.toggle_presence_feature_favorites);
        favoritesToggle.setVisibility(View.GONE);

        // Decoded here and recycled in onDestroy. refreshSharedFeatureView looks them up, so both
        // maps must exist before the first onResume.
        loadCallStatusBitmaps();
        loadVideoStatusBitmaps();

        // Paired with removeSubActivity in onDestroy, so the stack manager tracks this screen only
        // while it exists.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * Releases bitmaps, pending messages, the call-type dialog and the stack registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.debug(TAG, "onDestroy");

        // The null checks let onDestroy run even if onCreate ended before the maps were built.
        if (videoStatusBitmaps != null) {
            recycleVideoStatusBitmaps();
        }
        if (callStatusBitmaps != null) {
            recycleCallStatusBitmaps();
        }

        // Only the instance the handler still points to clears it. If a newer screen has already
        // rebound the handler in its onCreate, this older instance leaves its binding and queued
        // messages alone.
        if (messageHandler != null && messageHandler.activityRef.get() == this) {
            messageHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);
            messageHandler.removeMessages(MESSAGE_PRE_MEM_ADD_EN_IND);
            messageHandler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY);
            messageHandler.removeMessages(MESSAGE_PRE_MEM_ADD_EN_IND_STD);
            messageHandler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY_STD);
            messageHandler.clearActivity();
        }

        if (callTypeDialog != null) {
            callTypeDialog.dismiss();
        }
        
        ActivityStackManager.getInstance().removeSubActivity(this);
        presenceBitmap = null;
    }

    /**
     * Routes a tap by comparing the row's label with localized strings, so labels here must match
     * those built in makeSharedFeatureMenu exactly. Call rows go through one of two paths: MEX
     * mode, or the normal call-mode preference. Other labels open the matching helper.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        DebugLogger.LogUtil.debug(TAG, "@onItemClick : mPhoneStatus="
                + phoneStatus);

        if (parent != null) {
            if (parent.equals(featureListView)) {
                DebugLogger.LogUtil.debug(TAG, "onItemClick: position:"
                        + position + ", string:"
                        + featureList.get(position).getFirst());

                // Desk-phone rows. This branch and the cellular/office/home/other branch below
                // contain the same call logic.
                if (featureList
                        .get(position)
                        .getFirst()
                        .equals(getString(R.string.make_a_call_desktop1))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(
                                        getString(R.string.make_a_call_desktop2))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(
                                        getString(R.string.make_a_call_desktop3))) {
                    // MEX path: requires both the MEX feature and WOV_MEX control mode. Otherwise
                    // the ordinary call-mode preference below decides.
                    if (userProfile.isMexFeatureAvailable()
                            && userProfile.getCallControlMode().equals(
                                    VersionConfig.CallControlMode.WOV_MEX)) {
                        String setting = null;

                        // MEX preference values: "1" callback, "2" call-through, "3" (the default)
                        // mobile direct call, anything else asks the user.
                        setting = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).getString(
                                "ucs_call_mode_mex_pref", "3"); 

                        // Calls are placed only when the saved telephony state is IDLE. During a
                        // cellular call or ringing, a failure snackbar is shown instead.
                        if (TelephonyHelper.getInstance(
                                getApplicationContext())
                                .getSavedPhoneState(getApplicationContext()) == TelephonyManager.CALL_STATE_IDLE) {
                            if ("1".equals(setting)) {
                                CallRequester.requestIpktsService(
                                        getApplicationContext(),
                                        "callback",
                                        featureList.get(position)
                                                .getSecond());
                            } else if ("2".equals(setting)) {
                                CallRequester.requestIpktsService(
                                        getApplicationContext(),
                                        "callthrough",
                                        featureList.get(position)
                                                .getSecond());
                            } else if ("3".equals(setting)) {
                                CallRequester.requestMobileDirectCall(
                                        getApplicationContext(),
                                        featureList.get(position)
                                                .getSecond());
                            } else {
                                CallRequester.requestCallModeAsk(
                                        getApplicationContext(),
                                        featureList.get(position)
                                                .getSecond());
                            }
                        } else {
                            // Phone is not idle
                            WidgetManager.showSnackBar(SharedFeatureActivity.this,
                                    getResources()
                                    .getString(
                                            R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    } else {
                        // Normal path preference, default "0" (VoIP). Values "1", "2", "3" and
                        // anything else map to callback, call-through, mobile direct and ask, as
                        // on the MEX path.
                        String setting = PreferenceManager
                                .getDefaultSharedPreferences(
                                        getApplicationContext()).getString(
                                        "ucs_call_mode_pref", "0");

                        if ("0".equals(setting)) {
                            // Speed-dial entries place a VoIP speed-dial call by primaryKey and
                            // skip the DND check. The tapped row's number is not used on this
                            // path.
                            if ("station".equals(typeKey) ||
                                    "system".equals(typeKey)) {
                                CallRequester.requestVoipSpeedDialCall(getApplicationContext(), 
                                        primaryKey);
                            } else {
                                // For UC members a DND phone status blocks the VoIP call.
                                // checkUserStatusCallDnd has already shown the snackbar.
                                if (checkUserStatusCallDnd()) {
                                    return;
                                } else {
                                    CallRequester.requestVoipCall(getApplicationContext(),
                                            featureList.get(position).getSecond(), 
                                             peerKey, peerName);
                                }
                            }
                        } else if ("1".equals(setting)) {
                            CallRequester.requestIpktsService(
                                    getApplicationContext(),
                                    "callback",
                                    featureList.get(position)
                                            .getSecond());
                        } else if ("2".equals(setting)) {
                            CallRequester.requestIpktsService(
                                    getApplicationContext(),
                                    "callthrough",
                                    featureList.get(position)
                                            .getSecond());
                        } else if ("3".equals(setting)) {
                            CallRequester.requestMobileDirectCall(
                                    getApplicationContext(),
                                    featureList.get(position)
                                            .getSecond());
                        } else {
                            CallRequester.requestCallModeAsk(
                                    getApplicationContext(),
                                    featureList.get(position).getSecond());
                        }
                    }
                } else if (featureList
                        .get(position)
                        .getFirst()
                        .equals(getString(R.string.make_a_call_cellular))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(
                                        getString(R.string.make_a_call_office))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(getString(R.string.make_a_call_home))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(getString(R.string.make_a_call_other))) {
                    // Same MEX decision as for desk rows. Only the label set that leads here
                    // differs.
                    if (userProfile.isMexFeatureAvailable()
                            && userProfile.getCallControlMode().equals(
                                    VersionConfig.CallControlMode.WOV_MEX)) {
                        String setting = null;

                        setting = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).getString(
                                "ucs_call_mode_mex_pref", "3"); 

                        if (TelephonyHelper.getInstance(
                                getApplicationContext())
                                .getSavedPhoneState(getApplicationContext()) == TelephonyManager.CALL_STATE_IDLE) {
                            if ("1".equals(setting)) {
                                CallRequester.requestIpktsService(
                                        getApplicationContext(),
                                        "callback",
                                        featureList.get(position)
                                                .getSecond());
                            } else if ("2".equals(setting)) {
                                CallRequester.requestIpktsService(
                                        getApplicationContext(),
                                        "callthrough",
                                        featureList.get(position)
                                                .getSecond());
                            } else if ("3".equals(setting)) {
                                CallRequester.requestMobileDirectCall(
                                        getApplicationContext(),
                                        featureList.get(position)
                                                .getSecond());
                            } else {
                                CallRequester.requestCallModeAsk(
                                        getApplicationContext(),
                                        featureList.get(position)
                                                .getSecond());
                            }
                        } else {
                            // Phone is not idle
                            WidgetManager.showSnackBar(SharedFeatureActivity.this,
                                    getResources()
                                    .getString(
                                            R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    } else {
                        // Same preference mapping as for desk rows, including the speed-dial route
                        // for station/system entries.
                        String setting = PreferenceManager
                                .getDefaultSharedPreferences(
                                        getApplicationContext()).getString(
                                        "ucs_call_mode_pref", "0");

                        if ("0".equals(setting)) {
                            if ("station".equals(typeKey) ||
                                    "system".equals(typeKey)) {
                                CallRequester.requestVoipSpeedDialCall(getApplicationContext(), 
                                        primaryKey);
                            } else {
                                if (checkUserStatusCallDnd()) {
                                    return;
                                } else {
                                    CallRequester.requestVoipCall(getApplicationContext(),
                                            featureList.get(position).getSecond(), 
                                                peerKey, peerName); 
                                }
                            }
                        } else if ("1".equals(setting)) {
                            CallRequester.requestIpktsService(
                                    getApplicationContext(),
                                    "callback",
                                    featureList.get(position)
                                            .getSecond());
                        } else if ("2".equals(setting)) {
                            CallRequester.requestIpktsService(
                                    getApplicationContext(),
                                    "callthrough",
                                    featureList.get(position)
                                            .getSecond());
                        } else if ("3".equals(setting)) {
                            CallRequester.requestMobileDirectCall(
                                    getApplicationContext(),
                                    featureList.get(position)
                                            .getSecond());
                        } else {
                            CallRequester.requestCallModeAsk(
                                    getApplicationContext(),
                                    featureList.get(position).getSecond());
                        }
                    }
                } else if (featureList
                        .get(position)
                        .getFirst()
                        .equals(getString(R.string.call_back))) {
                    // Both call-type labels open the number-picker dialog. The chosen number and
                    // the call type are sent together from its listener.
                    createCallTypeDialog("callback");
                } else if (featureList
                        .get(position)
                        .getFirst()
                        .equals(getString(R.string.call_through))) {
                    createCallTypeDialog("callthrough");
                } else if (featureList.get(position).getFirst()
                        .equals(getString(R.string.im)) ) {
                    // Only the DND result is used here; when it is false the tap is just logged.
                    if( checkUserStatusImDnd() == false ) {
                        DebugLogger.LogUtil
                                .debug(TAG,
                                        "@onItemClick: menu string : im ");
                    }
                } else if (featureList.get(position).getFirst()
                        .equals(getString(R.string.email)) ) {
                    sendEmail();
                } else if (featureList.get(position).getFirst()
                        .equals(getString(R.string.sms)) ) {
                    // The row's second value is the number that sendSms receives; an empty one
                    // shows the empty-number snackbar.
                    sendSms(featureList.get(position).getSecond());
                } else if (featureList.get(position).getFirst()
                        .equals(getString(R.string.detatil_inforamtion)) ) {
                    showDetailInfo();
                } else if (featureList.get(position).getFirst()
                        .equals(getString(R.string.leave_a_note)) ) {
                    leaveANote();
                } else if (featureList.get(position).getFirst()
                        .equals(getString(R.string.add_to_presence_member)) ) {
                    addToPresenceMember();
                }
            }
        }
    }

    /**
     * Long-press offers to copy a row's value to the clipboard. Returns true when the copy dialog
     * is shown, and false otherwise, so the press is not consumed for other rows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {

        final String strCopy;
        if (parent != null) {
            if (parent.equals(featureListView)) {
                DebugLogger.LogUtil.debug(TAG, "onItemLongClick: position:"
                        + position + ", string:"
                        + featureList.get(position).getFirst());

                if (featureList
                        .get(position)
                        .getFirst()
                        .equals(getString(R.string.make_a_call_desktop1))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(
                                        getString(R.string.make_a_call_desktop2))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(
                                        getString(R.string.make_a_call_desktop3))) {
                    String deskNumber = null;
                    String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
                    deskNumber = featureList.get(position).getSecond();
                    // Same stripping rule as createCallTypeDialog, but using the tenantPrefix
                    // field set while building the "uc" menu. For speed-dial entries that field is
                    // unset, so the number is copied whole.
                    strCopy = (TextUtils.isEmpty(deskNumber)
                            || TextUtils.isEmpty(myTenantPrefix) || myTenantPrefix==null
                            || TextUtils.isEmpty(myTenantPrefix) || TextUtils.isEmpty(tenantPrefix)
                            || !myTenantPrefix.equals(tenantPrefix)
                            || !deskNumber.startsWith(tenantPrefix))
                            ? deskNumber
                            : deskNumber.substring(tenantPrefix.length());
                } else if (featureList
                        .get(position)
                        .getFirst()
                        .equals(getString(R.string.make_a_call_cellular))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(
                                        getString(R.string.make_a_call_office))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(getString(R.string.make_a_call_home))
                        || featureList
                                .get(position)
                                .getFirst()
                                .equals(getString(R.string.make_a_call_other))) {
                    // Cellular, office, home and other rows copy the stored number, already
                    // trimmed when the menu was built.
                    strCopy = featureList.get(position).getSecond();
                } else if (featureList
                        .get(position)
                        .getFirst()
                        .equals(getString(R.string.email))) {
                    // The email row is re-read from the database rather than taken from the row's
                    // second value. A null cursor leaves strCopy null and no dialog is shown.
                    Cursor mCursor = null;

                    if ("uc".equals(typeKey)) {
                        mCursor = dbHelper
                                .fetchSharedMemberByUserKey(peerKey);
                    } else {
                        mCursor = dbHelper
                                .fetchSharedMemberById(primaryKey);
                    }
                    if (mCursor != null) {
                        if (mCursor.moveToFirst()) {
                            mCursor.moveToFirst();
                            strCopy = mCursor.getString(emailAddressIndex);
                            mCursor.close();
                        } else {
                            mCursor.close();
                            DebugLogger.LogUtil.error(TAG,
                                    "@onItemLongClick : mCursor is empty");
                            return false;
                        }
                    } else {
                        strCopy = null;
                    }
                } else {
                    strCopy = null;
                }

                DebugLogger.LogUtil.debug(TAG, "onItemLongClick: strCopy ="
                        + strCopy);

                // Labels with no copyable value, such as details or leave-a-note, end here with
                // false.
                if (strCopy == null) {
                    return false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(SharedFeatureActivity.this);
                builder.setTitle(R.string.copy_text);
                builder.setItems(new CharSequence[] { getString(R.string.copy) },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                ClipboardManager clipboard = 
                                        (ClipboardManager) 
                                        getSystemService(Context.CLIPBOARD_SERVICE);
                                // strCopy is final so the click listener can capture it. The text
                                // copy goes through the ClipboardManager imported from
                                // android.content.
                                clipboard.setText(strCopy);
                                dialog.dismiss();
                            }
                        });
                builder.show();
                return true;
            }
        }
        return false;
    }

    /**
     * The home button (the up arrow enabled in onCreate) closes this screen. Every item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLogger.LogUtil.debug(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLogger.LogUtil.debug(TAG, "onRestart");
    }

    /**
     * The screen is rebuilt on each resume, including the first. This is also when the column
     * indexes and feature list become valid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DebugLogger.LogUtil.debug(TAG, "onResume");
        refreshSharedFeatureView();
    }

    /**
     * While keep-alive is enabled, asks KeepAliveService to stop power save one second later,
     * passing the application context in obj. A missing handler only logs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DebugLogger.LogUtil.debug(TAG, "onStart");
        
        // Both checks must pass; a null handler with keep-alive enabled logs an error.
        if (KeepAliveService.isKeepAliveEnabled) { 
            if(KeepAliveService.keepAliveHandler != null) {
                Message safeCallKeepAliveMsg = 
                    Message.obtain();
                safeCallKeepAliveMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                safeCallKeepAliveMsg.obj = getApplicationContext();
                // Sent with a 1000 ms delay, matching the delay onStop uses for the opposite
                // request.
                KeepAliveService.keepAliveHandler.sendMessageDelayed(safeCallKeepAliveMsg, 1000);
            }else{
                DebugLogger.LogUtil.error(TAG,
                        "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * When the whole app task has moved to the background, asks KeepAliveService to start power
     * save after one second. This is the counterpart of onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DebugLogger.LogUtil.debug(TAG, "onStop");
        // Stopping because another screen of this app came forward does not count. Only a
        // backgrounded task sends the message.
        if(TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            if(KeepAliveService.keepAliveHandler != null) {
                Message safeOffCallKeepAliveMsg = 
                    Message.obtain();
                safeOffCallKeepAliveMsg.what = KeepAliveService.MSG_START_POWER_SAVE;
                safeOffCallKeepAliveMsg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(safeOffCallKeepAliveMsg, 1000);
            }else{
                DebugLogger.LogUtil.error(TAG,
                        "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * Adapter for the action rows. It keeps its own reference to the list it was built with.
     * getView binds labels, values and icons, and wires the per-row SMS button.
     */
    public class FeatureAdapter extends ArrayAdapter<StringPair> {
        private ArrayList<StringPair> items;

        public FeatureAdapter(Context context, int textViewResourceId,
                ArrayList<StringPair> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Binds one row. The text, icons and the visibility of the optional views are set on every
         * call, because recycled rows arrive with another row's state. Icons are decoded from
         * resources on each bind.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View v = convertView;
            Bitmap bitmap = null;
            // Inflating with a null parent is what the InflateParams suppression covers. Recycled
            // views skip inflation.
            if (v == null) {
                LayoutInflater vi = 
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.extra_features_row, null);
            }

            // The item comes from the adapter's own list; the SMS click listener below indexes
            // that same list.
            StringPair item = items.get(position);
            if (item != null) {
                TextView tv = (TextView) v
                        .findViewById(R.id.text_extra_feature_name);
                if (tv != null) {
                    tv.setText(item.getFirst());
                }

                tv = (TextView) v.findViewById(R.id.text_extra_feature_info);
                if (tv != null) {
                    String str = item.getSecond();
                    if (str != null) {
                        // For desk rows the shown value drops the tenant prefix under the same
                        // conditions as the call dialog. My prefix "12", peer prefix "12", "12345"
                        // shows "345".
                        if (item.getFirst().equals(
                                getString(R.string.make_a_call_desktop1))
                                || item.getFirst().equals(
                                        getString(R.string.make_a_call_desktop2))
                                || item.getFirst().equals(
                                        getString(R.string.make_a_call_desktop3))) {
                            String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
                            if (!TextUtils.isEmpty(myTenantPrefix) && myTenantPrefix!=null
                                    && !TextUtils.isEmpty(tenantPrefix) 
                                    && myTenantPrefix.equals(tenantPrefix)
                                    && str.startsWith(tenantPrefix)) {
                                str = str.substring(tenantPrefix.length());
                            }
                        }
                        tv.setText(str);
                        tv.setVisibility(android.view.View.VISIBLE);
                    } else {
                        // Rows with no value hide the info line. The text block's layout params
                        // are then replaced so the label is centered vertically.
                        tv.setVisibility(android.view.View.GONE);
                        LinearLayout layout = (LinearLayout) 
                                v.findViewById(R.id.layout_extra_feature_text);
                        layout.setLayoutParams(
                                new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                                        LinearLayout.LayoutParams.MATCH_PARENT, 9.0f));
                        layout.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }

                ImageView imageView;
                // The call-row group gets a call icon and, when enabled, an SMS button. Every
                // other row gets its own icon and loses the SMS button and divider.
                if (item.getFirst().equals(
                        getString(R.string.make_a_call_desktop1))
                        || item.getFirst().equals(
                                getString(R.string.make_a_call_desktop2))
                        || item.getFirst().equals(
                                getString(R.string.make_a_call_desktop3))
                        || item.getFirst().equals(
                                getString(R.string.make_a_call_cellular))
                        || item.getFirst().equals(
                                getString(R.string.make_a_call_office))
                        || item.getFirst().equals(
                                getString(R.string.make_a_call_home))
                        || item.getFirst().equals(
                                getString(R.string.make_a_call_other))) {
                    imageView = (ImageView) v
                            .findViewById(R.id.image_extra_feature_call_icon);
                    // Only desk rows show the call-off icon, and only when phoneStatus equals
                    // OUTOFSRV. Mobile and home rows keep the normal call icon.
                    if ((item.getFirst().equals(
                            getString(R.string.make_a_call_desktop1))
                            || item.getFirst().equals(
                                    getString(R.string.make_a_call_desktop2))
                            || item.getFirst().equals(
                                    getString(R.string.make_a_call_desktop3)) 
                            )
                            && (phoneStatus ==
                                PresenceConstants.PhoneStatus.OUTOFSRV.
                                ordinal())) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_call_off);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_call);
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }

                    // enable/disable sms icon
                    View divider = v.findViewById(R.id.divider);
                    imageView = (ImageView) v
                            .findViewById(R.id.image_extra_feature_icon);
                    // SMS is enabled unless the int preference "enable_sms_pref" is 0; a missing
                    // value counts as enabled (default 1).
                    if (PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext()).getInt(
                            "enable_sms_pref", 1) != 0) {
                        // Speed-dial entries never get the SMS button, even when SMS is enabled.
                        if ("station".equals(typeKey)  ||
                                "system".equals(typeKey)) {
                            divider.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);

                            // Add sms 
                            imageView.setTag(position);
                            DebugLogger.LogUtil.debug(TAG, "bindView, cursor pos:" + position);

                            imageView
                                    .setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // The position comes from the view's tag, set at bind
                                            // time. A recycled button therefore sends to the row
                                            // it currently shows, not the row it was first built
                                            // for.
                                            int itemPosition = (Integer) v
                                                    .getTag();
                                            DebugLogger.LogUtil.debug(TAG, "ImageView : onClick, position:"
                                                            + itemPosition);

                                            sendSms(items.get(itemPosition)
                                                    .getSecond());
                                        }
                                    });
                        }
                    } else {
                        divider.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    // Non-call rows. Labels with no icon below leave bitmap null, so the recycled
                    // view keeps its previous image.
                    imageView = (ImageView) v
                            .findViewById(R.id.image_extra_feature_call_icon);
                    View divider = v.findViewById(R.id.divider);
                    ImageView imageView2 = (ImageView) v
                            .findViewById(R.id.image_extra_feature_icon);
                    if (item.getFirst().equals(getString(R.string.im))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_im);
                    } else if (item.getFirst().equals(
                            getString(R.string.leave_a_note))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_note);
                    } else if (item.getFirst().equals(getString(R.string.email))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_email);
                    } else if (item.getFirst().equals(
                            getString(R.string.detatil_inforamtion))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_info);
                    } else if (item.getFirst().equals(
                            getString(R.string.add_to_presence_member))) {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_list_add);
                    }

                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }

                    // The SMS button and divider are hidden explicitly, so a view recycled from a
                    // call row does not keep them.
                    imageView2.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }
            return v;
        }
    }
    
    /**
     * Static nested handler with a weak reference, so the static messageHandler field does not
     * keep a destroyed activity in memory.
     */
    public static class ActivityHandler extends Handler {
        /**
         * Replaced by setActivity and cleared by clearActivity. Once cleared, get() returns null
         * and messages are dropped.
         */
        private WeakReference<SharedFeatureActivity> activityRef;

        public ActivityHandler(SharedFeatureActivity activity) {
            activityRef = new WeakReference<SharedFeatureActivity>(activity);
        }

        /**
         * Called from onDestroy, only by the instance that still owns the reference.
         */
        private void clearActivity() {
            activityRef.clear();
        }

        /**
         * Drops the old target and points the handler at a new instance. Messages already queued
         * are delivered to the new activity.
         */
        public void setActivity(SharedFeatureActivity activity) {
            activityRef.clear();
            activityRef = new WeakReference<SharedFeatureActivity>(activity);
        }

        /**
         * Forwards each message to the bound activity. Messages that arrive after the activity is
         * collected or cleared are silently dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // activityRef is set in the constructor and setActivity only replaces it, so this
            // branch guards a state the shown methods do not create.
            if(activityRef == null) {
                return;
            } else {
                SharedFeatureActivity targetActivity = activityRef.get();
                if(targetActivity != null) {
                    targetActivity.processSharedFeatureMessage(msg);
                }
            }
        }
    }    
}
