/*
 * Shows one person's details on a single screen, filling the detail_info layout from one of
 * several sources chosen by the "from" intent extra: the device contacts provider, or local SQLite
 * rows for a member, an organization user, a shared member or a row looked up by id. A static
 * ActivityHandler lets other code post presence and user-info change messages. It forwards them to
 * the instance that registered most recently, which reloads its view when the message key matches
 * the shown key. Lifecycle callbacks register the screen with ActivityStackManager and post
 * delayed power-save stop and start messages to the KeepAliveService handler. For local records,
 * the picture comes from a cache file named by the key in hex, and internal desk numbers have the
 * tenant prefix stripped before display.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;

import java.lang.ref.WeakReference;

/**
 * Keeps the shown record's key and source from the launching intent so that later handler messages
 * can reload the same record with the same loader; the loaders write straight into the views of
 * the detail_info layout, so they must run after setContentView.
 */
public class DetailInfoActivity extends Activity {
    private static final String TAG = "DetailInfoActivity";
    /**
     * Codes 1 and 3 carry an int "key" in the message Bundle and are ignored unless it equals
     * mDetailKey; codes 2 and 4 reload the current record without checking any key.
     */
    public static final int MESSAGE_PRESENCE_NOTIFY = 1;
    public static final int MESSAGE_USER_INFO_CHANGE_NOTIFY = 2;
    public static final int MESSAGE_PRESENCE_NOTIFY_STD = 3;
    public static final int MESSAGE_USER_INFO_CHANGE_NOTIFY_STD = 4;

    /**
     * Taken from the "key" extra, or -1 when the extra is missing; messages with codes 1 and 3 are
     * matched against it, and the member, user and shared loaders use it as the record key and
     * picture file key.
     */
    private int mDetailKey;
    /**
     * Taken from the "from" extra, or -1 when missing; in onCreate 0 means member, 1 shared, 2
     * contact, 3 row id and 10 user, and later messages reload only for 0 or 10.
     */
    private int mFrom;

    /**
     * Application context, used by setPictureView to find the cache directory; it outlives this
     * activity, so holding it adds no activity reference.
     */
    private Context mContext;
    /**
     * The client type it reports decides how the loaders judge a person as registered, which picks
     * the picture source, and which optional layout rows are shown or hidden.
     */
    private VersionConfig versionConfig;

    /**
     * Static, so one handler is shared by every instance and can be reached without a reference to
     * the activity; onCreate creates it once and then re-points it, so only the newest instance
     * receives messages.
     */
    public static ActivityHandler handler;

    /**
     * Holds the activity only through a WeakReference, so a message that is still queued cannot
     * keep a destroyed screen in memory; a message that arrives after the reference is cleared or
     * collected is dropped.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<DetailInfoActivity> mActivityRef;

        /**
         * The Handler no-arg constructor binds to the looper of the calling thread; onCreate
         * builds it on the main thread, so processDetailInfoHandler and its view updates run
         * there.
         */
        public ActivityHandler(final DetailInfoActivity actv) {
            mActivityRef = new WeakReference<DetailInfoActivity>(actv);
        }

        /**
         * After this call get() returns null, so handleMessage discards everything until
         * setActivity installs a new activity.
         */
        private void clearReference() {
            mActivityRef.clear();
        }

        /**
         * Clears the old reference first so a previous instance stops receiving messages even if
         * it is still alive.
         */
        public void setActivity(final DetailInfoActivity actv) {
            mActivityRef.clear();
            mActivityRef = new WeakReference<DetailInfoActivity>(actv);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            if (mActivityRef == null) {
                return;
            }

            // Null here means onDestroy already cleared the reference or the activity was
            // collected; the message is then silently discarded.
            DetailInfoActivity detailActivity = mActivityRef.get();
            if (detailActivity == null) {
                return;
            }

            detailActivity.processDetailInfoHandler(msg);
        }
    }

    /**
     * Returns the office_department value from the organization table for a department key. It
     * returns null when the "mobile_organ_tree_pref" preference is off, the key is negative, or
     * the cursor is null or empty. Callers treat a null or empty result as a reason to fall back
     * to the person's own office_department column, so with the preference off the member row's
     * department is always shown.
     */
    private String findMyDepartment(int deptID) {
        DebugLogger.LogUtil.debug(TAG,
                "@findMyDepartmentFromOrgByDeptKey : process");

        SharedPreferences SP = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // The default is false, so a preference that was never written counts as disabled and no
        // organization lookup runs.
        if (! SP.getBoolean("mobile_organ_tree_pref", false)) {
            DebugLogger.LogUtil
                    .error(TAG,
                            "@findMyDepartmentFromOrgByDeptKey : oam value is not use organization -> return");
            return null;
        }
        // Only negative keys are rejected; key 0 still goes to the database query.
        if (deptID < 0) {
            DebugLogger.LogUtil
                    .error(TAG,
                            "@findMyDepartmentFromOrgByDeptKey : department key is invalid -> return");
            return null;
        }
        SqliteDbAdapter mDbAdapter = SqliteDbAdapter.getInstance(this);
        Cursor mCursor = mDbAdapter.fetchOrganizationByDepartmentKey(deptID);
        if (mCursor != null) {
            // Both the found and the empty branch close the cursor before returning, so no path
            // here leaves it open.
            if (mCursor.getCount() > 0) {
                String orgDept = mCursor.getString(mCursor.getColumnIndex("office_department"));
                mCursor.close();
                return orgDept;
            } else {
                DebugLogger.LogUtil
                        .error(TAG,
                                "@findMyDepartmentFromOrgByDeptKey : mCursor is empty -> return");
                mCursor.close();
                return null;
            } // else
        } else {
            DebugLogger.LogUtil.error(TAG,
                    "@findMyDepartmentFromOrgByDeptKey : mCursor is null -> return");
            return null;
        } // else
    } // findMyDepartment

    /**
     * Called on the handler's thread for each posted message; it routes by msg.what and picks a
     * loader from mFrom, which reloads every field of the current record from the database.
     */
    private void processDetailInfoHandler(final Message msg) {
        int key = 0;

        switch (msg.what) {
        case MESSAGE_PRESENCE_NOTIFY:
            DebugLogger.LogUtil.debug(TAG,
                    "@processDetailInfoHandler : MESSAGE_PRESENCE_NOTIFY");
            key = msg.getData().getInt("key");
            // A message for another person is ignored; for example, with mDetailKey 42 a message
            // carrying key 7 returns here without redrawing.
            if (mDetailKey != key) {
                DebugLogger.LogUtil.error(TAG,
                        "@processDetailInfoHandler : mismatch key");
                return;
            }

            DebugLogger.LogUtil.debug(TAG,
                    "@processDetailInfoHandler : success");

            // Sources 1, 2 and 3 have no reload path here, so a presence notice for them is
            // dropped after the key check.
            if (mFrom == 10) {
                this.setDetailInfoViewUser(mDetailKey);
            } else if (mFrom == 0) {
                this.setDetailInfoViewMember(mDetailKey);
            } else {
                return;
            }
            break;
        case MESSAGE_USER_INFO_CHANGE_NOTIFY:
            DebugLogger
                    .LogUtil.debug(TAG,
                            "@processDetailInfoHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY");

            // No key is read for this code, so any user-info change reloads whatever member or
            // user is on screen.
            if (mFrom == 0) {
                this.setDetailInfoViewMember(mDetailKey);
            } else if (mFrom == 10) {
                this.setDetailInfoViewUser(mDetailKey);
            }
            break;
        case MESSAGE_PRESENCE_NOTIFY_STD:
            DebugLogger.LogUtil.debug(TAG,
                    "@processDetailInfoHandler : MESSAGE_PRESENCE_NOTIFY_STD");
            key = msg.getData().getInt("key");
            if (mDetailKey != key) {
                DebugLogger.LogUtil.error(TAG,
                        "@processDetailInfoHandler : mismatch key");
                return;
            }

            DebugLogger.LogUtil.debug(TAG,
                    "@processDetailInfoHandler : success");

            // The STD variant reloads only member screens (from 0); a user screen (from 10)
            // ignores it.
            if (mFrom == 0) {
                this.setDetailInfoViewMember(mDetailKey);
            }
            break;
        case MESSAGE_USER_INFO_CHANGE_NOTIFY_STD:
            DebugLogger
                    .LogUtil.debug(TAG,
                            "@processDetailInfoHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY_STD");
            // As with code 2, no key check is done, so every member screen reloads on this
            // message.
            if (mFrom == 0) {
                this.setDetailInfoViewMember(mDetailKey);
            }
            break;
        default:
            DebugLogger.LogUtil.error(TAG,
                    "@processDetailInfoHandler : unknown msg=" + msg.what);
            break;
        } // switch
    } // processDetailInfoHandler

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
                && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // finish
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the status bar color to this window before the layout is set.
        WidgetManager.applyStatusBarColor(getWindow());
        setContentView(R.layout.detail_info);
        // Shows the Up arrow in the action bar; tapping it arrives in onOptionsItemSelected as
        // android.R.id.home, which finishes the screen.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // First creation builds the shared handler; each later creation re-points it, so messages
        // go to the newest instance and an older one still alive stops getting them.
        if (handler == null) {
            handler = new ActivityHandler(this);
        } else {
            handler.setActivity(this);
        }

        mContext = getApplicationContext();
        versionConfig = VersionConfig.getInstance(getApplicationContext());

        final Intent intent = getIntent();
        // Every extra has a fallback: -1 for numbers and null for strings, so a launch without
        // "from" falls to the error dialog below.
        final long rowId = intent.getLongExtra("_id", -1);
        mDetailKey = intent.getIntExtra("key", -1);
        final String contactId = intent.getStringExtra("contacts_id");
        mFrom = intent.getIntExtra("from", -1);
        final String type = intent.getStringExtra("type");

        DebugLogger.LogUtil.debug(TAG, "onCreate: rowId:" + rowId
                + ", contactId:" + contactId + ", key:" + mDetailKey
                + ", from:" + mFrom);

        // the "from" extra selects where the shown details come from
        switch (mFrom) {
        case 0:
            // Member source: the row comes from fetchPresenceMember with the key, and presence and
            // user-info messages reload it later.
            setDetailInfoViewMember(mDetailKey);
            break;
        case 2:
            // Contact source: the contacts provider is read by contact id; no message reloads this
            // view later.
            setDetailInfoViewContact(contactId);
            break;
        case 10:
            // User source: the row comes from queryOrganizationMember with the key; codes 1 and 2
            // reload it, STD codes do not.
            setDetailInfoViewUser(mDetailKey);
            break;
        case 3:
            // Row id source: fills a reduced set of fields from fetchLdapMember and leaves the
            // picture as the layout default.
            setDetailInfoViewRowId(rowId);
            break;
        case 1:
            // Shared source: the type string decides whether the key or the row id picks the
            // record.
            setDetailInfoViewShared(mDetailKey, rowId, type);
            break;
        default:
            // Any other value, including -1 from a missing extra, shows an error dialog over the
            // empty layout; the Close listener does nothing extra because AlertDialog buttons
            // dismiss the dialog themselves, and the activity stays open.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.detail_info_is_not_available)
                    .setPositiveButton(R.string.close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int which) {
                                }
                            }).show();
            break;
        } // switch
        // Registered on every creation and removed in onDestroy, so each live instance is tracked
        // by the stack manager.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance the handler currently points at clears queued messages and the
        // reference; if a newer instance has already re-pointed the handler, this older one leaves
        // both alone so the newer screen keeps its messages.
        if (handler != null && handler.mActivityRef.get() == this) {
            handler.removeMessages(MESSAGE_PRESENCE_NOTIFY);
            handler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY);
            handler.removeMessages(MESSAGE_PRESENCE_NOTIFY_STD);
            handler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY_STD);
            handler.clearReference();
        }

        // Paired with addSubActivity in onCreate; it runs whichever branch above was taken.
        ActivityStackManager.getInstance().removeSubActivity(this);
    } // onDestroy

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        // The Up arrow closes the screen; because the method returns true for every item, no
        // selection falls through to the superclass.
        case android.R.id.home:
            DetailInfoActivity.this.finish();
            break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        DebugLogger.LogUtil.debug(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLogger.LogUtil.debug(TAG, "onStart");

        // When keep-alive is enabled, stopping power save is posted 1000 ms later with the
        // application context as the message object, since that context outlives this screen.
        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                final Message msg = Message.obtain();
                msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        } // if(KeepAliveService.isKeepAliveEnabled)
    } // onStart

    @Override
    protected void onStop() {
        DebugLogger.LogUtil.debug(TAG, "@onStop : process");

        super.onStop();
        // Starts power save only when the whole task has gone to the background, not when another
        // screen of the same task covers this one; the message is delayed 1000 ms like the stop
        // message in onStart.
        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(
                        getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                final Message msg = Message.obtain();
                msg.what = KeepAliveService.MSG_START_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        } // if(isMyTaskBackground)
    }

    /**
     * Looks up the contacts Data row whose _id equals the given id and decodes its PHOTO blob; it
     * returns null when no row matches or when BitmapFactory cannot decode the bytes.
     * setDetailInfoViewContact passes the PHOTO_ID it read, which is the _id of that photo row.
     */
    private Bitmap loadContactPhoto(final String id) {
        final ContentResolver content = getContentResolver();
        Bitmap bm = null;

        // The id is passed as a selection argument for "_id=?", so it is bound as a value rather
        // than pasted into the SQL text.
        final Cursor photoCursor = content
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[] {
                            ContactsContract.CommonDataKinds.Photo.PHOTO
                        }, "_id=?", new String[] {
                            id
                        },
                        null);

        // Only the first matching row is read; the cursor is closed whether a row was found or
        // not.
        if (photoCursor.moveToFirst()) {
            final byte[] data = photoCursor
                    .getBlob(photoCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        photoCursor.close();

        return bm;
    }

    /**
     * Reads every contacts Data row for one contact and keeps each kind of field by the row's
     * mimetype. Each match overwrites the previous value, so when a contact has two mobile numbers
     * the row that comes later in the cursor wins. Only fields that end up non-null are written to
     * the layout, so missing data keeps whatever the layout already shows.
     */
    private void setDetailInfoViewContact(final String contactId) {
        String name = null;
        String photoId = null;
        String cellPhone = null, officePhone = null, deskTopPhone1 = null;
        String otherPhone = null, homePhone = null, officeFax = null;
        String email = null, nickName = null, company = null, homeAddress = null;
        String workAddress = null;

        final ContentResolver cr = getContentResolver();
        // CONTACT_ID selects all data rows of the contact (phones, emails, names and so on) in one
        // query, instead of one query per kind.
        final String selection = ContactsContract.Data.CONTACT_ID + "=?";

        final Cursor rDetailCursor = cr.query(ContactsContract.Data.CONTENT_URI, null,
                selection,
                new String[] {
                    String.valueOf(contactId)
                },
                null);

        // Name and photo id are read from each row regardless of mimetype, so the values left
        // after the loop are those of the last row.
        while (rDetailCursor.moveToNext()) {
            name = rDetailCursor
                    .getString(rDetailCursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            photoId = rDetailCursor.getString(
                    rDetailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID)
            );

            final String mimetype = rDetailCursor.getString(
                    rDetailCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

            // Phone rows are sorted by their TYPE code: mobile, work, home, company main, other
            // and work fax each have a variable.
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    .equals(mimetype)) {
                final int type = rDetailCursor.getInt(rDetailCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                final String phoneNumer = rDetailCursor
                        .getString(
                                rDetailCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                DebugLogger.LogUtil.debug(TAG, name + "[" + contactId + "]: "
                                          + phoneNumer + "(" + type + ")");

                switch (type) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    cellPhone = phoneNumer;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    officePhone = phoneNumer;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    homePhone = phoneNumer;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                    deskTopPhone1 = phoneNumer;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                    otherPhone = phoneNumer;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                    officeFax = phoneNumer;
                    break;
                // Phone types not listed above, such as home fax or pager, are dropped.
                default:
                    // nothing to do
                    break;
                }
            } // if

            // Nickname, organization and email rows are checked on their own rather than with
            // else-if; a row has only one mimetype, so at most one of these blocks matches it.
            if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                    .equals(mimetype)) {
                nickName = rDetailCursor
                        .getString(
                                rDetailCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
                DebugLogger.LogUtil.debug(TAG, "Nickname:" + nickName);
            } // if
            if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                    .equals(mimetype)) {
                company = rDetailCursor
                        .getString(
                                rDetailCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                DebugLogger.LogUtil.debug(TAG, "COMPANY:" + company);
            } // if
            if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    .equals(mimetype)) {
                email = rDetailCursor
                        .getString(
                                rDetailCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                DebugLogger.LogUtil.debug(TAG, "Email:" + email);
            } // if

            if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                    .equals(mimetype)) {
                final int type = rDetailCursor.getInt(rDetailCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
                // Only home and work postal addresses are kept; other address types are skipped.
                if (type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {
                    homeAddress = rDetailCursor
                            .getString(
                                    rDetailCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    DebugLogger.LogUtil.debug(TAG, "HomeAddress:" + homeAddress);
                } else if (type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK) {
                    workAddress = rDetailCursor
                            .getString(
                                    rDetailCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    DebugLogger.LogUtil.debug(TAG, "WorkAddress:" + workAddress);
                }
            } // if
        }// while
        rDetailCursor.close();

        // Each view is written only when its value was found, so a contact without, for example,
        // an email leaves the email field at its layout default.
        if (name != null) {
            final TextView tv = (TextView) findViewById(R.id.detail_info_name);
            tv.setText(name);
            tv.setSelected(true);
        }

        // A photo id alone is not a picture; loadContactPhoto still has to find and decode the
        // blob, and a failure only logs and keeps the layout's image.
        if (photoId != null) {
            final Bitmap picture = this.loadContactPhoto(photoId);
            if (picture != null) {
                final ImageView iv = (ImageView) findViewById(R.id.detail_info_picture);
                iv.setImageBitmap(picture);
            } else {
                DebugLogger.LogUtil.error(TAG, "Bitmap is null");
            }
        }

        if (cellPhone != null) {
            final EditText et = (EditText) findViewById(R.id.detail_info_mobile_edit);
            et.setText(cellPhone);
        }

        if (officePhone != null) {
            final EditText et = (EditText) findViewById(R.id.detail_info_office_edit);
            et.setText(officePhone);
        }
        if (deskTopPhone1 != null) {
            final EditText et = (EditText) findViewById(
                    R.id.detail_info_internal_1_edit);
            et.setText(deskTopPhone1);
        }
        if (homePhone != null) {
            final EditText et = (EditText) findViewById(R.id.detail_info_home_edit);
            et.setText(homePhone);
        }

        if (officeFax != null) {
            final EditText et = (EditText) findViewById(
                    R.id.detail_info_office_fax_edit);
            et.setText(officeFax);
        }
        if (email != null) {
            final EditText et = (EditText) findViewById(R.id.detail_info_email_edit);
            et.setText(email);
        }
        if (nickName != null) {
            ((TextView) findViewById(R.id.detail_info_alias)).setText(nickName);
        }
        if (company != null) {
            ((EditText) findViewById(R.id.detail_info_office_name_edit))
                    .setText(company);
        }
        if (homeAddress != null) {
            ((EditText) findViewById(R.id.detail_info_home_addr_edit))
                    .setText(homeAddress);
        }
        if (workAddress != null) {
            ((EditText) findViewById(R.id.detail_info_office_addr_edit))
                    .setText(workAddress);
        }
        // The log lines list every collected value, including otherPhone, which is not written to
        // any view above.
        DebugLogger.LogUtil.debug(TAG,
                "setDetailInfoViewContact => contactId:" + contactId
                        + ",CellPhone:" + cellPhone + ",OfficePhone:"
                        + officePhone + ",HomePhone:" + homePhone);
        DebugLogger.LogUtil.debug(TAG, "DeskTopPhone1:" + deskTopPhone1
                + ",OtherPhone:" + otherPhone + ",Email:" + email
                + ",Photo id:" + photoId);
        DebugLogger.LogUtil.debug(TAG, "NickName:" + nickName + ",Company:"
                + company + ",HomeAddress:" + homeAddress + ",WorkAddress id:"
                + workAddress);
    }

    /**
     * Fills name, mobile, office phone, office name, department and email from the fetchLdapMember
     * cursor; a null cursor leaves every view unchanged. No picture, prefix stripping or row
     * visibility is handled on this path.
     */
    private void setDetailInfoViewRowId(final long rowId) {

        final SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(this);
        final Cursor rDetailCursor = dbAdapter.fetchLdapMember(rowId);

        if (rDetailCursor != null) {
            TextView tv = (TextView) findViewById(R.id.detail_info_name);
            tv.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("first_name")));
            tv.setSelected(true);

            EditText et = (EditText) findViewById(R.id.detail_info_mobile_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("cellular_phone")));

            et = (EditText) findViewById(R.id.detail_info_office_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_telephone")));

            et = (EditText) findViewById(R.id.detail_info_office_name_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_name")));

            et = (EditText) findViewById(R.id.detail_info_office_dep_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_department")));

            et = (EditText) findViewById(R.id.detail_info_email_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("email_address1")));

            rDetailCursor.close();
        }
    } // setDetailInfoViewRowId

    /**
     * Loads an organization user by key from queryOrganizationMember, decides the picture source,
     * then fills every field. PREMIUM and BASIC clients count the person as registered only when
     * the "registered" column is 1; any other client type counts everyone as registered. For
     * example, on a STANDARD client this path always tries the cached picture, while the member
     * and shared loaders check user_id instead.
     */
    private void setDetailInfoViewUser(final int key) {
        final SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(this);

        final Cursor rDetailCursor = dbAdapter.queryOrganizationMember(key);
        boolean isRegister = false;
        if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
            if (rDetailCursor.getInt(rDetailCursor.getColumnIndex("registered")) == 1) {
                isRegister = true;
            }
        } else if (!versionConfig.getClientType().equals(ClientType.BASIC)) {
            isRegister = true;
        } else {
            if (rDetailCursor.getInt(rDetailCursor.getColumnIndex("registered")) == 1) {
                isRegister = true;
            }
        }
        // Set before the text fields so that the picture is either the cached one or one of two
        // placeholders, chosen by isRegister.
        this.setPictureView(R.id.detail_info_picture, key, isRegister);

        if (rDetailCursor != null) {

            EditText et = (EditText) findViewById(R.id.detail_info_name);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("first_name")));
            et.setSelected(true);

            et = (EditText) findViewById(R.id.detail_info_alias);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("nickname")));
            et.setSelected(true);

            et = (EditText) findViewById(R.id.detail_info_today_msg_edit);
            et.setText(rDetailCursor
                    .getString(rDetailCursor
                            .getColumnIndex("today_user_message")));
            et.setSelected(true);

            // The tenant prefix is removed from the start of each desk number; for example, with
            // prefix "81" the number "81234" shows as "234", "55123" stays as it is, and an empty
            // number or empty prefix leaves the value unchanged.
            final String prefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
            String phoneNum = rDetailCursor.getString(rDetailCursor.getColumnIndex(
                    "desktop_phone1"));
            et = (EditText) findViewById(R.id.detail_info_internal_1_edit);

            if (prefix != null && !TextUtils.isEmpty(prefix)
                && !TextUtils.isEmpty(phoneNum)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_mobile_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("cellular_phone")));

            et = (EditText) findViewById(R.id.detail_info_office_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_telephone")));

            et = (EditText) findViewById(R.id.detail_info_office_fax_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_fax")));

            et = (EditText) findViewById(R.id.detail_info_office_name_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_name")));

            // The department name comes from the organization table first; when that lookup is
            // disabled or finds nothing, the row's own office_department text is used.
            int departmentKey = rDetailCursor.getInt(rDetailCursor
                    .getColumnIndex("department_key"));
            et = (EditText) findViewById(R.id.detail_info_office_dep_edit);
            String departmentName = findMyDepartment(departmentKey);
            if (TextUtils.isEmpty(departmentName)) {
                departmentName = rDetailCursor
                        .getString(rDetailCursor
                                .getColumnIndex("office_department"));
            }
            et.setText(departmentName);

            et = (EditText) findViewById(R.id.detail_info_office_addr_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_address")));

            et = (EditText) findViewById(R.id.detail_info_home_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("home_telephone")));

            et = (EditText) findViewById(R.id.detail_info_home_addr_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("home_address")));

            et = (EditText) findViewById(R.id.detail_info_email_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("email_address1")));

            et = (EditText) findViewById(R.id.detail_info_internal_2_edit);
            phoneNum = rDetailCursor.getString(rDetailCursor.getColumnIndex(
                    "desktop_phone2"));
            if (prefix != null && !TextUtils.isEmpty(prefix)
                && !TextUtils.isEmpty(phoneNum)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_internal_3_edit);
            phoneNum = rDetailCursor.getString(rDetailCursor.getColumnIndex(
                    "desktop_phone3"));
            if (prefix != null && !TextUtils.isEmpty(prefix)
                && !TextUtils.isEmpty(phoneNum)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_office_position_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("position_name")));

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.detail_info_alias_layout);
            final LinearLayout internalNo2Layout = (LinearLayout) findViewById(
                    R.id.detail_info_internal_2_layout);
            final LinearLayout internalNo3Layout = (LinearLayout) findViewById(
                    R.id.detail_info_internal_3_layout);
            final LinearLayout officePositionLayout = (LinearLayout) findViewById(
                    R.id.detail_info_office_position_layout);
            final LinearLayout homeAddrLayout = (LinearLayout) findViewById(R.id.detail_info_home_addr_layout);

            final LinearLayout officeAddrLayout = (LinearLayout) findViewById(R.id.detail_info_office_addr_layout);

            final LinearLayout officeFaxLayout = (LinearLayout) findViewById(R.id.detail_info_office_fax_layout);

            // PREMIUM and BASIC show the alias, extra desk numbers, position, addresses and fax
            // rows; for other client types this method leaves their visibility as the layout set
            // it.
            if (versionConfig.getClientType().equals(ClientType.PREMIUM) ||
                    versionConfig.getClientType().equals(ClientType.BASIC)) {
                linearLayout.setVisibility(View.VISIBLE);
                internalNo2Layout.setVisibility(View.VISIBLE);
                internalNo3Layout.setVisibility(View.VISIBLE);
                officePositionLayout.setVisibility(View.VISIBLE);
                homeAddrLayout.setVisibility(View.VISIBLE);
                officeAddrLayout.setVisibility(View.VISIBLE);
                officeFaxLayout.setVisibility(View.VISIBLE);
            }

            // The cursor is closed only after every column has been read, since each setText reads
            // from it.
            rDetailCursor.close();
        }
    } // setDetailInfoViewUser

    /**
     * Loads a member by key with fetchPresenceMember and fills the same fields as the user loader.
     * A STANDARD client counts a member as registered when the user_id column is non-empty,
     * PREMIUM and BASIC require "registered" to be 1, and any other type counts everyone as
     * registered. Codes 1 through 4 all reload this view when it is shown from source 0.
     */
    private void setDetailInfoViewMember(final int key) {

        final SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(this);
        final Cursor rDetailCursor = dbAdapter.fetchPresenceMember(key, true);
        boolean isRegister = false;

        if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
            if (rDetailCursor.getInt(rDetailCursor.getColumnIndex("registered")) == 1) {
                isRegister = true;
            }
        } else if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            // A null or empty user_id both mean not registered, since TextUtils.isEmpty treats
            // them the same.
            final String uid = rDetailCursor.getString(rDetailCursor.getColumnIndex("user_id"));
            if (!TextUtils.isEmpty(uid)) {
                isRegister = true;
            }
        } else if (!versionConfig.getClientType().equals(ClientType.BASIC)) {
            isRegister = true;
        } else {
            if (rDetailCursor.getInt(rDetailCursor.getColumnIndex("registered")) == 1) {
                isRegister = true;
            }
        }

        this.setPictureView(R.id.detail_info_picture, key, isRegister);

        if (rDetailCursor != null) {
            EditText et = (EditText) findViewById(R.id.detail_info_name);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("first_name")));
            et.setSelected(true);

            et = (EditText) findViewById(R.id.detail_info_alias);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("nickname")));
            et.setSelected(true);

            et = (EditText) findViewById(R.id.detail_info_today_msg_edit);
            et.setText(rDetailCursor
                    .getString(rDetailCursor
                            .getColumnIndex("today_user_message")));
            et.setSelected(true);

            // The prefix is read once and reused for all three desk numbers below.
            final String prefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());

            String phoneNum = rDetailCursor.getString(rDetailCursor.getColumnIndex(
                    "desktop_phone1"));
            et = (EditText) findViewById(R.id.detail_info_internal_1_edit);
            if (prefix != null && !TextUtils.isEmpty(prefix)
                    && !TextUtils.isEmpty(phoneNum)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_mobile_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("cellular_phone")));

            et = (EditText) findViewById(R.id.detail_info_office_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_telephone")));

            et = (EditText) findViewById(R.id.detail_info_office_fax_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_fax")));

            et = (EditText) findViewById(R.id.detail_info_office_name_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_name")));

            int departmentKey = rDetailCursor.getInt(rDetailCursor
                    .getColumnIndex("department_key"));
            et = (EditText) findViewById(R.id.detail_info_office_dep_edit);
            // The organization name takes priority; an empty string from the lookup also triggers
            // the fallback, not just null.
            String departmentName = findMyDepartment(departmentKey);
            if (TextUtils.isEmpty(departmentName)) {
                departmentName = rDetailCursor
                        .getString(rDetailCursor
                                .getColumnIndex("office_department"));
            }
            et.setText(departmentName);

            et = (EditText) findViewById(R.id.detail_info_office_addr_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_address")));

            et = (EditText) findViewById(R.id.detail_info_home_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("home_telephone")));

            et = (EditText) findViewById(R.id.detail_info_home_addr_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("home_address")));

            et = (EditText) findViewById(R.id.detail_info_email_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("email_address1")));

            et = (EditText) findViewById(R.id.detail_info_internal_2_edit);
            phoneNum = rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("desktop_phone2"));
            if (prefix != null && !TextUtils.isEmpty(prefix)
                    && !TextUtils.isEmpty(phoneNum)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_internal_3_edit);
            phoneNum = rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("desktop_phone3"));
            if (prefix != null && !TextUtils.isEmpty(prefix)
                && !TextUtils.isEmpty(phoneNum)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_office_position_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("position_name")));

            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.detail_info_alias_layout);
            final LinearLayout internalNo2Layout = (LinearLayout) findViewById(
                    R.id.detail_info_internal_2_layout);
            final LinearLayout internalNo3Layout = (LinearLayout) findViewById(
                    R.id.detail_info_internal_3_layout);
            final LinearLayout officePositionLayout = (LinearLayout) findViewById(
                    R.id.detail_info_office_position_layout);
            final LinearLayout homeAddrLayout = (LinearLayout) findViewById(
                    R.id.detail_info_home_addr_layout);

            final LinearLayout officeAddrLayout = (LinearLayout) findViewById(
                    R.id.detail_info_office_addr_layout);

            final LinearLayout officeFaxLayout = (LinearLayout) findViewById(
                    R.id.detail_info_office_fax_layout);

            // Unlike the user loader, STANDARD here hides the optional rows explicitly; since this
            // view is reloaded by messages, hiding every time keeps the rows hidden after each
            // redraw.
            if (versionConfig.getClientType().equals(ClientType.PREMIUM) ||
                    versionConfig.getClientType().equals(ClientType.BASIC)) {
                linearLayout.setVisibility(View.VISIBLE);
                internalNo2Layout.setVisibility(View.VISIBLE);
                internalNo3Layout.setVisibility(View.VISIBLE);
                officePositionLayout.setVisibility(View.VISIBLE);
                homeAddrLayout.setVisibility(View.VISIBLE);
                officeAddrLayout.setVisibility(View.VISIBLE);
                officeFaxLayout.setVisibility(View.VISIBLE);

            } else if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
                linearLayout.setVisibility(View.GONE);
                internalNo2Layout.setVisibility(View.GONE);
                internalNo3Layout.setVisibility(View.GONE);
                officePositionLayout.setVisibility(View.GONE);
                homeAddrLayout.setVisibility(View.GONE);
                officeAddrLayout.setVisibility(View.GONE);
                officeFaxLayout.setVisibility(View.GONE);
            }

            rDetailCursor.close();
        }
    } // setDetailInfoViewMember

    /**
     * Loads a shared member either by user key, when the type is "uc", or by row id for any other
     * type, including null. The picture file is always named from memberKey, even when the row
     * itself was found by row id. Registration rules and row visibility match the member loader.
     */
    private void setDetailInfoViewShared(final int memberKey, final long rowId, final String type) {
        final SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(this);

        Cursor rDetailCursor;
        // Comparing with the literal first means a null type takes the row-id branch instead of
        // throwing.
        if ("uc".equals(type)) {
            rDetailCursor = dbAdapter.fetchSharedMemberByUserKey(memberKey);
        } else {
            rDetailCursor = dbAdapter.fetchSharedMemberById(rowId);
        }

        DebugLogger.LogUtil.debug(TAG, "setDetailInfoViewShared memberkey = " + memberKey);

        boolean isRegister = false;
        if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
            if (rDetailCursor.getInt(rDetailCursor.getColumnIndex("registered")) == 1) {
                isRegister = true;
            }
        } else if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            final String uid = rDetailCursor.getString(rDetailCursor.getColumnIndex("user_id"));
            if (!TextUtils.isEmpty(uid)) {
                isRegister = true;
            }
        } else if (!versionConfig.getClientType().equals(ClientType.BASIC)) {
            isRegister = true;
        } else {
            if (rDetailCursor.getInt(rDetailCursor.getColumnIndex("registered")) == 1) {
                isRegister = true;
            }
        }

        // memberKey comes from the "key" extra; when it is -1 on a row-id lookup, setPictureView
        // looks for the file "FFFFFFFF".
        this.setPictureView(R.id.detail_info_picture, memberKey, isRegister);

        if (rDetailCursor != null) {
            TextView tv = (TextView) findViewById(R.id.detail_info_name);
            tv.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("first_name")));
            tv.setSelected(true);

            tv = (TextView) findViewById(R.id.detail_info_alias);
            tv.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("nickname")));
            tv.setSelected(true);

            tv = (TextView) findViewById(R.id.detail_info_today_msg_edit);
            tv.setText(rDetailCursor
                    .getString(rDetailCursor
                            .getColumnIndex("today_user_message")));
            tv.setSelected(true);

            final String prefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());

            String phoneNum = rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("desktop_phone1"));
            EditText et = (EditText) findViewById(R.id.detail_info_internal_1_edit);
            // Same prefix stripping as the other loaders, with the checks in a different order;
            // the result is the same because && stops at the first false test.
            if (!TextUtils.isEmpty(phoneNum) && prefix != null
                    && !TextUtils.isEmpty(prefix)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_mobile_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("cellular_phone")));

            et = (EditText) findViewById(R.id.detail_info_office_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_telephone")));

            et = (EditText) findViewById(R.id.detail_info_office_fax_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_fax")));

            et = (EditText) findViewById(R.id.detail_info_office_name_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_name")));

            int departmentKey = rDetailCursor.getInt(rDetailCursor
                    .getColumnIndex("department_key"));
            et = (EditText) findViewById(R.id.detail_info_office_dep_edit);
            String departmentName = findMyDepartment(departmentKey);
            if (TextUtils.isEmpty(departmentName)) {
                departmentName = rDetailCursor
                        .getString(rDetailCursor
                                .getColumnIndex("office_department"));
            }
            et.setText(departmentName);

            et = (EditText) findViewById(R.id.detail_info_office_addr_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("office_address")));

            et = (EditText) findViewById(R.id.detail_info_home_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("home_telephone")));

            et = (EditText) findViewById(R.id.detail_info_home_addr_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("home_address")));

            et = (EditText) findViewById(R.id.detail_info_email_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("email_address1")));

            et = (EditText) findViewById(R.id.detail_info_internal_2_edit);
            phoneNum = rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("desktop_phone2"));
            if (!TextUtils.isEmpty(phoneNum) && prefix != null
                    && !TextUtils.isEmpty(prefix)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_internal_3_edit);
            phoneNum = rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("desktop_phone3"));
            if (!TextUtils.isEmpty(phoneNum) && prefix != null
                    && !TextUtils.isEmpty(prefix)) {
                if (phoneNum.startsWith(prefix) == true) {
                    phoneNum = phoneNum.substring(prefix.length());
                }
            }
            et.setText(phoneNum);

            et = (EditText) findViewById(R.id.detail_info_office_position_edit);
            et.setText(rDetailCursor.getString(rDetailCursor
                    .getColumnIndex("position_name")));

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.detail_info_alias_layout);
            final LinearLayout internalNo2Layout = (LinearLayout) findViewById(
                    R.id.detail_info_internal_2_layout);
            final LinearLayout internalNo3Layout = (LinearLayout) findViewById(
                    R.id.detail_info_internal_3_layout);
            final LinearLayout officePositionLayout = (LinearLayout) findViewById(
                    R.id.detail_info_office_position_layout);
            final LinearLayout homeAddrLayout = (LinearLayout) findViewById(R.id.detail_info_home_addr_layout);

            final LinearLayout officeAddrLayout = (LinearLayout) findViewById(R.id.detail_info_office_addr_layout);

            final LinearLayout officeFaxLayout = (LinearLayout) findViewById(R.id.detail_info_office_fax_layout);
            // PREMIUM and BASIC show the optional rows, STANDARD hides them, and any other client
            // type leaves them as the layout set them.
            if (versionConfig.getClientType().equals(ClientType.PREMIUM) ||
                    versionConfig.getClientType().equals(ClientType.BASIC)) {
                linearLayout.setVisibility(View.VISIBLE);
                internalNo2Layout.setVisibility(View.VISIBLE);
                internalNo3Layout.setVisibility(View.VISIBLE);
                officePositionLayout.setVisibility(View.VISIBLE);
                homeAddrLayout.setVisibility(View.VISIBLE);
                officeAddrLayout.setVisibility(View.VISIBLE);
                officeFaxLayout.setVisibility(View.VISIBLE);
            } else if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
                linearLayout.setVisibility(View.GONE);
                internalNo2Layout.setVisibility(View.GONE);
                internalNo3Layout.setVisibility(View.GONE);
                officePositionLayout.setVisibility(View.GONE);
                homeAddrLayout.setVisibility(View.GONE);
                officeAddrLayout.setVisibility(View.GONE);
                officeFaxLayout.setVisibility(View.GONE);
            }

            rDetailCursor.close();
        }
    } // setDetailInfoViewShared

    /**
     * Marked for API 21 because getDrawable with a Theme argument exists only from that level. A
     * registered person's picture is read from a file named by the key as eight uppercase hex
     * digits in the cache directory; a missing or undecodable file falls back to a call thumbnail,
     * and an unregistered person gets the non-user thumbnail.
     */
    @TargetApi(21)
    private void setPictureView(int id, int key, boolean register) {
        ImageView iv = null;
        if (register == true) {
            StringBuilder filePath = new StringBuilder();

            // "%08X" pads the key to eight hex digits; for example, key 255 gives "000000FF" and
            // key -1 gives "FFFFFFFF", because negative ints are printed as their two's-complement
            // bits.
            filePath.append(CacheManager.getCacheDirPath(mContext)).append("/").append(String.format("%08X", key));

            // decodeFile returns null both when the file does not exist and when its bytes are not
            // an image, and both cases take the placeholder branch.
            final Bitmap bm = BitmapFactory.decodeFile(filePath.toString());
            if (bm != null) {
                iv = (ImageView) findViewById(id);
                iv.setImageBitmap(bm);
            } else {
                DebugLogger.LogUtil.error(TAG, "Bitmap is null, file path:" + filePath.toString());
                iv = (ImageView) findViewById(id);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getApplicationContext().getTheme()));
            }
        } else {
            iv = (ImageView) findViewById(id);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme()));
        }
    } // setPictureView

    /**
     * Returns the number of the first phone row for a contact id, or an empty string when the
     * contact has no phone rows; the phone type is read into the projection but not used to choose
     * which number is returned.
     */
    public String getPhoneNumber(final String id) {
        String phone = "";
        final ContentResolver cr = getContentResolver();
        final String[] PHONE_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };
        // The contact id is bound through "=?" and the CommonDataKinds.Phone URI, so only phone
        // rows of that contact are returned.
        final Cursor c = cr
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        PHONE_PROJECTION,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + "=?", new String[] {
                                    id
                                },
                        null);
        if (c.moveToFirst()) {
            phone = c.getString(c
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            c.moveToNext();
        }

        // The cursor is closed on both the found and the empty path before the result is returned.
        c.close();

        return phone;
    } // getPhoneNumber

} // DetailInfoActivity class
