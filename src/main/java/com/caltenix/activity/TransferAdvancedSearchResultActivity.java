/*
 * Shows the results of a transfer-target search in up to four tabs (shared members, phone
 * contacts, LDAP and speed-dial groups) and returns the user's picks to the caller through the
 * launching intent with RESULT_OK. onCreate reads which sources are enabled, adds a tab for each
 * one, and posts start requests to the static TransferSearchHandler, which forwards every message
 * to dispatchMessage on the main thread. Shared, LDAP and speed searches are handed to the
 * SIPService or UcPbxManager handlers. Replies that arrive as the public MESSAGE_RES_ codes are
 * turned into MESSAGE_IND_FINISH_ codes, while contacts are read on a worker thread from the
 * platform contacts provider. Each finish step loads the stored rows into its list adapter, and
 * pendingRequests closes the progress dialog when it drops to zero. Ticking a row opens
 * createDestinationNumberDialog, whose choice stores a number per row id and finishes the activity
 * with the ticked ids and their numbers.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.call.ContactEntry;
import com.caltenix.entity.call.TransferMember;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.HangulMatcher;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;
import ldap.LdapServerInfo;
import ldap.LdapServerRegistry;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The activity hosts the result lists as tabs and listens for tab changes so onTabChanged can
 * restyle titles and dividers. The handler it uses is a static nested class that reaches the
 * activity only through a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class TransferAdvancedSearchResultActivity extends TabActivity implements TabHost.OnTabChangeListener
{
    private static final String TAG = "TransferAdvancedSearchResultActivity";

    /**
     * Request and indication pairs used only inside this class. Each REQ code starts one search
     * and raises pendingRequests. Each IND_FINISH code lowers the count and fills that source's
     * list.
     */
    private static final int MESSAGE_REQ_START_SEARCH_FROM_CONTACTS = 0;
    private static final int MESSAGE_IND_FINISH_SEARCH_CONTACTS = 1;
    private static final int MESSAGE_REQ_START_SEARCH_FROM_SHARED = 2;
    private static final int MESSAGE_IND_FINISH_SEARCH_SHARED = 3;
    private static final int MESSAGE_REQ_START_SEARCH_FROM_LDAP = 4;
    private static final int MESSAGE_IND_FINISH_SEARCH_LDAP = 5;
    private static final int MESSAGE_REQ_START_SEARCH_FROM_SPEED = 6;
    private static final int MESSAGE_IND_FINISH_SEARCH_SPEED = 7;
    /**
     * Reply codes handled by dispatchMessage. They are public, so code outside this class can post
     * them to searchHandler. Shared and LDAP replies are converted into the matching IND_FINISH
     * message instead of being handled inline. The PICTURE replies only redraw the shared list.
     */
    public static final int MESSAGE_RES_SHARED_PICTURE = 10;
    public static final int MESSAGE_RES_SHARED = 11;
    public static final int MESSAGE_RES_LDAP_PROXY = 12;
    public static final int MESSAGE_RES_SHARED_PICTURE_STD = 13;
    public static final int MESSAGE_RES_SHARED_STD = 14;
    public static final int MESSAGE_RES_LDAP_PROXY_STD = 15;

    /**
     * Static, so replies can be posted without a reference to an activity instance. It outlives
     * each instance: onCreate either creates it or calls attach to point it at the newest
     * activity.
     */
    public static TransferSearchHandler searchHandler;
    private VersionConfig accountSettings = null;

    /**
     * Delay after which startProgress's runnable closes the progress dialog even if some search
     * never reports back. 30000 ms is 30 seconds.
     */
    private static final int PROGRESS_DISMISS_DELAY_MILLIS = 30000;

    /**
     * Contact hits in display order. collectContactResults fills this list on the worker thread,
     * and it is handed as-is to ContactsResultAdapter. contactResultsById holds the same entries
     * keyed by contact id, so a contact with several phone rows is added only once.
     */
    private ArrayList<ContactEntry> contactResults = new ArrayList<ContactEntry>();
    private HashMap<Long, ContactEntry> contactResultsById = new HashMap<Long, ContactEntry>();
    /**
     * The timeout runnable posted by startProgress on searchHandler.
     */
    private Runnable progressTimeoutRunnable;

    /**
     * Search text taken from the launching intent. The same string is passed to every source's
     * search.
     */
    private String transferMember;
    /**
     * Speed-dial children the user has ticked, with the child row id as both key and value.
     * bindChildView reads it to set each checkbox, and the speed branch of the number dialog
     * copies its values into the result.
     */
    private HashMap<Long, Long> speedSelected = new HashMap<Long, Long>();
    /**
     * Destination number chosen in the dialog for each ticked row. Keys are the row's cursor _id
     * for shared, LDAP and speed rows, and the contact id for contacts. The entry is removed again
     * when the row is unticked.
     */
    private HashMap<Long, String> sharedNumbers = new HashMap<Long, String>();
    private HashMap<Long, String> ldapNumbers = new HashMap<Long, String>();

    private HashMap<Long, String> contactNumbers = new HashMap<Long, String>();
    private HashMap<Long, String> speedNumbers = new HashMap<Long, String>();
    /**
     * Status icons decoded once in onCreate and recycled in onDestroy. The lookup helpers return
     * null for a key with no entry.
     */
    private Hashtable<PhoneStatus, Bitmap> imStatusBitmaps;
    private Hashtable<ContactAvailability, Bitmap> presenceBitmaps;

    // number of searches still running; the progress dialog closes when it drops to 0
    private int pendingRequests;
    /**
     * Column positions cached from the current shared and LDAP cursors by cacheSharedColumnIndices
     * and cacheLdapColumnIndices. bindView reads these values instead of looking up column names
     * per row, so they must be refreshed whenever the cursor field is replaced.
     */
    private int sharedFirstNameColumn;
    private int sharedImStatusColumn;
    private int sharedOfficeColumn;
    private int sharedVideoStatusColumn;
    private int sharedPhoneStatusColumn;
    private int ldapFirstNameColumn;
    private int ldapOfficeColumn;

    /**
     * speedChildCursor holds only the child cursor fetched last by getChildrenCursor, and that is
     * the one onDestroy closes.
     */
    private Cursor speedGroupCursor;
    private Cursor speedChildCursor;
    /**
     * Volatile and used under the activity lock. The contacts worker thread writes and reads it,
     * while onDestroy may close it on the main thread.
     */
    private volatile Cursor contactsCursor;
    private Cursor ldapCursor;
    private Cursor sharedCursor;

    private ExpandableListView speedList;
    private ListView contactsList;
    private ListView ldapList;
    private ListView sharedList;
    private TextView speedEmptyView;
    private TextView contactsEmptyView;
    private TextView ldapEmptyView;
    private TextView sharedEmptyView;
    private ProgressDialog progressDialog;
    /**
     * The single number-choice dialog. Building a new one first dismisses any that is still
     * showing, then replaces this reference.
     */
    private AlertDialog destinationDialog;

    private ContactsResultAdapter contactsAdapter;
    private SpeedResultAdapter speedAdapter;
    private LdapResultAdapter ldapAdapter;
    private SharedResultAdapter sharedAdapter;

    /**
     * Shared database helper obtained in onCreate through SqliteDbAdapter.getInstance. Results are
     * read back from it and cleared through it.
     */
    private SqliteDbAdapter database;
    private Context context;
    /**
     * Source switches read from default preferences in onCreate. They decide which tabs exist and
     * which searches start.
     */
    private boolean searchShared;
    private boolean searchContacts;
    private boolean searchLdap;
    private boolean searchSpeed;
    /**
     * True when that search is not outstanding: its REQ_START step sets the flag false and its
     * IND_FINISH step sets it back to true. Both start true, so a source that is never requested
     * does not hold back the other. Shared and speed lists are rebuilt only when both flags are
     * true.
     */
    private boolean sharedSearchActive = true;
    private boolean speedSearchActive = true;

    /**
     * Appends the entry unless its id is already present, which keeps the list and the map in
     * step; a duplicate is only logged. Example: a contact with a mobile and an office number
     * gives two phone rows with the same contact id, and only the first one adds an entry.
     */
    private void addContactItem(ContactEntry newItem)
    {
        Long newId = newItem.getId();
        String displayName = newItem.getName();
        if (contactResultsById.containsKey(newId))
        {
            LogUtil.error(TAG, "@addContactItem : duplicated Id [" + newId + "] displayName [" + displayName + "]");
        }
        else
        {
            contactResults.add(newItem);
            contactResultsById.put(newId, newItem);
        }
    }

    /**
     * Builds the number-choice dialog for one ticked row and returns whether the caller may keep
     * the tick; callers untick the row on false. requestFrom picks the source: 0 shared, 1
     * contacts, 5 speed, 2 LDAP. object is the cursor positioned on the row, and contactId is the
     * key the chosen number is stored under. Any other requestFrom returns true with no dialog.
     * The click handler stores the number, gathers every ticked row of that source, writes their
     * ids and numbers into the launching intent, sets RESULT_OK and finishes.
     */
    private boolean createDestinationNumberDialog(int requestFrom, Object object, final Long contactId)
    {
        AlertDialog.Builder builder = null;
        
        LogUtil.debug(TAG, "@createDestinationNumberDialog : type=" + requestFrom);
        LogUtil.debug(TAG, "@createDestinationNumberDialog : key=" + contactId);
        
        // Shared members are the only source that refuses the signed-in user, by comparing the
        // member key with CommonPrefs.getUserKey.
        if (requestFrom == 0)
        {
            Cursor cursor = (Cursor) object;
            if (cursor == null)
            {
                LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is null");
                return false;
            }
            // An empty cursor, the user's own row, or an empty number list returns false so the
            // caller can revert the tick.
            if (cursor.getCount() <= 0)
            {
                LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is empty");
                return false;
            }

            final TransferMember member = new TransferMember(getApplicationContext(), cursor, 0, "");
            long memberMey = member.getMemberKey();
            if (memberMey == CommonPrefs.getUserKey(getApplicationContext()))
            {
                WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this, getResources().getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
                return false;
            }

            final ArrayList<String> alNumberList = member.getNumbers();
            if (alNumberList.size() < 1)
            {
                LogUtil.debug(TAG, "@createDestinationNumberDialog : alNumberList size less than 1");
                return false;
            }

            // Only one number dialog exists at a time, so a showing one is closed before the
            // reference is replaced.
            if (destinationDialog != null)
            {
                if (destinationDialog.isShowing())
                    destinationDialog.dismiss();
            }

            // The dialog lists the numbers in list order, so the clicked index 'which' maps
            // straight back into member.getNumbers().
            final String[] strList = alNumberList.toArray(new String[alNumberList.size()]);

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    String sValue = member.getNumbers().get(which);
                    LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : Change to Number(" + sValue + ")");
                    member.setNumberPosition(sValue);

                    // The chosen number is stored under the row id before the scan, so the row
                    // just ticked is included when numbers are looked up below.
                    sharedNumbers.put(contactId, sValue);

                    ArrayList<Integer> checkedItemList = new ArrayList<Integer>();

                    // Walks the shared cursor in step with the list positions, so list position ii
                    // is cursor row ii. Ticked rows are collected by their _id, except the
                    // signed-in user's row.
                    if (sharedCursor != null)
                    {
                        sharedCursor.moveToFirst();
                        for (int ii = 0; ii < sharedCursor.getCount(); ii++)
                        {
                            if (sharedCursor.isAfterLast())
                                break;
                            int userKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                            if (sharedList.isItemChecked(ii))
                            {
                                if (userKey != CommonPrefs.getUserKey(getApplicationContext()))
                                {
                                    int rowid = sharedCursor.getInt(sharedCursor.getColumnIndex("_id"));
                                    LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : rowId=" + rowid);
                                    checkedItemList.add(Integer.valueOf(rowid));
                                }
                            }
                            sharedCursor.moveToNext();
                        }
                    }
                    else
                    {
                        LogUtil.error(TAG, "createDestinationNumberDialog.onClick: cursor is null");
                    }

                    // The result goes back on the launching intent itself, which setResult hands
                    // to the caller.
                    Intent intent = getIntent();
                    intent.putIntegerArrayListExtra("shared_list", checkedItemList);
                    // Numbers are listed in the same order as shared_list, and each is looked up
                    // by widening the int row id to a long key. A ticked row with no stored number
                    // adds a null entry at its position. Example: ticked rows 7 and 12 with
                    // sharedNumbers {7:"201", 12:"305"} give shared_list [7, 12] and
                    // shared_number_list ["201", "305"].
                    if (sharedNumbers.size() > 0)
                    {
                        ArrayList<String> numbers = new ArrayList<String>();
                        for (int jj = 0; jj < checkedItemList.size(); jj++)
                        {
                            String number = sharedNumbers.get((long) checkedItemList.get(jj).intValue());
                            numbers.add(number);
                        }
                        intent.putStringArrayListExtra("shared_number_list", numbers);
                    }
                    setResult(RESULT_OK, intent);

                    finish();
                    destinationDialog.dismiss();
                }
            };

            builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.destination_number_settings));
            builder.setSingleChoiceItems(strList, -1, dialogClickListener);
        }
        else if (requestFrom == 1)
        {
            // Phone contacts. The cursor holds the phone rows of one contact, which
            // ContactsResultAdapter queries just before this call and closes as soon as this
            // method returns.
            Cursor cursor = (Cursor) object;
            if (cursor == null)
            {
                LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is null");
                return false;
            }
            if (cursor.getCount() <= 0)
            {
                LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is empty");
                return false;
            }

            final TransferMember member = new TransferMember(getApplicationContext(), cursor, 1, "");

            final ArrayList<String> alNumberList = member.getNumbers();

            if (alNumberList.size() < 1)
            {
                LogUtil.debug(TAG, "@createDestinationNumberDialog : alNumberList size less than 1");
                return false;
            }

            if (destinationDialog != null)
            {
                if (destinationDialog.isShowing())
                    destinationDialog.dismiss();
            }

            final String[] strList = alNumberList.toArray(new String[alNumberList.size()]);

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    String sValue = member.getNumbers().get(which);
                    LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : Change to Number(" + sValue + ")");
                    member.setNumberPosition(sValue);
                    
                    // Contacts are keyed by contact id rather than by a cursor row id.
                    contactNumbers.put(contactId, sValue);

                    ArrayList<String> checkedItemList = new ArrayList<String>();
                    // contactResults and contactsList share positions, so index ii is tested with
                    // isItemChecked and its contact id is sent as a decimal string.
                    for (int ii = 0; ii < contactResults.size(); ii++)
                    {
                        if (contactsList.isItemChecked(ii))
                        {
                            checkedItemList.add((Long.valueOf(contactResults.get(ii).getId())).toString());
                        }
                    }

                    Intent intent = getIntent();
                    intent.putStringArrayListExtra("contacts_list", checkedItemList);
                    // Each string id is parsed back to a long to find its number. Example: "42"
                    // becomes 42L, which is looked up with contactNumbers.get(42L).
                    if (contactNumbers.size() > 0)
                    {
                        ArrayList<String> numbers = new ArrayList<String>();
                        for (int jj = 0; jj < checkedItemList.size(); jj++)
                        {
                            String id_name = checkedItemList.get(jj);
                            long id = Long.valueOf(id_name);
                            String number = contactNumbers.get(id);
                            numbers.add(number);
                        }
                        intent.putStringArrayListExtra("contact_number_list", numbers);
                    }
                    setResult(RESULT_OK, intent);

                    finish();
                    destinationDialog.dismiss();
                }
            };

            builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.destination_number_settings));
            builder.setSingleChoiceItems(strList, -1, dialogClickListener);
        }
        else if (requestFrom == 5)
        {
            // Speed-dial children. The caller has already put this row's id into speedSelected,
            // and it removes the id again if this returns false.
            Cursor cursor = (Cursor) object;
            if (cursor == null)
            {
                LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is null");
                return false;
            }
            if (cursor.getCount() <= 0)
            {
                LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is empty");
                return false;
            }

            final TransferMember member = new TransferMember(getApplicationContext(), cursor, 5, "");

            final ArrayList<String> alNumberList = member.getNumbers();

            if (alNumberList.size() < 1)
            {
                LogUtil.debug(TAG, "@createDestinationNumberDialog : alNumberList size less than 1");
                return false;
            }

            if (destinationDialog != null)
            {
                if (destinationDialog.isShowing())
                    destinationDialog.dismiss();
            }

            final String[] strList = alNumberList.toArray(new String[alNumberList.size()]);

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    String sValue = member.getNumbers().get(which);

                    LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : Change to Number(" + sValue + ")");
                    member.setNumberPosition(sValue);
                    speedNumbers.put(contactId, sValue);
                    ArrayList<Integer> checkedItemList = new ArrayList<Integer>();

                    // The ticked set comes from speedSelected rather than from list positions,
                    // because children sit under expandable groups. HashMap iteration gives no
                    // fixed order, and each id is narrowed to int for the integer-list extra.
                    for (Iterator<Long> id = speedSelected.values().iterator(); id.hasNext();)
                    {
                        Long multiId = id.next();
                        checkedItemList.add((int) multiId.longValue());
                    }

                    Intent intent = getIntent();
                    intent.putIntegerArrayListExtra("speed_list", checkedItemList);
                    if (speedNumbers.size() > 0)
                    {
                        ArrayList<String> numbers = new ArrayList<String>();
                        for (int jj = 0; jj < checkedItemList.size(); jj++)
                        {
                            // Each number is found by widening the int id back to the long key it
                            // was stored under.
                            String number = speedNumbers.get((long) checkedItemList.get(jj).intValue());
                            numbers.add(number);
                        }
                        intent.putStringArrayListExtra("speed_number_list", numbers);
                    }
                    setResult(RESULT_OK, intent);

                    finish();
                    destinationDialog.dismiss();
                }
            };

            builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.destination_number_settings));
            builder.setSingleChoiceItems(strList, -1, dialogClickListener);
        }
        else if (requestFrom == 2)
        {
            // LDAP rows follow the same flow as shared members without the self check, walking
            // ldapCursor against ldapList positions.
            Cursor cursor = (Cursor) object;
            if (cursor == null)
            {
                LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is null");
                return false;
            }
            if (cursor.getCount() <= 0)
            {
                LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is empty");
                return false;
            }

            final TransferMember member = new TransferMember(getApplicationContext(), cursor, 2, "");

            final ArrayList<String> alNumberList = member.getNumbers();

            if (alNumberList.size() < 1)
            {
                LogUtil.debug(TAG, "@createDestinationNumberDialog : alNumberList size less than 1");
                return false;
            }

            if (destinationDialog != null)
            {
                if (destinationDialog.isShowing())
                    destinationDialog.dismiss();
            }

            final String[] strList = alNumberList.toArray(new String[alNumberList.size()]);

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    String sValue = member.getNumbers().get(which);

                    LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : Change to Number(" + sValue + ")");
                    member.setNumberPosition(sValue);
                    ldapNumbers.put(contactId, sValue);
                    ArrayList<Integer> checkedItemList = new ArrayList<Integer>();

                    // A null ldapCursor leaves ldap_list empty, but the result is still returned.
                    if (ldapCursor != null)
                    {
                        ldapCursor.moveToFirst();
                        for (int ii = 0; ii < ldapCursor.getCount(); ii++)
                        {
                            if (ldapCursor.isAfterLast())
                                break;

                            if (ldapList.isItemChecked(ii))
                            {

                                int rowid = ldapCursor.getInt(ldapCursor.getColumnIndex("_id"));
                                checkedItemList.add(Integer.valueOf(rowid));
                            }
                            ldapCursor.moveToNext();
                        }
                    }
                    else
                    {
                        LogUtil.error(TAG, "createDestinationNumberDialog.onClick: mLdapCursor is null");
                    }

                    Intent intent = getIntent();
                    intent.putIntegerArrayListExtra("ldap_list", checkedItemList);
                    if (ldapNumbers.size() > 0)
                    {
                        ArrayList<String> numbers = new ArrayList<String>();
                        for (int jj = 0; jj < checkedItemList.size(); jj++)
                        {
                            String number = ldapNumbers.get((long) checkedItemList.get(jj).intValue());
                            numbers.add(number);
                        }
                        intent.putStringArrayListExtra("ldap_number_list", numbers);
                    }
                    setResult(RESULT_OK, intent);

                    finish();
                    destinationDialog.dismiss();
                }
            };

            builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.destination_number_settings));
            builder.setSingleChoiceItems(strList, -1, dialogClickListener);
        }
        else
        {
            return true;
        }

        // Only the four known sources reach this point, and each of them has set builder.
        destinationDialog = builder.create();

        destinationDialog.setCancelable(true);
        destinationDialog.show();
        return true;
    }

    /**
     * Inflates a tab_indicator layout without attaching it; the TabHost attaches it through
     * setIndicator. It hides the icon and centers the title, which may use up to two lines at
     * 13sp, so long tab names wrap.
     */
    private View createTabIndicator(TabWidget parent, Context context, String title)
    {
        View indicator = LayoutInflater.from(context).inflate(R.layout.tab_indicator, parent, false);
        
        ImageView iconView = (ImageView) indicator.findViewById(R.id.tab_indicator_icon);
        if (iconView != null)
            iconView.setVisibility(View.GONE);

        TextView titleView = (TextView) indicator.findViewById(R.id.tab_indicator_title);
        if (titleView != null)
        {
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            l.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setLayoutParams(l);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleView.setText(title);
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
            titleView.setGravity(Gravity.CENTER);
        }
        return indicator;
    }
    
    /**
     * Decodes one bitmap for each phone status that has an icon; getImStatusBitmap folds other
     * statuses onto these five keys first. recycleImStatusBitmaps recycles the same five keys, so
     * the two methods must change together.
     */
    private void loadImStatusBitmaps()
    {
        this.imStatusBitmaps = new Hashtable<PhoneStatus, Bitmap>();
        Resources res = getResources();

        this.imStatusBitmaps.put(PhoneStatus.OUTOFSRV, BitmapFactory.decodeResource(res, R.drawable.presnce_call_available4));
        this.imStatusBitmaps.put(PhoneStatus.IDLE, BitmapFactory.decodeResource(res, R.drawable.presnce_call_idle4));
        this.imStatusBitmaps.put(PhoneStatus.BUSY, BitmapFactory.decodeResource(res, R.drawable.presnce_call_busy4));
        this.imStatusBitmaps.put(PhoneStatus.DND, BitmapFactory.decodeResource(res, R.drawable.presnce_call_dnd4));
        this.imStatusBitmaps.put(PhoneStatus.FWD, BitmapFactory.decodeResource(res, R.drawable.presnce_call_away_busy4));
    }

    /**
     * Several availability values share one drawable resource, but each put decodes its own
     * bitmap. recyclePresenceBitmaps recycles all thirteen entries by key.
     */
    private void loadPresenceBitmaps()
    {
        presenceBitmaps = new Hashtable<ContactAvailability, Bitmap>();
        Resources res = getResources();

        presenceBitmaps.put(ContactAvailability.OFFLINE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_offline4));
        presenceBitmaps.put(ContactAvailability.BUSY, BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        presenceBitmaps.put(ContactAvailability.UNAVAILABLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));
        presenceBitmaps.put(ContactAvailability.IDLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        presenceBitmaps.put(ContactAvailability.DND, BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));
        presenceBitmaps.put(ContactAvailability.AND_BUSY, BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        presenceBitmaps.put(ContactAvailability.AND_UNAVAILABLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));
        presenceBitmaps.put(ContactAvailability.AND_IDLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        presenceBitmaps.put(ContactAvailability.AND_DND, BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));
        presenceBitmaps.put(ContactAvailability.MAC_BUSY, BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        presenceBitmaps.put(ContactAvailability.MAC_UNAVAILABLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));
        presenceBitmaps.put(ContactAvailability.MAC_IDLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        presenceBitmaps.put(ContactAvailability.MAC_DND, BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));
    }

    /**
     * Rebuilds contactResults from the phone-row cursor and runs on the contacts worker thread.
     * Both collections are cleared first, so a null or empty cursor leaves no stale hits. Rows
     * with an empty name are skipped, and so is every row when the search text is empty. A search
     * text of "*" accepts every named row.
     */
    @SuppressLint("DefaultLocale")
    private void collectContactResults(Cursor cursor, String sInfo)
    {
        contactResults.clear();
        contactResultsById.clear();
        if (cursor == null)
        {
            LogUtil.error(TAG, "@getContactSearchResultArray : cursor is null");
            return;
        }

        String name;
        String number;
        long key;
        String simpleNumber;
        
        // moveToFirst returns false for an empty cursor, which is only logged.
        if (cursor.moveToFirst())
        {
            while (true)
            {
                if (cursor.isAfterLast())
                    break;
                // The contact id comes back as a string and is parsed to a long. It groups all
                // phone rows that belong to one contact.
                name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                key = Long.valueOf(cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID))).longValue();
                number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                if (number != null)
                {
                    // A digits-only copy lets typed digits match formatted numbers:
                    // "010-1234-5678" becomes "01012345678". A null number becomes two empty
                    // strings, so the matcher never receives null.
                    simpleNumber = number.replaceAll("[^0-9]+", "");
                }
                else
                {
                    number = "";
                    simpleNumber = "";
                }
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(sInfo))
                {
                    if (!"*".equals(sInfo))
                    {
                        // Three tests run in order: the lower-cased name, the number as stored,
                        // then the digits-only number. The first match adds the contact, and later
                        // tests are skipped.
                        if (HangulMatcher.matchesChoseong(name.toLowerCase(), sInfo.toLowerCase()))
                        {
                            addContactItem(new ContactEntry(name, key));
                        }
                        else if (HangulMatcher.matchesChoseong(number, sInfo))
                        {
                            addContactItem(new ContactEntry(name, key));
                        }
                        else
                        {
                            if (HangulMatcher.matchesChoseong(simpleNumber, sInfo))
                                addContactItem(new ContactEntry(name, key));
                        }
                    }
                    else
                    {
                        addContactItem(new ContactEntry(name, key));
                    }
                }
                cursor.moveToNext();
            }
        }
        else
        {
            LogUtil.error(TAG, "@getContactSearchResultArray : cursor is empty");
            return;
        }
    }
    
    /**
     * Runs on the main thread for every message that TransferSearchHandler forwards. Start codes
     * raise pendingRequests and launch a search. Finish codes lower the count, rebuild the
     * matching list, and dismiss the progress dialog once the count reaches zero. Reply codes post
     * a new finish message instead of finishing inline, so finishing always happens on a later
     * turn of the message loop.
     */
    private void dispatchMessage(Message msg)
    {
        switch(msg.what)
        {
            case MESSAGE_REQ_START_SEARCH_FROM_CONTACTS:
                // Contacts start no progress dialog; only the shared, LDAP and speed starts call
                // startProgress.
                ++pendingRequests;
                LogUtil.debug(TAG, "@TransAdvSearchHandler.handleMessage : MESSAGE_REQ_START_SEARCH_FROM_CONTACTS [" + pendingRequests + "]");
                // The bundle is captured as final for the worker thread, which reads the search
                // text from it.
                final Bundle data = msg.getData();

                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String strSearch = data.getString("search");
                            String name;

                            if(strSearch.equals("*"))
                                name = null;
                            else
                                name = Phone.CONTACT_ID + " NOTNULL";
                            // "*" queries every phone row. Any other search restricts the query to
                            // rows with a contact id and filters them in collectContactResults.
                            // The cursor goes into the volatile field because onDestroy closes it
                            // on the main thread, under the same lock, so not while it is read here.
                            synchronized (TransferAdvancedSearchResultActivity.this)
                            {
                            contactsCursor = getContentResolver().query(Phone.CONTENT_URI, null, name, null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

                            if (contactsCursor != null)
                            {
                                LogUtil.debug(TAG, "[rowLength]: " + contactsCursor.getCount());
                            }
                            
                            collectContactResults(contactsCursor, strSearch);
                            if (contactsCursor != null)
                                contactsCursor.close();
                            }
                            
                            // The finish is sent through the static handler, so it reaches
                            // whichever activity is attached at that time. If the referenced
                            // activity is gone, TransferSearchHandler drops the message.
                            searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_CONTACTS);
                        }
                    }).start();
                return;
            case MESSAGE_IND_FINISH_SEARCH_CONTACTS:
                --pendingRequests;
                LogUtil.debug(TAG, "@TransAdvSearchHandler.handleMessage : MESSAGE_IND_FINISH_SEARCH_CONTACTS [" + pendingRequests + "]");
                // A fresh adapter is built over the same contactResults list the worker filled.
                // Multiple-choice mode lets isItemChecked track ticks by position.
                contactsList.setEmptyView(contactsEmptyView);
                contactsAdapter = new ContactsResultAdapter(this, R.layout.transfer_advanced_search_result_contacts_list_row, contactResults);
                contactsList.setAdapter(contactsAdapter);
                contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                if (pendingRequests == 0 && progressDialog != null)
                	progressDialog.dismiss();
                return;
            // Marks the shared search as outstanding and forgets any speed ticks, because the
            // speed list is rebuilt when this search finishes.
            case MESSAGE_REQ_START_SEARCH_FROM_SHARED:
                startProgress();
                ++pendingRequests;
                sharedSearchActive = false;
                speedSelected.clear();
                searchFromShared(transferMember);
                return;
            // Clears the outstanding flag, but the lists are drawn only if the speed search is not
            // outstanding either. Example on PREMIUM: if shared finishes first, speedSearchActive
            // is still false and nothing is drawn here; the later speed finish draws both lists.
            case MESSAGE_IND_FINISH_SEARCH_SHARED:
                --pendingRequests;
                sharedSearchActive = true;
                if (speedSearchActive == true)
                {                
                    if (searchShared)
                    {
                        sharedList.setEmptyView(sharedEmptyView);
        
                        // STANDARD reads rows of type 'uc', and PREMIUM reads with an empty type
                        // and a true flag. For any other client type sharedCursor keeps its
                        // previous value, which is null until a cursor has been fetched.
                        if (accountSettings.getClientType().equals(VersionConfig.ClientType.STANDARD))
                        {
                            sharedCursor = database.fetchSharedMembersByType("'uc'", false, 4);
                            LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'uc'");
                        }
                        else if (accountSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM))
                        {
                            sharedCursor = database.fetchSharedMembersByType("", true, 4);
                            LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Premium Db");
                        }
        
                        if (sharedCursor != null)
                        {
                            // Column indices must be cached before the adapter binds its first
                            // row.
                            cacheSharedColumnIndices();
        
                            sharedAdapter = new SharedResultAdapter(context, sharedCursor);
                            sharedList.setAdapter(sharedAdapter);
                            sharedList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            // An item click returns just this one row: its _id goes into
                            // shared_list, the result is RESULT_OK, and the activity finishes. The
                            // signed-in user's own row shows a snackbar instead.
                            sharedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
                                {
                                    try
                                    {
                                        ArrayList<Integer> checkedItemList = new ArrayList<Integer>();
                                        Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
                                        int userKey = cursor.getInt(cursor.getColumnIndex("user_key"));
        
                                        if (userKey != CommonPrefs.getUserKey(getApplicationContext()))
                                        {
                                            int rowid = cursor.getInt(cursor.getColumnIndex("_id"));
                                            checkedItemList.add(Integer.valueOf(rowid));
                                            Intent intent = getIntent();
                                            intent.putIntegerArrayListExtra("shared_list", checkedItemList);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                        else
                                        {
                                            LogUtil.debug(TAG, "MySelf key");
                                            WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this, getResources().getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                        }
                                    }
                                    catch (Resources.NotFoundException e)
                                    {
                                        LogUtil.error(TAG, "onItemClick: Error");
                                        e.printStackTrace();
                                    }
                                }
                            });
        
                        }
                        else
                        {
                            LogUtil.error(TAG, "SharedCursor is null");
                        }
        
                        // Requests a fresh picture for each shared row whose stored picture_index
                        // differs from the one in the presence table. PREMIUM and BASIC ask
                        // SIPService with code 40015. STANDARD asks UcPbxManager for a
                        // get_Picture_FromKey web task.
                        if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
                                || VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC))
                        {
                            if (sharedCursor != null)
                            {
                                sharedCursor.moveToFirst();
                                while (!sharedCursor.isAfterLast())
                                {
                                    int userKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                                    int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));
                               
                                    LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + userKey);
                                    LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);
        
                                    // pictureIndex stays -1 when there is no presence row, so any
                                    // positive stored index then differs from it. Example: row
                                    // picture_index 3 with no presence row gives -1 != 3, and with
                                    // user key 1001 a request is sent. Equal indices send nothing.
                                    Cursor mCursor = database.queryPresenceMembers(userKey, false);
                                    int pictureIndex = -1;
                                    if (mCursor != null)
                                    {
                                        if (mCursor.getCount() > 0)
                                        {
                                            pictureIndex = mCursor.getInt(mCursor.getColumnIndex("picture_index"));
                                        }
                                        mCursor.close();
        
                                    }
        
                                    if (pictureIndex == iPictureKey)
                                    {
                                        LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
                                    }
                                    else
                                    {
                                        // Only a positive user key together with a positive
                                        // picture index is requested.
                                        if (userKey > 0 && iPictureKey > 0)
                                        {
                                            LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_SEND_GET_USER_PICTURE");
                                            if (SIPService.commonHandler != null)
                                            {
                                                Message msgReq = Message.obtain();
                                                msgReq.what = 40015;
                                                msgReq.arg1 = userKey;
                                                msgReq.arg2 = 0;
                                                SIPService.commonHandler.sendMessage(msgReq);
                                            }
                                            else
                                            {
                                                LogUtil.error(TAG, "@processSearchHandler : SIPService.mHandler is null");
                                            }
                                        }
                                    }
                                    sharedCursor.moveToNext();
                                }
                            }
                        }
                        else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD))
                        {
                            if (sharedCursor != null)
                            {
                                sharedCursor.moveToFirst();
                                while (!sharedCursor.isAfterLast())
                                {
                                    int userKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                                    int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));
        
                                    LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + userKey);
                                    LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);
        
                                    // Same comparison as the PREMIUM and BASIC loop; only the
                                    // request differs.
                                    Cursor mCursor = database.queryPresenceMembers(userKey, false);
                                    int pictureIndex = -1;
                                    if (mCursor != null)
                                    {
                                        if (mCursor.getCount() > 0)
                                            pictureIndex = mCursor.getInt(mCursor.getColumnIndex("picture_index"));
                                        mCursor.close();
                                    }
        
                                    if (pictureIndex == iPictureKey)
                                    {
                                        LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
                                    }
                                    else
                                    {
                                        if (userKey > 0 && iPictureKey > 0)
                                        {
                                            LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_REQ_WEB_TASK");
                                            if (UcPbxManager.commonHandler != null)
                                            {
                                                Message msg2 = Message.obtain();
                                                msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                                                // The user key travels as a one-element string array
                                                // under "args".
                                                String[] args = {userKey + ""};
                                                Bundle bundle = new Bundle();
                                                bundle.putString("function", "get_Picture_FromKey");
                                                bundle.putStringArray("args", args);
                                                msg2.setData(bundle);
                                                UcPbxManager.commonHandler.sendMessage(msg2);
                                            }
                                            else
                                            {
                                                LogUtil.error(TAG, "@processSearchHandler : UCPBXManager.mCommonMsgHandler is null");
                                            }
                                        }
                                    }
                                    sharedCursor.moveToNext();
                                }
                            }
                        }
                        // Redraws the rows so pictures or statuses stored in the meantime are
                        // shown.
                        if (sharedAdapter != null)
                            sharedAdapter.notifyDataSetChanged();
                    }
                    // Outside PREMIUM no separate speed request is sent, so this finish is also
                    // where the speed tab gets its adapter.
                    if (accountSettings.isSpeedDialSearchFeatureAvailable() && searchSpeed)
                    {
                        LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'station', 'system'");
        
                        speedList.setEmptyView(speedEmptyView);
        
                        speedAdapter = new SpeedResultAdapter(speedGroupCursor, context);
                        speedList.setAdapter(speedAdapter);
                        // Groups 0 and 1 are expanded, matching the station and system groups that
                        // ensureSpeedTables creates in onCreate.
                        speedList.expandGroup(0);
                        speedList.expandGroup(1);
        
                        speedList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
                            {
                                try
                                {
                                    if (speedAdapter != null)
                                    {
                                        // Acts only when the adapter's row _id equals the clicked
                                        // id. Tapping a ticked child unticks it and drops its
                                        // number. Tapping an unticked child ticks it before
                                        // opening the dialog, because the dialog's result reads
                                        // speedSelected, and unticks it again if the dialog is
                                        // refused.
                                        long realId = speedAdapter.getChildId(groupPosition, childPosition);
                                        if (realId == id)
                                        {
                                            if (speedSelected.containsKey(realId))
                                            {
                                                speedSelected.remove(realId);
                                                speedNumbers.remove(id);
                                            }
                                            else
                                            {
                                                speedSelected.put(realId, Long.valueOf(realId));
                                                boolean bShowDown = createDestinationNumberDialog(5, speedAdapter.getChild(groupPosition, childPosition), Long.valueOf(id));
                                                if (bShowDown == false)
                                                    speedSelected.remove(realId);
                                            }
                                            // The overridden notifyDataSetChanged refetches the
                                            // group and child cursors, so the checkboxes rebind
                                            // from speedSelected.
                                            speedAdapter.notifyDataSetChanged();
                                        }
        
                                    }
                                }
                                catch (Resources.NotFoundException e)
                                {
                                    LogUtil.error(TAG, "onItemClick: Error");
                                    e.printStackTrace();
                                }
                                // Returns true so the list treats the click as handled.
                                return true;
                            }
                        });
                    }
                }
                // Dismisses only after every started search has reported. The 30-second runnable
                // from startProgress covers a search that never does.
                if (pendingRequests == 0 && progressDialog != null)
                    progressDialog.dismiss();
                return;
            case MESSAGE_REQ_START_SEARCH_FROM_LDAP:
                startProgress();
                // Raised before searchFromLdap runs; when no server matches, that method posts the
                // finish message that lowers the count again.
                ++pendingRequests;

                LogUtil.debug(TAG, "@TransAdvSearchHandler.handleMessage : MESSAGE_REQ_START_SEARCH_FROM_LDAP [" + pendingRequests + "]");
                searchFromLdap(transferMember);
                return;
            case MESSAGE_IND_FINISH_SEARCH_LDAP:
                --pendingRequests;
                LogUtil.debug(TAG, "@TransAdvSearchHandler.handleMessage : MESSAGE_IND_FINISH_SEARCH_LDAP [" + pendingRequests + "]");
                ldapList.setEmptyView(ldapEmptyView);
                // Results are read from the rows fetched for search-from value 4, the same value
                // searchFromLdap sends and that onCreate and onDestroy delete.
                ldapCursor = database.fetchLdapMembers(4);
                if (ldapCursor != null)
                {
                    cacheLdapColumnIndices();
                    ldapAdapter = new LdapResultAdapter(context, ldapCursor);
                    ldapList.setAdapter(ldapAdapter);
                    ldapList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }
                else
                {
                    LogUtil.error(TAG, "mLdapCursor is null");
                }
                if (pendingRequests == 0 && progressDialog != null)
                {
                	progressDialog.dismiss();
                }
                return;
            // Same bookkeeping as the shared start; only the PREMIUM path in onCreate posts this
            // message.
            case MESSAGE_REQ_START_SEARCH_FROM_SPEED:
                startProgress();
                ++pendingRequests;
                LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_REQ_START_SEARCH_FROM_SPEED [" + pendingRequests + "]");
                speedSearchActive = false;
                speedSelected.clear();
                searchFromSpeed(transferMember);
                return;
            // Mirrors the shared finish. Once neither search is outstanding, it refetches the
            // shared cursor and rebuilds both lists, so whichever of the two finishes last draws
            // them.
            case MESSAGE_IND_FINISH_SEARCH_SPEED:
                speedSearchActive = true;
                --pendingRequests;
                LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_IND_FINISH_SEARCH_SPEED [" + pendingRequests + "]");
                if (sharedSearchActive == true)
                {
                    // The shared cursor is refetched on a speed finish only when the shared
                    // search is not still running.
                    if (accountSettings.getClientType().equals(VersionConfig.ClientType.STANDARD))
                    {
                        sharedCursor = database.fetchSharedMembersByType("'uc'", false, 4);
                        LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'uc'");
                    }
                    else if (accountSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM))
                    {
                        sharedCursor = database.fetchSharedMembersByType("", true, 4);
                        LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Premium Db");
                    }
                }

                // This branch does not test searchShared, and for the speed tab it tests only
                // isSpeedDialSearchFeatureAvailable, not searchSpeed.
                if ((sharedSearchActive == true) && (speedSearchActive == true))
                {
                    if (sharedCursor != null)
                    {
                        cacheSharedColumnIndices();

                        sharedAdapter = new SharedResultAdapter(context, sharedCursor);
                        sharedList.setAdapter(sharedAdapter);
                        sharedList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        sharedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
                            {
                                try
                                {
                                    ArrayList<Integer> checkedItemList = new ArrayList<Integer>();

                                    Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
                                    int userKey = cursor.getInt(cursor.getColumnIndex("user_key"));

                                    if (userKey != CommonPrefs.getUserKey(getApplicationContext()))
                                    {
                                        int rowid = cursor.getInt(cursor.getColumnIndex("_id"));
                                        checkedItemList.add(Integer.valueOf(rowid));
                                        Intent intent = getIntent();
                                        intent.putIntegerArrayListExtra("shared_list", checkedItemList);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                    else
                                    {
                                        LogUtil.debug(TAG, "MySelf key");
                                        WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this,
                                                getResources().getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                    }
                                }
                                catch (Resources.NotFoundException e)
                                {
                                    LogUtil.error(TAG, "onItemClick: Error");
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Here the speed tab is built only when a shared cursor exists.
                        if (accountSettings.isSpeedDialSearchFeatureAvailable())
                        {
                            LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'station', 'system'");

                            speedList.setEmptyView(speedEmptyView);

                            speedAdapter = new SpeedResultAdapter(speedGroupCursor, context);
                            speedList.setAdapter(speedAdapter);
                            speedList.expandGroup(0);
                            speedList.expandGroup(1);

                            speedList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
                            {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
                                {
                                    try
                                    {
                                        if (speedAdapter != null)
                                        {
                                            long realId = speedAdapter.getChildId(groupPosition, childPosition);
                                            if (realId == id)
                                            {
                                                if (speedSelected.containsKey(realId))
                                                {
                                                    speedSelected.remove(realId);
                                                    speedNumbers.remove(id);
                                                }
                                                else
                                                {
                                                    speedSelected.put(realId, Long.valueOf(realId));
                                                    boolean bShowDown = createDestinationNumberDialog(5,
                                                            speedAdapter.getChild(groupPosition, childPosition), Long.valueOf(id));
                                                    if (bShowDown == false)
                                                        speedSelected.remove(realId);

                                                }
                                                speedAdapter.notifyDataSetChanged();
                                            }

                                        }
                                    }
                                    catch (Resources.NotFoundException e)
                                    {
                                        LogUtil.error(TAG, "onItemClick: Error");
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                    else
                    {
                        LogUtil.error(TAG, "SharedCursor is null");
                    }

                    // Same picture refresh as in the shared finish, run over the refetched shared
                    // cursor.
                    if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
                            || VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC))
                    {
                        if (sharedCursor != null)
                        {
                            sharedCursor.moveToFirst();
                            while (!sharedCursor.isAfterLast())
                            {
                                int userKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                                int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));

                                LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + userKey);
                                LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);

                                Cursor mCursor = database.queryPresenceMembers(userKey, false);
                                int pictureIndex = -1;
                                if (mCursor != null)
                                {
                                    if (mCursor.getCount() > 0)
                                    {
                                        pictureIndex = mCursor.getInt(mCursor.getColumnIndex("picture_index"));
                                    }
                                    mCursor.close();

                                }

                                if (pictureIndex == iPictureKey)
                                {
                                    LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
                                }
                                else
                                {
                                    if (userKey > 0 && iPictureKey > 0)
                                    {
                                        LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_SEND_GET_USER_PICTURE");
                                        if (SIPService.commonHandler != null)
                                        {
                                            Message msgReq = Message.obtain();
                                            msgReq.what = 40015;
                                            msgReq.arg1 = userKey;
                                            msgReq.arg2 = 0;
                                            SIPService.commonHandler.sendMessage(msgReq);
                                        }
                                        else
                                        {
                                            LogUtil.error(TAG, "@processSearchHandler : SIPService.mHandler is null");
                                        }
                                    }
                                }
                                sharedCursor.moveToNext();
                            }
                        }
                    }
                    else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD))
                    {
                        if (sharedCursor != null)
                        {
                            sharedCursor.moveToFirst();
                            while (!sharedCursor.isAfterLast())
                            {
                                int userKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                                int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));

                                LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + userKey);
                                LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);

                                Cursor mCursor = database.queryPresenceMembers(userKey, false);
                                int pictureIndex = -1;
                                if (mCursor != null)
                                {
                                    if (mCursor.getCount() > 0)
                                        pictureIndex = mCursor.getInt(mCursor.getColumnIndex("picture_index"));
                                    mCursor.close();
                                }

                                if (pictureIndex == iPictureKey)
                                {
                                    LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
                                }
                                else
                                {
                                    if (userKey > 0 && iPictureKey > 0)
                                    {
                                        LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_REQ_WEB_TASK");
                                        if (UcPbxManager.commonHandler != null)
                                        {
                                            Message msg2 = Message.obtain();
                                            msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                                            String[] args = {userKey + ""};
                                            Bundle bundle = new Bundle();
                                            bundle.putString("function", "get_Picture_FromKey");
                                            bundle.putStringArray("args", args);
                                            msg2.setData(bundle);
                                            UcPbxManager.commonHandler.sendMessage(msg2);
                                        }
                                        else
                                        {
                                            LogUtil.error(TAG, "@processSearchHandler : UCPBXManager.mCommonMsgHandler is null");
                                        }
                                    }
                                }
                                sharedCursor.moveToNext();
                            }
                        }
                    }
                    if (sharedAdapter != null)
                        sharedAdapter.notifyDataSetChanged();
                }
                if (pendingRequests == 0 && progressDialog != null)
                    progressDialog.dismiss();
                return;
            // Picture replies only redraw the shared rows, which rebind their pictures from the
            // cache directory.
            case MESSAGE_RES_SHARED_PICTURE:
                LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_RES_SHARED_PICTURE");
                if (sharedAdapter != null)
                    sharedAdapter.notifyDataSetChanged();
                return;
            // Converted into the shared finish message rather than handled inline.
            case MESSAGE_RES_SHARED:
                LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED");
                searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_SHARED);
                return;
            case MESSAGE_RES_LDAP_PROXY:
                LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_LDAP_PROXY");
                // The result code decides the feedback. 0 and 272 only log, 18440 shows the
                // id-and-password hint, and any other value shows the settings hint. The finish
                // message is posted in every case, so pendingRequests still drops.
                int resultCode = msg.getData().getInt("result");
                switch (resultCode)
                {
                    case 0:
                        LogUtil.debug(TAG, "@processSearchHandler : success");
                        break;
                    case 272:
                        LogUtil.debug(TAG, "@processSearchHandler : No data");
                        break;
                    case 18440:
                        LogUtil.error(TAG, "@processSearchHandler : ldap error," + resultCode);
                        WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this, getResources().getString(R.string.check_your_ldap_id_and_passwd), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        break;
                    default:
                        LogUtil.error(TAG, "@processSearchHandler : ldap setting error," + resultCode);
                        WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this, getResources().getString(R.string.check_your_ldap_settings), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        break;
                }
                searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
                return;
            case MESSAGE_RES_SHARED_PICTURE_STD:
                LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_RES_SHARED_PICTURE_STD");
                if (sharedAdapter != null)
                    sharedAdapter.notifyDataSetChanged();
                return;
            case MESSAGE_RES_SHARED_STD:
                LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED_STD");
                // On PREMIUM this reply ends the speed search, and only when the speed feature is
                // available. Other client types treat it as the shared finish.
                if (accountSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM))
                {
                    if (accountSettings.isSpeedDialSearchFeatureAvailable())
                        searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_SPEED);
                }
                else
                {
                    searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_SHARED);
                }
                return;
            case MESSAGE_RES_LDAP_PROXY_STD:
                LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_LDAP_PROXY_STD");
                // resultCode is the local declared in the MESSAGE_RES_LDAP_PROXY case. All cases
                // share one switch scope, so it is assigned here rather than declared again.
                resultCode = msg.getData().getInt("result");
                switch (resultCode)
                {
                    case 0:
                        LogUtil.debug(TAG, "@processSearchHandler : success");
                        break;
                    case 272:
                        LogUtil.debug(TAG, "@processSearchHandler : No data");
                        break;
                    case 18440:
                        LogUtil.error(TAG, "@processSearchHandler : ldap error," + resultCode);
                        WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this, getResources().getString(R.string.check_your_ldap_id_and_passwd), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        break;
                    default:
                        LogUtil.error(TAG, "@processSearchHandler : ldap setting error," + resultCode);
                        WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this, getResources().getString(R.string.check_your_ldap_settings), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        break;
                }
                searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
                return;
            // Any unknown code just closes the progress dialog, if one exists.
            default:
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                return;
        }
    }
    
    /**
     * Maps an ImStatus ordinal to a drawable by color group. For example, AWAY, BE_RIGHTBACK and
     * OUT_OF_OFFICE all give the yellow drawable. Ordinals outside 0..END-1 are logged and get
     * presence_state_gray4, a different drawable from the profile_state_gray4 used for grey
     * statuses in range.
     */
    private Drawable getImStatusDrawable(int imStatus)
    {
        Drawable drawable = null;
        if (imStatus >= 0 && imStatus < ImStatus.END.ordinal())
        {
            ImStatus status = ImStatus.values()[imStatus];
            if (status.equals((ImStatus.ONLINE)))
                drawable = getResources().getDrawable(R.drawable.profile_state_green4);
            else if (status.equals(ImStatus.OFFLINE))
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4);
            else if (status.equals(ImStatus.BUSY))
                drawable = getResources().getDrawable(R.drawable.profile_state_red4);
            else if (status.equals(ImStatus.AWAY))
                drawable = getResources().getDrawable(R.drawable.profile_state_yellow4);
            else if (status.equals(ImStatus.BE_RIGHTBACK))
                drawable = getResources().getDrawable(R.drawable.profile_state_yellow4);
            else if (status.equals(ImStatus.OUT_OF_OFFICE))
                drawable = getResources().getDrawable(R.drawable.profile_state_yellow4);
            else if (status.equals(ImStatus.IN_A_MEETING))
                drawable = getResources().getDrawable(R.drawable.profile_state_red4);
            else if (status.equals(ImStatus.USER_DEF_STATUS))
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4);
            else if (status.equals(ImStatus.NOT_UCCUSER))
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4);
            else if (status.equals(ImStatus.BLOCK))
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4);
            else if (status.equals(ImStatus.DND))
                drawable = getResources().getDrawable(R.drawable.profile_state_dnd4);
            else
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4);
        }
        else
        {
            LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
            drawable = getResources().getDrawable(R.drawable.presence_state_gray4);
        }
        return drawable;
    }

    /**
     * Must run after ldapCursor is replaced and before the LDAP adapter binds rows.
     */
    private void cacheLdapColumnIndices()
    {
        LogUtil.info(TAG, "getLdapCursorColumnIndex.....");
        ldapFirstNameColumn = ldapCursor.getColumnIndex("first_name");
        ldapOfficeColumn = ldapCursor.getColumnIndex("office_department");
    }

    /**
     * Folds ranges of phone-status ordinals onto the keys that have bitmaps: ICM_TALK through BUSY
     * count as BUSY, and FWD through FWD_BUSYNA_ICR count as FWD. An ordinal at or past END, or a
     * status with no stored bitmap, returns null and the caller keeps the old image.
     */
    private Bitmap getImStatusBitmap(int phoneStatus)
    {
        if (phoneStatus >= PhoneStatus.ICM_TALK.ordinal() && phoneStatus <= PhoneStatus.BUSY.ordinal())
            phoneStatus = PhoneStatus.BUSY.ordinal();
        else if (phoneStatus >= PhoneStatus.FWD.ordinal() && phoneStatus <= PhoneStatus.FWD_BUSYNA_ICR.ordinal())
            phoneStatus = PhoneStatus.FWD.ordinal();
        
        Bitmap bitmap = null;
        if (phoneStatus < PhoneStatus.END.ordinal())
        {
            PhoneStatus status = PhoneStatus.values()[phoneStatus];
            bitmap = this.imStatusBitmaps.get(status);
        }
        return bitmap;
    }
    
    /**
     * Must run after sharedCursor is replaced and before SharedResultAdapter binds rows.
     */
    private void cacheSharedColumnIndices()
    {
        sharedFirstNameColumn = sharedCursor.getColumnIndex("first_name");
        sharedOfficeColumn = sharedCursor.getColumnIndex("office_department");
        sharedImStatusColumn = sharedCursor.getColumnIndex("im_status");
        sharedPhoneStatusColumn = sharedCursor.getColumnIndex("phone_status");
        sharedVideoStatusColumn = sharedCursor.getColumnIndex("video_status");
    }
    
    /**
     * Values at or past END fall back to the UNAVAILABLE bitmap. An in-range value with no entry
     * gives null, which makes bindView hide the video icon.
     */
    private Bitmap getPresenceBitmap(int videoStatus)
    {
        Bitmap bitmap = null;
        if (videoStatus < ContactAvailability.END.ordinal())
        {
            ContactAvailability status = ContactAvailability.values()[videoStatus];
            bitmap = presenceBitmaps.get(status);
        }
        else
        {
            bitmap = presenceBitmaps.get(ContactAvailability.UNAVAILABLE);
        }
        return bitmap;
    }

    /**
     * Recycles each key loaded by loadImStatusBitmaps and empties the map. onDestroy calls it only
     * when the map exists.
     */
    private void recycleImStatusBitmaps()
    {
        this.imStatusBitmaps.get(PhoneStatus.OUTOFSRV).recycle();
        this.imStatusBitmaps.get(PhoneStatus.IDLE).recycle();
        this.imStatusBitmaps.get(PhoneStatus.BUSY).recycle();
        this.imStatusBitmaps.get(PhoneStatus.DND).recycle();
        this.imStatusBitmaps.get(PhoneStatus.FWD).recycle();

        this.imStatusBitmaps.clear();
    }
    
    /**
     * Recycles the thirteen keys put by loadPresenceBitmaps, then empties the map.
     */
    private void recyclePresenceBitmaps()
    {
        this.presenceBitmaps.get(ContactAvailability.OFFLINE).recycle();
        this.presenceBitmaps.get(ContactAvailability.BUSY).recycle();
        this.presenceBitmaps.get(ContactAvailability.UNAVAILABLE).recycle();
        this.presenceBitmaps.get(ContactAvailability.IDLE).recycle();
        this.presenceBitmaps.get(ContactAvailability.DND).recycle();
        this.presenceBitmaps.get(ContactAvailability.AND_BUSY).recycle();
        this.presenceBitmaps.get(ContactAvailability.AND_UNAVAILABLE).recycle();
        this.presenceBitmaps.get(ContactAvailability.AND_IDLE).recycle();
        this.presenceBitmaps.get(ContactAvailability.AND_DND).recycle();
        this.presenceBitmaps.get(ContactAvailability.MAC_BUSY).recycle();
        this.presenceBitmaps.get(ContactAvailability.MAC_UNAVAILABLE).recycle();
        this.presenceBitmaps.get(ContactAvailability.MAC_IDLE).recycle();
        this.presenceBitmaps.get(ContactAvailability.MAC_DND).recycle();

        this.presenceBitmaps.clear();
    }
         
    /**
     * Posts the contacts start with the search text in a bundle. The query itself runs on a worker
     * thread when the message is handled.
     */
    private void searchFromContacts(String sInfo)
    {
        LogUtil.info(TAG, "searchFromContacts.....");
        Message msg = Message.obtain();
        msg.what = MESSAGE_REQ_START_SEARCH_FROM_CONTACTS;
        Bundle data = new Bundle();
        data.putString("search", sInfo);
        msg.setData(data);
        searchHandler.sendMessage(msg);
    }

    /**
     * Sends one LDAP search to the server selected in preferences. The registry is scanned for the
     * entry whose server name equals lserverSelect_pref, and the first match supplies the server
     * key and login flag. With no match, it shows the settings snackbar and posts the finish
     * message itself, which balances the count raised by the start message.
     */
    private void searchFromLdap(String sInfo)
    {
        LogUtil.info(TAG, "searchFromLDAP.....");

        // get proper LDAP Server Information according to Ldap server select setting
        LdapServerInfo searchServer = null;
        boolean isFind = false;

        int serverKey = -1;
        String strServerSelect = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lserverSelect_pref", "");
        boolean loginFlag = false;
        for (Map.Entry<Integer, LdapServerInfo> entry : LdapServerRegistry.getMap(getApplicationContext()).entrySet())
        {
            LdapServerInfo ldapServerInfo = entry.getValue();
            String strServerName = ldapServerInfo.getServerName();
            if (strServerSelect == null)
            {
                continue;
            }
            else if (!strServerSelect.equals(strServerName))
            {
                continue;
            }
            else
            {
                searchServer = ldapServerInfo;
                isFind = true;
                serverKey = entry.getKey();
                // The login flag is on only when the server's flag equals 1.
                loginFlag = (searchServer.getLoginFlag() == 1);
                LogUtil.debug(TAG, "searchFromLDAP: find serverKey:" + serverKey + ", strServerName:" + strServerName);
                break;
            }
        }

        if (!isFind)
        {
            LogUtil.error(TAG, "searchFromLDAP: can not find LDAPServerInfo");
            WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this, getResources().getString(R.string.check_your_ldap_settings), Snackbar.SnackbarDuration.LENGTH_SHORT);
            searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
            return;
        }
        
        String loginId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("loginId_pref", "");
        String loginPassword = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("loginPassword_pref", "");
        // PREMIUM and BASIC send code 40017 to SIPService, and other client types use
        // UcPbxManager's LDAP request. Both carry the same bundle, whose search_from 4 matches the
        // value used to fetch and delete results. When the target handler is null, only a log line
        // is written and no finish follows, so the progress dialog stays until its timeout.
        if (accountSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM) || accountSettings.getClientType().equals(VersionConfig.ClientType.BASIC))
        {
            if(SIPService.commonHandler != null)
            {
                Message msg = Message.obtain();
                msg.what = 40017;
                Bundle data = new Bundle();
                data.putString("search", sInfo);
                data.putInt("ldap_server_key", serverKey);
                data.putBoolean("login_flag", loginFlag); 
                data.putString("user_id", loginId);
                data.putString("user_pwd", loginPassword);
                data.putInt("search_from", 4);
                msg.setData(data);
                SIPService.commonHandler.sendMessage(msg);
            }
            else
            {
                LogUtil.error(TAG, "@searchFromLDAP : SIPService.mHandler is null");
            }
        }
        else
        {
            if(UcPbxManager.commonHandler != null)
            {
                Message msg = Message.obtain();
                msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_LDAP;
                Bundle data = new Bundle();
                data.putString("search", sInfo);
                data.putInt("ldap_server_key", serverKey);
                data.putBoolean("login_flag", loginFlag); 
                data.putString("user_id", loginId);
                data.putString("user_pwd", loginPassword);
                data.putInt("search_from", 4);
                msg.setData(data);
                UcPbxManager.commonHandler.sendMessage(msg);
            }
            else
            {
                LogUtil.error(TAG, "@searchFromLDAP : UCPBXManager.mCommonMsgHandler is null");
            }
        }
    }

    /**
     * Routes the shared search by client type: PREMIUM and BASIC go to SIPService with code 40018,
     * and STANDARD goes to UcPbxManager. The search text rides in obj and arg1 carries 4. Any
     * other type sends nothing. The enum tests use ==, which for enum constants gives the same
     * result as equals.
     */
    private void searchFromShared(String sInfo)
    {
        LogUtil.info(TAG, "SearchFromShared.......");

        if (accountSettings.getClientType() == VersionConfig.ClientType.PREMIUM || accountSettings.getClientType() == VersionConfig.ClientType.BASIC)
        {
            if(SIPService.commonHandler != null)
            {
                Message msg = Message.obtain();
                msg.what = 40018;
                msg.obj = sInfo;
                msg.arg1 = 4;
                SIPService.commonHandler.sendMessage(msg);
            }
            else
            {
                LogUtil.error(TAG, "@searchFromShared : SIPService.mHandler is null");
            }
        }
        else if (accountSettings.getClientType() == VersionConfig.ClientType.STANDARD)
        {
            if(UcPbxManager.commonHandler != null)
            {
                Message msg = Message.obtain();
                msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_SHARED;
                msg.obj = sInfo;
                msg.arg1 = 4;
                UcPbxManager.commonHandler.sendMessage(msg);
            }
            else
            {
                LogUtil.error(TAG, "@searchFromShared : UCPBXManager.mCommonMsgHandler is null");
            }
        }
    }

    /**
     * Only PREMIUM sends a separate speed search. Other client types rely on the shared search,
     * which onCreate starts when either shared or speed is enabled.
     */
    private void searchFromSpeed(String sInfo)
    {
        if (accountSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM))
        {

            LogUtil.debug(TAG, "@searchFromSpeed");
            if (UcPbxManager.commonHandler != null)
            {
                Message msg = Message.obtain();
                msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_SPEED;
                msg.obj = sInfo;
                msg.arg1 = 4;
                UcPbxManager.commonHandler.sendMessage(msg);
            }
            else
            {
                LogUtil.error(TAG, "@searchFromSpeed : UCPBXManager.mCommonMsgHandler is null");
            }

        }
    }

    /**
     * Selected tab titles use the first color and unselected ones the second; the state list
     * switches between them as the selection changes.
     */
    private void applySelectedTabColor(TextView tv)
    {
        int[][] sa1 = { { android.R.attr.state_selected }, { -android.R.attr.state_selected }, };
        int[] ca1 = { Color.parseColor("#000000"), Color.parseColor("#7A7A7A"), };
        tv.setTextColor(new ColorStateList(sa1, ca1));
    }

    /**
     * Creates the dialog, shows it and arms the timeout only while progressDialog is null. Later
     * calls, including calls after a dismiss, do nothing because the field is never cleared. The
     * user cannot cancel the dialog, so it closes only when pendingRequests reaches zero, when the
     * 30-second runnable runs, or in onDestroy.
     */
    private void startProgress()
    {
        LogUtil.info(TAG, "startProgress.......");
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(TransferAdvancedSearchResultActivity.this);
            progressDialog.setTitle(getString(R.string.searching));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();

            progressTimeoutRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            };
            // Posted on searchHandler, so it runs on the same thread as the finish steps.
            searchHandler.postDelayed(progressTimeoutRunnable, PROGRESS_DISMISS_DELAY_MILLIS);
        }
    }

    /**
     * Cursor-backed rows for shared members. newView builds a row with its click handling and a
     * holder. bindView fills a recycled row from the current cursor row, using the column indices
     * cached on the activity.
     */
    private class SharedResultAdapter extends CursorAdapter
    {
        /**
         * The holder created or bound last; notifyDataSetInvalidated releases only this one.
         */
        private SharedViewHolder holder;

        public SharedResultAdapter(Context context, Cursor cursor)
        {
            super(context, cursor);
        }

        @Override
        public void bindView(View viewRow, Context context, Cursor cursor)
        {
            // The position is stored on the recycled row's holder because the click listener set
            // in newView reads it at click time.
            int position = cursor.getPosition();
            holder = (SharedViewHolder) viewRow.getTag();
            holder.position = position;

            // A row with no first name shows its desktop_phone1 value instead.
            String name = cursor.getString(sharedFirstNameColumn);
            if (TextUtils.isEmpty(name))
                name = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
            holder.userNameView.setText(name);

            holder.officeView.setText(cursor.getString(sharedOfficeColumn));

            int imStatus = cursor.getInt(sharedImStatusColumn);
            boolean registered = false;
            // Registration depends on client type. PREMIUM and BASIC read the registered column,
            // where 1 means registered. STANDARD treats a non-empty user_id as registered. Any
            // other type counts as registered.
            if (accountSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM))
            {
                if (cursor.getInt(cursor.getColumnIndex("registered")) == 1)
                    registered = true;
                else
                    registered = false;
            }
            else if (accountSettings.getClientType().equals(VersionConfig.ClientType.BASIC))
            {
                if (cursor.getInt(cursor.getColumnIndex("registered")) == 1)
                    registered = true;
                else
                    registered = false;
            }
            else if (accountSettings.getClientType().equals(VersionConfig.ClientType.STANDARD))
            {
                String userID = cursor.getString(cursor.getColumnIndex("user_id"));
                if (TextUtils.isEmpty(userID))
                    registered = false;
                else
                    registered = true;
            }
            else
            {
                registered = true;
            }

            ImageView imIcon = holder.imStatusView;
            if (!registered)
            {
                imIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                imIcon.setVisibility(View.VISIBLE);
            }
            Drawable drawable = null;

            if (registered)
            {
                drawable = getImStatusDrawable(imStatus);
                if (drawable != null)
                {
                    holder.imStatusView.setImageDrawable(drawable);
                }
            }
            else
            {
                // Unregistered rows still get the OFFLINE drawable, even though the icon is
                // hidden.
                drawable = getImStatusDrawable(ImStatus.OFFLINE.ordinal());
                if (drawable != null)
                {
                    holder.imStatusView.setImageDrawable(drawable);
                }
            }
            
            int phoneStatus = cursor.getInt(sharedPhoneStatusColumn);
            Bitmap bitmap = null;
            bitmap = getImStatusBitmap(phoneStatus);
            if (bitmap != null)
            {
                holder.phoneStatusView.setImageBitmap(bitmap);
            }

            int videoStatus = cursor.getInt(sharedVideoStatusColumn);
            // A DND phone status overrides the video status. With multi-login support it becomes
            // DND, otherwise AND_DND. && binds tighter than ||, so the test reads as (PREMIUM and
            // UCS multi-login) or (STANDARD and PBX multi-login).
            if (phoneStatus == PhoneStatus.DND.ordinal())
            {
                if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
                        && VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport()
                        || VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
                        && VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())
                    videoStatus = ContactAvailability.DND.ordinal();
                else
                    videoStatus = ContactAvailability.AND_DND.ordinal();
            }

            bitmap = getPresenceBitmap(videoStatus);
            if (bitmap != null)
            {
                holder.videoStatusView.setImageBitmap(bitmap);
                // The video icon is hidden when there is no bitmap, or when the MEX feature is on
                // together with WOV_MEX call control.
                if (accountSettings.isMexFeatureAvailable() && accountSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                {
                    holder.videoStatusView.setVisibility(View.GONE);
                }
                else
                {
                    holder.videoStatusView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.videoStatusView.setVisibility(View.GONE);
            }

            // The checkbox follows the list's choice state rather than the row view, so it stays
            // correct as rows are recycled.
            holder.checkBox.setChecked(sharedList.isItemChecked(position));
            // user_key is read as a string and parsed. Integer.valueOf throws
            // NumberFormatException if the value is not a number.
            int userKey = Integer.valueOf(cursor.getString(cursor.getColumnIndex("user_key")));
            ImageView pictureView = holder.pictureView;

            if (registered)
            {
                // Cached pictures are named by the user key as eight upper-case hex digits; key
                // 255 gives the file 000000FF in the cache directory. A missing file, or one that
                // fails to decode, shows the default thumbnail.
                Bitmap pictureBitmap = BitmapFactory.decodeFile(CacheManager.getCacheDirPath(TransferAdvancedSearchResultActivity.this.context) + "/" + String.format("%08X", userKey));
                if (pictureBitmap != null)
                {
                    pictureView.setImageBitmap(pictureBitmap);
                }
                else
                {
                    pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
                }
            }
            else
            {
                pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));
            }

        }

        /**
         * Inflates a shared row with no parent and attaches one click listener per row view. The
         * listener finds its row through the holder tag, so it stays correct after the view is
         * recycled for another position.
         */
        @SuppressLint("InflateParams")
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.transfer_advanced_search_result_shared_list_row, null);
            int position = cursor.getPosition();

            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.transfer_advsearch_shared_checkbox);
            checkBox.setChecked(sharedList.isItemChecked(position));

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    SharedViewHolder holder = (SharedViewHolder) view.getTag();
                    int pos = holder.position;
                    LogUtil.debug(TAG, "onClick:view, " + pos);
                    // The tick is toggled first and the list's choice state is set to match. A new
                    // tick opens the number dialog, with the adapter's cursor moved to that
                    // position and the row _id as the key. If the dialog is refused, both are
                    // toggled back. Unticking drops the stored number.
                    holder.checkBox.toggle();
                    sharedList.setItemChecked(pos, holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked())
                    {
                        boolean bShowDown = createDestinationNumberDialog(0, getItem(pos), getItemId(pos));
                        if (bShowDown == false)
                        {
                            holder.checkBox.toggle();
                            sharedList.setItemChecked(pos, holder.checkBox.isChecked());
                        }
                    }
                    else
                    {
                        sharedNumbers.remove(getItemId(pos));
                    }
                }
            });
            holder = new SharedViewHolder(position, (ImageView) rowView.findViewById(R.id.transfer_advanced_shared_im_status), (ImageView) rowView.findViewById(R.id.transfer_advanced_shared_phone_status),
                    (ImageView) rowView.findViewById(R.id.transfer_advanced_shared_video_status), (TextView) rowView.findViewById(R.id.transfer_advanced_shared_user_name), (TextView) rowView
                            .findViewById(R.id.transfer_advanced_shared_office_department), (ImageView) rowView.findViewById(R.id.transfer_advanced_shared_picture), checkBox);

            rowView.setTag(holder);
            return rowView;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }
        
        /**
         * Releases the last holder after the base notification; release has an empty body.
         */
        @Override
        public void notifyDataSetInvalidated()
        {
            LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
            super.notifyDataSetInvalidated();

            if (holder != null)
                holder.release();
        }

        /**
         * Row view references plus the cursor position the row was last bound to.
         */
        private class SharedViewHolder
        {
            int position;
            ImageView imStatusView;
            ImageView phoneStatusView;
            ImageView videoStatusView;
            TextView userNameView;
            TextView officeView;
            ImageView pictureView;
            CheckBox checkBox;

            private SharedViewHolder(int position, ImageView imStatusView, ImageView phoneStatusView, ImageView videoStatusView, TextView userNameView, TextView officeView, ImageView pictureView,
                    CheckBox checkBox)
            {
                this.position = position;
                this.imStatusView = imStatusView;
                this.phoneStatusView = phoneStatusView;
                this.videoStatusView = videoStatusView;
                this.userNameView = userNameView;
                this.officeView = officeView;
                this.pictureView = pictureView;
                this.checkBox = checkBox;
            }

            public void release()
            {
            }
        }
    }

    /**
     * Two-level list for speed dial. Group rows come from speedGroupCursor and carry a type, and
     * each group's children are shared members of that type fetched in getChildrenCursor.
     */
    private class SpeedResultAdapter extends CursorTreeAdapter
    {
        private SpeedGroupViewHolder groupHolder;
        private SpeedChildViewHolder childHolder;
        private LayoutInflater mInflater;

        public SpeedResultAdapter(Cursor cursor, Context context)
        {
            super(cursor, context);
            this.mInflater = LayoutInflater.from(context);
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: cursor:" + cursor.toString());
        }

        @Override
        protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild)
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: bindChildView");
            childHolder = (SpeedChildViewHolder) view.getTag();
            // The name falls back to desktop_phone1 when first_name is empty.
            String name = cursor.getString(cursor.getColumnIndex("first_name"));
            if (TextUtils.isEmpty(name))
            {
                LogUtil.error(TAG, "@SpeedSearchResultCursorAdapter : name is invalid -> set number alternatively");
                name = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
            }
            childHolder.nameView.setText(name);
            // The _id is read as an int and widened to long to match the speedSelected keys.
            long id = cursor.getInt(cursor.getColumnIndex("_id"));
            childHolder.checkBox.setChecked(speedSelected.containsKey(id));

            // Speed rows show only the name, the checkbox and a fixed thumbnail; the office and
            // status views are hidden.
            childHolder.officeView.setVisibility(View.GONE);
            childHolder.videoStatusView.setVisibility(View.GONE);
            childHolder.callStatusView.setVisibility(View.GONE);
            childHolder.imStatusView.setVisibility(View.GONE);

            childHolder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));

        }

        @Override
        protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded)
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: bindGroupView");
            groupHolder = (SpeedGroupViewHolder) view.getTag();
            // Only 'station' and 'system' groups get a label. Any other type returns early, and a
            // recycled view keeps its old text.
            String id = cursor.getString(cursor.getColumnIndex("type"));
            String name = null;
            if (id.equals("station"))
            {
                name = getString(R.string.shared_station);
            }
            else if (id.equals("system"))
            {
                name = getString(R.string.shared_system);
            }
            else
                return;
            groupHolder.groupNameView.setText(name);
        }

        /**
         * Returns the child's _id, so the id handed to onChildClick equals the speedSelected key.
         * Falls back to the base id when there is no child cursor.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: getChildId");
            Cursor cursor = getChild(groupPosition, childPosition);
            if (cursor != null)
                return cursor.getLong(cursor.getColumnIndex("_id"));
            return super.getChildId(groupPosition, childPosition);
        }

        /**
         * Fetches the children for the group's type. For a type other than station or system, it
         * returns whatever child cursor was fetched last.
         */
        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor)
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter:  getChildrenCursor - groupcount =" + speedGroupCursor.getCount());
            String id = groupCursor.getString(groupCursor.getColumnIndex("type"));

            if (id.equals("station"))
            {
                speedChildCursor = database.fetchSharedMembersByType("'station'", false, 4);

            }
            else if (id.equals("system"))
            {
                speedChildCursor = database.fetchSharedMembersByType("'system'", false, 4);

            }
            return speedChildCursor;

        }

        /**
         * Reports ids as stable; child ids come from the _id column through getChildId.
         */
        @Override
        public boolean hasStableIds()
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: hasStableIds");
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: isChildSelectable");
            return true;
        }

        @SuppressLint("InflateParams")
        @Override
        protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent)
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: newChildView");

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View childView = inflater.inflate(R.layout.transfer_advanced_search_result_speed_list_row, null);

            LogUtil.debug(TAG, "newView, cursor position" + cursor.getPosition());
            childHolder = new SpeedChildViewHolder((TextView) childView.findViewById(R.id.transfer_advsearch_speed_name), (TextView) childView.findViewById(R.id.transfer_advsearch_speed_office),
                    (ImageView) childView.findViewById(R.id.transfer_advsearch_speed_im_status_icon), (ImageView) childView.findViewById(R.id.transfer_advsearch_speed_call_status_icon),
                    (ImageView) childView.findViewById(R.id.transfer_advsearch_speed_video_status_icon), (ImageView) childView.findViewById(R.id.transfer_advsearch_speed_picture),
                    (CheckBox) childView.findViewById(R.id.transfer_advsearch_speed_checkbox));

            childView.setTag(childHolder);
            return childView;
        }

        @Override
        protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent)
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: newGroupView");
            View convertView = mInflater.inflate(R.layout.transfer_advanced_search_result_list_title, parent, false);

            groupHolder = new SpeedGroupViewHolder();
            groupHolder.groupNameView = (TextView) convertView.findViewById(R.id.transfer_search_speed_group_name);

            convertView.setTag(groupHolder);
            return convertView;
        }

        /**
         * Refetches all speed groups and installs each group's children cursor, instead of calling
         * the base notification. A null or empty group cursor leaves the current cursors in place.
         * Example: with station at position 0 and system at position 1, children are set from the
         * station query and then from the system query.
         */
        @Override
        public void notifyDataSetChanged()
        {
            LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: notifyDataSetChanged");
            speedGroupCursor = database.fetchAllSpeedGroups();

            if (speedGroupCursor != null)
            {
                if (speedGroupCursor.getCount() > 0)
                {
                    setGroupCursor(speedGroupCursor);
                    for (int ii = 0; ii < speedGroupCursor.getCount(); ii++)
                    {
                        speedGroupCursor.moveToPosition(ii);
                        Cursor childCursor = getChildrenCursor(speedGroupCursor);
                        setChildrenCursor(ii, childCursor);
                    }
                }
            }
        }

        /**
         * Releases the last group holder and the last child holder; both release methods have
         * empty bodies.
         */
        @Override
        public void notifyDataSetInvalidated()
        {
            LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
            super.notifyDataSetInvalidated();

            if (groupHolder != null)
                groupHolder.release();

            if (childHolder != null)
                childHolder.release();
        }

        private class SpeedChildViewHolder
        {
            TextView nameView;
            TextView officeView;
            ImageView pictureView;
            ImageView imStatusView;
            ImageView callStatusView;
            ImageView videoStatusView;
            CheckBox checkBox;

            private SpeedChildViewHolder(TextView nameView, TextView officeView, ImageView imStatusView, ImageView callStatusView, ImageView videoStatusView, ImageView pictureView, CheckBox checkBox)
            {
                this.nameView = nameView;
                this.officeView = officeView;
                this.pictureView = pictureView;
                this.imStatusView = imStatusView;
                this.callStatusView = callStatusView;
                this.videoStatusView = videoStatusView;
                this.checkBox = checkBox;
            }

            public void release()
            {
            }
        }

        private class SpeedGroupViewHolder
        {
            TextView groupNameView;

            public void release()
            {
            }
        }
    }

    /**
     * ArrayAdapter over the activity's contactResults list. The same list object is also kept in
     * items, and the adapter shows one row per matched contact.
     */
    private class ContactsResultAdapter extends ArrayAdapter<ContactEntry>
    {
        private ArrayList<ContactEntry> items;
        private ContactViewHolder holder;

        public ContactsResultAdapter(Context context, int textViewResourceId, ArrayList<ContactEntry> items)
        {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Reads items directly, so positions match contactResults and the list's choice state.
         */
        @Override
        public ContactEntry getItem(int position)
        {
            return items.get(position);
        }

        /**
         * Reuses convertView when one is given and keeps the holder in its tag. holder.position is
         * reset on every bind because the click listener reads it.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            if (v == null)
            {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.transfer_advanced_search_result_contacts_list_row, null);
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.transfer_advsearch_contacts_checkbox);
                checkBox.setChecked(contactsList.isItemChecked(position));
                holder = new ContactViewHolder(position, (ImageView) v.findViewById(R.id.transfer_advsearch_contacts_photo), (TextView) v.findViewById(R.id.transfer_advsearch_contacts_name), checkBox);
                v.setTag(holder);
            }
            else
            {
                holder = (ContactViewHolder) v.getTag();
            }

            final ContactEntry entry = items.get(position);
            if (entry != null)
            {
                holder.position = position;
                holder.checkBox.setChecked(contactsList.isItemChecked(position));
                String sName = entry.getName();

                holder.nameView.setText(sName);

                // Loads the contact's photo from the contacts provider each time a row is bound.
                // The stream is closed after decoding, and when there is no stream the default
                // thumbnail is shown.
                ContentResolver cr = getContentResolver();
                InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, entry.getId()));

                Bitmap contactPhoto = null;
                if (is != null)
                {
                    contactPhoto = BitmapFactory.decodeStream(is);
                    holder.photoView.setImageBitmap(contactPhoto);
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    holder.photoView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
                }
                // A new listener is set on every bind, so it captures the entry currently shown in
                // that row.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        ContactViewHolder holder = (ContactViewHolder) view.getTag();
                        int pos = holder.position;
                        LogUtil.debug(TAG, "onClick:view, " + pos);
                        holder.checkBox.toggle();
                        contactsList.setItemChecked(pos, holder.checkBox.isChecked());
                        if (holder.checkBox.isChecked())
                        {
                            // Queries only this contact's phone rows, for example contact_id
                            // NOTNULL AND contact_id='42'. The cursor is moved to its first row,
                            // passed to the number dialog, and closed once the dialog call
                            // returns.
                            String selection = Phone.CONTACT_ID + " NOTNULL AND " + Phone.CONTACT_ID + "=" + "'" + Long.valueOf(entry.getId()).toString() + "'";
                            ContentResolver cr = getApplicationContext().getContentResolver();
                            Cursor cursor = cr.query(Phone.CONTENT_URI, null, selection, null, null);
                            if (cursor != null)
                                cursor.moveToFirst();
                            boolean bShowDown = createDestinationNumberDialog(1, cursor, entry.getId());
                            if (cursor != null)
                                cursor.close();
                            // A refused dialog reverts both the checkbox and the list's choice
                            // state.
                            if (bShowDown == false)
                            {
                                holder.checkBox.toggle();
                                contactsList.setItemChecked(pos, holder.checkBox.isChecked());
                            }
                        }
                        else
                        {
                            // Unticking drops the number stored under the contact id.
                            contactNumbers.remove(entry.getId());
                        }

                    }
                });

            }
            return v;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated()
        {
            LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
            super.notifyDataSetInvalidated();
            
            if (holder != null)
                holder.release();
        }
        
        private class ContactViewHolder
        {
            int position;
            ImageView photoView;
            TextView nameView;
            CheckBox checkBox;

            private ContactViewHolder(int position, ImageView photoView, TextView nameView, CheckBox checkBox)
            {
                this.position = position;
                this.photoView = photoView;
                this.nameView = nameView;
                this.checkBox = checkBox;
            }

            public void release()
            {
            }
        }
    }

    /**
     * Cursor-backed LDAP rows. Name and office come from the indices cached on the activity, and
     * ticks live in ldapList's choice state.
     */
    private class LdapResultAdapter extends CursorAdapter
    {
        private LdapViewHolder holder;

        public LdapResultAdapter(Context context, Cursor cursor)
        {
            super(context, cursor);
        }

        @Override
        public void bindView(View viewRow, Context context, Cursor cursor)
        {
            // The position is kept on the holder for the click listener, as in the shared adapter.
            int position = cursor.getPosition();
            holder = (LdapViewHolder) viewRow.getTag();
            holder.position = position;

            String name = cursor.getString(ldapFirstNameColumn);
            holder.nameView.setText(name);
            holder.officeView.setText(cursor.getString(ldapOfficeColumn));
            holder.checkBox.setChecked(ldapList.isItemChecked(position));
        }

        @SuppressLint("InflateParams")
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.transfer_advanced_search_result_ldap_list_row, null);
            int position = cursor.getPosition();

            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.transfer_advsearch_ldap_checkbox);
            checkBox.setChecked(ldapList.isItemChecked(position));

            // Same tick flow as shared rows, using dialog source 2 and ldapNumbers.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    LdapViewHolder holder = (LdapViewHolder) view.getTag();
                    int pos = holder.position;
                    LogUtil.debug(TAG, "onClick:view, " + pos);
                    holder.checkBox.toggle();
                    ldapList.setItemChecked(pos, holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked())
                    {
                        boolean bShowDown = createDestinationNumberDialog(2, getItem(pos), getItemId(pos));
                        if (bShowDown == false)
                        {
                            holder.checkBox.toggle();
                            ldapList.setItemChecked(pos, holder.checkBox.isChecked());
                        }
                    }
                    else
                    {
                        ldapNumbers.remove(getItemId(pos));
                    }
                }
            });

            holder = new LdapViewHolder(position, (TextView) rowView.findViewById(R.id.transfer_advsearch_ldap_name), (TextView) rowView.findViewById(R.id.transfer_advsearch_ldap_office),
                    checkBox);

            rowView.setTag(holder);
            return rowView;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated()
        {
            LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
            super.notifyDataSetInvalidated();

            if (holder != null)
                holder.release();
        }
        
        private class LdapViewHolder
        {
            int position;
            TextView nameView;
            TextView officeView;
            CheckBox checkBox;

            private LdapViewHolder(int position, TextView nameView, TextView officeView, CheckBox checkBox)
            {
                this.position = position;
                this.nameView = nameView;
                this.officeView = officeView;
                this.checkBox = checkBox;
            }

            public void release()
            {
            }
        }
    }

    /**
     * Static handler that holds the activity through a WeakReference, so the static searchHandler
     * field does not keep a finished activity in memory. Messages are forwarded to dispatchMessage
     * only while the referenced activity still exists; otherwise they are dropped.
     */
    public static class TransferSearchHandler extends Handler
    {
        private WeakReference<TransferAdvancedSearchResultActivity> activityRef;

        public TransferSearchHandler(TransferAdvancedSearchResultActivity activity)
        {
            activityRef = new WeakReference<TransferAdvancedSearchResultActivity>(activity);
        }

        /**
         * Called from onDestroy after the pending codes are removed; messages that arrive later
         * are dropped.
         */
        private void detach()
        {
            activityRef.clear();
        }

        /**
         * Points the shared handler at a new activity instance. Messages already queued are
         * delivered to that instance.
         */
        public void attach(TransferAdvancedSearchResultActivity activity)
        {
            activityRef.clear();
            activityRef = new WeakReference<TransferAdvancedSearchResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The base Handler's handleMessage has an empty body, so all work is in the forward
            // below.
            super.handleMessage(msg);
            if (activityRef != null)
            {
                TransferAdvancedSearchResultActivity activity = activityRef.get();
                if (activity != null)
                    activity.dispatchMessage(msg);
            }
        }
    }

    /**
     * Makes sure the 'station' and 'system' speed groups exist, creating each one whose query
     * returns no rows. A null query result skips creation. Both cursors are closed.
     */
    public void ensureSpeedTables()
    {
        Cursor groupCursor = database.querySharedSpeedGroups("station");
        if (groupCursor != null)
        {
            if (groupCursor.getCount() == 0)
                database.createSharedSpeedGroup("station");
            groupCursor.close();
        }
        groupCursor = database.querySharedSpeedGroups("system");
        if (groupCursor != null)
        {
            if (groupCursor.getCount() == 0)
                database.createSharedSpeedGroup("system");
            groupCursor.close();
        }
    }

    /**
     * Stays open for landscape and portrait. Any other orientation value, such as
     * ORIENTATION_UNDEFINED, finishes the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        LogUtil.debug(TAG, "@onConfigurationChanged : process");

        switch (newConfig.orientation)
        {
        case Configuration.ORIENTATION_LANDSCAPE:
        case Configuration.ORIENTATION_PORTRAIT:
            break;
        default:
            finish();
            break;
        }
    }

    /**
     * Sets up the tabs and lists, then starts the enabled searches. The handler is set up first
     * because everything that follows posts to it. The posted messages are handled only after
     * onCreate returns on this thread, so the reset of pendingRequests at the end happens before
     * any start step increments it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate.....");
        WidgetManager.applyStatusBarColor(getWindow());
        setContentView(R.layout.transfer_advanced_search_result);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // A handler left by an earlier instance is reused and re-pointed at this one.
        if (searchHandler == null)
            searchHandler = new TransferSearchHandler(TransferAdvancedSearchResultActivity.this);
        else
            searchHandler.attach(TransferAdvancedSearchResultActivity.this);
        
        this.context = this;

        this.database = SqliteDbAdapter.getInstance(getApplicationContext());
        accountSettings = VersionConfig.getInstance(getApplicationContext());

        // The search text passed by the caller. It may be "*", which the contacts search treats as
        // matching every named row.
        transferMember = getIntent().getStringExtra("transfer_advsearch_member");
        LogUtil.debug(TAG, "transfer_advsearch_member = " + transferMember);

        LinearLayout LstSharedLayout = (LinearLayout) findViewById(R.id.transfer_shared_search_result_list);
        sharedList = (ListView) LstSharedLayout.findViewById(R.id.transfer_shared_search_result_list_lv);
        sharedEmptyView = (TextView) LstSharedLayout.findViewById(R.id.transfer_shared_search_result_list_empty);

        LinearLayout lstContactsLayout = (LinearLayout) findViewById(R.id.transfer_contact_search_result_list);
        contactsList = (ListView) lstContactsLayout.findViewById(R.id.transfer_contact_search_result_list_lv);
        contactsEmptyView = (TextView) lstContactsLayout.findViewById(R.id.transfer_contact_search_result_list_empty);

        LinearLayout lstLdapLayout = (LinearLayout) findViewById(R.id.transfer_ldap_search_result_list);
        ldapList = (ListView) lstLdapLayout.findViewById(R.id.transfer_ldap_search_result_list_lv);
        ldapEmptyView = (TextView) lstLdapLayout.findViewById(R.id.transfer_ldap_search_result_list_empty);

        LinearLayout lstSpeedLayout = (LinearLayout) findViewById(R.id.transfer_speed_search_result_list);
        speedList = (ExpandableListView) lstSpeedLayout.findViewById(R.id.transfer_speed_search_result_list_lv);
        speedEmptyView = (TextView) lstSpeedLayout.findViewById(R.id.transfer_speed_search_result_list_empty);
        sharedList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        sharedList.setDividerHeight(1);
        sharedList.setSelector(R.drawable.list_selector_background);

        contactsList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        contactsList.setDividerHeight(1);
        contactsList.setSelector(R.drawable.list_selector_background);
        
        ldapList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        ldapList.setDividerHeight(1);
        ldapList.setSelector(R.drawable.list_selector_background);

        speedList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        speedList.setDividerHeight(1);
        speedList.setSelector(R.drawable.list_selector_background);

        // Defaults: shared and speed are on, contacts and LDAP are off.
        searchShared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_shared", true);
        searchContacts = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_contacts", false);
        searchLdap = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_ldap", false);
        searchSpeed = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_speed", true);

        LogUtil.debug(TAG, "isCheckedShared:" + searchShared + ", isCheckedContacts:" + searchContacts + ", isCheckedLdap:" + searchLdap + ", mIsCheckedSpeed : " + searchSpeed);
        // With every source off, only a snackbar is shown; the activity stays open with no tabs.
        if (searchShared == false && searchContacts == false && searchLdap == false && searchSpeed == false)
        {
            WidgetManager.showSnackBar(TransferAdvancedSearchResultActivity.this, getResources().getString(R.string.search_base_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
        }

        final TabHost tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);
        TabWidget tabWidget = tabHost.getTabWidget();

        // A tab is added only for an enabled source, so tab indices shift and the first enabled
        // source becomes tab 0.
        if (searchShared)
        {
            View sharedIndicator = createTabIndicator(tabWidget, tabHost.getContext(), getString(R.string.shared_tab_name));
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.shared_tab_name)).setIndicator(sharedIndicator).setContent(R.id.transfer_shared_search_result_list));
        }
        else
        {
            sharedList.setVisibility(View.GONE);
        }
        
        if (searchContacts)
        {
            View contactsIndicator = createTabIndicator(tabWidget, tabHost.getContext(), getString(R.string.contact_tab_name));
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.contact_tab_name)).setIndicator(contactsIndicator).setContent(R.id.transfer_contact_search_result_list));
        }
        else
        {
            contactsList.setVisibility(View.GONE);
        }
        if (searchLdap)
        {
            View ldapIndicator = createTabIndicator(tabWidget, tabHost.getContext(), getString(R.string.ldap_tab_name));
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.ldap_tab_name)).setIndicator(ldapIndicator).setContent(R.id.transfer_ldap_search_result_list));
        }
        else
        {
            ldapList.setVisibility(View.GONE);
        }

        // The speed tab also needs the speed-dial feature. Its groups are ensured and fetched
        // here. A null group cursor returns from onCreate at once, so no bitmaps are loaded and no
        // search starts; onDestroy handles that through its null checks.
        if (accountSettings.isSpeedDialSearchFeatureAvailable() && searchSpeed)
        {
            View speedIndicator = createTabIndicator(tabWidget, tabHost.getContext(), getString(R.string.speed_tab_name));
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.speed_tab_name)).setIndicator(speedIndicator).setContent(R.id.transfer_speed_search_result_list));
            ensureSpeedTables();
            speedGroupCursor = database.fetchAllSpeedGroups();
            LogUtil.error(TAG, "@groupcursor 2개");
            if (speedGroupCursor == null)
            {
                LogUtil.error(TAG, "@setOnListViewAdapter : group cursor is null");
                return;
            }
        }
        else
        {
            speedList.setVisibility(View.GONE);
        }
        
        // Tab 0 is the first tab that was added.
        tabHost.setCurrentTab(0);

        // Bitmaps are loaded before any search, so adapters built by the finish steps can use
        // them.
        loadImStatusBitmaps();
        loadPresenceBitmaps();

        // Rows left from an earlier search under search-from value 4 are deleted before new ones
        // are requested, so the finish steps show only this search's rows.
        database.deleteSearchSharedMembersBySearchFrom(4);
        database.deleteSearchLDAPMembersBySearchFrom(4);
        // PREMIUM sends separate shared, LDAP and speed requests. Other client types send one
        // shared request when either shared or speed is enabled, and its finish builds both lists.
        if (accountSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM))
        {
            if (searchShared)
            {
                // send to searchFromShared start thread
                searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_SHARED);
            }
            
            if (searchLdap)
            {
                searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_LDAP);
            }

            if (accountSettings.isSpeedDialSearchFeatureAvailable() && searchSpeed)
            {
                // send to searchFromSpeed start thread
                searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_SPEED);
            }
        }
        else
        {

            if (searchShared || searchSpeed)
            {
                searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_SHARED);
            }
            if (searchLdap)
            {
                searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_LDAP);
            }

        }
        // Contacts are searched on the device whatever the client type.
        if (searchContacts)
        {
            searchFromContacts(transferMember);
        }

        pendingRequests = 0;

        // The unlock-screen setting is released again in onDestroy.
        ScreenManager.setUnlockScreen(getWindow(), false);
        ActivityStackManager.getInstance().addSubActivity(this);
    }
    
    /**
     * Tears down in a fixed order: dialogs, bitmaps, stored search rows, handler messages,
     * adapters, then cursors.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy.....");
        if (destinationDialog != null)
        {
            if (destinationDialog.isShowing())
                destinationDialog.dismiss();
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if (this.presenceBitmaps != null)
        {
            recyclePresenceBitmaps();
        }

        if (this.imStatusBitmaps != null)
        {
            recycleImStatusBitmaps();
        }

        database.deleteSearchSharedMembersBySearchFrom(4);
        database.deleteSearchLDAPMembersBySearchFrom(4);
        // Only the instance the handler still points at clears the queued codes and detaches. If a
        // newer instance has called attach, its messages are left alone.
        if (searchHandler != null && searchHandler.activityRef.get() == this)
        {
            searchHandler.removeMessages(MESSAGE_REQ_START_SEARCH_FROM_CONTACTS);
            searchHandler.removeMessages(MESSAGE_IND_FINISH_SEARCH_CONTACTS);
            searchHandler.removeMessages(MESSAGE_REQ_START_SEARCH_FROM_SHARED);
            searchHandler.removeMessages(MESSAGE_IND_FINISH_SEARCH_SHARED);
            searchHandler.removeMessages(MESSAGE_REQ_START_SEARCH_FROM_LDAP);
            searchHandler.removeMessages(MESSAGE_IND_FINISH_SEARCH_LDAP);
            searchHandler.removeMessages(MESSAGE_REQ_START_SEARCH_FROM_SPEED);
            searchHandler.removeMessages(MESSAGE_IND_FINISH_SEARCH_SPEED);
            searchHandler.removeMessages(MESSAGE_RES_SHARED_PICTURE);
            searchHandler.removeMessages(MESSAGE_RES_SHARED);
            searchHandler.removeMessages(MESSAGE_RES_LDAP_PROXY);
            searchHandler.removeMessages(MESSAGE_RES_SHARED_PICTURE_STD);
            searchHandler.removeMessages(MESSAGE_RES_SHARED_STD);
            searchHandler.removeMessages(MESSAGE_RES_LDAP_PROXY_STD);
            searchHandler.detach();
        }

        ScreenManager.releaseUnlockScreen(getWindow());

        // Adapters are invalidated before their cursors are closed below.
        if (speedAdapter != null)
        {
            speedAdapter.notifyDataSetInvalidated();
            speedAdapter = null;
        }
        else
        {
            LogUtil.error(TAG, "@onDestroy : mSpeedAdapter is null");
        }

        if (sharedAdapter != null)
        {
            sharedAdapter.notifyDataSetInvalidated();
            sharedAdapter = null;
        }
        else
        {
            LogUtil.error(TAG, "@onDestroy : mSharedAdapter is null");
        }

        if (ldapAdapter != null)
        {
            ldapAdapter.notifyDataSetInvalidated();
            ldapAdapter = null;
        }
        else
        {
            LogUtil.error(TAG, "@onDestroy : mLdapCursorAdapter is null");
        }

        if (contactsAdapter != null)
        {
            contactsAdapter.notifyDataSetInvalidated();
            contactsAdapter = null;
        }
        else
        {
            LogUtil.error(TAG, "@onDestroy : mContactsSearchResultAdapter is null");
        }
        
        if (sharedCursor != null)
        {
            sharedCursor.close();
        }               

        if (speedChildCursor != null)
        {
            speedChildCursor.close();
        }

        if (speedGroupCursor != null)
        {
            speedGroupCursor.close();
        }

        // Uses the same lock the contacts worker holds while it queries and reads, so the cursor
        // is not closed in the middle of a read.
        synchronized (this)
        {
            if (contactsCursor != null)
            {
                contactsCursor.close();
            }
        }

        if ( ldapCursor != null)
        {
            ldapCursor.close();
        }
        // Pairs with addSubActivity in onCreate.
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * Home finishes the activity. Every item, handled or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            finish();
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LogUtil.debug(TAG, "onPause.....");
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        LogUtil.debug(TAG, "onRestart.....");
    }
    
    /**
     * Reapplies the tab colors and dividers for the current tab on every resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtil.debug(TAG, "onResume.....");
        onTabChanged(getTabHost().getCurrentTabTag());
    }

    /**
     * When keep-alive is enabled, asks KeepAliveService to stop power save after 1000 ms. A
     * missing handler is only logged.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        LogUtil.debug(TAG, "onStart.....");
        if (KeepAliveService.isKeepAliveEnabled)
        {
            if (KeepAliveService.keepAliveHandler != null)
            {
                final Message keepAliveMsg = Message.obtain();
                keepAliveMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                keepAliveMsg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMsg, 1000);
            }
            else
            {
                LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }
    
    /**
     * Starts power save, again after 1000 ms, but only when the app's task has gone to the
     * background.
     */
    @Override
    protected void onStop()
    {      
        super.onStop();
        LogUtil.debug(TAG, "onStop.....");
        Context context = getApplicationContext();
        if (TaskManager.getInstance(context).isMyTaskBackground(context))
        {      
            if (KeepAliveService.keepAliveHandler != null)
            {
                final Message keepAliveMsg = Message.obtain();
                keepAliveMsg.what = KeepAliveService.MSG_START_POWER_SAVE;
                keepAliveMsg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMsg, 1000);
            }
            else
            {
                LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }
    
    /**
     * Colors the current tab's title and sets the four divider views of every tab. Non-current
     * tabs show their top and bottom dividers and hide the side ones. The current tab hides top
     * and bottom, shows the left divider unless it is first, and shows the right one unless it is
     * last. Example with three tabs and tab 2 current: tab 2 shows only its left divider, while
     * tabs 0 and 1 show top and bottom.
     */
    @Override
    public void onTabChanged(String tabId)
    {
        LogUtil.debug(TAG, "@onTabChanged : current tab [" + tabId + "]");
        TabHost tabHost = getTabHost();
        View tabView = tabHost.getCurrentTabView();
        if (tabView != null)
        {
            TextView tv = (TextView) tabView.findViewById(R.id.tab_indicator_title);
            applySelectedTabColor(tv);
        }

        TabWidget tabWidget = tabHost.getTabWidget();
        int cur = tabHost.getCurrentTab();
        int alltab = tabWidget.getTabCount();

        LogUtil.debug(TAG, "@onTabChanged : current index [" + cur + "]");
        LogUtil.debug(TAG, "@onTabChanged : allCount [" + alltab + "]");

        for (int ii = 0; ii < alltab; ii++)
        {
            // A position with no tab view is skipped.
            View tab = tabWidget.getChildTabViewAt(ii);
            if (tab == null)
                continue;

            View bottom_divider = tab.findViewById(R.id.tab_indicator_bottom_divider);
            View left_divider = tab.findViewById(R.id.tab_indicator_left_divider);
            View right_divider = tab.findViewById(R.id.tab_indicator_right_divider);
            View top_divider = tab.findViewById(R.id.tab_indicator_top_divider);

            if (cur != ii)
            {
                bottom_divider.setVisibility(View.VISIBLE);
                left_divider.setVisibility(View.GONE);
                right_divider.setVisibility(View.GONE);
                top_divider.setVisibility(View.VISIBLE);
            }
            else
            {
                if (cur == 0)
                {
                    bottom_divider.setVisibility(View.GONE);
                    left_divider.setVisibility(View.GONE);
                    // A single tab is both first and last, so neither side divider shows.
                    if (alltab == 1)
                        right_divider.setVisibility(View.GONE);
                    else
                        right_divider.setVisibility(View.VISIBLE);
                }
                else
                {
                    bottom_divider.setVisibility(View.GONE);
                    left_divider.setVisibility(View.VISIBLE);
                    if (cur == alltab - 1)
                        right_divider.setVisibility(View.GONE);
                    else
                        right_divider.setVisibility(View.VISIBLE);
                }

                top_divider.setVisibility(View.GONE);
            }
        }
    }
}
