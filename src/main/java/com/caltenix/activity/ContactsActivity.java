/*
 * Shows a searchable list of contacts and places a call to a chosen contact's number. Each
 * keystroke in the search box queues a delayed message on a static, activity-independent handler.
 * A background thread then asks the local database for phone rows matching the keyword and turns
 * their contact IDs into a selection string. That selection goes back through the handler to
 * restart a CursorLoader on the system contacts provider, whose cursor feeds the list adapter.
 * Tapping a row's call button starts a second loader for that contact's phone rows; its result is
 * reduced to a de-duplicated number list, and the call is placed directly or through a picker
 * dialog, in the way the stored call-mode preference selects.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.call.CallLogEntry;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.util.CharsetUtil;
import com.caltenix.view.DontPressWithParentImageView;
import com.nispok.snackbar.Snackbar.SnackbarDuration;

import callcontrol.CallRequester;
import account2.VersionConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Serves as the callbacks for both loaders and tells them apart by loader ID. The static handler
 * outlives each instance, so onCreate must re-point it at the current activity and onDestroy must
 * detach it.
 */
public class ContactsActivity extends Activity implements LoaderCallbacks<Cursor> {
    private static final String TAG = "ContactsActivity";

    /**
     * Message codes that processSearchHandler switches on. FINISH_COPY is public and only
     * re-queues a PREPARE, which reruns the search with the current keyword.
     */
    private final static int MESSAGE_PREPARE_CONTACTS_LOADER = 0;
    private final static int MESSAGE_GET_CONTACTS = 1;
    public final static int MESSAGE_FINISH_COPY_CONTACTS = 2;

    /**
     * The contacts loader feeds the list; the member loader fetches one contact's phone rows and
     * is destroyed after each delivery.
     */
    private final static int CONTACTS_LOADER_ID = 0;
    private final static int MEMBER_LOADER_ID = 1;

    /** Handler driving the contacts search */
    public static ContactsHandler handler;

    // UI elements
    private EditText searchEdit = null;
    /**
     * Hidden while the search text is empty and shown otherwise; onTextChanged toggles it on every
     * edit.
     */
    private ImageView searchClearButton = null;

    /**
     * Latest cursor handed over by the contacts loader and shared with the adapter. onDestroy
     * closes it and sets it to null.
     */
    private volatile Cursor cursor;
    private ListView listView;
    private TextView emptyView;

    /**
     * Written on the UI thread by the text watcher and read by the background search thread, which
     * is why it is volatile.
     */
    private volatile String searchKeyword = "";

    /**
     * Created on the first contacts load; later loads only swap its cursor.
     */
    private ContactsCursorAdapter memberAdapter;

    /*   SqliteDbAdapter for contacts    */
    private SqliteDbAdapter contactsDatabase;
    /**
     * Decides whether calls go through the MEX call modes or the regular ones.
     */
    private VersionConfig ucsSettings;

    /**
     * Contact whose call button was tapped last. It is kept until the member loader finishes so
     * its display name can be passed to the call request.
     */
    private CallLogEntry selectedContact;

    /**
     * Only one number picker is kept; an open one is dismissed before a new one is built.
     */
    private AlertDialog numberDialog = null;

    /**
     * Obtained lazily on the first load. Each load restarts its loader if this is set and
     * otherwise inits it.
     */
    private LoaderManager loaderManager;

    // processing search handler
    public void processSearchHandler(Message msg) {
        // Runs on the handler's thread. PREPARE moves the database query onto a new thread, and
        // that thread posts GET_CONTACTS back, so the loader is always started from the handler's
        // thread and never from the worker.
        switch (msg.what) {
        case MESSAGE_PREPARE_CONTACTS_LOADER:
            DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_PREPARE_CONTACTS_LOADER");
            // A new thread is started for every PREPARE that gets through. The 100 ms debounce in
            // the text watcher keeps this to one per pause in typing.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    // Reads the keyword at the moment the thread runs, so a keyword typed after
                    // the message was queued is still used. The cursor is closed once the
                    // selection is built, because only the string array is passed on.
                    Cursor cursor = contactsDatabase.fetchContactsPhone(searchKeyword);
                    String[] contactSelection = buildContactSelection(cursor);
                    if(cursor != null) {
                        cursor.close();
                    }
                    // The static handler may have been cleared while the query ran. If it is null,
                    // the result is dropped and no loader starts.
                    if(ContactsActivity.handler != null) {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_GET_CONTACTS;
                        msg.obj = contactSelection;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
            break;

        case MESSAGE_GET_CONTACTS:
            DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_GET_CONTACTS");
            // Element 0 is the WHERE clause and any later elements are its arguments, as built by
            // buildContactSelection.
            String[] contactSelection = (String[])msg.obj;
            Bundle args = new Bundle();
            args.putStringArray("contact_selection", contactSelection);
            // restartLoader discards the running load and queries again with the new selection.
            // initLoader is only used the first time, when no LoaderManager has been obtained yet.
            if(loaderManager != null) {
                loaderManager.restartLoader(CONTACTS_LOADER_ID, args, this);
            } else {
                loaderManager = getLoaderManager();
                loaderManager.initLoader(CONTACTS_LOADER_ID, args, this);
            }
            break;

        // Handled by re-queuing PREPARE instead of querying here, so the normal background path is
        // reused.
        case MESSAGE_FINISH_COPY_CONTACTS:
            DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_FINISH_COPY_CONTACTS");
            if(ContactsActivity.handler != null) {
                Message msg2 = Message.obtain();
                msg2.what = MESSAGE_PREPARE_CONTACTS_LOADER;
                handler.sendMessage(msg2);
            }
            break;

        default :
            break;
        }
    }

    /**
     * Only onTextChanged does real work; the other two callbacks only log.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            DebugLogger.LogUtil.debug(TAG,
                    "@etTextWatcher.afterTextChanged : s [" + s + "]");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            DebugLogger.LogUtil.debug(TAG,
                    "@etTextWatcher.beforeTextChanged : s [" + s + "] start [" + start
                    + "] count [" + count + "] after [" + after + "]");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Saved before any message is queued, so the PREPARE sent below sees the new text.
            searchKeyword = s.toString();
            DebugLogger.LogUtil.debug(TAG,
                    "@etTextWatcher.onTextChanged : search keyword [" + searchKeyword + "]");

            // For example, after "a" is deleted the length becomes 0 and the clear button is
            // hidden.
            if(searchKeyword.length() == 0) {
                searchClearButton.setVisibility(View.GONE);
            } else {
                searchClearButton.setVisibility(View.VISIBLE);
            }

            // Debounces the search. Any PREPARE still pending is removed and a new one is queued
            // 100 ms later, so typing "abc" quickly runs one search for "abc" rather than three.
            if(ContactsActivity.handler != null) {
                Message msg = Message.obtain();
                msg.what = MESSAGE_PREPARE_CONTACTS_LOADER;
                handler.removeMessages(MESSAGE_PREPARE_CONTACTS_LOADER);
                handler.sendMessageDelayed(msg, 100);
            }
        }
    };

    /**
     * Consumes the IME search action and does nothing else, because searching already happens as
     * the text changes. Other actions return false and keep their default handling.
     */
    private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                return true;
            }
            return false;
        }
    };

    /**
     * Setting the text to empty fires the text watcher, which hides this button and reruns the
     * search with an empty keyword. The length check skips that when the box is already empty.
     */
    private OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.contacts_search_clear:
                if(searchEdit.getText().toString().length() != 0) {
                    searchEdit.setText("");
                }
                break;
            }
        }
    };

    /**
     * Called with the member loader's cursor. With more than one distinct number it shows a picker
     * whose choice is dispatched the same way as the single-number path. With exactly one number
     * it calls straight away. With none it only shows a snackbar. The cursor is closed inside
     * getLoadedNumberList.
     */
    private void createCallNumberSelectionDialog(final Cursor cursor, CallLogEntry contact) {
        DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : process");
        final ArrayList<String> numberList = getLoadedNumberList(cursor);
        final int count = numberList.size();
        final String name = contact.getDisplayName();
        DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : number list size [" + count + "]");
        DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : name [" + name + "]");
        for(int i = 0; i < count; i++) {
            DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : NumberList [" + i + "]: " + numberList.get(i));
        }
        // The items array and numberList share an order, so the tapped index picks the same number
        // from both.
        if(count> 1) {
            DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : number count >1");
            // Dismisses a picker left open from an earlier tap so that at most one is showing.
            if(numberDialog != null && numberDialog.isShowing()) {
                numberDialog.dismiss();
            }
            final String[] items = new String[numberList.size()];
            numberList.toArray(items);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLogger.LogUtil.debug(TAG, "click [" + which + "]");

                    // MEX path: used only when the feature is available and the call control mode
                    // is WOV_MEX. Its own preference defaults to "3", direct mobile call, and a
                    // non-idle saved phone state stops the call with a failure snackbar.
                    if(ucsSettings.isMexFeatureAvailable() && ucsSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContactsActivity.this.getApplicationContext());
                        String callMode = preferences.getString("ucs_call_mode_mex_pref", "3");
                        // Checked before the mode is read, so no MEX mode can start while the
                        // saved phone state shows a call in progress.
                        if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(
                                getApplicationContext()) != TelephonyManager.CALL_STATE_IDLE) {
                            String message = getString(R.string.make_call_result_fail);
                            WidgetManager.showSnackBar(ContactsActivity.this, message, SnackbarDuration.LENGTH_SHORT);
                            return;
                        }
                        if("1".equals(callMode)) {
                            CallRequester.requestIpktsService(getApplicationContext(), "callback", numberList.get(which));
                            return;
                        } else if ("2".equals(callMode)) {
                            CallRequester.requestIpktsService(getApplicationContext(), "callthrough", numberList.get(which));
                            return;
                        } else if ("3".equals(callMode)) {
                            CallRequester.requestMobileDirectCall(getApplicationContext(), numberList.get(which));
                            return;
                        }
                    } else {
                        // Regular path: the preference defaults to "0", which is a VoIP call
                        // carrying the contact's name and -1. "1" is callback, "2" is callthrough
                        // and "3" is a direct mobile call.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ContactsActivity.this.getApplicationContext());
                        String callMode = preferences.getString("ucs_call_mode_pref", "0");
                        if ("0".equals(callMode)) {
                            CallRequester.requestVoipCall(getApplicationContext(), numberList.get(which), -1, name);
                            return;
                        } else if ("1".equals(callMode)) {
                            CallRequester.requestIpktsService(getApplicationContext(), "callback", numberList.get(which));
                            return;
                        } else if ("2".equals(callMode)) {
                            CallRequester.requestIpktsService(getApplicationContext(), "callthrough", numberList.get(which));
                            return;
                        } else if ("3".equals(callMode)) {
                            CallRequester.requestMobileDirectCall(getApplicationContext(), numberList.get(which));
                            return;
                        }
                    }
                    // Reached only when the stored mode matches none of the handled values, for
                    // example "0" on the MEX path or any unknown string. In that case the choice
                    // of mode is left to requestCallModeAsk.
                    CallRequester.requestCallModeAsk(getApplicationContext(), numberList.get(which));
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the field rather than the dialog argument. This is the same dialog,
                    // since the field is assigned before show().
                    numberDialog.cancel();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.destination_number_settings));
            builder.setItems(items, listener);
            builder.setNegativeButton(getString(R.string.cancel), cancelListener);
            // Kept in the field so a later tap can dismiss it. It is cancelable, so back or an
            // outside touch closes it without calling.
            numberDialog = builder.create();
            numberDialog.setCancelable(true);
            numberDialog.show();
        } else if (count == 1) {
            DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : number count =1");
            if(ucsSettings.isMexFeatureAvailable() && ucsSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                String callMode = preferences.getString("ucs_call_mode_mex_pref", "3");
                if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(
                        getApplicationContext()) != TelephonyManager.CALL_STATE_IDLE) {
                    String message = getString(R.string.make_call_result_fail);
                    WidgetManager.showSnackBar(this, message, SnackbarDuration.LENGTH_SHORT);
                    return;
                }
                if("1".equals(callMode)) {
                    CallRequester.requestIpktsService(getApplicationContext(), "callback", numberList.get(0));
                    return;
                } else if ("2".equals(callMode)) {
                    CallRequester.requestIpktsService(getApplicationContext(), "callthrough", numberList.get(0));
                    return;
                } else if ("3".equals(callMode)) {
                    CallRequester.requestMobileDirectCall(getApplicationContext(), numberList.get(0));
                    return;
                }
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                String callMode = preferences.getString("ucs_call_mode_pref", "0");
                if ("0".equals(callMode)) {
                    CallRequester.requestVoipCall(getApplicationContext(), numberList.get(0), -1, name);
                    return;
                } else if ("1".equals(callMode)) {
                    CallRequester.requestIpktsService(getApplicationContext(), "callback", numberList.get(0));
                    return;
                } else if ("2".equals(callMode)) {
                    CallRequester.requestIpktsService(getApplicationContext(), "callthrough", numberList.get(0));
                    return;
                } else if ("3".equals(callMode)) {
                    CallRequester.requestMobileDirectCall(getApplicationContext(), numberList.get(0));
                    return;
                }
            }
            CallRequester.requestCallModeAsk(getApplicationContext(), numberList.get(0));
        } else {
            // The count is 0 here. That happens when the contact has no phone rows, when all its
            // rows were filtered out, or when the cursor was null.
            DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : number counts wrong!!");
            WidgetManager.showSnackBar(this, name + " " + getString(R.string.has_no_number),
                    SnackbarDuration.LENGTH_SHORT);
        }
    }

    // Returns the contacts selection at index 0, followed by its selection arguments
    private String[] buildContactSelection(Cursor phoneCursor) {
        // Returns null only when the cursor is null. Otherwise element 0 is a selection on
        // Contacts._ID. For rows with CONTACT_ID 5 and 9 it returns ["_id IS NOT NULL AND _id IN
        // (5,9)"], with no arguments. For an empty cursor it returns ["_id IS NOT NULL AND _id=?",
        // "-1"], which matches no contact, so the list comes out empty.
        String contactSelection = null;
        if(phoneCursor == null) {
            return null;
        }
        ArrayList<String> argsList = new ArrayList<String>();
        DebugLogger.LogUtil.debug(TAG, "@getContactsPeople : data count=" + phoneCursor.getCount());

        // An empty cursor takes the else branch, because an empty "IN ()" would not be valid SQL.
        if (phoneCursor.moveToFirst()) {
            contactSelection = ContactsContract.Contacts._ID + " IS NOT NULL"
                    + " AND " + ContactsContract.Contacts._ID + " IN (";
            // Each ID is followed by "," except the last row, which closes the parenthesis. The
            // IDs are inlined from the database rather than bound as arguments, and a contact that
            // appears in several rows is listed once per row.
            while (!phoneCursor.isAfterLast()) {
                contactSelection += phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.PhoneLookup.CONTACT_ID))
                        + (phoneCursor.isLast() ? ")" : ",");
                phoneCursor.moveToNext();
            }
        } else {
            contactSelection = ContactsContract.Contacts._ID + " IS NOT NULL"
                    + " AND " + ContactsContract.Contacts._ID + "=?";
            argsList.add("-1");
        }

        // Packs the selection and its arguments into one array so the pair fits a single Message
        // object or Bundle entry.
        String[] contactArgs = new String[argsList.size()];
        argsList.toArray(contactArgs);
        String[] args = new String[contactArgs.length + 1];
        args[0] = contactSelection;
        for(int i = 1; i <= contactArgs.length; i++) {
            args[i] = contactArgs[i-1];
        }

        return args;
    }

    /**
     * Builds a list of the contact's numbers in cursor order, keeping each number's original text.
     * Two numbers whose CharsetUtil.normalize forms are equal count as one, and the first one seen
     * is kept. A null cursor gives an empty list.
     */
    private ArrayList<String> getLoadedNumberList(Cursor mNumberCursor) {
        DebugLogger.LogUtil.debug(TAG, "@getLoadedNumberList : process");
        ArrayList<String> mNumberList = new ArrayList<String>();
        HashMap<String, String> mNumberSet = new HashMap<String, String>();

        if(mNumberCursor == null) {
            DebugLogger.LogUtil.error(TAG, "@getLoadedNumberList : mNumberCursor is invalid");
            return mNumberList;
        }

        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop never runs and an
        // empty list is returned.
        mNumberCursor.moveToFirst();
        while(!mNumberCursor.isAfterLast()) {
            DebugLogger.LogUtil.debug(TAG, "@getLoadedNumberList: ====================================");
            String mimeType;
            String label;
            int type;
            String number;

            mimeType = mNumberCursor.getString(
                    mNumberCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
            label = mNumberCursor.getString(
                    mNumberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
            type = mNumberCursor.getInt(
                    mNumberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            number = mNumberCursor.getString(
                    mNumberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            DebugLogger.LogUtil.debug(TAG, "@getLoadedNumberList : mimeType=" + mimeType);
            DebugLogger.LogUtil.debug(TAG, "@getLoadedNumberList : type=" + type);
            DebugLogger.LogUtil.debug(TAG, "@getLoadedNumberList : number=" + number);
            DebugLogger.LogUtil.debug(TAG, "@getLoadedNumberList : label=" + label);

            // Data rows of other MIME types, such as email or name rows, are skipped, since the
            // loader selects every Data row for the lookup key.
            if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                switch (type) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    // Every accepted type uses the same check: the normalized number is the map
                    // key, so "090-1234-5678" and "09012345678" would be listed once only if
                    // normalize maps them to the same key.
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                // Work pager numbers are left out. Any type not named in this switch, such as
                // TYPE_CUSTOM or TYPE_ASSISTANT, is also left out.
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                    if(mNumberSet.containsKey(CharsetUtil.normalize(number))==false) {
                        mNumberSet.put(CharsetUtil.normalize(number), number);
                        mNumberList.add(number);
                    }
                    break;
                }
            }
            mNumberCursor.moveToNext();
        }

        // Closes the cursor passed in, so the caller must not read it after this returns.
        mNumberCursor.close();
        return mNumberList;
    }

    /**
     * Starts the member loader for one contact. The entry's number field is used as the contact
     * lookup key, matching how bindView builds the entry. The result arrives later in
     * onLoadFinished.
     */
    private void loadNumberList(CallLogEntry entry) {
        DebugLogger.LogUtil.debug(TAG, "@loadNumberList: process");
        Long contactsId = entry.getCallId();
        String lookupKey = entry.getNumber();
        DebugLogger.LogUtil.debug(TAG, "@loadNumberList: start contactsId=" + contactsId);
        DebugLogger.LogUtil.debug(TAG, "@loadNumberList: start lookupKey=" + lookupKey);
        // Must be set before the loader starts, because onLoadFinished reads it to get the display
        // name.
        selectedContact = entry;
        // After each delivery onLoadFinished destroys this loader, so restartLoader always creates
        // a fresh one and each tap gives exactly one result.
        if(loaderManager != null) {
            Bundle args = new Bundle();
            args.putLong("contactsId", contactsId);
            args.putString("lookupKey", lookupKey);
            loaderManager.restartLoader(MEMBER_LOADER_ID, args, this);
        } else {
            loaderManager = getLoaderManager();
            Bundle args = new Bundle();
            args.putLong("contactsId", contactsId);
            args.putString("lookupKey", lookupKey);
            loaderManager.initLoader(MEMBER_LOADER_ID, args, this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /* (non-Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration) */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
        // Finishes the activity when the new orientation is neither landscape nor portrait, for
        // example ORIENTATION_UNDEFINED.
        if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
                && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLogger.LogUtil.debug(TAG, "@onCreate : process");
        super.onCreate(savedInstanceState);
        WidgetManager.applyStatusBarColor(getWindow());
        setContentView(R.layout.contacts);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps one static handler across instances. A new activity re-points the existing
        // handler's weak reference at itself instead of creating a second handler.
        if(handler == null) {
            handler = new ContactsHandler(this);
        } else {
            handler.setActivity(this);
        }

        // Both are shared instances taken from the application context, so they do not hold this
        // activity.
        contactsDatabase = SqliteDbAdapter.getInstance(getApplicationContext());
        ucsSettings = VersionConfig.getInstance(getApplicationContext());

        searchEdit = (EditText) findViewById(R.id.contacts_search_edit);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchClearButton = (ImageView) findViewById(R.id.contacts_search_clear);
        searchClearButton.setOnClickListener(clearClickListener);

        LinearLayout listLayout = (LinearLayout) findViewById(R.id.contacts_listview);
        listView = (ListView) listLayout.findViewById(android.R.id.list);
        emptyView = (TextView) listLayout.findViewById(android.R.id.empty);
        listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
        listView.setDividerHeight(1);
        listView.setSelector(R.drawable.list_selector_background);
        listView.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLogger.LogUtil.debug(TAG, "@onItemClick : position=" + position);
                // The adapter item is its cursor, already moved to the tapped row. The ID column
                // is read as a string and parsed to a Long.
                Cursor item = (Cursor) parent.getAdapter().getItem(position);
                if(item != null) {
                    Long itemKey = Long.valueOf(item.getString(item.getColumnIndex(ContactsContract.Contacts._ID)));
                    String itemName = item.getString(item.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    DebugLogger.LogUtil.debug(TAG, "@onItemClick : item name=" + itemKey);
                    DebugLogger.LogUtil.debug(TAG, "@onItemClick : item key=" + itemName);

                    // Passes the contact ID as a string and "from" as 2. CLEAR_TOP with SINGLE_TOP
                    // reuses an existing ContactsFeatureActivity on the stack instead of stacking
                    // another one.
                    Intent intent = new Intent(getApplicationContext(), ContactsFeatureActivity.class);
                    intent.putExtra("contacts_id", String.valueOf(itemKey));
                    intent.putExtra("from", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    DebugLogger.LogUtil.error(TAG, "@onItemClick : cursor is null");
                }
            }
        });

        // Queues the first search with an empty keyword, so the list is filled as soon as the
        // activity opens.
        if(handler != null) {
            Message msg = Message.obtain();
            msg.what = MESSAGE_PREPARE_CONTACTS_LOADER;
            handler.sendMessage(msg);
        }

        // Paired with removeSubActivity in onDestroy.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        DebugLogger.LogUtil.debug(TAG, "@onCreateLoader : id=" + id);
        // Contacts loader: without a prepared selection in args, it builds one here on the calling
        // thread, by the same steps as the background path.
        if(id == CONTACTS_LOADER_ID) {
            if(args == null || args.getStringArray("contact_selection") == null) {
                DebugLogger.LogUtil.error(TAG, "@onCreateLoader : mContactsLoader is null");
                // This path has no permission check, unlike the branch with prepared arguments.
                Cursor phoneCursor = contactsDatabase.fetchContactsPhone(searchKeyword);
                String[] contactSelection = buildContactSelection(phoneCursor);
                if(phoneCursor != null) {
                    phoneCursor.close();
                }
                return new CursorLoader(getApplicationContext(),
                        ContactsContract.Contacts.CONTENT_URI,
                        new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.LOOKUP_KEY
                        },
                        contactSelection[0],
                        contactSelection.length > 1 ? Arrays.copyOfRange(contactSelection, 1, contactSelection.length) : null,
                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            } else {
                DebugLogger.LogUtil.debug(TAG, "@onCreateLoader : complete fetching...");
                // A value of 0 is PackageManager.PERMISSION_GRANTED. When permission is denied,
                // control falls through to the final return null and no loader is created.
                boolean isPermissionGranted = getApplicationContext().checkSelfPermission("android.permission.READ_CONTACTS") == 0;
                if (isPermissionGranted) {
                    String[] contactSelection = args.getStringArray("contact_selection");
                    return new CursorLoader(getApplicationContext(),
                            ContactsContract.Contacts.CONTENT_URI,
                            new String[]{
                                ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.Contacts.LOOKUP_KEY
                            },
                            contactSelection[0],
                            contactSelection.length > 1 ? Arrays.copyOfRange(contactSelection, 1, contactSelection.length) : null,
                            ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                }
                // Sorting uses localized collation of display names so the list follows the device
                // locale's order.
                DebugLogger.LogUtil.error(TAG, "@onCreateLoader : permission is denied");
            }
        } else if(id == MEMBER_LOADER_ID) {
            // Member loader: selects every Data row whose LOOKUP_KEY matches. contactsId is read
            // only for logging. The MIME type column lets getLoadedNumberList keep only phone
            // rows.
            if(args != null) {
                long contactId = args.getLong("contactsId");
                String lookupKey = args.getString("lookupKey");
                DebugLogger.LogUtil.debug(TAG, "@onCreateLoader : contactId=" + contactId);
                DebugLogger.LogUtil.debug(TAG, "@onCreateLoader : lookupKey=" + lookupKey);
                return new CursorLoader(getApplicationContext(),
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                        },
                        ContactsContract.Data.LOOKUP_KEY + "=?",
                        new String[]{ String.valueOf(lookupKey) },
                        null);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onCreateLoader : invalid args");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@onCreateLoader : invalid id");
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        DebugLogger.LogUtil.debug(TAG, "@onDestroy : process");
        super.onDestroy();

        // Closes the last contacts cursor and clears the field so nothing reads it after destroy.
        if(cursor != null) {
            cursor.close();
            cursor = null;
        }

        // Removes every pending search message so that no query or loader restart runs for a
        // destroyed activity.
        if(handler != null) {
            handler.removeMessages(MESSAGE_PREPARE_CONTACTS_LOADER);
            handler.removeMessages(MESSAGE_GET_CONTACTS);
            handler.removeMessages(MESSAGE_FINISH_COPY_CONTACTS);
            // Detaches the handler from this activity. A background search still running will post
            // its result, but handleMessage drops it because the reference is empty.
            handler.clearActivity();
        }

        // Invalidating the adapter tells attached views the data is gone before the adapter
        // reference is dropped.
        if(memberAdapter != null) {
            memberAdapter.notifyDataSetInvalidated();
            memberAdapter = null;
        } else {
            DebugLogger.LogUtil.error(TAG, "@onDestroy : mContactsMemberListAdapter is null");
        }

        // Null when no load was ever started, for example if the handler was missing in onCreate.
        if(loaderManager != null) {
            loaderManager.destroyLoader(CONTACTS_LOADER_ID);
            loaderManager.destroyLoader(MEMBER_LOADER_ID);
        }
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        DebugLogger.LogUtil.debug(TAG, "@onLoadFinished : loader=" + loader);
        DebugLogger.LogUtil.debug(TAG, "@onLoadFinished : data=" + data);
        // Returns early on a null loader, since the ID is needed to route the result.
        if(loader == null) {
            return;
        }

        int id = loader.getId();
        DebugLogger.LogUtil.debug(TAG, "@onLoadFinished : id=" + id);
        if(id == CONTACTS_LOADER_ID) {
            if(data != null) {
                DebugLogger.LogUtil.debug(TAG, "@onLoadFinished : data count=" + data.getCount());
                // Keeps the cursor for onDestroy. changeCursor on an existing adapter swaps in the
                // new cursor and closes the previous one.
                cursor = data;
                if(memberAdapter == null) {
                    memberAdapter = new ContactsCursorAdapter(this, cursor, true);
                    listView.setAdapter(memberAdapter);
                } else {
                    memberAdapter.changeCursor(cursor);
                    memberAdapter.notifyDataSetChanged();
                }

                // A non-empty result returns here. A null or empty result falls through and sets
                // the empty view, which the list shows when it has no items.
                if(cursor.getCount() != 0) {
                    return;
                }
            }
            if(listView == null) {
                return;
            }
            listView.setEmptyView(emptyView);
        } else if(id == MEMBER_LOADER_ID) {
            // Uses the contact saved by loadNumberList. The dialog method closes this cursor
            // through getLoadedNumberList.
            createCallNumberSelectionDialog(data, selectedContact);
            // Destroyed right after use so the loader cannot deliver again, for example after a
            // data change, and reopen the picker or repeat the call.
            loaderManager.destroyLoader(MEMBER_LOADER_ID);
        } else {
            DebugLogger.LogUtil.error(TAG, "@onLoadFinished : unknown id=" + id);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        DebugLogger.LogUtil.debug(TAG, "@onLoaderReset");
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Up/home closes the activity. The method returns true for every item, so no item is
        // passed on to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    /* (non-Javadoc)
     *
     * @see android.app.Activity#onPause() */
    @Override
    protected void onPause() {
        DebugLogger.LogUtil.debug(TAG, "@onPause : process");
        super.onPause();
    }

    /* (non-Javadoc)
     *
     * @see android.app.Activity#onResume() */
    @Override
    protected void onResume() {
        DebugLogger.LogUtil.debug(TAG, "@onResume : process");
        super.onResume();
    }

    /* (non-Javadoc)
     *
     * @see android.app.Activity#onStart() */
    @Override
    protected void onStart() {
        DebugLogger.LogUtil.debug(TAG, "@onStart : process");
        super.onStart();
        // Asks the keep-alive service, one second later, to stop power-save mode, passing the
        // application context as the message object.
        if(KeepAliveService.isKeepAliveEnabled) {
            if(KeepAliveService.keepAliveHandler != null) {
                Message startMsg = Message.obtain();
                startMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                startMsg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(startMsg, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /* (non-Javadoc)
     *
     * @see android.app.Activity#onStop() */
    @Override
    protected void onStop() {
        DebugLogger.LogUtil.debug(TAG, "@onStop : process");
        super.onStop();
        TaskManager taskManager = TaskManager.getInstance(getApplicationContext());
        // Power-save is requested only when the whole app task has moved to the background, not
        // when another of the app's activities covers this one.
        if (taskManager.isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message stopMsg = Message.obtain();
                stopMsg.what = KeepAliveService.MSG_START_POWER_SAVE;
                stopMsg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(stopMsg, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    // Our handler for Message
    public static class ContactsHandler extends Handler {
        /**
         * A weak reference, so the static handler does not keep a destroyed activity in memory.
         */
        private WeakReference<ContactsActivity> activityRef;

        public ContactsHandler(ContactsActivity activity) {
            DebugLogger.LogUtil.debug(ContactsActivity.TAG, "ContactsHandler");
            this.activityRef = new WeakReference<ContactsActivity>(activity);
        }

        /**
         * Empties the reference but keeps the object. Later messages then find no activity and are
         * dropped.
         */
        private void clearActivity() {
            activityRef.clear();
        }

        /**
         * Clears the old reference before replacing it, so only the newest activity receives
         * messages.
         */
        public void setActivity(ContactsActivity activity) {
            activityRef.clear();
            activityRef = new WeakReference<ContactsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DebugLogger.LogUtil.debug(ContactsActivity.TAG, "ContactsHandler : handleMessage");
            ContactsActivity activity = null;
            // A message is processed only when the activity is still reachable. Otherwise it is
            // silently ignored.
            if(activityRef != null) {
                activity = activityRef.get();
                if(activity != null) {
                    DebugLogger.LogUtil.debug(ContactsActivity.TAG, "ContactsHandler : handleMessage : activity != null");
                    activity.processSearchHandler(msg);
                }
            }
        }
    }

    /**
     * Binds contact rows to views that use the ViewHolder pattern. It is an inner class because
     * binding uses the activity's content resolver, resources and loadNumberList.
     */
    public class ContactsCursorAdapter extends CursorAdapter {
        final private class ViewHolder {
            ImageView picture;
            TextView nameView;
            TextView numberView;
            DontPressWithParentImageView callButton;

            private ViewHolder(
                    ImageView pictureView,
                    TextView nameTextView,
                    TextView numberTextView,
                    DontPressWithParentImageView callButtonView) {
                this.picture = pictureView;
                this.nameView = nameTextView;
                this.numberView = numberTextView;
                this.callButton = callButtonView;
            }

            public void clear(){
            }
        }

        /**
         * Holds the holder most recently created or bound. It is used only by
         * notifyDataSetInvalidated.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;

        public ContactsCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            inflater = LayoutInflater.from(context);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The tag is always the ViewHolder set in newView, since every row view comes from
            // there.
            holder = (ViewHolder) view.getTag();

            Long itemKey = Long.valueOf(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
            String itemKey2 = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            String itemName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            holder.nameView.setText(itemName);
            // Rows never show a number; numbers are fetched only when the call button is tapped.
            holder.numberView.setVisibility(View.GONE);
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, itemKey);
            // Decodes the contact's photo on the binding thread for every bind. With no photo
            // stream, a default thumbnail is shown instead.
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uri);

            if(input != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                holder.picture.setImageBitmap(bitmap);
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                holder.picture.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4,
                        ContactsActivity.this.getApplicationContext().getTheme()));
            }

            // Built as (contact ID, display name, lookup key). loadNumberList later reads the
            // lookup key back through getNumber().
            CallLogEntry item = new CallLogEntry(itemKey, itemName, itemKey2);
            holder.callButton.setTag(item);
            // A new listener is set on every bind. It reads the entry from the view's tag, so a
            // recycled row always calls the contact currently bound to it.
            holder.callButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLogger.LogUtil.debug(TAG, "@ContactsCursorAdapter.onClick");
                    CallLogEntry item = (CallLogEntry) v.getTag();
                    if(item != null) {
                        DebugLogger.LogUtil.debug(TAG, "@ContactsCursorAdapter.onClick : item name=" + item.getDisplayName());
                        DebugLogger.LogUtil.debug(TAG, "@ContactsCursorAdapter.onClick : item key=" + item.getCallId());
                        DebugLogger.LogUtil.debug(TAG, "@ContactsCursorAdapter.onClick : item lookup key=" + item.getNumber());
                        loadNumberList(item);
                    } else {
                        DebugLogger.LogUtil.error(TAG, "@ContactsCursorAdapter.onClick : cursor is null");
                    }
                }
            });
        }

        @SuppressLint("InflateParams")
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates without a parent, which is why the lint warning is suppressed. The holder
            // is stored as the view tag so bindView can skip findViewById.
            View view = inflater.inflate(R.layout.contacts_member_list_row, null, false);
            holder = new ViewHolder(
                    (ImageView) view.findViewById(R.id.contacts_member_picture),
                    (TextView) view.findViewById(R.id.contacts_member_name),
                    (TextView) view.findViewById(R.id.contacts_member_number),
                    (DontPressWithParentImageView) view.findViewById(R.id.contacts_member_call));
            view.setTag(holder);
            return view;
        }

        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
            // Null until the first row has been created.
            if(holder != null) {
                holder.clear();
            }
        }
    }
}
