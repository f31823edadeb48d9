/*
 * Shows an action menu for one directory contact, found by the "primary_key" intent extra.
 * onCreate opens a single-row cursor from SqliteDbAdapter and builds a list of (label, value)
 * pairs: call entries, an email entry and a detail-information entry. FeatureAdapter renders that
 * list. Taps and long taps find the tapped entry by comparing its label with localized strings,
 * then start a call through CallRequester, open an email chooser, SMS or detail screen, or copy
 * the value to the clipboard. The cursor is shared by createFeatureList, createCallTypeDialog and
 * onResume, and onDestroy closes it. onStart and onStop post power-save messages to the
 * KeepAliveService handler.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.StringPair;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.telephony.TelephonyHelper;
import com.nispok.snackbar.Snackbar.SnackbarDuration;

import java.util.ArrayList;

import account2.VersionConfig;
import callcontrol.CallRequester;

/**
 * Both listener interfaces are registered on listView in onCreate, and each handler first checks
 * that the event came from that list.
 */
public class LDAPFeatureActivity extends Activity implements OnItemClickListener, OnItemLongClickListener {

    private static final String TAG = "LDAPFeatureActivity";

    /**
     * Singleton fetched in onCreate; onItemClick reads its MEX availability and call-control mode
     * to choose a call path.
     */
    private VersionConfig settings = null;

    private SqliteDbAdapter dbHelper = null;

    /**
     * Only the first row is ever read, so each reader either moves to the first row itself or
     * relies on onCreate having done so.
     */
    private Cursor cursor = null;

    /**
     * These stay 0 until cacheColumnIndexes runs; Cursor.getColumnIndex gives -1 for a column the
     * query did not return.
     */
    private int firstNameIndex = 0;
    private int cellularIndex = 0;
    private int officeIndex = 0;
    private int emailIndex = 0;

    /**
     * Set by createFeatureList and read later by sendEmail and the long-click copy, so it holds a
     * value only after the list is built.
     */
    private String email = null;

    /**
     * Taken from the first_name column; it becomes the title text and is passed to requestVoipCall
     * as the callee name.
     */
    private String displayName = null;

    /**
     * Used for the database lookup, as the int "primary_key" extra for SMSActivity and, cast to
     * long, as "_id" for DetailInfoActivity.
     */
    private int contactId = 0;
    private ListView listView = null;
    /**
     * Holds only the call-type dialog from createCallTypeDialog; the long-click copy dialog is not
     * kept here.
     */
    private AlertDialog dialog = null;

    /**
     * The adapter receives this same list instance, so an AdapterView position indexes it directly
     * in the click handlers.
     */
    private ArrayList<StringPair> features = null;

    /**
     * Requires a non-null cursor; onCreate and createCallTypeDialog call it right after
     * moveToFirst succeeds.
     */
    private void cacheColumnIndexes() {
        firstNameIndex = cursor.getColumnIndex("first_name");
        cellularIndex = cursor.getColumnIndex("cellular_phone");
        officeIndex = cursor.getColumnIndex("office_telephone");
        emailIndex = cursor.getColumnIndex("email_address1");
    }

    /**
     * Entries come in a fixed order: cellular, office, email, then detail. Example: a STANDARD
     * client with a cellular number, no office number and an email gets [cellular, email, detail].
     * A client of any other type gets no call entries.
     */
    private ArrayList<StringPair> createFeatureList() {
        ArrayList<StringPair> features = new ArrayList<StringPair>();

        // Reads the cursor's current row, so onCreate must move to the first row before calling
        // this; a null or empty cursor yields only the detail entry.
        if (cursor != null && cursor.getCount() > 0) {
            if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) ||
                    VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                String cPhone = cursor.getString(cellularIndex);
                if (!TextUtils.isEmpty(cPhone)) {
                    // The trimmed number is both the subtitle shown in the row and the value later
                    // dialed or copied.
                    features.add(new StringPair(getString(R.string.make_a_call_cellular), cPhone.trim()));
                }
                String oPhone = cursor.getString(officeIndex);
                if (!TextUtils.isEmpty(oPhone)) {
                    features.add(new StringPair(getString(R.string.make_a_call_office), oPhone.trim()));
                }
            }

            // Stored untrimmed in the field even when empty, but an email entry is added only for
            // a non-empty address.
            email = cursor.getString(emailIndex);
            if (!TextUtils.isEmpty(email)) {
                features.add(new StringPair(getString(R.string.email), email));
            }

        } else {
            LogUtil.error(TAG, "@makeLDAPFeatureMenu : mCursor is null or empty");
        }

        // A null second value tells FeatureAdapter to hide the info line and centre the label
        // vertically.
        features.add(new StringPair(getString(R.string.detatil_inforamtion), null));


        return features;
    }

    /**
     * Sends ACTION_SEND with EXTRA_EMAIL as a one-element array, and wraps it in a chooser so the
     * user picks the mail app.
     */
    private void sendEmail() {
        LogUtil.debug(TAG , "sendEmail");
        String[] emailArray = new String[] { email };

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, emailArray);

        startActivity(Intent.createChooser(i, "send email"));
    }

    /**
     * An empty or null number shows a snackbar instead of starting SMSActivity; "from" is 3, the
     * same value showDetailInfo sends.
     */
    private void sendSms(final String smsNumber) {
        LogUtil.debug(TAG , "sendSMS:" + smsNumber);
        if (TextUtils.isEmpty(smsNumber)) {
            WidgetManager.showSnackBar(LDAPFeatureActivity.this, getResources()
                    .getString(R.string.empty_phone_number),
                    SnackbarDuration.LENGTH_SHORT);
        } else {
            Intent it = new Intent(getApplicationContext(), SMSActivity.class);
            it.putExtra("from", 3);
            it.putExtra("primary_key", contactId);
            it.putExtra("number", smsNumber);
            // SINGLE_TOP with CLEAR_TOP reuses an existing SMSActivity and removes any activities
            // above it.
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }
    }

    private void showDetailInfo() {
        LogUtil.debug(TAG , "showDetailInfo:" + contactId);
        Intent intent = new Intent(getApplicationContext(), DetailInfoActivity.class);
        // The id goes out as a long under "_id", while sendSms sends an int under "primary_key";
        // each receiver must read the matching type.
        intent.putExtra("_id", (long) contactId);
        intent.putExtra("from", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Rereads the first row and offers each non-null number, cellular before office, in a
     * single-choice dialog. The chosen index maps back into numbers, and that number is sent with
     * callMode. Only null values are skipped here, so an empty string still appears as a choice.
     */
    public void createCallTypeDialog(final String callMode) {
        LogUtil.debug(TAG, "createCallTypeDialog(): " + callMode);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cacheColumnIndexes();

                String mCellPhoneNumber = cursor.getString(cellularIndex);
                String mOfficePhoneNumber = cursor.getString(officeIndex);
                LogUtil.debug(TAG, "mCellPhoneNumber = " + mCellPhoneNumber
                        + ", mOfficePhoneNumber = " + mOfficePhoneNumber);

                final ArrayList<String> numbers = new ArrayList<String>();
                if (mCellPhoneNumber != null) {
                    numbers.add(mCellPhoneNumber);
                }
                if (mOfficePhoneNumber != null) {
                    numbers.add(mOfficePhoneNumber);
                }
                String[] mArray = numbers.toArray(new String[numbers.size()]);
                for (int i = 0; i < mArray.length; i += 1) {
                    LogUtil.debug(TAG, "mArray[" + i + "]:" + mArray[i]);
                }
                // With no numbers at all, a snackbar reports that the destination is empty and no
                // dialog opens.
                if (mArray.length != 0) {
                    // Any earlier call-type dialog is closed first, because the field can hold
                    // only one reference.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    OnClickListener listener = new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface v, int which) {
                            LogUtil.debug(TAG, "click -> " + numbers.get(which));
                            // which is an index into mArray, which was copied from numbers in the
                            // same order, so numbers.get(which) is the number the user picked.
                            CallRequester.requestIpktsService(getApplicationContext(), callMode,
                                    numbers.get(which));
                            // The dialog field already refers to the dialog created below by the
                            // time a click can arrive.
                            dialog.dismiss();
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(LDAPFeatureActivity.this);
                    builder.setTitle(getString(R.string.destination_number_settings));
                    // -1 leaves no item preselected, so the first tap itself triggers the call.
                    builder.setSingleChoiceItems(mArray, -1, listener);
                    dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                } else {
                    WidgetManager.showSnackBar(
                            LDAPFeatureActivity.this,
                            getResources().getString(R.string.cbct_dest_number_empty),
                            SnackbarDuration.LENGTH_SHORT);
                }
            } else {
                LogUtil.error(TAG, "@createCallTypeDialog : mCursor is empty");
            }
        } else {
            LogUtil.error(TAG, "@createCallTypeDialog : mCursor is null!!");
        }
    }

    /**
     * Landscape and portrait keep the activity; any other orientation value, such as
     * ORIENTATION_UNDEFINED, finishes it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.debug(TAG, "@onConfigurationChanged : process");
        int orientation = newConfig.orientation;
        switch (orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
        case Configuration.ORIENTATION_PORTRAIT:
            break;
        default:
            finish();
            break;
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidgetManager.applyStatusBarColor(getWindow());
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        settings = VersionConfig.getInstance(getApplicationContext());

        // A missing extra gives 0, which is then used as the lookup key.
        contactId = getIntent().getIntExtra("primary_key", 0);

        LogUtil.debug(TAG, "onCreate:" + contactId);

        setContentView(R.layout.contacts_ldap_features);
        TextView title = (TextView) findViewById(R.id.text_contacts_ldap_feature_title);

        dbHelper = SqliteDbAdapter.getInstance(getApplicationContext());

        // The cursor stays open for the activity's whole life and is reused by
        // createCallTypeDialog and onResume. onDestroy closes it.
        cursor = dbHelper.fetchLdapMember(contactId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cacheColumnIndexes();

                // If the cursor is null or empty, displayName stays null and the title keeps its
                // layout text.
                displayName = cursor.getString(firstNameIndex);

                if (!TextUtils.isEmpty(displayName)) {
                    title.setText(displayName);
                }
            } else {
                LogUtil.error(TAG, "@onCreate : mCursor is empty");
            }
        }
        // Must come after moveToFirst above, because createFeatureList reads the current row.
        features = createFeatureList();

        listView = (ListView) findViewById(R.id.list_contacts_ldap_feature);
        listView.setAdapter(new FeatureAdapter(this, R.layout.extra_features_row, features));
        listView.setOnItemClickListener(this);
        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
        listView.setDividerHeight(1);
        listView.setSelector(R.drawable.list_selector_background);

        // Registered with the stack manager here; onDestroy removes it.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        if(cursor !=null){
            cursor.close();
        }

        // Dismissing the stored dialog keeps it from outliving the destroyed activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * Actions are chosen by label text, so each label string must differ from the others for the
     * right branch to run.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent != null) {
            if (parent.equals(listView)) {
                LogUtil.debug(TAG, "onItemClick: position:" + position + ", string:"
                        + features.get(position).getFirst());

                if (features.get(position).getFirst()
                        .equals(getString(R.string.make_a_call_cellular))
                        || features.get(position).getFirst()
                                .equals(getString(R.string.make_a_call_office))
                        || features.get(position).getFirst()
                                .equals(getString(R.string.make_a_call_other))) {

                    // WOV/MEX feature.
                    if (settings.isMexFeatureAvailable()
                            && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                        // MEX path, default "3". Example: a stored "2" calls requestIpktsService
                        // with "callthrough" and the row's number. The phone-state check below
                        // runs first, so a call is refused unless the saved state is
                        // CALL_STATE_IDLE.
                        String callMode = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).getString("ucs_call_mode_mex_pref",
                                "3");
                        // If call state is not permitted, send a notice to user.
                        if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(
                                getApplicationContext()) != TelephonyManager.CALL_STATE_IDLE) {
                            WidgetManager.showSnackBar(LDAPFeatureActivity.this, getResources().getString(R.string.make_call_result_fail),
                                            SnackbarDuration.LENGTH_SHORT);
                            return;
                        }

                        if ("1".equals(callMode)) {
                            CallRequester.requestIpktsService(getApplicationContext(), "callback",
                                    features.get(position).getSecond());
                            return;
                        } else if ("2".equals(callMode)) {
                            CallRequester.requestIpktsService(getApplicationContext(),
                                    "callthrough", features.get(position).getSecond());
                            return;
                        } else if ("3".equals(callMode)) {
                            CallRequester.requestMobileDirectCall(getApplicationContext(), features
                                    .get(position).getSecond());
                            return;
                        }
                    } else {
                        // Non-MEX path with default "0": "0" places a VoIP call with -1 and
                        // displayName, "1" and "2" request callback or callthrough, and "3" makes
                        // a mobile direct call.
                        String callMode = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).getString("ucs_call_mode_pref",
                                "0");
                        if ("0".equals(callMode)) {
                            CallRequester.requestVoipCall(getApplicationContext(), features.get(position).getSecond(), -1, displayName);
                            return;
                        } else if ("1".equals(callMode)) {
                            CallRequester.requestIpktsService(getApplicationContext(), "callback",
                                    features.get(position).getSecond());
                            return;
                        } else if ("2".equals(callMode)) {
                            CallRequester.requestIpktsService(getApplicationContext(),
                                    "callthrough", features.get(position).getSecond());
                            return;
                        } else if ("3".equals(callMode)) {
                            CallRequester.requestMobileDirectCall(getApplicationContext(), features
                                    .get(position).getSecond());
                            return;
                        }
                    }

                    // Reached only when the stored mode matches none of the values tested on its
                    // path, for example "0" on the MEX path.
                    CallRequester.requestCallModeAsk(getApplicationContext(), features.get(position).getSecond());

                } else if (features.get(position).getFirst().equals(getString(R.string.call_back))) {
                    // These labels open the number-choice dialog with the mode string that
                    // createCallTypeDialog passes on to CallRequester.
                    createCallTypeDialog("callback");
                } else if (features.get(position).getFirst()
                        .equals(getString(R.string.call_through))) {
                    createCallTypeDialog("callthrough");
                } else if (features.get(position).getFirst().equals(getString(R.string.email))) {
                    sendEmail();
                } else if (features.get(position).getFirst().equals(getString(R.string.sms))) {
                    sendSms(features.get(position).getSecond());
                } else if (features.get(position).getFirst()
                        .equals(getString(R.string.detatil_inforamtion))) {
                    showDetailInfo();
                }
            }
        }
    }

    /**
     * Offers a one-item copy dialog for call and email entries. For any other row, or an event
     * from another view, it returns false and leaves the event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        String copyText = null;
        if(parent==null || !parent.equals(listView)){
            return false;
        }

        LogUtil.debug(TAG, "onItemLongClick: position:" + position + ", string:"
                + features.get(position).getFirst());

        if (features.get(position).getFirst().equals(getString(R.string.make_a_call_cellular)) ||
                features.get(position).getFirst().equals(getString(R.string.make_a_call_office)) ||
                features.get(position).getFirst().equals(getString(R.string.make_a_call_other))) {
            // For call entries the copied text is the trimmed number shown in the row; for email
            // it is the stored address.
            copyText = features.get(position).getSecond();
        } else if (features.get(position).getFirst().equals(getString(R.string.email))) {
            copyText = email;
        }

        if (copyText == null) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.copy_text);
        // A final copy is needed because the anonymous listener below captures it.
        final String mCopyText = copyText;
        builder.setItems(new CharSequence[] { getString(R.string.copy) },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(mCopyText);
                        dialog.dismiss();
                    }
                });
        builder.show();
        return true;
    }

    /**
     * Returns true for every menu item, consuming all of them; only the home button finishes the
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.debug(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.debug(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume");
        // Moves the shared cursor back to the first row that the other readers expect.
        cursor.moveToFirst();
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtil.debug(TAG, "onStart");

        // With keep-alive enabled, asks the service to stop power saving 1000 ms later, passing
        // the application context as msg.obj.
        if (KeepAliveService.isKeepAliveEnabled == true) {
            if (KeepAliveService.keepAliveHandler != null) {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
            } else {
                LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.debug(TAG, "onStop");

        // Power saving starts only when the app's task has gone to the background, again after a
        // 1000 ms delay; unlike onStart, this does not check isKeepAliveEnabled.
        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = KeepAliveService.MSG_START_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
            } else {
                LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * An inner, non-static class, so getView can use the activity's getSystemService, getString,
     * getResources and sendSms.
     */
    public class FeatureAdapter extends ArrayAdapter<StringPair> {

        private ArrayList<StringPair> items = null;

        public FeatureAdapter(Context context, int resource, ArrayList<StringPair> list) {
            super(context, resource, list);
            items = list;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // Recycled rows keep their old visibilities, so both branches below set the divider
            // and SMS icon visibility explicitly.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.extra_features_row, null);
            }

            StringPair sp = items.get(position);

            if (sp != null) {
                TextView vFirst = (TextView) v.findViewById(R.id.text_extra_feature_name);
                if (vFirst != null) {
                    vFirst.setText(sp.getFirst());
                }

                TextView vSecond = (TextView) v.findViewById(R.id.text_extra_feature_info);

                if (vSecond != null) {
                    String secondString = sp.getSecond();
                    if (secondString != null) {
                        vSecond.setText(secondString);
                        vSecond.setVisibility(View.VISIBLE);
                    } else {
                        // With no info line, the text block gets weight 9 and full height so the
                        // label sits centred in the row.
                        vSecond.setVisibility(View.GONE);

                        LinearLayout textLayout = (LinearLayout) v
                                .findViewById(R.id.layout_extra_feature_text);
                        textLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 9f));
                        textLayout.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }

                // Cellular and office rows show a call icon and, when enabled, a tappable SMS
                // shortcut for the same number.
                if (sp.getFirst().equals(getString(R.string.make_a_call_cellular)) ||
                    sp.getFirst().equals(getString(R.string.make_a_call_office)) ){

                    ImageView vThird = (ImageView) v.findViewById(R.id.image_extra_feature_call_icon);
                    Bitmap bitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.ic_list_call);
                    if (bitmap != null) {
                        vThird.setImageBitmap(bitmap);
                    }
                    View divider = v.findViewById(R.id.divider);
                    ImageView imageView = (ImageView) v.findViewById(R.id.image_extra_feature_icon);

                    SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // "enable_sms_pref" defaults to 1, and any non-zero value shows the SMS
                    // shortcut.
                    int isFeatureOn = pre.getInt("enable_sms_pref", 1);
                    if (isFeatureOn != 0) {
                        divider.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        // The tag holds the row position and is rewritten on every bind, so a
                        // recycled view always sends to its current row.
                        imageView.setTag(position);
                        LogUtil.debug(TAG , "bindView, cursor pos:"+position);
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                int pos = (Integer) view.getTag();

                                LogUtil.debug(TAG , "ImageView : onClick, position:" + pos);
                                sendSms(items.get(pos).getSecond());
                            }
                        });
                    } else {
                        divider.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    // Other rows hide the SMS shortcut; email rows get the email icon and the
                    // detail row gets the info icon.
                    ImageView vThird = (ImageView) v.findViewById(R.id.image_extra_feature_call_icon);
                    v.findViewById(R.id.divider).setVisibility(View.GONE);
                    v.findViewById(R.id.image_extra_feature_icon).setVisibility(View.GONE);

                    Bitmap bitmap = null;
                    if (sp.getFirst().equals(getString(R.string.email))) {
                        bitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.ic_list_email);
                    } else if (sp.getFirst().equals(getString(R.string.detatil_inforamtion))) {
                        bitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.ic_list_info);
                    }

                    if (bitmap != null) {
                        vThird.setImageBitmap(bitmap);
                    }
                }
            }

            return v;
        }
    }
}
