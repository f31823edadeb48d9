/*
 * Shows the signed-in user's profile, read from CommonPrefs, and lets the user edit single fields
 * and the status message, or start a password change. For client types other than STANDARD,
 * onCreate posts a request code to SIPService.commonHandler and arms a 5-second timeout on its own
 * handler; the reply says which fields may be edited, and setMyInfoView then redraws each row as
 * enabled or greyed. An edit dialog keeps the pending key and value in fields and sends them to
 * the SIP or PBX handler. The matching reply writes the value locally only when its result is 0.
 * Replies and timeouts go through MyInfoHandler, which holds the activity weakly and calls
 * processMyInfoHandler, the only place that acts on them.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.filter.ByteLengthFilter;
import com.caltenix.util.filter.LanguageFilter;
import com.nispok.snackbar.Snackbar.SnackbarDuration;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Runs on the main thread. Its dialogs, timeout messages and reply handling share the dialog,
 * progressDialog, todayMessage, myInfoKey and myInfoValue fields, so one request's state can be
 * overwritten by the next.
 */
public class MyInfoActivity extends Activity {

	private static final String	TAG 								= "MyInfoActivity";

	/**
	 * Codes 0, 2 and 3 are timeouts. Each is posted to myInfoHandler with a REQUEST_TIMEOUT delay
	 * when a request goes out, and the matching reply removes it again, so it only fires when no
	 * reply has come in time.
	 */
	private static final int	MESSAGE_FAILED_TODAY_MSG_CHANGE 	= 0;
	private static final int	MESSAGE_FAILED_EDITABLE_USER_INFO 	= 2;
	private static final int	MESSAGE_FAILED_MY_INFO_CHG 			= 3;
	/**
	 * Delay in milliseconds for sendEmptyMessageDelayed, so a request is treated as failed after
	 * five seconds without a reply.
	 */
	private static final int	REQUEST_TIMEOUT 					= 5000;
	/**
	 * Codes 10 to 18 are public so they can be used from outside this class; processMyInfoHandler
	 * dispatches each one, and onDestroy removes all of them together with the timeout codes.
	 */
	public static final int		MESSAGE_TODAY_MESSAGE_CHANGE_IND 	= 10;
	public static final int		MESSAGE_EDITABLE_USERINFO_IND 		= 12;
	public static final int		MESSAGE_MY_INFO_CHANGE_IND 			= 13;
	public static final int		MESSAGE_TODAY_MESSAGE_CHANGE_IND_STD 	= 14;
	public static final int		MESSAGE_SIP_RELOGIN_RESULT 			= 16;
	public static final int		MESSAGE_MY_INFO_CHANGE_NOTIFY 		= 17;
	public static final int		MESSAGE_MY_INFO_CHANGE_NOTIFY_STD 	= 18;
	/**
	 * Singleton adapter set in onCreate; used for the department lookup and for storing the status
	 * message on the login user's row.
	 */
	private SqliteDbAdapter 	database 						= null;		

	private Context 			appContext;													
	/**
	 * Holds the client type, which decides which rows are visible, the status message byte limit,
	 * and whether edits go to SIPService, UcPbxManager or nowhere.
	 */
	private VersionConfig 		license 						= null;		

	/**
	 * Static so it outlives one activity instance; onCreate either creates it or rebinds it to the
	 * new instance with resetActivity.
	 */
	public static MyInfoHandler myInfoHandler;
	/**
	 * The editable flags start false and change only when MESSAGE_EDITABLE_USERINFO_IND arrives
	 * with result 0; setMyInfoView reads them to enable or grey out each row.
	 */
	private boolean 			firstNameEditable 				= false;	
	private boolean 			nickNameEditable 				= false;	
	private boolean 			station2Editable 				= false;	
	private boolean 			station3Editable 				= false;	
	private boolean 			cellPhoneEditable 				= false;	
	private boolean 			emailEditable 					= false;	
	private boolean 			homePhoneEditable 				= false;	
	private boolean 			homeAddrEditable 				= false;	
	private boolean 			officeNameEditable 				= false;	
	private boolean 			officeDeptEditable 				= false;	
	private boolean 			officePhoneEditable 			= false;	
	private boolean 			officeFaxEditable 				= false;	
	private boolean 			officeAddrEditable 				= false;	

	/**
	 * The Back key sets this to false so the cancel listener skips toggling the keyboard; the
	 * cancel listener sets it back to true after each cancel.
	 */
	private boolean 			softInputToggle 				= true;		
	/**
	 * At most one dialog is kept here. Each request method dismisses an open one before replacing
	 * it, and the button and cancel listeners reach the dialog through this field, so they act on
	 * whichever dialog was assigned last.
	 */
	private AlertDialog 		dialog 							= null;		
	/**
	 * Non-cancelable wait indicator; closed by the matching reply, the timeout, or onDestroy.
	 */
	private ProgressDialog 		progressDialog 					= null;		
	/**
	 * Trimmed status message kept between the OK click and the server reply; it is written to
	 * prefs and the database only on success.
	 */
	private String 				todayMessage;
	/**
	 * Key and value of the last field edit, set on OK and read when MESSAGE_MY_INFO_CHANGE_IND
	 * arrives. If two requests overlap, the reply stores the values of the later one.
	 */
	private short 				myInfoKey;									
	private String 				myInfoValue;								
	/**
	 * Set in onCreate and handed to ByteLengthFilter and LanguageFilter, so length limits are
	 * counted in bytes of this charset rather than in characters.
	 */
	private Charset 			charset;									

	/**
	 * Maps clicked view ids to actions. Each field row passes a short key, and that same key picks
	 * the title, limit and current value in requestMyInfoChange and the preference setter in
	 * processMyInfoHandler. A new field needs an entry in all three places.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_info_picture_layout:
				// CLEAR_TOP together with SINGLE_TOP lets an existing PictureSettingActivity in
				// the task receive this intent instead of a second copy being stacked on it.
				Intent pictureIntent = new Intent(
						getApplicationContext(), PictureSettingActivity.class);
				pictureIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(pictureIntent);
				break;
			case R.id.my_info_password_btn:
				requestPasswordChange();
				break;
			case R.id.my_info_today_msg_edit:
				requestTodayMsgChange();
				break;
			case R.id.my_info_name:
				// The literal key is the only link between this row and the branches that load and
				// save its value; it must match those branches exactly.
				requestMyInfoChange((short) 3330);
				break;
			case R.id.my_info_alias:
				requestMyInfoChange((short) 3333);
				break;
			case R.id.my_info_mobile_edit:
				requestMyInfoChange((short) 3366);
				break;
			case R.id.my_info_office_edit:
				requestMyInfoChange((short) 3370);
				break;
			case R.id.my_info_office_fax_edit:
				requestMyInfoChange((short) 3371);
				break;
			case R.id.my_info_office_name_edit:
				requestMyInfoChange((short) 3338);
				break;
			case R.id.my_info_office_dep_edit:
				requestMyInfoChange((short) 3339);
				break;
			case R.id.my_info_office_addr_edit:
				requestMyInfoChange((short) 3340);
				break;
			case R.id.my_info_home_edit:
				requestMyInfoChange((short) 3369);
				break;
			case R.id.my_info_home_addr_edit:
				requestMyInfoChange((short) 3337);
				break;
			case R.id.my_info_email_edit:
				requestMyInfoChange((short) 3367);
				break;
			case R.id.my_info_internal_2_edit:
				requestMyInfoChange((short) 3335);
				break;
			case R.id.my_info_internal_3_edit:
				requestMyInfoChange((short) 3336);
				break;
			}
		}

	};
	
	/**
	 * Holds the activity through a WeakReference so the static handler does not keep a finished
	 * activity reachable; a message arriving after the reference is cleared is dropped.
	 */
	public static class MyInfoHandler extends Handler {
		private WeakReference<MyInfoActivity> mActivity;

		public MyInfoHandler(MyInfoActivity activity) {
			mActivity = new WeakReference<MyInfoActivity>(activity);
		}
		
		/**
		 * Called from onDestroy, and only when this handler is still bound to the instance being
		 * destroyed.
		 */
		private void clear(){
			mActivity.clear();
		}
		
		/**
		 * Rebinds the handler to a new instance, so replies and timeouts for requests made by an
		 * earlier instance are handled by the current screen.
		 */
		public void resetActivity(MyInfoActivity activity) {
			mActivity.clear();
			mActivity = new WeakReference<MyInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// mActivity is set in the constructor and never set to null, but get() returns null
			// after clear() or after the activity is collected.
			if (mActivity != null) {
				MyInfoActivity activity = mActivity.get();
				if(activity != null) {
					activity.processMyInfoHandler(msg);
				}
			}
		}
	};

	/**
	 * Portrait (1) and landscape (2) keep the screen as it is; any other orientation value, such
	 * as undefined (0), finishes the activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.debug(TAG, "@onConfigurationChanged : process");

		switch (newConfig.orientation) {
		case 2:
			break;
		case 1:
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Rebuilds every row from CommonPrefs and the editable flags, so it can be called after any
	 * change to redraw the whole screen; onCreate, the editable-info reply, a successful change
	 * and both notify messages call it. getColor(int, Theme) and getDrawable(int, Theme), used
	 * throughout, need API 23 and 21, which matches the TargetApi annotation.
	 */
	@TargetApi(23)
	private void setMyInfoView() {
						
		// A single arrow drawable is shared by every editable row as its right-hand compound
		// drawable.
		final Drawable arrow = getResources().getDrawable(R.drawable.list_icon_message4, getApplicationContext().getTheme());
		arrow.setBounds(7, 0, 0, 0);

		TextView myInfoName = (TextView) findViewById(R.id.my_info_name);
		myInfoName.setText(CommonPrefs.getFirstName(getApplicationContext()));
		// The selected state lets the text marquee-scroll when the layout uses that ellipsize
		// mode.
		myInfoName.setSelected(true);

		// The pattern repeated for each editable row: when the flag is true, enable the row, show
		// the arrow and use the normal text colour; when it is false, disable it, drop the arrow
		// and use gray.
		if (firstNameEditable == true) {
			myInfoName.setEnabled(true);
			myInfoName.setClickable(true);
			myInfoName.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoName.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoName.setEnabled(false);
			myInfoName.setClickable(false);
			myInfoName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoName.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoAlias = (TextView) findViewById(R.id.my_info_alias);
		myInfoAlias.setText(CommonPrefs.getNickName(getApplicationContext()));
		myInfoAlias.setSelected(true);

		if (nickNameEditable == true) {
			myInfoAlias.setEnabled(true);
			myInfoAlias.setClickable(true);
			myInfoAlias.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoAlias.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoAlias.setEnabled(false);
			myInfoAlias.setClickable(false);
			myInfoAlias.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoAlias.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		// The status message row is not tied to an editable flag: it always shows the arrow and
		// stays clickable for every client type.
		TextView myInfoTodayMsg = (TextView) findViewById(R.id.my_info_today_msg_edit);
		myInfoTodayMsg.setText(CommonPrefs.getUserTodayMsg(getApplicationContext()));
		myInfoTodayMsg.setSelected(true);
		myInfoTodayMsg.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);

		
		// Extension 1 has no editable flag and no click listener, so it is display only.
		TextView myInfoInternal1Phone = (TextView) findViewById(R.id.my_info_internal_1_edit);
		String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
		String desktopPHone1 = CommonPrefs.getDesktopPhone1(getApplicationContext());
		// The tenant prefix is removed only when both strings are non-empty and the number starts
		// with it. For example, prefix "12" and number "12345" show "345". With an empty prefix, a
		// different prefix, or a null number, the raw value is shown, and setText(null) leaves the
		// row empty.
		if (desktopPHone1 != null && !TextUtils.isEmpty(desktopPHone1)
				&& !TextUtils.isEmpty(myTenantPrefix) && desktopPHone1.startsWith(myTenantPrefix)) {
			myInfoInternal1Phone.setText(desktopPHone1.substring(myTenantPrefix.length()));
		} else {
			myInfoInternal1Phone.setText(desktopPHone1);
		}		

		TextView myInfoMobilePhone = (TextView) findViewById(R.id.my_info_mobile_edit);
		myInfoMobilePhone.setText(CommonPrefs.getCellPhone(getApplicationContext()));

		if (cellPhoneEditable == true) {
			myInfoMobilePhone.setEnabled(true);
			myInfoMobilePhone.setClickable(true);
			myInfoMobilePhone.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoMobilePhone.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoMobilePhone.setEnabled(false);
			myInfoMobilePhone.setClickable(false);
			myInfoMobilePhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoMobilePhone.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoOfficePhone = (TextView) findViewById(R.id.my_info_office_edit);
		myInfoOfficePhone.setText(CommonPrefs.getOfficePhone(getApplicationContext()));

		if (officePhoneEditable == true) {
			myInfoOfficePhone.setEnabled(true);
			myInfoOfficePhone.setClickable(true);
			myInfoOfficePhone.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoOfficePhone.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoOfficePhone.setEnabled(false);
			myInfoOfficePhone.setClickable(false);
			myInfoOfficePhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoOfficePhone.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoOfficeFax = (TextView) findViewById(R.id.my_info_office_fax_edit);
		myInfoOfficeFax.setText(CommonPrefs.getOfficeFax(getApplicationContext()));

		if (officeFaxEditable == true) {
			myInfoOfficeFax.setEnabled(true);
			myInfoOfficeFax.setClickable(true);
			myInfoOfficeFax.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoOfficeFax.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoOfficeFax.setEnabled(false);
			myInfoOfficeFax.setClickable(false);
			myInfoOfficeFax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoOfficeFax.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoOfficeName = (TextView) findViewById(R.id.my_info_office_name_edit);
		myInfoOfficeName.setText(CommonPrefs.getOfficeName(getApplicationContext()));

		if (officeNameEditable == true) {
			myInfoOfficeName.setEnabled(true);
			myInfoOfficeName.setClickable(true);
			myInfoOfficeName.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoOfficeName.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoOfficeName.setEnabled(false);
			myInfoOfficeName.setClickable(false);
			myInfoOfficeName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoOfficeName.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoOfficeDept = (TextView) findViewById(R.id.my_info_office_dep_edit);
		// The department name comes from the organization table by department key first. When that
		// lookup returns null or an empty string, the text stored in prefs is used instead.
		String myDepartment = findMyDepartment(CommonPrefs.getOfficeDepartKey(getApplicationContext()));
		if(TextUtils.isEmpty(myDepartment)) {
			myDepartment = CommonPrefs.getOfficeDepart(getApplicationContext());
		}
		myInfoOfficeDept.setText(myDepartment);

		// officeDeptEditable is forced false in both places it is assigned, so this row stays
		// greyed in practice even though a listener is attached to it below.
		if (officeDeptEditable == true) {
			myInfoOfficeDept.setEnabled(true);
			myInfoOfficeDept.setClickable(true);
			myInfoOfficeDept.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoOfficeDept.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoOfficeDept.setEnabled(false);
			myInfoOfficeDept.setClickable(false);
			myInfoOfficeDept.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoOfficeDept.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoAddrezOffice = (TextView) findViewById(R.id.my_info_office_addr_edit);
		myInfoAddrezOffice.setText(CommonPrefs.getOfficeAddress(getApplicationContext()));

		if (officeAddrEditable == true) {
			myInfoAddrezOffice.setEnabled(true);
			myInfoAddrezOffice.setClickable(true);
			myInfoAddrezOffice.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoAddrezOffice.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoAddrezOffice.setEnabled(false);
			myInfoAddrezOffice.setClickable(false);
			myInfoAddrezOffice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoAddrezOffice.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoHome = (TextView) findViewById(R.id.my_info_home_edit);
		myInfoHome.setText(CommonPrefs.getHomePhone(getApplicationContext()));

		if (homePhoneEditable == true) {
			myInfoHome.setEnabled(true);
			myInfoHome.setClickable(true);
			myInfoHome.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoHome.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoHome.setEnabled(false);
			myInfoHome.setClickable(false);
			myInfoHome.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoHome.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoAddrezHome = (TextView) findViewById(R.id.my_info_home_addr_edit);
		myInfoAddrezHome.setText(CommonPrefs.getHomeAddress(getApplicationContext()));

		if (homeAddrEditable == true) {
			myInfoAddrezHome.setEnabled(true);
			myInfoAddrezHome.setClickable(true);
			myInfoAddrezHome.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoAddrezHome.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoAddrezHome.setEnabled(false);
			myInfoAddrezHome.setClickable(false);
			myInfoAddrezHome.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoAddrezHome.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoEmail = (TextView) findViewById(R.id.my_info_email_edit);
		myInfoEmail.setText(CommonPrefs.getEmail1(getApplicationContext()));

		if (emailEditable == true) {
			myInfoEmail.setEnabled(true);
			myInfoEmail.setClickable(true);
			myInfoEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoEmail.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoEmail.setEnabled(false);
			myInfoEmail.setClickable(false);
			myInfoEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoEmail.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		// Same prefix stripping as extension 1. The edit dialog for this row loads the unstripped
		// value from prefs, so the prefix is visible there.
		TextView myInfoInternal2Phone = (TextView) findViewById(R.id.my_info_internal_2_edit);
		String desktopPhone2 = CommonPrefs.getDesktopPhone2(getApplicationContext());

		if (desktopPhone2 != null && !TextUtils.isEmpty(desktopPhone2)
				&& myTenantPrefix != null && !TextUtils.isEmpty(myTenantPrefix)
				&& desktopPhone2.startsWith(myTenantPrefix)) {
			myInfoInternal2Phone.setText(desktopPhone2.substring(myTenantPrefix.length()));
		} else {
			myInfoInternal2Phone.setText(desktopPhone2);
		}

		if (station2Editable == true) {
			myInfoInternal2Phone.setEnabled(true);
			myInfoInternal2Phone.setClickable(true);
			myInfoInternal2Phone.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoInternal2Phone.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoInternal2Phone.setEnabled(false);
			myInfoInternal2Phone.setClickable(false);
			myInfoInternal2Phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoInternal2Phone.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		TextView myInfoInternal3Phone = (TextView) findViewById(R.id.my_info_internal_3_edit);
		String desktopPhone3 = CommonPrefs.getDesktopPhone3(getApplicationContext());
		if (desktopPhone3 != null && !TextUtils.isEmpty(desktopPhone3)
				&& myTenantPrefix != null && !TextUtils.isEmpty(myTenantPrefix)
				&& desktopPhone3.startsWith(myTenantPrefix)) {			
			myInfoInternal3Phone.setText(desktopPhone3.substring(myTenantPrefix.length()));
		} else {			
			myInfoInternal3Phone.setText(desktopPhone3);
		}		

		if (station3Editable == true) {
			myInfoInternal3Phone.setEnabled(true);
			myInfoInternal3Phone.setClickable(true);
			myInfoInternal3Phone.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
			myInfoInternal3Phone.setTextColor(getResources().getColor(R.color.text_list_name, getApplicationContext().getTheme()));
		} else {
			myInfoInternal3Phone.setEnabled(false);
			myInfoInternal3Phone.setClickable(false);
			myInfoInternal3Phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			myInfoInternal3Phone.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
		}

		// The position row has no editable flag and no listener; it only displays the stored name.
		TextView myInfoPosition = (TextView) findViewById(R.id.my_info_office_position_edit);
		myInfoPosition.setText(CommonPrefs.getMyPositionName(getApplicationContext()));

				
		LinearLayout myInfoAliasLayout = (LinearLayout) findViewById(R.id.my_info_alias_layout);
		LinearLayout myInfoInternal2Layout = (LinearLayout) findViewById(R.id.my_info_internal_2_layout);
		LinearLayout myInfoInternal3Layout = (LinearLayout) findViewById(R.id.my_info_internal_3_layout);
		LinearLayout myInfoPositionLayout = (LinearLayout) findViewById(R.id.my_info_office_position_layout);
		LinearLayout myInfoAddressHomeLayout = (LinearLayout) findViewById(R.id.my_info_home_addr_layout);
		LinearLayout myInfoAddressOfficeLayout = (LinearLayout) findViewById(R.id.my_info_office_addr_layout);
		LinearLayout myInfoFaxLayout = (LinearLayout) findViewById(R.id.my_info_office_fax_layout);

					
		// PREMIUM and BASIC show the seven optional rows and STANDARD hides them. Any other client
		// type matches neither branch and leaves these rows with the visibility they already have.
		if (license.getClientType().equals(ClientType.PREMIUM) || license.getClientType().equals(ClientType.BASIC)) {
			myInfoAliasLayout.setVisibility(LinearLayout.VISIBLE);
			myInfoInternal2Layout.setVisibility(LinearLayout.VISIBLE);
			myInfoInternal3Layout.setVisibility(LinearLayout.VISIBLE);
			myInfoPositionLayout.setVisibility(LinearLayout.VISIBLE);
			myInfoAddressHomeLayout.setVisibility(LinearLayout.VISIBLE);
			myInfoAddressOfficeLayout.setVisibility(LinearLayout.VISIBLE);
			myInfoFaxLayout.setVisibility(LinearLayout.VISIBLE);
		} else if (license.getClientType().equals(ClientType.STANDARD)) {
			myInfoAliasLayout.setVisibility(LinearLayout.GONE);
			myInfoInternal2Layout.setVisibility(LinearLayout.GONE);
			myInfoInternal3Layout.setVisibility(LinearLayout.GONE);
			myInfoPositionLayout.setVisibility(LinearLayout.GONE);
			myInfoAddressHomeLayout.setVisibility(LinearLayout.GONE);
			myInfoAddressOfficeLayout.setVisibility(LinearLayout.GONE);
			myInfoFaxLayout.setVisibility(LinearLayout.GONE);
		}

		// Listeners are attached on every call; disabled rows still ignore taps because
		// setEnabled(false) stops touch clicks from being delivered.
		findViewById(R.id.my_info_picture_layout).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_password_btn).setOnClickListener(itemClickListener);

		// A true single sign-on preference hides both the password label and button; the
		// preference defaults to false when it has never been stored.
		boolean isSetSSO = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("single_sign_on_pref", false);
		LogUtil.debug(TAG, "setMyInfoView : isSetSSO=" + isSetSSO);

		if (isSetSSO == true) {
			findViewById(R.id.my_info_password_text).setVisibility(TextView.GONE);
			findViewById(R.id.my_info_password_btn).setVisibility(TextView.GONE);
		} else {
			findViewById(R.id.my_info_password_text).setVisibility(TextView.VISIBLE);
			findViewById(R.id.my_info_password_btn).setVisibility(TextView.VISIBLE);
		}

		findViewById(R.id.my_info_today_msg_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_name).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_alias).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_mobile_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_office_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_office_fax_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_office_name_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_office_dep_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_office_addr_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_home_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_home_addr_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_email_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_internal_2_edit).setOnClickListener(itemClickListener);

		findViewById(R.id.my_info_internal_3_edit).setOnClickListener(itemClickListener);
	}
	
	/**
	 * Loads the thumbnail from the cache directory. The file name is the user key as eight
	 * uppercase hex digits: key 255 gives "000000FF" and key -1 gives "FFFFFFFF". decodeFile
	 * returns null for a missing or undecodable file, and the default thumbnail is shown then.
	 */
	@TargetApi(21)
	private void setPictureView(int viewId, int userKey) {
		final String targetPath = CacheManager.getCacheDirPath(appContext) + "/" + String.format("%08X", userKey);
		Bitmap thumbB = BitmapFactory.decodeFile(targetPath);
		if (thumbB != null) {
		    ((ImageView) findViewById(viewId)).setImageBitmap(thumbB);
		} else {
			LogUtil.error(TAG, "Bitmap is null, file path:" + targetPath);
			((ImageView) findViewById(viewId)).setImageDrawable(getResources().getDrawable(R.drawable.my_informaion_thumbnail, getApplicationContext().getTheme()));
		}
	}
	
	/**
	 * Returns null when the organization-tree preference is off, when the key is negative, or when
	 * the cursor is null or empty. Otherwise it returns the office_department column of the
	 * cursor's current row. The cursor is closed whenever it is non-null.
	 */
	private String findMyDepartment(int department){
		LogUtil.debug(TAG, "@findMyDepartmentFromOrgByDeptKey : process");
		String deptName = null;

		boolean isEnableOrganizationAttr = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mobile_organ_tree_pref", false);
		if(!isEnableOrganizationAttr){
			LogUtil.error(TAG, "@findMyDepartmentFromOrgByDeptKey : oam value is not use organization -> return");
			return null;
		}

		if(department < 0) {
			LogUtil.error(TAG, "@findMyDepartmentFromOrgByDeptKey : my department key is invalid -> return");
			return null;
		}
		
		// The query result is owned by this method, which must close it on both of its non-null
		// branches.
		Cursor mCursor = database.fetchOrganizationByDepartmentKey(department);
		
		if(mCursor != null){
			int countRow = mCursor.getCount();
			if(countRow > 0 ) {
				deptName = mCursor.getString(mCursor.getColumnIndex("office_department"));
			} else{
				LogUtil.error(TAG, "@findMyDepartmentFromOrgByDeptKey : mCursor is empty -> return");
			}
			
			mCursor.close();
		} else {
			LogUtil.error(TAG, "@findMyDepartmentFromOrgByDeptKey : mCursor is null -> return");
		}		
		
		return deptName;
	}

	/**
	 * Opens a one-field edit dialog for the given key, with a byte limit (250 for the two address
	 * keys, 50 for the others), the current stored value and a title. An unknown key gets an empty
	 * field and the generic title. On OK the value is trimmed and, for PREMIUM and BASIC only,
	 * sent with a timeout; for other client types the dialog just closes and nothing is sent.
	 */
	private void requestMyInfoChange(final short key) {
		LogUtil.debug(TAG, "@requestMyInfoChange : key=" + key);

		// The earlier dialog is closed before the field is reassigned, because a replaced dialog
		// could no longer be reached to dismiss it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		ByteLengthFilter filterLength = null;
		String content = null;
		String title = "";

		if (key == 3330) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getFirstName(getApplicationContext());
			title = getString(R.string.contact_name);
		} else if (key == 3333) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getNickName(getApplicationContext());
			title = getString(R.string.contact_alias);
		} else if (key == 3335) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getDesktopPhone2(getApplicationContext());
			title = getString(R.string.contact_internal_2);
		} else if (key == 3336) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getDesktopPhone3(getApplicationContext());
			title = getString(R.string.contact_internal_3);
		} else if (key == 3366) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getCellPhone(getApplicationContext());
			title = getString(R.string.contact_mobile);
		} else if (key == 3367) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getEmail1(getApplicationContext());
			title = getString(R.string.contact_email);
		} else if (key == 3369) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getHomePhone(getApplicationContext());
			title = getString(R.string.contact_home);
		} else if (key == 3337) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 250, charset);
			content = CommonPrefs.getHomeAddress(getApplicationContext());
			title = getString(R.string.contact_home_addr);
		} else if (key == 3338) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getOfficeName(getApplicationContext());
			title = getString(R.string.contact_company);
		} else if (key == 3339) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getOfficeDepart(getApplicationContext());
			title = getString(R.string.contact_department);
		} else if (key == 3370) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getOfficePhone(getApplicationContext());
			title = getString(R.string.contact_office);
		} else if (key == 3371) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = CommonPrefs.getOfficeFax(getApplicationContext());
			title = getString(R.string.contact_fax);
		} else if (key == 3340) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 250, charset);
			content = CommonPrefs.getOfficeAddress(getApplicationContext());
			title = getString(R.string.contact_office_addr);
		} else {
			filterLength = new ByteLengthFilter(getApplicationContext(), 50, charset);
			content = "";
			title = getString(R.string.my_info);
		}

		// Filters run in array order, each on the output of the one before, so input is cut to the
		// byte limit first and then passed to the language filter.
		LanguageFilter filterLanguage = new LanguageFilter(getApplicationContext(), charset);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The inflated layout supplies the single EditText that is later used to get the window
		// token for hiding the keyboard.
		final View dialogLayout = inflater.inflate(R.layout.dialog_phone_number, (ViewGroup) findViewById(R.id.phone_number_setting));
		final EditText editText = (EditText) dialogLayout.findViewById(R.id.phone_number_edit);
		editText.setText(content);

		InputFilter[] filterArray = new InputFilter[2];
		filterArray[0] = filterLength;
		filterArray[1] = filterLanguage;
		editText.setFilters(filterArray);

		// phone number fields get the phone keypad
		if (key == 3335 ||
				key == 3336 ||
				key == 3366 ||
				key == 3369 ||
				key == 3370 ||
				key == 3371) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		DialogInterface.OnClickListener myInfoOkOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				// The key and value are saved to fields here because the reply message carries
				// only a result, and the reply handler needs them to know which preference to
				// write.
				myInfoKey = key;
				myInfoValue = editText.getText().toString();
				// Only the first name is rejected when blank: "  " trims to "" and shows a warning
				// instead of sending. Other fields may be sent empty, which clears them.
				if(myInfoKey == 3330){
					String tempFirstName = myInfoValue;
					myInfoValue = myInfoValue.trim();
					LogUtil.debug(TAG, "@requestMyInfoChange.onClick : tempFirstName ["
							+ tempFirstName + "] mMyInfoValue [" + myInfoValue + "]");
					
					if(TextUtils.isEmpty(myInfoValue)) {
						String warning = getString(R.string.my_info_change_first_name_invalid_warning);
						WidgetManager.showSnackBar(MyInfoActivity.this, warning, SnackbarDuration.LENGTH_SHORT);
						dialog.dismiss();
						return;
					}
				} else {
					myInfoValue = myInfoValue.trim();					
				}

				// The timeout is armed before the request goes out. MESSAGE_MY_INFO_CHANGE_IND
				// removes it; if no reply comes within 5000 ms, MESSAGE_FAILED_MY_INFO_CHG closes
				// the progress dialog and shows the error.
				if (license.getClientType().equals(ClientType.PREMIUM) || license.getClientType().equals(ClientType.BASIC)) {
					myInfoHandler.sendEmptyMessageDelayed(MESSAGE_FAILED_MY_INFO_CHG, REQUEST_TIMEOUT);

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					// The progress dialog is not cancelable, so the screen stays blocked until the
					// reply or the timeout closes it.
					progressDialog = new ProgressDialog(MyInfoActivity.this);
					progressDialog.setTitle(getString(R.string.request_server));
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.setCancelable(false);
					progressDialog.show();

					// The map holds exactly one key/value pair and is sent as the message object.
					HashMap<Short, String> map = new HashMap<Short, String>();
					map.put(key, myInfoValue);

					if (SIPService.commonHandler != null) {
						Message msg = Message.obtain();
						msg.what = 40026;
						msg.obj = map;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						// With no SIP handler nothing is sent, but the timeout and progress dialog
						// are already set up, so the user sees the failure dialog after five
						// seconds.
						LogUtil.error(TAG, "@requestMyInfoChange : SIPService.mCommonMsgHandler is null");
					}
				}
								
				// The keyboard is hidden through the dialog layout's window token before
				// dismissing; otherwise it can stay open over the activity.
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialogLayout.getWindowToken(), 0);
				
				dialog.dismiss();

			}
		};

		DialogInterface.OnClickListener myInfoCancelOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		builder.setPositiveButton(getString(R.string.ok), myInfoOkOnClick);
		builder.setNegativeButton(getString(R.string.cancel), myInfoCancelOnClick);
		builder.setView(dialogLayout);

		dialog = builder.create();

		dialog.setCancelable(true);
		// Returning false lets the Back key continue to the dialog's default handling, which
		// cancels it and reaches the cancel listener with the toggle already false.
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					LogUtil.debug(TAG, "keyListener - " + softInputToggle);
					softInputToggle = false;
				}
				return false;
			}
		});

		// A cancel from the Cancel button arrives with the toggle still true and toggles the
		// keyboard closed. After Back the toggle is skipped. The flag is then reset for the next
		// dialog. Dialog.cancel sends its cancel message only once, so the inner call does not run
		// this listener again.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				LogUtil.debug(TAG, "toggle - " + softInputToggle);
				if (softInputToggle == true) {
					LogUtil.debug(TAG, "toggle2 - " + softInputToggle);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, 0);
				}
				softInputToggle = true;
				dialog.cancel();
			}

		});

		// STATE_VISIBLE opens the keyboard as soon as the dialog appears, and ADJUST_RESIZE
		// shrinks the dialog window so the field stays above the keyboard.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
	}

	/**
	 * Status-message editor. The byte limit is 63 for STANDARD and 100 for every other client
	 * type. PREMIUM and BASIC send through SIPService.commonHandler; STANDARD sends through
	 * UcPbxManager. Any other type arms no timeout and sends nothing, and OK only closes the
	 * dialog.
	 */
	private void requestTodayMsgChange() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		ByteLengthFilter filterLength = null;
		if (license.getClientType().equals(ClientType.PREMIUM)) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 100, charset);
		} else if (license.getClientType().equals(ClientType.BASIC)) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 100, charset);
		} else if (license.getClientType().equals(ClientType.STANDARD)) {
			filterLength = new ByteLengthFilter(getApplicationContext(), 63, charset);
		} else {
			filterLength = new ByteLengthFilter(getApplicationContext(), 100, charset);
		}

		LanguageFilter filterLanguage = new LanguageFilter(getApplicationContext(), charset);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View dialogLayout = inflater.inflate(R.layout.dialog_today_msg, (ViewGroup) findViewById(R.id.today_msg_setting));

		final EditText todayMsgEdit = (EditText) dialogLayout.findViewById(R.id.today_msg_edit);
		String content = CommonPrefs.getUserTodayMsg(getApplicationContext());
		todayMsgEdit.setText(content);

		InputFilter[] filterArray = new InputFilter[2];
		filterArray[0] = filterLength;
		filterArray[1] = filterLanguage;

		todayMsgEdit.setFilters(filterArray);

		final String title = getString(R.string.title_today_msg);

		DialogInterface.OnClickListener myInfoOkOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				// Trimmed, and allowed to be empty, so the message can be cleared. It is kept in
				// the field until the reply decides whether to store it.
				todayMessage = todayMsgEdit.getText().toString().trim();
				Message msg;

				if (license.getClientType().equals(ClientType.PREMIUM)) {
					// Timeout code 0 is shared by both status reply codes, 10 and 14, and each of
					// them removes it.
					myInfoHandler.sendEmptyMessageDelayed(MESSAGE_FAILED_TODAY_MSG_CHANGE, REQUEST_TIMEOUT);

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					progressDialog = new ProgressDialog(MyInfoActivity.this);
					progressDialog.setTitle(getString(R.string.request_server));
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.setCancelable(false);
					progressDialog.show();

					if (SIPService.commonHandler != null) {
						msg = Message.obtain();
						msg.what = 40024;
						msg.obj = todayMessage;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						LogUtil.error(TAG, "@requestTodayMsgChange : SIPService.mHandler is null");

						InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(dialogLayout.getWindowToken(), 0);

						dialog.dismiss();

						// The early return skips the shared keyboard-hide and dismiss at the end
						// of the listener, which is why those two steps are repeated just above.
						return;
					}
				} else if (license.getClientType().equals(ClientType.BASIC)) {
					myInfoHandler.sendEmptyMessageDelayed(MESSAGE_FAILED_TODAY_MSG_CHANGE, REQUEST_TIMEOUT);

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					progressDialog = new ProgressDialog(MyInfoActivity.this);
					progressDialog.setTitle(getString(R.string.request_server));
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.setCancelable(false);
					progressDialog.show();

					if (SIPService.commonHandler != null) {
						msg = Message.obtain();
						msg.what = 40024;
						msg.obj = todayMessage;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						LogUtil.error(TAG, "@requestTodayMsgChange : SIPService.mHandler is null");

						InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(dialogLayout.getWindowToken(), 0);

						dialog.dismiss();

						return;
					}
				} else if (license.getClientType().equals(ClientType.STANDARD)) {
					myInfoHandler.sendEmptyMessageDelayed(MESSAGE_FAILED_TODAY_MSG_CHANGE, REQUEST_TIMEOUT);

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					progressDialog = new ProgressDialog(MyInfoActivity.this);
					progressDialog.setTitle(getString(R.string.request_server));
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.setCancelable(false);
					progressDialog.show();

					// The PBX path does not return when its handler is null; it falls through to
					// the shared close steps, and the progress dialog stays until the timeout.
					if (UcPbxManager.commonHandler != null) {
						msg = Message.obtain();
						msg.what = UcPbxManager.COMMON_MESSAGE_REQ_TODAY_MESSAGE_CHANGE;
						msg.obj = todayMessage;
						UcPbxManager.commonHandler.sendMessage(msg);
					} else {
						LogUtil.error(TAG, "@requestTodayMsgChange : UCPBXManager.mCommonMsgHandler is null");
					}
				}

				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialogLayout.getWindowToken(), 0);

				dialog.dismiss();
			}
		};

		DialogInterface.OnClickListener myInfoCancelOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		builder.setPositiveButton(getString(R.string.ok), myInfoOkOnClick);
		builder.setNegativeButton(getString(R.string.cancel), myInfoCancelOnClick);
		builder.setView(dialogLayout);

		dialog = builder.create();

		dialog.setCancelable(true);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					LogUtil.debug(TAG, "keyListener - " + softInputToggle);
					softInputToggle = false;
				}
				return false;
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				LogUtil.debug(TAG, "toggle - " + softInputToggle);
				if (softInputToggle == true) {
					LogUtil.debug(TAG, "toggle2 - " + softInputToggle);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, 0);
				}
				softInputToggle = true;
				dialog.cancel();
			}

		});

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
	}

	/**
	 * Reuses the password layout with only its first field visible. The typed text is compared
	 * with the stored password locally, without a server call. A match opens
	 * ChangePasswordActivity; a mismatch shows a snackbar. The dialog closes in both cases.
	 */
	private void requestPasswordChange() {
		LogUtil.debug(TAG, "requestPasswordChange : start");

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View dialogLayout = inflater.inflate(R.layout.dialog_password, (ViewGroup) findViewById(R.id.password_setting));

		final String title = getString(R.string.title_change_password);
		final String currentPassword = CommonPrefs.getUserPwd(getApplicationContext());

		final EditText pwd1 = (EditText) dialogLayout.findViewById(R.id.EditText_Pwd1);
		final EditText pwd2 = (EditText) dialogLayout.findViewById(R.id.EditText_Pwd2);
		final EditText pwd3 = (EditText) dialogLayout.findViewById(R.id.EditText_Pwd3);

		pwd1.setTypeface(Typeface.DEFAULT);
		pwd2.setTypeface(Typeface.DEFAULT);
		pwd3.setTypeface(Typeface.DEFAULT);

		pwd2.setVisibility(View.GONE);
		pwd3.setVisibility(View.GONE);

		TextView textpwd2 = (TextView) dialogLayout.findViewById(R.id.TextView_Pwd2);
		TextView textpwd3 = (TextView) dialogLayout.findViewById(R.id.TextView_Pwd3);

		textpwd2.setVisibility(View.GONE);
		textpwd3.setVisibility(View.GONE);

		TextView message = (TextView) dialogLayout.findViewById(R.id.password_setting_message);
		message.setVisibility(View.GONE);

		// LengthFilter counts characters, not bytes, so up to 32 characters of any kind can be
		// typed here.
		pwd1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });

		DialogInterface.OnClickListener passwordOkOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				String currentPasswordInput = pwd1.getText().toString();

				// The comparison is an exact, case-sensitive string match with no trimming.
				if (currentPassword.equals(currentPasswordInput)) {
					Intent pictureIntent = new Intent(getApplicationContext(),
							ChangePasswordActivity.class);
					pictureIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(pictureIntent);

				} else {
					WidgetManager.showSnackBar(MyInfoActivity.this, getString(R.string.cur_pwd_is_not_right), SnackbarDuration.LENGTH_SHORT);
				}
				
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialogLayout.getWindowToken(), 0);
				dialog.dismiss();
			}
		};
		
		DialogInterface.OnClickListener passwordCancelOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		builder.setPositiveButton(getString(R.string.ok), passwordOkOnClick);
		builder.setNegativeButton(getString(R.string.cancel), passwordCancelOnClick);
		builder.setView(dialogLayout);

		dialog = builder.create();
		
		// AlertDialog buttons only exist after show, so the positive button is disabled in the
		// show listener. It starts disabled because the field is empty.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}
		});
		
		// Keeps OK enabled only while the field has text: typing "a" enables it and deleting back
		// to empty disables it again.
		pwd1.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				if (pwd1.getText().toString().length() == 0)
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				else
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
		});

		dialog.setCancelable(true);

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					LogUtil.debug(TAG, "keyListener - " + softInputToggle);
					softInputToggle = false;
				}
				return false;
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				LogUtil.debug(TAG, "toggle - " + softInputToggle);
				if (softInputToggle == true) {
					LogUtil.debug(TAG, "toggle2 - " + softInputToggle);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, 0);
				}
				softInputToggle = true;
				dialog.cancel();
			}

		});

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
		return;
	}

	/**
	 * Dispatches every code the handler delivers. Reply codes close the progress dialog, remove
	 * their own timeout, and then treat an int "result" of 0 as success. Bundle.getInt returns 0
	 * for a missing key, so a reply without a result counts as success. Timeout codes replace any
	 * open dialog with an error dialog.
	 */
	private void processMyInfoHandler(Message msg) {
		BaseBundle bl = null;

		// Timeout for the editable-info request. The flags keep their values, false in a new
		// instance, so every editable row stays greyed.
		if(msg.what == MESSAGE_FAILED_EDITABLE_USER_INFO) {
			LogUtil.error(TAG, "@processMyInfoHandler : MESSAGE_FAILED_EDITABLE_USER_INFO");

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			DialogInterface.OnClickListener editInfoReqFailOnClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
				}
			};
			
			String editInfoReqFailMsg = getString(R.string.my_info_failed_editable_info);
			
			AlertDialog.Builder editInfoReqFailBuilder = new AlertDialog.Builder(this);
			editInfoReqFailBuilder.setTitle(getString(R.string.error));
			editInfoReqFailBuilder.setMessage(editInfoReqFailMsg);
			editInfoReqFailBuilder.setNeutralButton(getString(R.string.ok), editInfoReqFailOnClick);
			
			// The error dialog takes over the shared field, so its OK listener dismisses this
			// dialog and not an earlier one.
			dialog = editInfoReqFailBuilder.create();			
			dialog.setCancelable(true);
			dialog.show();
			return;
		}else if(msg.what == MESSAGE_EDITABLE_USERINFO_IND) {
			LogUtil.debug(TAG, "@processMyInfoHandler : MESSAGE_EDITABLE_USERINFO_IND");

			bl = msg.getData();
			int result = bl.getInt("result");

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Removing the pending timeout stops an error dialog from appearing after the reply
			// has already been handled.
			myInfoHandler.removeMessages(MESSAGE_FAILED_EDITABLE_USER_INFO);

			if (result == 0) {
				LogUtil.debug(TAG, "@processMyInfoHandler : success");
				
				// Each flag reads false when its key is missing from the bundle, so a field is
				// editable only when the reply says so explicitly.
				firstNameEditable = bl.getBoolean("isEditFirstName", false);
				nickNameEditable = bl.getBoolean("isEditNickName", false);
				station2Editable = bl.getBoolean("isEditStation2", false);
				station3Editable = bl.getBoolean("isEditStation3", false);
				cellPhoneEditable = bl.getBoolean("isEditCellPhone", false);
				emailEditable = bl.getBoolean("isEditEmailAddr", false);
				homePhoneEditable = bl.getBoolean("isEditHomePhone", false);
				homeAddrEditable = bl.getBoolean("isEditHomeAddr", false);
				officeNameEditable = bl.getBoolean("isEditOfficeName", false);
				// the department is never editable from this screen
				officeDeptEditable = false;
				officePhoneEditable = bl.getBoolean("isEditOfficePhone", false);
				officeFaxEditable = bl.getBoolean("isEditOfficeFax", false);
				officeAddrEditable = bl.getBoolean("isEditOfficeAddr", false);
				
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditFirstName=" + firstNameEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditNickName=" + nickNameEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditStation2=" + station2Editable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditStation3=" + station3Editable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditCellPhone=" + cellPhoneEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditEmailAddr=" + emailEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditHomePhone=" + homePhoneEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditHomeAddr=" + homeAddrEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditOfficeName=" + officeNameEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditOfficeDept=" + officeDeptEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditOfficePhone=" + officePhoneEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditOfficeFax=" + officeFaxEditable);
				LogUtil.debug(TAG, "@processMyInfoHandler : isEditOfficeAddr=" + officeAddrEditable);
				
				// Redraws the rows so the new flags take effect at once.
				setMyInfoView();
			} else {
				// On a non-zero result the flags are left as they were, and only the error dialog
				// is shown.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				DialogInterface.OnClickListener myInfoOnClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
					}
				};

				String str = getString(R.string.my_info_failed_editable_info);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.error));
				builder.setMessage(str);
				builder.setNeutralButton(getString(R.string.ok), myInfoOnClick);

				dialog = builder.create();
				dialog.setCancelable(true);
				dialog.show();
				LogUtil.error(TAG, "@processMyInfoHandler : failed: " + result);
			}

		} else if(msg.what == MESSAGE_MY_INFO_CHANGE_IND) {
			LogUtil.debug(TAG, "@processMyInfoHandler : MESSAGE_MY_INFO_CHANGE_IND");

			bl = msg.getData();
			int result = bl.getInt("result");

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Removes the pending change timeout; this does nothing if the timeout has already
			// fired.
			myInfoHandler.removeMessages(MESSAGE_FAILED_MY_INFO_CHG);

			if (result == 0) {
				LogUtil.debug(TAG, "@processMyInfoHandler : mMyInfoKey: " + myInfoKey);
				LogUtil.debug(TAG, "@processMyInfoHandler : mMyInfoValue: " + myInfoValue);

				// The preference is written only after the server reports success, using the key
				// and value saved at OK time. A key with no branch here writes nothing but still
				// shows the success snackbar.
				if (myInfoKey == 3330) {
					CommonPrefs.setFirstName(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3333) {
					CommonPrefs.setNickName(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3335) {
					CommonPrefs.setDesktopPhone2(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3336) {
					CommonPrefs.setDesktopPhone3(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3366) {
					CommonPrefs.setCellPhone(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3367) {
					CommonPrefs.setEmail1(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3369) {
					CommonPrefs.setHomePhone(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3337) {
					CommonPrefs.setHomeAddress(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3338) {
					CommonPrefs.setOfficeName(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3339) {
					CommonPrefs.setOfficeDepart(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3370) {
					CommonPrefs.setOfficePhone(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3371) {
					CommonPrefs.setOfficeFax(getApplicationContext(), myInfoValue);
				} else if (myInfoKey == 3340) {
					CommonPrefs.setOfficeAddress(getApplicationContext(), myInfoValue);
				}
				

				setMyInfoView();

				String str = getString(R.string.my_info_success_change_my_info);
				WidgetManager.showSnackBar(this, str, SnackbarDuration.LENGTH_SHORT);
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				DialogInterface.OnClickListener myInfoOnClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
					}
				};

				String str = getString(R.string.my_info_failed_change_my_info);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.error));
				builder.setMessage(str);
				builder.setNeutralButton(getString(R.string.ok), myInfoOnClick);

				dialog = builder.create();
				dialog.setCancelable(true);
				dialog.show();
				LogUtil.error(TAG, "@processMyInfoHandler : failed: " + result);
			}

		} else if(msg.what == MESSAGE_FAILED_MY_INFO_CHG) {
			// Timeout for a field change; nothing is written to prefs. A reply that arrives later
			// is still handled by the MESSAGE_MY_INFO_CHANGE_IND branch.
			LogUtil.error(TAG, "@processMyInfoHandler : MESSAGE_FAILED_MY_INFO_CHG");

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			DialogInterface.OnClickListener myInfoOnClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
				}
			};

			String str = getString(R.string.my_info_failed_change_my_info);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.error));
			builder.setMessage(str);
			builder.setNeutralButton(getString(R.string.ok), myInfoOnClick);

			dialog = builder.create();
			dialog.setCancelable(true);
			dialog.show();

		} else if(msg.what == MESSAGE_TODAY_MESSAGE_CHANGE_IND) {
			LogUtil.debug(TAG, "@processMyInfoHandler : MESSAGE_TODAY_MESSAGE_CHANGE_IND");
			
			bl = msg.getData();
			int result = bl.getInt("result");

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			myInfoHandler.removeMessages(MESSAGE_FAILED_TODAY_MSG_CHANGE);

			// Success leaves this if/else and reaches the storing code below; failure shows the
			// error with the result number appended and returns before anything is stored.
			if (result == 0) {
				LogUtil.debug(TAG, "@processMyInfoHandler : success");
			} else {
				String str1 = getString(R.string.today_msg_not_changed);
				String str2 = str1 + ": result=" + result;

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				DialogInterface.OnClickListener myInfoOnClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.error));
				builder.setMessage(str2);
				builder.setNeutralButton(getString(R.string.ok), myInfoOnClick);

				dialog = builder.create();
				dialog.setCancelable(true);
				dialog.show();
				LogUtil.error(TAG, "@processMyInfoHandler : failed: " + msg);

				return;

			}
			// Stores the message in prefs and on the login user's presence row, keyed by the
			// stored user key, then refreshes only the status row instead of the whole view.
			CommonPrefs.setUserTodayMsg(getApplicationContext(), todayMessage);
			int localUserKey = CommonPrefs.getUserKey(getApplicationContext());
			database.updateLoginUserPresenceMessage(localUserKey, todayMessage);

			TextView myInfoTodayMsg = (TextView) findViewById(R.id.my_info_today_msg_edit);
			myInfoTodayMsg.setText(CommonPrefs.getUserTodayMsg(getApplicationContext()));
			myInfoTodayMsg.setSelected(true);

			String str = getString(R.string.today_msg_changed);
			WidgetManager.showSnackBar(this, str, SnackbarDuration.LENGTH_SHORT);

		} else if(msg.what == MESSAGE_FAILED_TODAY_MSG_CHANGE) {
			// Timeout for the status message: the typed message stays in todayMessage but is not
			// stored.
			LogUtil.error(TAG, "@processMyInfoHandler : MESSAGE_FAILED_TODAY_MSG_CHANGE");

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			DialogInterface.OnClickListener myInfoOnClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
				}
			};

			String str = getString(R.string.today_msg_not_changed);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.error));
			builder.setMessage(str);
			builder.setNeutralButton(getString(R.string.ok), myInfoOnClick);

			dialog = builder.create();
			dialog.setCancelable(true);
			dialog.show();

		} else if(msg.what == MESSAGE_TODAY_MESSAGE_CHANGE_IND_STD) {
			// Handled the same way as MESSAGE_TODAY_MESSAGE_CHANGE_IND, except that a failure is
			// logged at debug level.
			LogUtil.debug(TAG, "@processMyInfoHandler : MESSAGE_TODAY_MESSAGE_CHANGE_IND_STD");
			
			bl = msg.getData();
			int result = bl.getInt("result");

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			myInfoHandler.removeMessages(MESSAGE_FAILED_TODAY_MSG_CHANGE);

			if (result == 0) {
				LogUtil.debug(TAG, "@processMyInfoHandler :success");
			} else {
				String str1 = getString(R.string.today_msg_not_changed);
				String str2 = str1 + ": result=" + result;

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				DialogInterface.OnClickListener myInfoOnClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.error));
				builder.setMessage(str2);
				builder.setNeutralButton(getString(R.string.ok), myInfoOnClick);

				dialog = builder.create();
				dialog.setCancelable(true);
				dialog.show();
				LogUtil.debug(TAG, "@processMyInfoHandler : failed: " + msg);

				return;

			}
			CommonPrefs.setUserTodayMsg(getApplicationContext(), todayMessage);
			int localUserKey = CommonPrefs.getUserKey(getApplicationContext());
			database.updateLoginUserPresenceMessage(localUserKey, todayMessage);

			TextView myInfoTodayMsg = (TextView) findViewById(R.id.my_info_today_msg_edit);
			myInfoTodayMsg.setText(CommonPrefs.getUserTodayMsg(getApplicationContext()));
			myInfoTodayMsg.setSelected(true);

			WidgetManager.showSnackBar(this, getString(R.string.today_msg_changed), SnackbarDuration.LENGTH_SHORT);

		} else if(msg.what == MESSAGE_SIP_RELOGIN_RESULT) {
			// On result 0, asks the SIP service for the editable-field info again with the same
			// code onCreate uses. No timeout or progress dialog is armed here, and the reply goes
			// through MESSAGE_EDITABLE_USERINFO_IND as before.
			LogUtil.debug(TAG, "@processMyInfoHandler : MESSAGE_SIP_RELOGIN_RESULT");
			
			bl = msg.getData();
			int result = bl.getInt("result");
			if (result == 0) {
				if (SIPService.commonHandler != null) {
					Message msgSIP = Message.obtain();
					msgSIP.what = 40025;
					SIPService.commonHandler.sendMessage(msgSIP);
				} else {
					LogUtil.error(TAG, "@processMyInfoHandler : SIPService.mCommonMsgHandler is null");
				}
			}
		} else if(msg.what == MESSAGE_MY_INFO_CHANGE_NOTIFY) {
			// member_key is only logged. The whole view and the user's own picture are redrawn
			// whatever key arrives.
			LogUtil.debug(TAG, "@processMyInfoHandler : MESSAGE_MY_INFO_CHANGE_NOTIFY");
			bl = msg.getData();
			int key = bl.getInt("member_key");
			LogUtil.debug(TAG, "@processMyInfoHandler : memberKey=" + key);

			setMyInfoView();
			setPictureView(R.id.my_info_picture, CommonPrefs.getUserKey(getApplicationContext()));
		} else if(msg.what == MESSAGE_MY_INFO_CHANGE_NOTIFY_STD) {
			LogUtil.debug(TAG, "@processMyInfoHandler : MESSAGE_MY_INFO_CHANGE_NOTIFY_STD");
			bl = msg.getData();
			int key = bl.getInt("member_key");
			LogUtil.debug(TAG, "@processMyInfoHandler : memberKey=" + key);
			// Logged for diagnosis only; as in the branch above, the redraw does not depend on
			// either key.
			LogUtil.debug(TAG, "@processMyInfoHandler : representative key="	+ CommonPrefs.getStdRepresentativeKey(getApplicationContext()));

			setMyInfoView();
			setPictureView(R.id.my_info_picture, CommonPrefs.getUserKey(getApplicationContext()));
		} else {
			// Unknown codes are only logged and change nothing.
			LogUtil.error(TAG, "@processMyInfoHandler : unknown msg=" + msg.what);
		}
	}
	
	/**
	 * The order matters. The handler must be bound before any request is sent, and database,
	 * license and charset must be set before setMyInfoView, which reads license and the database.
	 * The first draw runs with every flag false, so editable rows start greyed until the reply
	 * arrives. STANDARD sends no request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(TAG, "onCreate");

		WidgetManager.applyStatusBarColor(getWindow());

		// The activity itself, not the application context; used for the database singleton and
		// the cache directory path.
		appContext = (Context)this;

		setContentView(R.layout.my_info);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The second launch reuses the static handler, and rebinding it means pending replies
		// reach this instance.
		if (myInfoHandler == null) {
			myInfoHandler = new MyInfoHandler(this);
		} else {
			myInfoHandler.resetActivity(this);
		}

		database = SqliteDbAdapter.getInstance(appContext);

		license = VersionConfig.getInstance(getApplicationContext());

		// Charset.forName throws when the name is not a supported charset, which would stop
		// onCreate here.
		charset = Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), false));

		setMyInfoView();

		// For STANDARD the flags are forced false and no request is sent, so every editable row
		// stays greyed.
		if (license.getClientType().equals(ClientType.STANDARD)) {
			nickNameEditable = false;
			station2Editable = false;
			station3Editable = false;
			cellPhoneEditable = false;
			emailEditable = false;
			homePhoneEditable = false;
			homeAddrEditable = false;
			officeNameEditable = false;
			officeDeptEditable = false;
			officePhoneEditable = false;
			officeFaxEditable = false;
			firstNameEditable = false;
		} else {
			// The same timeout pattern as the edit requests: MESSAGE_EDITABLE_USERINFO_IND removes
			// code 2; otherwise, after 5000 ms, the error dialog replaces the progress dialog.
			myInfoHandler.sendEmptyMessageDelayed(MESSAGE_FAILED_EDITABLE_USER_INFO, REQUEST_TIMEOUT);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();

			if (SIPService.commonHandler != null) {
				Message msg = Message.obtain();
				msg.what = 40025;
				SIPService.commonHandler.sendMessage(msg);
			} else {
				// With no SIP handler the request is not sent, and the user waits for the
				// five-second timeout error.
				LogUtil.error(TAG, "@onCreate : SIPService.mCommonMsgHandler is null");
			}
		}
		
		// Registers the screen with ActivityStackManager; onDestroy removes it again.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.debug(TAG, "onStart");

		// Only when keep-alive is enabled and the service handler exists; the stop request is
		// delayed 1000 ms and carries the application context as its object.
		if (KeepAliveService.isKeepAliveEnabled == true) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			} else {
				LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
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

		// Reloaded on every resume, so a picture changed in PictureSettingActivity shows up on
		// return.
		setPictureView(R.id.my_info_picture, CommonPrefs.getUserKey(getApplicationContext()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.debug(TAG, "onStop");
		// Power save is requested only when the app's whole task has gone to the background, not
		// when another of its screens covers this one. Unlike onStart, isKeepAliveEnabled is not
		// checked here.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())){
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_START_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			} else {
				LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * If the handler is still bound to this instance, all pending codes are removed and the weak
	 * reference is cleared, so a late timeout or reply finds no activity. The static handler
	 * object itself is kept for the next instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debug(TAG, "onDestroy");
		
		// Both dialogs are dismissed so no dialog window stays attached to the destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (dialog != null) {
			dialog.dismiss();
		}

		// The identity check matters because a new instance's onCreate can rebind the handler
		// before this instance's onDestroy runs; without it, this instance would clear the new
		// binding and drop its messages.
		if (myInfoHandler != null && myInfoHandler.mActivity.get() == this) {
			myInfoHandler.removeMessages(MESSAGE_FAILED_TODAY_MSG_CHANGE);
			myInfoHandler.removeMessages(MESSAGE_FAILED_EDITABLE_USER_INFO);
			myInfoHandler.removeMessages(MESSAGE_FAILED_MY_INFO_CHG);
			myInfoHandler.removeMessages(MESSAGE_TODAY_MESSAGE_CHANGE_IND);
			myInfoHandler.removeMessages(MESSAGE_EDITABLE_USERINFO_IND);
			myInfoHandler.removeMessages(MESSAGE_MY_INFO_CHANGE_IND);
			myInfoHandler.removeMessages(MESSAGE_TODAY_MESSAGE_CHANGE_IND_STD);
			myInfoHandler.removeMessages(MESSAGE_SIP_RELOGIN_RESULT);
			myInfoHandler.removeMessages(MESSAGE_MY_INFO_CHANGE_NOTIFY);
			myInfoHandler.removeMessages(MESSAGE_MY_INFO_CHANGE_NOTIFY_STD);
			myInfoHandler.clear();
		}
		
		// Pairs with addSubActivity in onCreate.
		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button finishes the screen; every other item is also reported as handled by
		// returning true.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return true;
		}
	}


}
