/*
 * Shows the actions available for one call-log entry: onCreate reads the log row key from the
 * launching intent, and each onResume reloads the log row, then the matching presence member or,
 * for PREMIUM and BASIC clients, organization member, and rebuilds the menu list, title text and
 * title photo from whichever cursor exists. Taps on menu rows are dispatched by comparing the row
 * label with string resources, and lead to calls, chat, SMS, email, notes, detail pages or a
 * server request to add the peer as a presence member. Replies to that request and member-change
 * notices arrive through the static LogsHandler, which forwards them to processHandlerMessage on
 * whichever instance it currently points at. The cursors and the phoneStatus and tenantPrefix
 * fields are shared state written by onResume and buildMenuItems and read by the adapter and click
 * handlers, so they only hold data after onResume has run.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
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

import com.nispok.snackbar.Snackbar.SnackbarDuration;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import app.media.PresenceChecker;
import callcontrol.CallRequester;
import presence.LogDisplayEnums.LogType;
import presence.PresenceConstants;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as its own item click and long-click listener for the single ListView; both callbacks check
 * the AdapterView against listView before reading menuItems, which holds the rows built in the
 * latest onResume.
 */
public class LogsFeatureActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
    private static final String 	TAG = "LogsFeatureActivity";
    
    /**
     * What code of the delayed message posted by addToPresenceMember; it is private, unlike the
     * reply codes, because only this class schedules and removes it.
     */
    private static final int MESSAGE_SERVER_REQUEST_TIMEOUT = 0;
    /**
     * Delay in milliseconds before the timeout message fires, so a pending add request shows the
     * failure snackbar after five seconds unless a reply removes the message first.
     */
    private static final int TIMEOUT_MS                         = 5000;
	
	/**
	 * One handler shared by every instance: public and static so code outside the activity can
	 * post to it, and re-pointed at the newest instance in onCreate. It is created with the
	 * no-argument Handler constructor on the thread that runs onCreate, which binds it to that
	 * thread's looper.
	 */
	public static LogsHandler handler;
	/**
	 * Holds the activity only weakly, so queued messages do not keep a finished activity alive; a
	 * message that arrives after the reference is cleared or collected is dropped without effect.
	 */
	public static class LogsHandler extends Handler {
		private WeakReference<LogsFeatureActivity> activityRef;
		
		public LogsHandler(LogsFeatureActivity activity) {
			activityRef = new WeakReference<LogsFeatureActivity>(activity);
		}
		
		/**
		 * Called from onDestroy only by the instance that still owns the handler, so an older
		 * instance never wipes a newer instance's reference.
		 */
		private void clearActivity() {
			activityRef.clear();
		}
		
		/**
		 * Swaps the target to a new instance; later messages go to it, and the old instance's
		 * onDestroy then finds it no longer owns the handler and leaves the queue alone.
		 */
		public void setActivity(LogsFeatureActivity activity) {
			activityRef.clear();
			activityRef = new WeakReference<LogsFeatureActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The constructor and setActivity always assign activityRef, so the real drop case is
			// get() returning null after clearActivity or garbage collection.
			if (activityRef == null)
				return;
			
			LogsFeatureActivity activity = activityRef.get();
			if (activity != null) {
				activity.processHandlerMessage(msg);
			}
		}
	};
	
    /**
     * Last phone_status value read from the presence or organization row, written by
     * buildMenuItems, checkUserStatusCallDnd and getView; getView uses it to pick the grey call
     * icon for desktop rows when it equals PhoneStatus.OUTOFSRV.
     */
    private int                                             phoneStatus;
	/**
	 * Row key of the log entry from the primary_key extra, 0 if absent; onResume fetches the log
	 * with it, and it is passed on when this screen relaunches itself or opens SMS without a
	 * presence row.
	 */
	private int                                             primaryKey;
	/**
	 * Ordinal of a LogType from the log_type extra, defaulting to LOG_NONE; here it is only
	 * forwarded in relaunch and navigation intents.
	 */
	private int                                             logType;
	/**
	 * Peer key from the log row's peer_key column, or -1 when the log row is missing or empty; set
	 * at the end of onResume and used to match member-change notices, to start VoIP calls and as
	 * arg1 of the add-member request.
	 */
	private int                                             memberKey;
	/**
	 * Name shown in the title, also passed to requestVoipCall so the call carries the peer's
	 * display name.
	 */
	private String											displayName;
	
	/**
	 * Value of the title_text extra, re-read on each onResume and forwarded when the activity
	 * relaunches or moves to the presence screen.
	 */
	private String 											pageTitle;
	
	
	/**
	 * Tenant prefix of the peer, read by buildMenuItems only when phone rows are built; the
	 * adapter and long-click handler strip it from desktop numbers when it equals the user's own
	 * prefix.
	 */
	private String                                  tenantPrefix;
	private SqliteDbAdapter 					database;
	
	/**
	 * Cursors owned by this activity: each is closed before being replaced in onResume and closed
	 * in onDestroy. presenceCursor and organizationCursor are set to null when their query returns
	 * no rows, so a non-null value means a member row exists.
	 */
	Cursor												logsCursor;
	Cursor												presenceCursor;
	Cursor                                  organizationCursor;
	
	/**
	 * Version settings singleton; its client type (PREMIUM, BASIC, STANDARD or another) decides
	 * which cursors are loaded, which rows are built and how registration is judged.
	 */
	private VersionConfig									settings;
	/**
	 * Rows currently bound to listView; the click handlers index it by position, so it must be the
	 * same list handed to the adapter.
	 */
	private ArrayList<TypedStringPair> 		menuItems;
	private TextView										titleView;
	private ListView 										listView;
	
	/**
	 * Shown while an add-member request is pending; dismissed by a reply message, by the timeout
	 * message or in onDestroy.
	 */
	private ProgressDialog 									progressDialog;
	
	/**
	 * Last decoded peer photo, kept so ImageViewClickListener can pass it to the zoom screen;
	 * cleared in onDestroy.
	 */
	private Bitmap											titleImage = null;
	
	private Bitmap getTitleImage() {
		return titleImage;
	}
	
	private void setTitleImage( Bitmap image) {
		this.titleImage = image;
	}
	
	/**
	 * The destination-number chooser from createCallTypeDialog; building a new chooser dismisses
	 * the previous one first, and onDestroy dismisses whatever is left.
	 */
	private AlertDialog alertDialog = null;
	/**
	 * Reply and notice codes handled by processHandlerMessage; they are public so senders outside
	 * this class can use them, and onDestroy removes each from the queue when this instance owns
	 * the handler.
	 */
	public static final int MESSAGE_USER_INFO_CHANGE_NOTIFY = 2;
	public static final int MESSAGE_PRE_MEM_ADD_STD = 3;
	public static final int MESSAGE_USER_INFO_CHANGE_NOTIFY_STD = 4;

	
	public static final int	MESSAGE_PRE_MEM_ADD = 1;
	
	/**
	 * Binds each TypedStringPair to an extra_features_row view: the first string is the label, the
	 * second is the number or address (null for action-only rows), and the int type is the cursor
	 * column index the value came from, or -1.
	 */
	public class LogsFeatureAdapter extends ArrayAdapter<TypedStringPair>{
		private ArrayList<TypedStringPair> 	items;

		/**
		 * Keeps its own reference to the list so getView and the SMS icon listener read the same
		 * rows the superclass counts.
		 */
		public LogsFeatureAdapter(Context context, int textViewResourceId, ArrayList<TypedStringPair> items) {
            super(context, textViewResourceId, items);
            this.items = items;
		}
        @TargetApi(Build.VERSION_CODES.M)
        @SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuses the recycled row when the ListView provides one; this is why both branches
			// below set the divider, SMS icon and info text visibility explicitly rather than
			// relying on the inflated defaults.
			View v = convertView;
			if (v == null) 
			{
	    		LayoutInflater vi = (LayoutInflater)LogsFeatureActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		v = vi.inflate(R.layout.extra_features_row, null);
	    	}
			
			TypedStringPair item = items.get(position);
            
            if (item != null) {
            	TextView tv = (TextView) v.findViewById(R.id.text_extra_feature_name);
                if (tv != null) {
                	tv.setText(item.getFirst());
                }
                
                tv = (TextView) v.findViewById(R.id.text_extra_feature_info);
                if (tv != null) {
                	// Here type is the second string, not the int type; a null second string marks
                	// an action row that has no value to show.
                	String type = item.getSecond();
                	
                	if (type != null) {
						// Desktop numbers drop the tenant prefix when it is the user's own
		                if(item.getFirst().equals(getString(R.string.make_a_call_desktop1)) ||
                                item.getFirst().equals(getString(R.string.make_a_call_desktop2))||
                                item.getFirst().equals(getString(R.string.make_a_call_desktop3)))
		                {
		                	String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
                            // For example, with both prefixes "12" and a number "125001", the row
                            // shows "5001"; a different or empty prefix leaves the number whole.
                            if( myTenantPrefix != null &&
                                    !TextUtils.isEmpty(myTenantPrefix) &&
                                    !TextUtils.isEmpty(tenantPrefix) &&
                                    myTenantPrefix.equals(tenantPrefix) &&
                                    type.startsWith(tenantPrefix) ) {
                                type = type.substring( tenantPrefix.length() );
                            }
		                }
	                	tv.setText(type);
	                	tv.setVisibility(View.VISIBLE);
                	} else {
                		// Without a value, the info text is hidden, the label's container gets
                		// wrap width, full height and weight 9, and its contents are centered
                		// vertically so the label fills the row alone.
                		tv.setVisibility(View.GONE);
                		
                		LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_extra_feature_text);
            			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 9);
            			layout.setLayoutParams(param);
            			layout.setGravity(Gravity.CENTER_VERTICAL);
                	}
                }
                
                ImageView iv = null;
                
                Bitmap bmp = null;
                
                // Call rows are recognised by their label text; labels are the dispatch key
                // throughout this class, so two labels that resolved to the same string would be
                // treated alike.
                if (item.getFirst().equals(getString(R.string.make_a_call_desktop1)) ||
                        item.getFirst().equals(getString(R.string.make_a_call_desktop2)) ||
                        item.getFirst().equals(getString(R.string.make_a_call_desktop3)) ||
                        item.getFirst().equals(getString(R.string.make_a_call_cellular)) ||
                        item.getFirst().equals(getString(R.string.make_a_call_office)) ||
                        item.getFirst().equals(getString(R.string.make_a_call_home)) ||
                        item.getFirst().equals(getString(R.string.make_a_call_other))) {
                    iv = (ImageView) v.findViewById(R.id.image_extra_feature_call_icon);

                    if (presenceCursor != null) {

                        // The off icon is used only for desktop rows whose phoneStatus field, last
                        // written by buildMenuItems or an earlier getView, equals OUTOFSRV;
                        // without a presence cursor every call row gets the normal icon.
                        if ((item.getFirst().equals(getString(R.string.make_a_call_desktop1)) || item.getFirst().equals(getString(R.string.make_a_call_desktop2)) || item.getFirst().equals(getString(R.string.make_a_call_desktop3)))
                                && phoneStatus == PhoneStatus.OUTOFSRV.ordinal()) {
                            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_call_off);
                        } else {
                            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_call);
                        }
                    } else {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_call);
                    }

                    if (bmp != null)
                        iv.setImageBitmap(bmp);

                    View dView = v.findViewById(R.id.divider);
                    iv = (ImageView) v.findViewById(R.id.image_extra_feature_icon);

                    // The enable_sms_pref integer, default 1, controls the SMS shortcut on call
                    // rows: any non-zero value shows the divider and icon, and 0 hides both.
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("enable_sms_pref",
                            1) != 0) {
                        dView.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.VISIBLE);
                        // The row position is stored as the icon's tag and read back in onClick,
                        // which opens SMS with that row's second string.
                        Integer tagNumber = Integer.valueOf(position);
                        iv.setTag(tagNumber);
                        DebugLogger.LogUtil.debug(TAG, "bindView, cursor pos:" + tagNumber.intValue());
                        iv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int position = ((Integer) v.getTag()).intValue();
                                DebugLogger.LogUtil.debug(TAG, "ImageView : onClick, position:" + position);
                                getOuterActivity().sendSms(items.get(position).getSecond());
                            }

                        });
                    } else {
                        dView.setVisibility(View.GONE);
                        iv.setVisibility(View.GONE);
                    }

                    // Only presence-built desktop rows match here, because their type is the
                    // presenceCursor column index of desktop_phone1 to 3. The status is read from
                    // the cursor's current row and written back to the field; indexing values()
                    // relies on it being below PhoneStatus.END, which buildMenuItems checked
                    // before adding these rows.
                    int type = item.getType();
                    if (presenceCursor != null && (type == presenceCursor.getColumnIndex("desktop_phone1") ||
                            type == presenceCursor.getColumnIndex("desktop_phone2") ||
                            type == presenceCursor.getColumnIndex("desktop_phone3"))) {
                        int phoneStatus = presenceCursor.getInt(presenceCursor.getColumnIndex("phone_status"));
                        LogsFeatureActivity.this.phoneStatus = phoneStatus;

                        // Out-of-service desktop numbers are drawn in the gray color, all other
                        // desktop numbers in text_list_sub.
                        if (PhoneStatus.values()[phoneStatus] == PhoneStatus.OUTOFSRV) {
                            if (tv != null)
                                tv.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
                            else
                                DebugLogger.LogUtil.error(TAG, "@getView : tv2 is null");
                        } else {
                            if (tv != null)
                                tv.setTextColor(getResources().getColor(R.color.text_list_sub, getApplicationContext().getTheme()));
                            else
                                DebugLogger.LogUtil.error(TAG, "@getView : tv2 is null");
                        }

                    }

                } else { 
                	// Action rows hide the divider and SMS icon; the left icon is chosen by
                	// matching the label against the IM, note, email, detail and add-member
                	// strings.
                	iv = (ImageView)v.findViewById(R.id.image_extra_feature_call_icon);
                	v.findViewById(R.id.divider).setVisibility(View.GONE);
                	v.findViewById(R.id.image_extra_feature_icon).setVisibility(View.GONE);
                	
                	if (item.getFirst().equals(getString(R.string.im)))
                		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_im);
                	else if(item.getFirst().equals(getString(R.string.leave_a_note)))
                		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_note);
                	else if(item.getFirst().equals(getString(R.string.email)))
                		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_email);
                	else if(item.getFirst().equals(getString(R.string.detatil_inforamtion)))
                		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_info);
                	else if(item.getFirst().equals(getString(R.string.add_to_presence_member)))
                		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_add);
                	
                	if (bmp != null)
                		iv.setImageBitmap(bmp);
                }
            }
            return v;
		}
		
		/**
		 * Gives the anonymous icon listener an explicit handle to the enclosing activity for
		 * sendSms.
		 */
		final LogsFeatureActivity getOuterActivity() {
			return LogsFeatureActivity.this;
		}
	}

	/**
	 * Runs on the handler's thread for each message LogsHandler forwards; msg.what selects the
	 * branch, and unknown codes are only logged.
	 */
	public void processHandlerMessage(Message msg) {
        switch (msg.what) {
            // Fires only if no reply removed it within TIMEOUT_MS; it reports a failure only while
            // the progress dialog is still showing, so a timeout after the dialog closed shows
            // nothing.
            case MESSAGE_SERVER_REQUEST_TIMEOUT: {
                DebugLogger.LogUtil.debug(TAG, "@processLogFeatureHandler : MESSAGE_SERVER_REQUEST_TIMEOUT");
                if (progressDialog != null && progressDialog.isShowing()) {
                    DebugLogger.LogUtil.debug(TAG, "@processLogFeatureHandler : progress dialog dismissed");
                    progressDialog.dismiss();

                    WidgetManager.showSnackBar(LogsFeatureActivity.this,
                            getResources().getString(R.string.failed_request_server), SnackbarDuration.LENGTH_SHORT);
                }
            }
            break;

            case MESSAGE_PRE_MEM_ADD: {
                DebugLogger.LogUtil.debug(TAG, "@processLogFeatureHandler : MESSAGE_PRE_MEM_ADD_EN_IND");
                Bundle bundle = msg.getData();
                int successTextId = 0;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // The reply has arrived, so the pending timeout is removed before it can fire.
                handler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

                // Result codes map to snackbar text: 0 success, 274 member_list_is_full, 273
                // member_already_exists, anything else adding_the_user_failed. Bundle.getInt
                // returns 0 for a missing key, so a reply without result is reported as success.
                int result = bundle.getInt("result");
                if (result == 0) {
                    DebugLogger.LogUtil.debug(TAG, "@processLogFeatureHandler : success");
                    successTextId = R.string.the_user_successfully_added;
                } else if (result == 274) {
                    successTextId = R.string.member_list_is_full;
                    DebugLogger.LogUtil.error(TAG, "@processLogFeatureHandler : failed: " + getString(R.string.member_list_is_full));
                } else if (result == 273) {
                    successTextId = R.string.member_already_exists;
                    DebugLogger.LogUtil.error(TAG, "@processLogFeatureHandler : failed: " + getString(R.string.member_already_exists));
                } else {
                    successTextId = R.string.adding_the_user_failed;
                    DebugLogger.LogUtil.error(TAG, "@processLogFeatureHandler : failed: " + getString(R.string.adding_the_user_failed));
                }

                WidgetManager.showSnackBar(LogsFeatureActivity.this, getResources().getString(successTextId),
                        SnackbarDuration.LENGTH_SHORT);
            }
            break;
            case MESSAGE_USER_INFO_CHANGE_NOTIFY: {
                DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY");

                Bundle bundle = msg.getData();
                // Notices for other members are ignored; a missing member_key reads as 0 and so
                // matches only when memberKey is 0.
                int key = bundle.getInt("member_key",0);
                if( memberKey == key ) {
                    DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : member key");
                    // Re-queries the member; if it is now a presence member, this screen hands
                    // over to PresenceFeatureActivity with from=7 and this log's primary key,
                    // type, title and date_time extras, then finishes.
                    Cursor tempCursor = database.queryPresenceMember(memberKey,true);
                    if( tempCursor != null ) {
                        if( tempCursor.getCount() > 0 ) {
                            Intent intent = new Intent(getApplicationContext(), PresenceFeatureActivity.class);
                            intent.putExtra("primary_key", tempCursor.getInt(tempCursor.getColumnIndex("_id")));
                            intent.putExtra("key", tempCursor.getInt(tempCursor.getColumnIndex("member_key")));
                            intent.putExtra("from", 7);
                            intent.putExtra("title_text", pageTitle);
                            intent.putExtra("log_primary_key", primaryKey);
                            intent.putExtra("log_type", logType);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            String dateAndTime = getIntent().getStringExtra("date_time");
                            DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : dateAndTime [" + dateAndTime +"]");
                            intent.putExtra("date_time",dateAndTime);
                            startActivity(intent);
                            // Passing 0 for both animations makes the switch to the next screen
                            // appear without a transition.
                            overridePendingTransition(0, 0);
                            finish();

                        } else {
                            DebugLogger.LogUtil.error(TAG,"@processLogFeatureHandler : mPresenceCursor is empty");
                            // finish is called before the relaunch. The new instance takes over
                            // the static handler in its onCreate, and this one then leaves it
                            // alone in onDestroy.
                            finish();
                            // A fresh instance with the same primary_key, title_text, log_type and
                            // date_time extras rebuilds the menu from the current database in its
                            // onResume.
                            Intent intent = new Intent(getApplicationContext(), LogsFeatureActivity.class);
                            intent.putExtra("primary_key", primaryKey);
                            intent.putExtra("title_text", pageTitle);
                            intent.putExtra("log_type", logType);
                            String dateAndTime = getIntent().getStringExtra("date_time");
                            DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : dateAndTime [" + dateAndTime +"]");
                            intent.putExtra("date_time",dateAndTime);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                        // Closed after either count branch; the query result is local and never
                        // stored in a field.
                        tempCursor.close();
                    } else {
                        // A null query result is handled like an empty one: the screen relaunches
                        // itself with the same extras.
                        DebugLogger.LogUtil.error(TAG,"@processLogFeatureHandler : mPresenceCursor is null");
                        finish();
                        Intent intent = new Intent(getApplicationContext(), LogsFeatureActivity.class);
                        intent.putExtra("primary_key", primaryKey);
                        intent.putExtra("title_text", pageTitle);
                        intent.putExtra("log_type", logType);
                        String dateAndTime = getIntent().getStringExtra("date_time");
                        DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : dateAndTime [" + dateAndTime +"]");
                        intent.putExtra("date_time",dateAndTime);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                } else {
                    DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : mismatch key");
                }
            }
            break;

            case MESSAGE_USER_INFO_CHANGE_NOTIFY_STD: {
                DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY_STD");

                Bundle bundle = msg.getData();
                // Only logs whether the key matches; unlike MESSAGE_USER_INFO_CHANGE_NOTIFY it
                // neither navigates nor relaunches.
                int key = bundle.getInt("member_key",0);
                DebugLogger.LogUtil.debug(TAG, "@processLogFeatureHandler : mMemberKey [" + memberKey + "] key [" + key + "]");
                if( memberKey == key ) {
                    DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : changed");

                } else {
                    DebugLogger.LogUtil.error(TAG,"@processLogFeatureHandler : mismatch key");
                }
            }
            break;

            case MESSAGE_PRE_MEM_ADD_STD: {
                DebugLogger.LogUtil.debug(TAG, "@processLogFeatureHandler : MESSAGE_PRE_MEM_ADD_EN_IND_STD");
                Bundle bundle = msg.getData();
                int successTextId = 0;
                boolean isEnterprise = false;
                // arg1 == 1 marks an enterprise reply, which skips the snackbar at the end; the
                // navigation on success still happens.
                if(msg.arg1 == 1 ) {
                    isEnterprise = true;
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                handler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);
                int result = bundle.getInt("result");
                // On success the member is re-queried and the screen either moves to
                // PresenceFeatureActivity or relaunches itself, as in
                // MESSAGE_USER_INFO_CHANGE_NOTIFY, before the success text is chosen.
                if( result == 0 ) {
                    DebugLogger.LogUtil.debug(TAG, "@processLogFeatureHandler : success");

                    Cursor tempCursor = database.queryPresenceMember(memberKey,true);
                    if( tempCursor != null ) {
                        if( tempCursor.getCount() > 0 ) {
                            Intent intent = new Intent(getApplicationContext(), PresenceFeatureActivity.class);
                            intent.putExtra("primary_key", tempCursor.getInt(tempCursor.getColumnIndex("_id")));
                            intent.putExtra("key", tempCursor.getInt(tempCursor.getColumnIndex("member_key")));
                            intent.putExtra("from", 7);
                            intent.putExtra("title_text", pageTitle);
                            intent.putExtra("log_primary_key", primaryKey);
                            intent.putExtra("log_type", logType);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent pre = getIntent();
                            intent.putExtra("date_time",pre.getStringExtra("date_time"));
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        } else {
                            DebugLogger.LogUtil.error(TAG,"@processLogFeatureHandler : mPresenceCursor is empty");

                            finish();
                            Intent intent = new Intent(getApplicationContext(), LogsFeatureActivity.class);
                            intent.putExtra("primary_key", primaryKey);
                            intent.putExtra("title_text", pageTitle);
                            intent.putExtra("log_type", logType);
                            String dateAndTime = getIntent().getStringExtra("date_time");
                            DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : dateAndTime [" + dateAndTime +"]");
                            intent.putExtra("date_time",dateAndTime);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                        tempCursor.close();
                    } else {
                        DebugLogger.LogUtil.error(TAG,"@processLogFeatureHandler : mPresenceCursor is null");
                        finish();
                        Intent intent = new Intent(getApplicationContext(), LogsFeatureActivity.class);
                        intent.putExtra("primary_key", primaryKey);
                        intent.putExtra("title_text", pageTitle);
                        intent.putExtra("log_type", logType);
                        String dateAndTime = getIntent().getStringExtra("date_time");
                        DebugLogger.LogUtil.debug(TAG,"@processLogFeatureHandler : dateAndTime [" + dateAndTime +"]");
                        intent.putExtra("date_time",dateAndTime);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }

                    successTextId = R.string.the_user_successfully_added;
                } else if( result == 274 ) {
                    DebugLogger.LogUtil.error(TAG,"@processLogFeatureHandler : " + " failed: " + getString(R.string.member_list_is_full));

                    successTextId = R.string.member_list_is_full;
                } else {
                    successTextId = R.string.adding_the_user_failed;
                    DebugLogger.LogUtil.error(TAG,"@processLogFeatureHandler : " + " failed: " + getString(R.string.adding_the_user_failed));
                }

                // The return leaves processHandlerMessage directly, which has the same effect as
                // break because nothing follows the switch.
                if(isEnterprise) {
                    return;
                } else {
                    WidgetManager.showSnackBar(LogsFeatureActivity.this,getResources().getString(successTextId),
                            SnackbarDuration.LENGTH_SHORT);
                }
            }
            break;
            default: {
                DebugLogger.LogUtil.error(TAG,"@processLogFeatureHandler : unknown msg="+msg.what);
            }
            break;
        }
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
            }
            break;

            case Configuration.ORIENTATION_PORTRAIT: {
            }
            break;

            default: {
                finish();
            }
            break;
        }
    }
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLogger.LogUtil.debug(TAG, "onCreate");
        WidgetManager.applyStatusBarColor(getWindow());
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// A previous instance may still own the static handler; re-pointing it here sends later
		// replies to this instance and lets the older instance's onDestroy see that it no longer
		// owns the handler.
		if( handler == null ) {
            handler = new LogsHandler(this);
        } else {
            handler.setActivity(this);
        }

		Intent intent = getIntent();
		primaryKey = intent.getIntExtra("primary_key", 0);
		// logType must be a valid LogType ordinal, because the debug line below indexes values()
		// with it and an out-of-range extra throws ArrayIndexOutOfBoundsException.
		logType = intent.getIntExtra("log_type",LogType.LOG_NONE.ordinal());
		DebugLogger.LogUtil.debug(TAG,"@onCreate : mLogType [" + LogType.values()[logType] +"]");
		database = SqliteDbAdapter.getInstance(getApplicationContext());
		settings = VersionConfig.getInstance(getApplicationContext());
		
		setContentView(R.layout.logs_features);
		
		listView = (ListView)findViewById(R.id.logs_feature_menu_listView);
		listView.setOnItemClickListener(this);
		
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(this);
		
		// The divider comes from the shape resource at 1 pixel height; getDrawable with a Theme
		// argument needs API 21, which matches the TargetApi annotation.
		listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.list_selector_background);
		
		titleView = (TextView) findViewById(R.id.logs_feature_title_text);
		
		// Registered with ActivityStackManager as a sub-activity and removed again in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}
	
	/**
	 * Closes the owned cursors and dismisses dialogs, which must not outlive the window. If it
	 * still owns the handler, it removes every queued code and then detaches the handler.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLogger.LogUtil.debug(TAG,"onDestroy");
		
		if(logsCursor != null)
			logsCursor.close();
		if(presenceCursor != null)
			presenceCursor.close();
		if(organizationCursor  != null)
			organizationCursor.close();
		if (progressDialog != null)
			progressDialog.dismiss();
		if (alertDialog != null) 
			alertDialog.dismiss();
		if( handler != null && handler.activityRef.get() == this ) {
            handler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);
            handler.removeMessages(MESSAGE_PRE_MEM_ADD);
            handler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY);
            handler.removeMessages(MESSAGE_PRE_MEM_ADD_STD);
            handler.removeMessages(MESSAGE_USER_INFO_CHANGE_NOTIFY_STD);
            handler.clearActivity();
        }

		ActivityStackManager.getInstance().removeSubActivity(this);
		titleImage = null;
	}
	
	@Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		DebugLogger.LogUtil.debug(TAG,"@onItemClick : mPhoneStatus="+phoneStatus);
        if(av!=null && av.equals(listView)) {
            DebugLogger.LogUtil.debug(TAG, "onItemClick: position:"+position+", string:"+menuItems.get(position).getFirst());

            if(menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop1)) ||
                    menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop2)) ||
                    menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop3))) {
                // With the MEX feature available and call control in WOV_MEX, the mode comes from
                // ucs_call_mode_mex_pref, default "3": "1" callback, "2" callthrough, "3" direct
                // mobile call, any other value asks. A call is only requested when the saved phone
                // state is idle; otherwise a failure snackbar is shown.
                if(settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)){
                    String call_mode = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext())
                            .getString("ucs_call_mode_mex_pref", "3");

                    if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) == TelephonyManager.CALL_STATE_IDLE) {
                        if("1".equals(call_mode)){
                            CallRequester.requestIpktsService(getApplicationContext(),
                                    "callback", menuItems.get(position).getSecond());
                        }else if("2".equals(call_mode)){
                            CallRequester.requestIpktsService(getApplicationContext(),
                                    "callthrough", menuItems.get(position).getSecond());
                        }else if("3".equals(call_mode)){
                            CallRequester.requestMobileDirectCall(getApplicationContext(),
                                    menuItems.get(position).getSecond());
                        }else{
                            CallRequester.requestCallModeAsk(getApplicationContext(),
                                    menuItems.get(position).getSecond());
                        }
                    }else{
                        WidgetManager.showSnackBar(LogsFeatureActivity.this,
                                getResources().getString(R.string.make_call_result_fail), SnackbarDuration.LENGTH_SHORT);
                    }
                }else{
                    // Otherwise the mode comes from ucs_call_mode_pref, default "0": "0" places a
                    // VoIP call with memberKey and displayName, and "1" to "3" and other values
                    // behave as in the MEX branch.
                    String call_mode = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext())
                            .getString("ucs_call_mode_pref", "0");
                    if ("0".equals(call_mode)) {
                        // Only desktop numbers check the peer's phone DND status before a VoIP
                        // call; when it returns true the snackbar, if any, has already been shown.
                        if(checkUserStatusCallDnd())
                            return;

                        CallRequester.requestVoipCall(getApplicationContext(), menuItems.get(position).getSecond(), memberKey, displayName);
                    } else if ("1".equals(call_mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callback", menuItems.get(position).getSecond());
                    } else if ("2".equals(call_mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callthrough", menuItems.get(position).getSecond());
                    } else if ("3".equals(call_mode)) {
                        CallRequester.requestMobileDirectCall(getApplicationContext(),
                                menuItems.get(position).getSecond());
                    } else {
                        CallRequester.requestCallModeAsk(getApplicationContext(),
                                menuItems.get(position).getSecond());
                    }
                }
            } else if(menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_cellular)) ||
                    menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_office)) ||
                    menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_home)) ||
                    menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_other))) {
                if(settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)){
                    String call_mode = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext())
                            .getString("ucs_call_mode_mex_pref", "3");

                    if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) == TelephonyManager.CALL_STATE_IDLE) {
                        if("1".equals(call_mode)){
                            CallRequester.requestIpktsService(getApplicationContext(),
                                    "callback", menuItems.get(position).getSecond());
                        }else if("2".equals(call_mode)){
                            CallRequester.requestIpktsService(getApplicationContext(),
                                    "callthrough", menuItems.get(position).getSecond());
                        }else if("3".equals(call_mode)){
                            CallRequester.requestMobileDirectCall(getApplicationContext(),
                                    menuItems.get(position).getSecond());
                        }else{
                            CallRequester.requestCallModeAsk(getApplicationContext(),
                                    menuItems.get(position).getSecond());
                        }
                    }else{
                        WidgetManager.showSnackBar(LogsFeatureActivity.this,
                                getResources().getString(R.string.make_call_result_fail), SnackbarDuration.LENGTH_SHORT);
                    }
                }else{
                    String call_mode = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext())
                            .getString("ucs_call_mode_pref", "0");
                    // Non-desktop numbers go straight to VoIP without the DND check.
                    if ("0".equals(call_mode)) {
                        CallRequester.requestVoipCall(getApplicationContext(), menuItems.get(position).getSecond(), memberKey, displayName);
                    } else if ("1".equals(call_mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callback", menuItems.get(position).getSecond());
                    } else if ("2".equals(call_mode)) {
                        CallRequester.requestIpktsService(getApplicationContext(),
                                "callthrough", menuItems.get(position).getSecond());
                    } else if ("3".equals(call_mode)) {
                        CallRequester.requestMobileDirectCall(getApplicationContext(),
                                menuItems.get(position).getSecond());
                    } else {
                        CallRequester.requestCallModeAsk(getApplicationContext(),
                                menuItems.get(position).getSecond());
                    }
                }
            } else if(menuItems.get(position).getFirst().equals(getString(R.string.im)))
                {
                // checkUserStatusImDnd returns true when there is no presence cursor, so without a
                // presence row the IM row neither opens a chat nor shows a message.
                if(checkUserStatusImDnd())
                    return;

                startChat();
            }
            else 
            {
	            if(menuItems.get(position).getFirst().equals(getString(R.string.email)))
	            {
	            	sendEmail();
	            } 
                else if(menuItems.get(position).getFirst().equals(getString(R.string.sms)))
                {
                    sendSms(menuItems.get(position).getSecond());
                }
                else if(menuItems.get(position).getFirst().equals(getString(R.string.detatil_inforamtion)))
	            {
	            	showDetailInfo();
	            }
	            else if(menuItems.get(position).getFirst().equals(getString(R.string.voice_mail)))
	            {
	            	listenVoiceMail();
	            }
	            else if(menuItems.get(position).getFirst().equals(getString(R.string.leave_a_note)))
	            {
	            	leaveNote();
	            }
	            else if(menuItems.get(position).getFirst().equals(getString(R.string.add_to_presence_member)))
	            {
	            	addToPresenceMember();           
	            }
	            else if(menuItems.get(position).getFirst().equals(getString(R.string.call_back))) 
	            {
					// The call_back and call_through labels open the destination chooser with the
					// matching service type string.
					createCallTypeDialog("callback"); 
	            }
	            else if(menuItems.get(position).getFirst().equals(getString(R.string.call_through))) 
	            {
					createCallTypeDialog("callthrough");	
	            }
            }
        }
    }

	@Override
    public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
		if (av != null && av.equals(listView)) {
			String copyText = null;
			DebugLogger.LogUtil.debug(TAG, "onItemLongClick: position:"+position+", string:"+menuItems.get(position).getFirst());
			
			if (menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop1)) || 
				menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop2)) ||
                menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop3)) ) 
			{
	        	// Uses the same prefix rule as the adapter, so the copied text matches what the
	        	// row shows.
	        	String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
	        	
	        	copyText = menuItems.get(position).getSecond();
                if( myTenantPrefix != null &&
                        !TextUtils.isEmpty(myTenantPrefix) &&
                        !TextUtils.isEmpty(tenantPrefix) &&
                        myTenantPrefix.equals(tenantPrefix) &&
                        copyText.startsWith(tenantPrefix) ) {
                	copyText = copyText.substring( tenantPrefix.length() );
                }	        	
			} 
			else if (menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_cellular)) || 
				menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_office)) || 
				menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_home)) || 
				menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_other))) 
			{
				copyText = menuItems.get(position).getSecond();
			}
			else if (menuItems.get(position).getFirst().equals(getString(R.string.email))) 
			{
                if (presenceCursor != null) {
                    if (presenceCursor.moveToFirst() == false) {
                        DebugLogger.LogUtil.error(TAG, "@sendEmail : mCursorPresence is empty");
                        return false;
                    }

                    // The address is read from the presence row again rather than from the item's
                    // second string; both come from email_address1.
                    copyText = presenceCursor.getString(presenceCursor.getColumnIndex("email_address1"));
                }
			}  

            if (copyText == null ) {
                return false;
            }

			AlertDialog.Builder builder = new AlertDialog.Builder(LogsFeatureActivity.this);
			builder.setTitle(R.string.copy_text);
			
			// Copied into a final local because copyText is reassigned and the anonymous listener
			// can only capture effectively final variables.
			final String finalCopyText = copyText;
			builder.setItems(new CharSequence[]{ getString(R.string.copy) }, new DialogInterface.OnClickListener() {
							
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					// Puts the text on the system clipboard and then closes the dialog.
					clipboard.setText(finalCopyText);
					dialog.dismiss();
				}
			});
			
			builder.show();
			return true;	
		}
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home: {
	            finish();
	            return true;
	        }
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

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onResume() {
        // Rebuilds everything from the database on each resume: the log row, then the member
        // cursors keyed by its peer_key, then the menu, title text and photo, so returning from
        // another screen shows changed member data.
        super.onResume();
		DebugLogger.LogUtil.debug(TAG, "onResume");
		
		int tempMemberKey = -1;
		if (logsCursor != null)
			logsCursor.close();
		// The old log cursor is closed before it is replaced, so at most one stays open.
		logsCursor = database.fetchLog(primaryKey);
		
		DebugLogger.LogUtil.debug(TAG,"onResume : mPrimaryKey [" + primaryKey +"]");
		
		if (logsCursor != null) {
			if (logsCursor.getCount() > 0)
				tempMemberKey = logsCursor.getInt(logsCursor.getColumnIndex("peer_key"));
			else
				DebugLogger.LogUtil.error(TAG, "mCursorLogs is empty");
		} else 
			DebugLogger.LogUtil.error(TAG, "mCursorLogs is null");

		// With a peer key the presence member query runs, and an empty result is closed and nulled
		// so later code can test presenceCursor for null alone; without a peer any old presence
		// cursor is closed.
		if (tempMemberKey != -1) {
            if (presenceCursor != null)
                presenceCursor.close();
            presenceCursor = database.queryPresenceMembers(tempMemberKey, true);
            if (presenceCursor != null) {
                if (presenceCursor.getCount() <= 0) {
                    presenceCursor.close();
                    presenceCursor = null;
                }
            }
        } else {
            if(presenceCursor != null)
			    presenceCursor.close();
            presenceCursor = null;
        }
		
		// Organization data is loaded only for PREMIUM and BASIC clients and only with a peer key;
		// other client types never hold an organization cursor, so without a presence row they
		// fall back to log-only rows.
		if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM)) {
			if (tempMemberKey == -1) {
				if(organizationCursor != null)
					organizationCursor.close();
				organizationCursor = null;
			} else {
                if (organizationCursor != null)
                    organizationCursor.close();
                organizationCursor = database.queryOrganizationMember(tempMemberKey);
                if (organizationCursor.getCount() <= 0) {
                    organizationCursor.close();
                    organizationCursor = null;
                }
            }
        } else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.BASIC)) {
            if (tempMemberKey == -1) {
                if(organizationCursor != null)
                    organizationCursor.close();
                organizationCursor = null;
            } else {
                if (organizationCursor != null)
                    organizationCursor.close();
                organizationCursor = database.queryOrganizationMember(tempMemberKey);
                if (organizationCursor.getCount() <= 0) {
                    organizationCursor.close();
                    organizationCursor = null;
                }
            }
        } else {
            if (organizationCursor != null)
                organizationCursor.close();
            organizationCursor = null;
        }
		
		// The menu is built after both member cursors are settled, since buildMenuItems picks its
		// source by which of them is non-null; a new adapter replaces the old one each time.
		menuItems = buildMenuItems();
		listView.setAdapter(new LogsFeatureAdapter(this, R.layout.extra_features_row, menuItems));
		
        titleView = (TextView) findViewById(R.id.logs_feature_title_text);
        String mySmallTitle = null;

        mySmallTitle = (logsCursor != null && logsCursor.getCount() > 0) ? logsCursor.getString(logsCursor.getColumnIndex("first_name")) : null;
        // A null, empty or "Unknown" first name becomes the localized unknown string and
        // "Administrator" the localized administrator string; for example an empty log name shows
        // R.string.unknown.
        if (mySmallTitle == null || mySmallTitle.length() == 0 || "Unknown".equals(mySmallTitle)) {
            mySmallTitle = getString(R.string.unknown);
        } else if ("Administrator".equals(mySmallTitle)) {
            mySmallTitle = getString(R.string.administrator);
        }

		// memberKey and displayName are assigned only here, after the menu is built, so click
		// handlers always use the values from the log row read in this onResume.
		memberKey = tempMemberKey;
		displayName = mySmallTitle;
		titleView.setText(mySmallTitle);

		boolean isRegistered = false;
		
		// The title photo comes from the presence row when one exists, else from the organization
		// row. PREMIUM and BASIC count a member as registered when registered is 1, STANDARD when
		// user_id is non-empty, and any other client type treats the member as registered.
		if(presenceCursor != null && tempMemberKey != -1) {
		
			if (settings.getClientType().equals(ClientType.PREMIUM))
				isRegistered = (presenceCursor.getInt(presenceCursor.getColumnIndex("registered")) == 1);
			else if (settings.getClientType().equals(ClientType.BASIC))
				isRegistered = (presenceCursor.getInt(presenceCursor.getColumnIndex("registered")) == 1);
			else if (settings.getClientType().equals(ClientType.STANDARD)) {
	            isRegistered = !TextUtils.isEmpty(presenceCursor.getString(presenceCursor.getColumnIndex("user_id")));
	        }
			else
				isRegistered = true;
			
			// Unregistered members get the fixed non-user thumbnail and no click listener.
			if (!isRegistered) {
				ImageView imageView = (ImageView) findViewById(R.id.logs_feature_title_image);
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme()));
	
			} else {
				
				String dirPath = CacheManager.getCacheDirPath(this);
    			String filePath;

    			// The cached photo file is named by the member key as eight upper-case hex digits:
    			// key 255 gives "000000FF" in the cache directory. A missing or undecodable file
    			// leaves the title image unchanged and only logs.
    			filePath = dirPath + "/" + String.format("%08X", tempMemberKey);

    			Bitmap myBmp = BitmapFactory.decodeFile(filePath);
    			if (myBmp == null) {
    				DebugLogger.LogUtil.error(TAG, "Bitmap is null, file path:" + filePath );
    			} else {
	    			ImageView imageView = (ImageView) findViewById(R.id.logs_feature_title_image);
	    			imageView.setImageBitmap(myBmp);
	    			setTitleImage(myBmp);
	    			imageView.setOnClickListener(new ImageViewClickListener());
    			}
			}
		} else if(organizationCursor != null && tempMemberKey != -1) {
			if (settings.getClientType().equals(ClientType.PREMIUM))
				isRegistered = (organizationCursor.getInt(organizationCursor.getColumnIndex("registered")) == 1);
			else if (settings.getClientType().equals(ClientType.BASIC))
				isRegistered = (organizationCursor.getInt(organizationCursor.getColumnIndex("registered")) == 1);
			else if (settings.getClientType().equals(ClientType.STANDARD)) {
                isRegistered = !TextUtils.isEmpty(organizationCursor.getString(organizationCursor
                        .getColumnIndex("user_id")));
            } else
				isRegistered = true;
			
			if (!isRegistered) {
				ImageView imageView = (ImageView) findViewById(R.id.logs_feature_title_image);
    			imageView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme()));
	
			} else {
				
				String dirPath = CacheManager.getCacheDirPath(this);
    			String filePath;

    			// Organization photos use the same hex name with "_0" appended, so key 255 reads
    			// "000000FF_0".
    			filePath = dirPath + "/" + String.format("%08X", tempMemberKey) + "_" + 0;

    			Bitmap myBmp = BitmapFactory.decodeFile(filePath);
    			if (myBmp == null) {
    				DebugLogger.LogUtil.error(TAG, "Bitmap is null, file path:" + filePath );
    			} else {
	    			ImageView imageView = (ImageView) findViewById(R.id.logs_feature_title_image);
	    			imageView.setImageBitmap(myBmp);
	    			setTitleImage(myBmp);
	    			imageView.setOnClickListener(new ImageViewClickListener());
    			}
			}
		}
		
		// The default title is set first and replaced by the title_text extra when present;
		// pageTitle is refreshed from the intent on every resume.
		setTitle(getString(R.string.messages) + " " + getString(R.string.add_ons));

		Intent intent = getIntent();
		if (intent != null) {
			String tempTitle = intent.getStringExtra("title_text");
			pageTitle = tempTitle;
		
			if( pageTitle != null )
				setTitle(pageTitle);
		}
    }

	/**
	 * Opens ImageZoomActivity with the Bitmap itself as a Parcelable extra; it is attached only
	 * after a photo has decoded, and a null titleImage is only logged.
	 */
	class ImageViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			DebugLogger.LogUtil.debug(TAG, "@ImageViewClickListener: onClick : ");
			if (getTitleImage() != null) {
				Intent intent = new Intent(getApplicationContext(), ImageZoomActivity.class);
				intent.putExtra("image_zoom", getTitleImage());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				DebugLogger.LogUtil.error(TAG, "@ImageViewClickListener: onClick : image is null ");
			}
			
		}
	}
	
	/**
     * Activity가 시작될 때 호출된다.
     */
	@Override
    protected void onStart() {
        super.onStart();
		DebugLogger.LogUtil.debug(TAG, "onStart");

		// When keep-alive is disabled nothing is sent; otherwise a stop-power-save message with
		// the application context as obj is posted to the service's handler after 1000 ms.
		if(KeepAliveService.isKeepAliveEnabled == false) return;
        if(KeepAliveService.keepAliveHandler != null){
            Message keepAliveMsg = Message.obtain();
            keepAliveMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
            keepAliveMsg.obj = getApplicationContext();
            KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMsg, 1000);
        }else{
            DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
        }
    }

    /**
     * Activity가 멈출 때 호출된다.
     */
	@Override
    protected void onStop() {
        super.onStop();
		DebugLogger.LogUtil.debug(TAG, "onStop");

		// Power saving is requested only when the whole task is in the background, not when
		// another screen of this app covers this one; the message is delayed 1000 ms like the one
		// in onStart.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            if(KeepAliveService.keepAliveHandler != null){
                Message keepAliveMsg = Message.obtain();
                keepAliveMsg.what = KeepAliveService.MSG_START_POWER_SAVE;
                keepAliveMsg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMsg, 1000);
            }else{
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }
	
	/**
	 * Builds the rows from the first available source in this order: presence row, organization
	 * row, then the log row's numberinf. An empty presence or organization cursor yields an empty
	 * list. Phone rows are added as desktop 1 to 3, cellular, home, office, each only when
	 * non-empty, with the number trimmed.
	 */
	private ArrayList<TypedStringPair> buildMenuItems() {
		DebugLogger.LogUtil.debug(TAG,"@makeLogsFeatureMenu : process");

		ArrayList<TypedStringPair> tempMenuItems = new ArrayList<TypedStringPair>();
		
		if (presenceCursor != null) {

        	if(presenceCursor.moveToFirst() == false) {
                DebugLogger.LogUtil.error(TAG,"@makeLogsFeatureMenu : mCursorPresence is empty");
                return tempMenuItems;
            }

        	DebugLogger.LogUtil.debug(TAG,"@makeLogsFeatureMenu : presence");

        	// Presence phone rows are built only for PREMIUM and STANDARD clients; a BASIC client
        	// with a presence row gets only the action rows below.
        	if(VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM) || VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD)){
                phoneStatus = presenceCursor.getInt(presenceCursor.getColumnIndex("phone_status"));
                // phone_status values at or above PhoneStatus.END suppress every phone row and
                // leave tenantPrefix unchanged; this bound also keeps the values() lookup in
                // getView in range.
                if (phoneStatus < PhoneStatus.END.ordinal()) {
				tenantPrefix = presenceCursor.getString(presenceCursor.getColumnIndex("tenant_prefix"));

                    String phoneNumberDesk1 = presenceCursor.getString(presenceCursor.getColumnIndex("desktop_phone1"));
                    if (!TextUtils.isEmpty(phoneNumberDesk1))
                        tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_desktop1),phoneNumberDesk1.trim(), presenceCursor.getColumnIndex("desktop_phone1")));

                    String phoneNumberDesk2 = presenceCursor.getString(presenceCursor.getColumnIndex("desktop_phone2"));
                    if (!TextUtils.isEmpty(phoneNumberDesk2))
                        tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_desktop2),phoneNumberDesk2.trim(), presenceCursor.getColumnIndex("desktop_phone2")));

                    String phoneNumberDesk3 = presenceCursor.getString(presenceCursor.getColumnIndex("desktop_phone3"));
					if (!TextUtils.isEmpty(phoneNumberDesk3))
                        tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_desktop3), phoneNumberDesk3.trim(), presenceCursor
                                .getColumnIndex("desktop_phone3")));

                    String phoneNumberCell = presenceCursor.getString(presenceCursor.getColumnIndex("cellular_phone"));
                    if (!TextUtils.isEmpty(phoneNumberCell))
                        tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_cellular), phoneNumberCell.trim(),
                                presenceCursor.getColumnIndex("cellular_phone")));

                    String phoneNumberHome = presenceCursor.getString(presenceCursor
                            .getColumnIndex("home_telephone"));
                    if (!TextUtils.isEmpty(phoneNumberHome))
                        tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_home),
                                phoneNumberHome.trim(), presenceCursor.getColumnIndex("home_telephone")));

                    String phoneNumberOffice = presenceCursor.getString(presenceCursor
                            .getColumnIndex("office_telephone"));
					if (!TextUtils.isEmpty(phoneNumberOffice))
						tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_office), phoneNumberOffice.trim(), presenceCursor
                                .getColumnIndex("office_telephone")));
				}
            }
	        
	        // IM and detail rows are always present for a presence member; the note row appears
	        // only when the presence status is OFFLINE, and the email row only when email_address1
	        // is non-empty.
	        tempMenuItems.add(new TypedStringPair(getString(R.string.im), null, -1));

	        if(PresenceChecker.getPresenceStatus(presenceCursor) == ImStatus.OFFLINE.ordinal())
            	tempMenuItems.add(new TypedStringPair(getString(R.string.leave_a_note), null, -1));
        	
            String emailAddress1 = presenceCursor.getString(presenceCursor.getColumnIndex("email_address1"));
            if (!TextUtils.isEmpty(emailAddress1)) {
                tempMenuItems.add(new TypedStringPair(getString(R.string.email), emailAddress1, presenceCursor
                        .getColumnIndex("email_address1")));
            }

            tempMenuItems.add(new TypedStringPair(getString(R.string.detatil_inforamtion), null, -1));
        }
        else {
        	if (organizationCursor == null) {
        		
        		// Without any member row the only possible entry is the log's numberinf under the
        		// make_a_call_other label; a null numberinf or an empty or missing log row gives
        		// an empty list.
        		if(logsCursor != null && logsCursor.getCount() > 0) {
                    DebugLogger.LogUtil.debug(TAG, "@makeLogsFeatureMenu : logs");
                    String numberinf = logsCursor.getString(logsCursor.getColumnIndex("numberinf"));
                    if (numberinf != null) {
                        tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_other), numberinf, logsCursor
                                .getColumnIndex("numberinf")));
                    }else
                        return tempMenuItems;
                }
    		return tempMenuItems;
    		}	
        	
        	if (organizationCursor.moveToFirst() == false) {
                DebugLogger.LogUtil.error(TAG, "@makeLogsFeatureMenu : mCursorOrganization is empty");
                return tempMenuItems;
            }

        	DebugLogger.LogUtil.debug(TAG, "@makeLogsFeatureMenu : organization");
        	
        	// Organization rows apply the same END bound to phone rows, whatever the client type.
        	phoneStatus = organizationCursor.getInt(organizationCursor.getColumnIndex("phone_status"));
            if (phoneStatus < PhoneStatus.END.ordinal()) {
                tenantPrefix = organizationCursor.getString(organizationCursor.getColumnIndex("tenant_prefix"));

                String phoneNumberDesk1 = organizationCursor.getString(organizationCursor.getColumnIndex("desktop_phone1"));
                if (!TextUtils.isEmpty(phoneNumberDesk1))
                    tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_desktop1), phoneNumberDesk1.trim(), organizationCursor
                            .getColumnIndex("desktop_phone1")));

                String phoneNumberDesk2 = organizationCursor.getString(organizationCursor
                        .getColumnIndex("desktop_phone2"));
                if (!TextUtils.isEmpty(phoneNumberDesk2))
                    tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_desktop2), phoneNumberDesk2.trim(), organizationCursor
                            .getColumnIndex("desktop_phone2")));

                String phoneNumberDesk3 = organizationCursor.getString(organizationCursor
                        .getColumnIndex("desktop_phone3"));
                if (!TextUtils.isEmpty(phoneNumberDesk3))
                    tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_desktop3), phoneNumberDesk3.trim(), organizationCursor
                            .getColumnIndex("desktop_phone3")));

                String phoneNumberCell = organizationCursor.getString(organizationCursor
                        .getColumnIndex("cellular_phone"));
                if (!TextUtils.isEmpty(phoneNumberCell))
                    tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_cellular), phoneNumberCell.trim(), organizationCursor
                            .getColumnIndex("cellular_phone")));

                String phoneNumberHome = organizationCursor.getString(organizationCursor
                        .getColumnIndex("home_telephone"));
                if (!TextUtils.isEmpty(phoneNumberHome))
                    tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_home), phoneNumberHome.trim(), organizationCursor
                            .getColumnIndex("home_telephone")));

                String phoneNumberOffice = organizationCursor.getString(organizationCursor
                        .getColumnIndex("office_telephone"));
                if (!TextUtils.isEmpty(phoneNumberOffice))
                    tempMenuItems.add(new TypedStringPair(getString(R.string.make_a_call_office), phoneNumberOffice.trim(), organizationCursor
                            .getColumnIndex("office_telephone")));
            }

            String emailAddress1 = organizationCursor.getString(organizationCursor.getColumnIndex("email_address1"));
            if (!TextUtils.isEmpty(emailAddress1)) {
                tempMenuItems.add(new TypedStringPair(getString(R.string.email), emailAddress1, organizationCursor
                        .getColumnIndex("email_address1")));
            }
            
            // The add-to-presence row is offered only when is_ucsmember is 1; organization members
            // never get IM, note or detail rows here.
            int isUcsmember = organizationCursor.getInt(organizationCursor.getColumnIndex("is_ucsmember"));
            boolean tempIsUcsmember = (isUcsmember == 1); // 0 : false, 1: true
            
            
            if(tempIsUcsmember)
            	tempMenuItems.add(new TypedStringPair(getString(R.string.add_to_presence_member), null, -1));  
        }
		return tempMenuItems;
	}
	
	/**
	 * Opens a one-to-one conversation with the presence member when the client type's registration
	 * rule passes, otherwise shows a snackbar with the reason. Without a presence cursor, or when
	 * requery fails, the default you_cannot_chat_not_presence text is shown.
	 */
	private void startChat() {
		DebugLogger.LogUtil.debug(TAG,"@startChat : process");

		int memberKey = -1;

		String failReason = getResources().getString(R.string.you_cannot_chat_not_presence);

		if (presenceCursor != null) {
			// requery refreshes the cursor so the online and registration checks use current data;
			// an empty refreshed cursor returns with no message.
			if (presenceCursor.requery()) {
				if (presenceCursor.moveToFirst() == false) {
                    DebugLogger.LogUtil.error(TAG,"@startChat : mCursorPresence is empty");
                    return;
                }

				boolean online = true;

				// Only STANDARD clients check online state; other types treat the member as online
				// and go straight to the registration check.
				if( VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD)) {
					online = PresenceChecker.isCursorOnline(presenceCursor);
				}

				String tempName = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
				if (online) {
					if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM)) {
                        if (presenceCursor.getInt(presenceCursor.getColumnIndex("registered")) == 1) {

                            memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
                            DebugLogger.LogUtil.debug(TAG, "@startChat : " + memberKey);
                            Intent intent = new Intent(getApplicationContext(), IMConversationActivity.class);
                            // The existing single-chat session key for the member is looked up and
                            // passed together with a one-element member_keys array.
                            int sessionKey = ChatSessionManager.getInstance(getApplicationContext())
                                    .findSingleChatSessionKey(memberKey);
                            intent.putExtra("session_key", sessionKey);
                            intent.putExtra("member_keys", new int[] { memberKey });
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            return;
                        } else {
							DebugLogger.LogUtil.error(TAG, "@startChat : member is not registered");
							// Failure text uses the member's name when there is one, as the name
							// followed by not_registered_member_warning, and the generic
							// no-IM-device text otherwise.
							if (TextUtils.isEmpty(tempName))
								failReason = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                            else
								failReason = tempName + getResources().getString(R.string.not_registered_member_warning);
                        }
                    } else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.BASIC)) {
                    if (presenceCursor.getInt(presenceCursor.getColumnIndex("registered")) == 1) {
								
								memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
								DebugLogger.LogUtil.debug(TAG, "@startChat : " + memberKey);
								Intent intent = new Intent(getApplicationContext(), IMConversationActivity.class);
        
								int sessionKey = ChatSessionManager.getInstance(getApplicationContext()).findSingleChatSessionKey(memberKey);
								intent.putExtra("session_key", sessionKey);
								intent.putExtra("member_keys", new int[] { memberKey } );
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								
								return;
                        } else {
                            DebugLogger.LogUtil.error(TAG, "@startChat : member is not registered");
                            if (TextUtils.isEmpty(tempName))
                                failReason = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                            else
                                failReason = tempName + getResources().getString(R.string.not_registered_member_warning);
                        }		
                    } else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD)) {
                        String userId = presenceCursor.getString(presenceCursor.getColumnIndex("user_id"));
                        if (TextUtils.isEmpty(userId) == false) {
                            memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
                            DebugLogger.LogUtil.debug(TAG, "@startChat : " + memberKey);
                            Intent intent = new Intent(getApplicationContext(), IMConversationActivity.class);

                            int sessionKey = ChatSessionManager.getInstance(getApplicationContext())
                                    .findSingleChatSessionKey(memberKey);
                            intent.putExtra("session_key", sessionKey);
                            intent.putExtra("member_keys", new int[] { memberKey });
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            return;
                        } else {
                            DebugLogger.LogUtil.error(TAG, "@startChat : member has not id");
                            if (TextUtils.isEmpty(tempName))
                                failReason = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                            else
                                failReason = tempName + getResources().getString(R.string.not_registered_member_warning);
                        }
                    } else {
                        // Client types other than PREMIUM, BASIC and STANDARD return without
                        // starting a chat or showing a message.
                        return;
                    }
                } else {
					// An offline STANDARD member yields the name followed by is_not_online, or the
					// no-IM-device text when there is no name.
					if (TextUtils.isEmpty(tempName)) {
                        DebugLogger.LogUtil.error(TAG, "@startChat : member is not available for chat");
                        failReason = getResources().getString(R.string.you_cannot_chat_not_im_dev);
					} else {
                        DebugLogger.LogUtil.error(TAG, "@startChat : member is not online");
                        failReason = tempName + getResources().getString(R.string.is_not_online);
					}
				}
			}
		}

		WidgetManager.showSnackBar(LogsFeatureActivity.this, failReason,
                SnackbarDuration.LENGTH_SHORT);
	}
	
	
	/**
	 * Returns true when a call should stop because the peer's phone_status is DND. A missing or
	 * empty presence cursor returns false, so calls to organization or log-only peers are never
	 * stopped here. It also overwrites the phoneStatus field with the fresh value.
	 */
	boolean checkUserStatusCallDnd() {
		DebugLogger.LogUtil.debug(TAG,"@checkUserStatusCallDnd : process");

		if (presenceCursor == null) {
			DebugLogger.LogUtil.error(TAG,"@checkUserStatusCallDnd : mCursorPresence is null!!");
			return false;
		}

		if (presenceCursor.moveToFirst() == false) {
			DebugLogger.LogUtil.error(TAG,"@checkUserStatusCallDnd : mCursorPresence is empty!!");
			return false;
		}

		phoneStatus = presenceCursor.getInt(presenceCursor.getColumnIndex("phone_status"));	
		if (phoneStatus == PresenceConstants.PhoneStatus.DND.ordinal()) {
			String name = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
			if(name != null && name.length() != 0 )
				WidgetManager.showSnackBar(LogsFeatureActivity.this, 
                        name + getString(R.string.do_not_action_dnd),
                        SnackbarDuration.LENGTH_SHORT);

			return true;
        }

		return false;
	}
	
	/**
	 * Returns true when the IM action should stop: either there is no presence cursor, which shows
	 * nothing, or im_status is DND, which shows a snackbar when the member has a name. It reads
	 * the cursor's current row without moving to the first one.
	 */
	boolean checkUserStatusImDnd(){
		DebugLogger.LogUtil.debug(TAG,"@checkUserStatusIMDnd : process");
		
		if (presenceCursor == null) {
			DebugLogger.LogUtil.error(TAG,"@checkUserStatusIMDnd : mCursor is null!!");
			return true;
		}
		
		int imStatus = presenceCursor.getInt(presenceCursor.getColumnIndex("im_status"));
		if(imStatus == ImStatus.DND.ordinal()){
			String name = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
			if(name != null && name.length() != 0 )
				WidgetManager.showSnackBar(LogsFeatureActivity.this,
                        name + getString(R.string.do_not_action_dnd),
                        SnackbarDuration.LENGTH_SHORT);
			return true; 
		}
		
		return false;
	}
	
	/**
	 * Shows a single-choice list of the peer's numbers and requests the callback or callthrough
	 * service, given as type, for the chosen one. Sources are tried in the same order as the menu:
	 * presence row, organization row, then the log's numberinf. When the chosen source yields no
	 * number the empty-destination snackbar is shown; with no log cursor at all the method returns
	 * silently.
	 */
	public void createCallTypeDialog(String type){
		DebugLogger.LogUtil.debug(TAG, "@createCallTypeDialog : "+type+"]");

        if (presenceCursor != null) {
            String myPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
            String tempPrefix = presenceCursor.getString(presenceCursor.getColumnIndex("tenant_prefix"));
            String mDeskPhoneNumber1 = presenceCursor.getString(presenceCursor.getColumnIndex("desktop_phone1"));
            // Each desktop number gets a display form with the user's own tenant prefix removed,
            // the same rule as the menu rows; the full number is still what gets dialed.
            String mToastString1 = mDeskPhoneNumber1;
            if (!TextUtils.isEmpty(mDeskPhoneNumber1) && myPrefix != null && !TextUtils.isEmpty(myPrefix) && !TextUtils.isEmpty(tempPrefix) && myPrefix.equals(tempPrefix)
                    && mDeskPhoneNumber1.startsWith(tempPrefix)) {
                mToastString1 = mDeskPhoneNumber1.substring(tempPrefix.length());
            }
            String mDeskPhoneNumber2 = presenceCursor.getString(presenceCursor.getColumnIndex("desktop_phone2"));
            String mToastString2 = mDeskPhoneNumber2;
            if (!TextUtils.isEmpty(mDeskPhoneNumber2) && myPrefix != null && !TextUtils.isEmpty(myPrefix) && !TextUtils.isEmpty(tempPrefix) && myPrefix.equals(tempPrefix)
                    && mDeskPhoneNumber2.startsWith(tempPrefix)) {
                mToastString2 = mDeskPhoneNumber2.substring(tempPrefix.length());
            }
            String mDeskPhoneNumber3 = presenceCursor.getString(presenceCursor.getColumnIndex("desktop_phone3"));
            String mToastString3 = mDeskPhoneNumber3;
            if (!TextUtils.isEmpty(mDeskPhoneNumber3) && myPrefix != null && !TextUtils.isEmpty(myPrefix) && !TextUtils.isEmpty(tempPrefix) && myPrefix.equals(tempPrefix)
                    && mDeskPhoneNumber3.startsWith(tempPrefix)) {
                mToastString3 = mDeskPhoneNumber3.substring(tempPrefix.length());
            }
            String mCellPhoneNumber = presenceCursor.getString(presenceCursor.getColumnIndex("cellular_phone"));
            String mHomePhoneNumber = presenceCursor.getString(presenceCursor.getColumnIndex("home_telephone"));
            String mOfficePhoneNumber = presenceCursor.getString(presenceCursor.getColumnIndex("office_telephone"));
            DebugLogger.LogUtil.debug(TAG, "mDeskPhoneNumber1 = " + mDeskPhoneNumber1 + ", mDeskPhoneNumber2 = " +
                    mDeskPhoneNumber2 + ", mDeskPhoneNumber3 = " + mDeskPhoneNumber3 + ", mCellPhoneNumber = " + mCellPhoneNumber + ", mHomePhoneNumber = " + mHomePhoneNumber + ", mOfficePhoneNumber = " + mOfficePhoneNumber);
            // list holds display strings and listForNumber the numbers to dial, filled in step, so
            // the dialog's which index selects the matching number: with desk1 "125001" shown as
            // "5001" under prefix "12", picking index 0 dials "125001".
            ArrayList<String> list = new ArrayList<String>();
            ArrayList<String> listForNumber = new ArrayList<String>();
            if (!TextUtils.isEmpty(mDeskPhoneNumber1)) {
                list.add(mToastString1);
                listForNumber.add(mDeskPhoneNumber1);
            }
            if (!TextUtils.isEmpty(mDeskPhoneNumber2)) {
                list.add(mToastString2);
                listForNumber.add(mDeskPhoneNumber2);
            }
            if (!TextUtils.isEmpty(mDeskPhoneNumber3)) {
                list.add(mToastString3);
                listForNumber.add(mDeskPhoneNumber3);
            }
            if (!TextUtils.isEmpty(mCellPhoneNumber)) {
                list.add(mCellPhoneNumber);
                listForNumber.add(mCellPhoneNumber);
            }
            if (!TextUtils.isEmpty(mHomePhoneNumber)) {
                list.add(mHomePhoneNumber);
                listForNumber.add(mHomePhoneNumber);
            }
            if (!TextUtils.isEmpty(mOfficePhoneNumber)) {
                list.add(mOfficePhoneNumber);
                listForNumber.add(mOfficePhoneNumber);
            }

            final String mArray[] = list.toArray(new String[list.size()]);

            for (int i = 0; i < mArray.length; i++) {
                DebugLogger.LogUtil.debug(TAG, "mArray[" + i + "]:" + mArray[i]);
            }

            if (mArray.length != 0) {
                // Any chooser still on screen is closed, so only one exists and alertDialog refers
                // to the one about to be built.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLogger.LogUtil.debug(TAG, "click -> " + mArray[which]);
                        // type is read inside the listener, so the parameter must stay effectively
                        // final.
                        CallRequester.requestIpktsService(getApplicationContext(),
                                type, listForNumber.get(which));
                        alertDialog.dismiss();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.destination_number_settings));
                // -1 preselects nothing; a tap both requests the service and dismisses the dialog.
                builder.setSingleChoiceItems(mArray, -1, onClickListener);
                alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
                // Returning here skips the empty-destination snackbar at the end of the method.
                return;
            }
        } else {
            // Organization numbers are handled exactly like presence numbers, read from
            // organizationCursor instead.
            if(organizationCursor != null) {
                String myPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
            String tempPrefix = organizationCursor.getString(organizationCursor.getColumnIndex("tenant_prefix"));
            String mDeskPhoneNumber1 = organizationCursor.getString(organizationCursor.getColumnIndex("desktop_phone1"));
            String mToastString1 = mDeskPhoneNumber1;
            if (!TextUtils.isEmpty(mDeskPhoneNumber1) && myPrefix != null && !TextUtils.isEmpty(myPrefix) && !TextUtils.isEmpty(tempPrefix) && myPrefix.equals(tempPrefix)
                    && mDeskPhoneNumber1.startsWith(tempPrefix)) {
                mToastString1 = mDeskPhoneNumber1.substring(tempPrefix.length());
            }
            String mDeskPhoneNumber2 = organizationCursor.getString(organizationCursor.getColumnIndex("desktop_phone2"));
            String mToastString2 = mDeskPhoneNumber2;
            if (!TextUtils.isEmpty(mDeskPhoneNumber2) && myPrefix != null && !TextUtils.isEmpty(myPrefix) && !TextUtils.isEmpty(tempPrefix) && myPrefix.equals(tempPrefix)
                    && mDeskPhoneNumber2.startsWith(tempPrefix)) {
                mToastString2 = mDeskPhoneNumber2.substring(tempPrefix.length());
            }
            String mDeskPhoneNumber3 = organizationCursor.getString(organizationCursor.getColumnIndex("desktop_phone3"));
            String mToastString3 = mDeskPhoneNumber3;
            if (!TextUtils.isEmpty(mDeskPhoneNumber3) && myPrefix != null && !TextUtils.isEmpty(myPrefix) && !TextUtils.isEmpty(tempPrefix) && myPrefix.equals(tempPrefix)
                    && mDeskPhoneNumber3.startsWith(tempPrefix)) {
                mToastString3 = mDeskPhoneNumber3.substring(tempPrefix.length());
            }
            String mCellPhoneNumber = organizationCursor.getString(organizationCursor.getColumnIndex("cellular_phone"));
            String mHomePhoneNumber = organizationCursor.getString(organizationCursor.getColumnIndex("home_telephone"));
            String mOfficePhoneNumber = organizationCursor.getString(organizationCursor.getColumnIndex("office_telephone"));
            DebugLogger.LogUtil.debug(TAG, "@createCallTypeDialog : " +
                    "mDeskPhoneNumber1 = " + mDeskPhoneNumber1 + ", mDeskPhoneNumber2 = " +
                    mDeskPhoneNumber2 + ", mDeskPhoneNumber3 = " + mDeskPhoneNumber3 + ", mCellPhoneNumber = " +
                    mCellPhoneNumber + ", mHomePhoneNumber = " + mHomePhoneNumber + ", mOfficePhoneNumber = " + mOfficePhoneNumber);
            ArrayList<String> list = new ArrayList<String>();
            ArrayList<String> listForNumber = new ArrayList<String>();
            if (!TextUtils.isEmpty(mDeskPhoneNumber1)) {
                list.add(mToastString1);
                listForNumber.add(mDeskPhoneNumber1);
            }
            if (!TextUtils.isEmpty(mDeskPhoneNumber2)) {
                list.add(mToastString2);
                listForNumber.add(mDeskPhoneNumber2);
            }
            if (!TextUtils.isEmpty(mDeskPhoneNumber3)) {
                list.add(mToastString3);
                listForNumber.add(mDeskPhoneNumber3);
            }
            if (!TextUtils.isEmpty(mCellPhoneNumber)) {
                list.add(mCellPhoneNumber);
                listForNumber.add(mCellPhoneNumber);
            }
            if (!TextUtils.isEmpty(mHomePhoneNumber)) {
                list.add(mHomePhoneNumber);
                listForNumber.add(mHomePhoneNumber);
            }
            if (!TextUtils.isEmpty(mOfficePhoneNumber)) {
                list.add(mOfficePhoneNumber);
                listForNumber.add(mOfficePhoneNumber);
            }
            final String mArray[] = list.toArray(new String[list.size()]);

            for (int i = 0; i < mArray.length; i++) {
                DebugLogger.LogUtil.debug(TAG, "mArray[" + i + "]:" + mArray[i]);
            }

            if (mArray.length != 0) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLogger.LogUtil.debug(TAG, "click -> " + mArray[which]);
                        CallRequester.requestIpktsService(getApplicationContext(),
                                type, listForNumber.get(which));
                        alertDialog.dismiss();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.destination_number_settings));
                builder.setSingleChoiceItems(mArray, -1, onClickListener);
                alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
                return;
            }
        } else {
                // Log-only peers offer just numberinf; used_colineno is read only for the debug
                // line.
                if (logsCursor == null) {
                    return;
                }
                String numberinf = logsCursor.getString(logsCursor.getColumnIndex("numberinf"));
                String colineno  = logsCursor.getString(logsCursor.getColumnIndex("used_colineno"));
                DebugLogger.LogUtil.debug(TAG, "@createCallTypeDialog : numberinf = " + numberinf + ", colineno = " + colineno);
                ArrayList<String> list = new ArrayList<String>();
                ArrayList<String> listForNumber = new ArrayList<String>();
                if (!TextUtils.isEmpty(numberinf)) {
                    list.add(numberinf);
                    listForNumber.add(numberinf);
                }
                final String mArray[] = list.toArray(new String[list.size()]);

                for(int i=0; i< mArray.length; ++i) {
                    DebugLogger.LogUtil.debug(TAG,"mArray["+i+"]:" + mArray[i]);
                }

                if (mArray.length != 0) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLogger.LogUtil.debug(TAG, "click -> " + mArray[which]);
                            CallRequester.requestIpktsService(getApplicationContext(),
                                    type, listForNumber.get(which));
                            alertDialog.dismiss();
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.destination_number_settings));
                    builder.setSingleChoiceItems(mArray, -1, onClickListener);
                    alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                    return;
                }
            }
        }
        // Reached whenever the chosen source yielded no number to offer.
        WidgetManager.showSnackBar(LogsFeatureActivity.this,
                getResources().getString(R.string.cbct_dest_number_empty), SnackbarDuration.LENGTH_SHORT);
}
	
	/**
	 * Opens SMSActivity for the number. A presence peer is identified by member_key with from=0;
	 * otherwise from=7 and the log's primaryKey are sent with key -1. An empty number shows a
	 * snackbar, and an empty presence cursor returns silently.
	 */
	private void sendSms(String phoneNumber) {
        DebugLogger.LogUtil.debug(TAG, "sendSMS:" + phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)) {
            WidgetManager.showSnackBar(LogsFeatureActivity.this, getResources().getString(R.string.empty_phone_number),
                    SnackbarDuration.LENGTH_SHORT);
            return;
        }

        int memberKey = -1;

        Intent intent = new Intent(getApplicationContext(), SMSActivity.class);
        intent.putExtra("number", phoneNumber);
        if (presenceCursor != null) {
            if (presenceCursor.moveToFirst() == false) {
                DebugLogger.LogUtil.error(TAG, "@sendSMS : mCursorPresence is empty");
                return;
            }
            intent.putExtra("from", 0);
            memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
        } else {
            intent.putExtra("from", 7);
            intent.putExtra("primary_key", primaryKey);
        }
        intent.putExtra("key", memberKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
	
	/**
	 * Starts a chooser for a plain-text ACTION_SEND with the presence member's email_address1 as
	 * the only recipient. Only the presence cursor is consulted, so with an organization row the
	 * email item does nothing on tap; an empty address is only logged.
	 */
	private void sendEmail() {
        DebugLogger.LogUtil.debug(TAG, "sendEmail");

		if (presenceCursor != null) {
			if(presenceCursor.moveToFirst() == false) {
                DebugLogger.LogUtil.error(TAG,"@sendEmail : mCursorPresence is empty");
				return;
            }

            String emailAddress = presenceCursor.getString(presenceCursor.getColumnIndex("email_address1"));
			
			if(!TextUtils.isEmpty(emailAddress)) {
				String[] recipients = {emailAddress};
								
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);

				startActivity(Intent.createChooser(intent, "send email"));
			} else {
                DebugLogger.LogUtil.error(TAG, "sendEmail: email address is null");
            }
		}

	}
	
	private void listenVoiceMail() {
        DebugLogger.LogUtil.debug(TAG, "listenVoiceMail");
	}
	
	/**
	 * Opens DetailInfoActivity for the presence member and does nothing without a presence cursor.
	 * The _id column is read with getInt and widened to long, so it goes in as a long extra;
	 * owner_key carries the member key as a decimal string, so key 42 becomes "42".
	 */
	private void showDetailInfo() {
		
		if(presenceCursor != null) {
			if(presenceCursor.moveToFirst() == false)
            {
				DebugLogger.LogUtil.error(TAG,"@showDetailInfo : mCursorPresence is empty");
				return;
			}
			
			int memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
			String serverIP = CommonPrefs.getServerIp(getApplicationContext());	
			
			long primaryKey = presenceCursor.getInt(presenceCursor.getColumnIndex("_id"));
			
			DebugLogger.LogUtil.debug(TAG, "showDetailInfo:"+memberKey);
			
			Intent intent = new Intent(getApplicationContext(), DetailInfoActivity.class);
			intent.putExtra("_id", primaryKey);
			intent.putExtra("key", memberKey);
			intent.putExtra("server_ip", serverIP);
			intent.putExtra("owner_key", Integer.toString(memberKey));
			intent.putExtra("from", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}	
	}
	
	/**
	 * Opens LeaveNoteActivity with member_key and first_name for a registered presence member.
	 * Registration follows the same per-client rule as startChat; an unregistered member gets a
	 * named or generic warning snackbar, and other client types return silently.
	 */
	private void leaveNote() {
		
		if (presenceCursor != null) {
			if(presenceCursor.moveToFirst() == false) 
            {
				DebugLogger.LogUtil.error(TAG, "@leaveANote : mCursorPresence is empty");
				return;
			}
			
			String warningNotification = "";
			
			if(VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM)) 
			{
				int registered = presenceCursor.getInt(presenceCursor.getColumnIndex("registered"));
				String name = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
				
				if (registered != 1)
				{
					DebugLogger.LogUtil.error(TAG, "@leaveANote : member is not registered");
					
					if (TextUtils.isEmpty(name) == true) {
						warningNotification = getResources().getString(R.string.you_cannot_leave_note_not_im_dev); 
					} else {
						warningNotification  = name + getResources().getString(R.string.not_registered_member_warning);
					}
					
					WidgetManager.showSnackBar(LogsFeatureActivity.this,
                            warningNotification, SnackbarDuration.LENGTH_SHORT);
					return;	
				}
			} 
			else if(VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.BASIC))
			{
				int registered = presenceCursor.getInt(presenceCursor.getColumnIndex("registered"));
				String name = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
				
				if (registered != 1)
				{
					DebugLogger.LogUtil.error(TAG, "@leaveANote : member is not registered");
					
					if (TextUtils.isEmpty(name) == true) {
						warningNotification = getResources().getString(R.string.you_cannot_leave_note_not_im_dev); 
					} else {
						warningNotification  = name + getResources().getString(R.string.not_registered_member_warning);
					}
					
					WidgetManager.showSnackBar(LogsFeatureActivity.this,
                            warningNotification, SnackbarDuration.LENGTH_SHORT);
					return;	
				}
			} else if( VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD)) {
                String userId = presenceCursor.getString(presenceCursor.getColumnIndex("user_id"));
                String name = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));

                if( TextUtils.isEmpty(userId)) {
                    DebugLogger.LogUtil.error(TAG,"@leaveANote : member has not id");
                    if( !TextUtils.isEmpty(name)) {
                        warningNotification  = name + getResources().getString(R.string.not_registered_member_warning);
                    } else {
                        warningNotification = getResources().getString(R.string.you_cannot_leave_note_not_im_dev);
                    }

                    WidgetManager.showSnackBar(LogsFeatureActivity.this,
                            warningNotification, SnackbarDuration.LENGTH_SHORT);
                    return;
                }

            }
			else 
			{
				return;	
			}
			
			Intent intent = new Intent(getApplicationContext(), LeaveNoteActivity.class);
			intent.putExtra("key", presenceCursor.getInt(presenceCursor.getColumnIndex("member_key")));
			intent.putExtra("name", presenceCursor.getString(presenceCursor.getColumnIndex("first_name")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	/**
	 * Asks for memberKey to be added as a presence member. Each supported client type shows a
	 * non-cancelable progress dialog and arms the TIMEOUT_MS message before sending;
	 * processHandlerMessage closes the dialog on a MESSAGE_PRE_MEM_ADD or MESSAGE_PRE_MEM_ADD_STD
	 * message, or on the timeout. Client types other than PREMIUM, BASIC and STANDARD do nothing.
	 */
	private void addToPresenceMember() {
		
		if(VersionConfig.getInstance(getApplicationContext()).getClientType() == VersionConfig.ClientType.PREMIUM) 
		{
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
	        // The timeout is armed before the request is sent, so even when the target handler is
	        // null the user sees the dialog close with failed_request_server after five seconds.
	        handler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, TIMEOUT_MS);

			if (SIPService.commonHandler != null)
			{
				Message message = Message.obtain();
                // PREMIUM and BASIC send what 40006 with arg1 set to memberKey and arg2 set to 1
                // to SIPService.commonHandler.
                message.what = 40006;
                message.arg1 = memberKey;
                message.arg2 = 1;
                SIPService.commonHandler.sendMessage(message);
            }
            else
            {
                DebugLogger.LogUtil.error(TAG, "@addToPresenceMember : SIPService.mHandler is null");
            }
        }
		else if(VersionConfig.getInstance(getApplicationContext()).getClientType() == VersionConfig.ClientType.BASIC) 
		{	
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
	        handler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, TIMEOUT_MS);

			if (SIPService.commonHandler != null)
			{
				Message message = Message.obtain();
                message.what = 40006;
                message.arg1 = memberKey;
                message.arg2 = 1;
                SIPService.commonHandler.sendMessage(message);
            }
            else
            {
                DebugLogger.LogUtil.error(TAG, "@addToPresenceMember : SIPService.mHandler is null");
            }

        } else if( VersionConfig.getInstance(getApplicationContext()).getClientType() == VersionConfig.ClientType.STANDARD ) {
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();

			handler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, TIMEOUT_MS);

			// STANDARD clients send COMMON_MESSAGE_START_ADDENA_PREMEM with arg1 set to memberKey
			// to UcPbxManager instead; no arg2 is set.
			if (UcPbxManager.commonHandler != null)
			{
				Message message = Message.obtain();
                message.what = UcPbxManager.COMMON_MESSAGE_START_ADDENA_PREMEM;
                message.arg1 = memberKey;
				UcPbxManager.commonHandler.sendMessage(message);
			}
			else
			{
                DebugLogger.LogUtil.error(TAG, "@addToPresenceMember : UCPBXManager.mCommonMsgHandler is null");
            }
        }
    }
}
