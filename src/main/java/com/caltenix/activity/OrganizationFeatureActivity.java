/*
 * Shows one organization-directory member: a header with name, position, department and cached
 * photo, presence icons for IM, phone and video, and a list of actions (call, SMS, IM, leave a
 * note, email, detail info, add to presence). Member data is read from SqliteDbAdapter by peerKey,
 * and the action list is rebuilt from those rows on create, on resume and whenever a relevant
 * handler message arrives. A static FeatureHandler, weakly bound to the newest instance, carries
 * results and notifications from other components into processOrganizationFeatureHandler. On
 * create the activity posts message 40006 with arg2 0 to the SIP service handler. The
 * isUserAddMember and isTempMember flags then track whether the member sits in the presence list,
 * and they decide whether the activity hands over to PresenceFeatureActivity or sends message
 * 40008 on destroy.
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
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.StringPair;
import com.caltenix.entity.TypedStringPair;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.telephony.TelephonyHelper;
import com.nispok.snackbar.Snackbar;

import app.media.PresenceChecker;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import callcontrol.CallRequester;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Both click listeners are attached only to listView and pick the action by comparing a row's
 * label with string resources, so the labels makeOrganizationFeatureMenu puts in rows must use the
 * same resource ids the listeners test.
 */
public class OrganizationFeatureActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "OrganizationFeatureActivity";

	/**
	 * Posted to handler with a delay each time an add request is sent; MSG_PRE_MEM_ADD_EN_IND
	 * removes it, so it fires only when no reply came within REQUEST_TIMEOUT_MS (5000 ms, five
	 * seconds).
	 */
	private static final int MSG_SERVER_REQUEST_TIMEOUT = 0;
	private static final int REQUEST_TIMEOUT_MS = 5000;

	/**
	 * Message ids that other components post to the static handler; they share one what-space with
	 * MSG_SERVER_REQUEST_TIMEOUT (0), and processOrganizationFeatureHandler tells them apart only
	 * by value.
	 */
	public static final int MSG_PRE_MEM_ADD_EN_IND = 1;
	public static final int MSG_PRE_DELDIS_IND = 2;
	public static final int MSG_USER_INFO_CHANGE_NOTIFY = 3;
	public static final int MSG_PRESENCE_NOTIFY = 4;
	public static final int MSG_SIP_RELOGIN_RESULT = 5;

	/**
	 * Has the same value, 2, as MSG_PRE_DELDIS_IND; the dispatcher tests MSG_PRE_DELDIS_IND first,
	 * so a message posted under either name is handled by that branch.
	 */
	public static final int MSG_PRE_DELDIS_NOTIFY = 2;

	/**
	 * Singleton adapter set in onCreate; every lookup below queries it again by peerKey rather
	 * than keeping a cursor open.
	 */
	private SqliteDbAdapter database;
	/**
	 * Static so other components can post to it without holding the activity; onCreate reuses an
	 * existing instance and repoints it at the newest activity, so only that instance receives
	 * messages.
	 */
	public static FeatureHandler handler;

	/**
	 * Rows from makeOrganizationFeatureMenu; list positions in the click listeners index this list
	 * directly, so it must be the same list the adapter shows.
	 */
	private ArrayList<TypedStringPair> menuItems;

	private ListView listView;
	private TextView titleView;
	private TextView subView;
	private TextView departmentView;
	private ImageView imBarView;
	private ImageView phoneStatusView;
	private ImageView videoStatusView;

	/**
	 * Set when the user taps the add-to-presence row, or when a presence row flagged true is
	 * found; once set, onDestroy does not send the removal message and relogin does not resend the
	 * add.
	 */
	private boolean isUserAddMember;
	/**
	 * Set once the automatic add has produced a presence row (or a reply to it); it enables the IM
	 * row, switches phone status to the presence row, and with isUserAddMember false makes
	 * onDestroy send message 40008.
	 */
	private boolean isTempMember;
	private ProgressDialog progressDialog;

	/**
	 * Member key from the "key" extra, default -1; used in every query and message and, formatted
	 * as eight uppercase hex digits, as the photo file name: 255 gives "000000FF" and -1 gives
	 * "FFFFFFFF".
	 */
	private int peerKey;
	/**
	 * From the "from" extra with default -1; handed to makeOrganizationFeatureMenu, whose body
	 * does not read its parameter.
	 */
	private int from;
	/**
	 * isUcsMember defaults to true when the extra is absent; isRegistered is true unless
	 * "is_registered" holds an int other than 1.
	 */
	private boolean isUcsMember;
	private boolean isRegistered;

	private String firstName;
	private String departPart;
	private String officeTitle;

	private String position;
	private String desktopPhone1;
	private String cellularPhone;

	/**
	 * Taken from the "title_text" extra; set as the activity title and forwarded unchanged
	 * whenever the screen hands over to PresenceFeatureActivity.
	 */
	private String titleText;
	/**
	 * The member's tenant prefix, refreshed each time the menu is built; the long-click copy and
	 * the adapter strip it from desk numbers when it equals the user's own prefix.
	 */
	private String tenantPrefix;
	/**
	 * Raw phone-status ordinal from the last row read, written both by updatePresenceStatusIcon
	 * and by makeOrganizationFeatureMenu; the OUTOFSRV value blocks desk-phone calls and selects
	 * the call-off icon.
	 */
	private int phoneStatus;

	/**
	 * Decoded once in onCreate and recycled in onDestroy; this map holds the phone-status icons
	 * keyed by PhoneStatus, and videoBitmaps holds the video icons keyed by ContactAvailability.
	 */
	private Hashtable<PhoneStatus, Bitmap> imBitmaps;
	private Hashtable<ContactAvailability, Bitmap> videoBitmaps;

	/**
	 * VersionConfig singleton set in onCreate; its client type decides which menu rows and which
	 * actions are available, and its MEX/call-control check decides video icon visibility and the
	 * call path.
	 */
	private VersionConfig settings = null;
	/**
	 * At most one call-number dialog is kept; createCallTypeDialog dismisses a showing one before
	 * building another, and onDestroy dismisses it.
	 */
	private AlertDialog callTypeDialog = null;
	/**
	 * Photo decoded in onCreate, passed to ImageZoomActivity on tap, and dropped in onDestroy.
	 */
	private Bitmap pictureBitmap = null;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void updatePresenceStatusIcon(Cursor cursor) {
		if (cursor == null) {
			LogUtil.error(TAG, "updatePresenceStatusIcon: cursor is null");
			return;
		}

		Drawable imDrawable = getImStatusDrawable(cursor.getInt(cursor.getColumnIndex("im_status")));
		if (imDrawable != null) {
			imBarView.setImageDrawable(imDrawable);
		}

		// Stored in the field as well as used here, so the adapter's call icons and onItemClick's
		// out-of-service check follow the latest presence row.
		phoneStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
		Bitmap phoneBitmap = getPhoneStatusBitmap(phoneStatus);
		if (phoneBitmap != null) {
			phoneStatusView.setImageBitmap(phoneBitmap);
		}

		Bitmap videoBitmap = getVideoStatusBitmap(cursor.getInt(cursor.getColumnIndex("video_status")));
		if (videoBitmap != null) {
			videoStatusView.setImageBitmap(videoBitmap);
		}

		String path = null;

		// UCS members' photos are cached under the hex key alone and show presence icons; other
		// members use the hex key plus "_0" and show none.
		if (isUcsMember) {
			path = CacheManager.getCacheDirPath(getApplicationContext()) + "/" + String.format("%08X", peerKey);
			imBarView.setVisibility(View.VISIBLE);
			phoneStatusView.setVisibility(View.VISIBLE);
			// With the MEX feature available and WOV_MEX call control, the video status icon is
			// hidden even for UCS members.
			if (settings.isMexFeatureAvailable()
					&& settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
				videoStatusView.setVisibility(View.GONE);
			} else {
				videoStatusView.setVisibility(View.VISIBLE);
			}
		} else {
			path = CacheManager.getCacheDirPath(getApplicationContext()) + "/" + String.format("%08X", peerKey) + "_0";
			imBarView.setVisibility(View.GONE);
			phoneStatusView.setVisibility(View.GONE);
			videoStatusView.setVisibility(View.GONE);
		}

		// decodeFile returns null when the file is missing or unreadable, in which case the
		// generic thumbnail is shown instead of leaving an older photo.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			((ImageView) findViewById(R.id.image_organization_feature_picture)).setImageBitmap(bitmap);
		} else {
			LogUtil.error(TAG, "@updatePresenceStatusIcon : Bitmap is null, file path:" + path);
			((ImageView) findViewById(R.id.image_organization_feature_picture)).setImageDrawable(getResources()
					.getDrawable(R.drawable.presence_thumbnail4, getApplicationContext().getTheme()));
		}

		// Checked after the photo step so an unregistered UCS member always ends with the non-UCS
		// thumbnail and no presence icons, even when a cached photo exists.
		if (!isRegistered && isUcsMember) {
			((ImageView) findViewById(R.id.image_organization_feature_picture)).setImageDrawable(getResources()
					.getDrawable(R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme()));
			imBarView.setVisibility(View.GONE);
			phoneStatusView.setVisibility(View.GONE);
			videoStatusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the user-requested add; the PREMIUM and BASIC branches do the same thing, and any
	 * other client type returns without a dialog or request.
	 */
	private void addToPresenceMember() {
		if (settings.getClientType() == ClientType.PREMIUM) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(OrganizationFeatureActivity.this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The timeout is scheduled before the SIP handler is checked, so when that handler is
			// null the dialog stays up and the timeout closes it with a failure snackbar after
			// five seconds.
			handler.sendEmptyMessageDelayed(MSG_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

			if (SIPService.commonHandler == null) {
				LogUtil.error(TAG, "@addToPresenceMember : SIPService.mHandler is null");
				return;
			}

			// Message 40006 carries the member key in arg1; arg2 is 1 here, whereas the automatic
			// requests from onCreate, onRestart and relogin use 0. The reply comes back as
			// MSG_PRE_MEM_ADD_EN_IND.
			Message m = Message.obtain();
			m.what = 40006;
			m.arg1 = peerKey;
			m.arg2 = 1;

			SIPService.commonHandler.sendMessage(m);
		} else if (settings.getClientType() == ClientType.BASIC) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(OrganizationFeatureActivity.this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();
			handler.sendEmptyMessageDelayed(MSG_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

			if (SIPService.commonHandler == null) {
				LogUtil.error(TAG, "@addToPresenceMember : SIPService.mHandler is null");
				return;
			}

			Message m = Message.obtain();
			m.what = 40006;
			m.arg1 = peerKey;
			m.arg2 = 1;

			SIPService.commonHandler.sendMessage(m);
		}
	}

	/**
	 * Only five PhoneStatus keys are loaded; getPhoneStatusBitmap folds the talk and forward
	 * ranges onto BUSY and FWD, and any other status finds no entry and returns null.
	 */
	private void loadImBitmaps() {
		imBitmaps = new Hashtable<PhoneStatus, Bitmap>();

		Resources rs = getResources();
		imBitmaps.put(PhoneStatus.OUTOFSRV,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_call_available4));
		imBitmaps.put(PhoneStatus.IDLE, BitmapFactory.decodeResource(rs, R.drawable.presnce_call_idle4));
		imBitmaps.put(PhoneStatus.BUSY, BitmapFactory.decodeResource(rs, R.drawable.presnce_call_busy4));
		imBitmaps.put(PhoneStatus.DND, BitmapFactory.decodeResource(rs, R.drawable.presnce_call_dnd4));
		imBitmaps.put(PhoneStatus.FWD, BitmapFactory.decodeResource(rs, R.drawable.presnce_call_away_busy4));
	}

	/**
	 * Thirteen entries, with the AND_ and MAC_ variants decoding the same drawables as their base
	 * states as separate bitmaps; recycleVideoBitmaps names the same thirteen keys.
	 */
	private void loadVideoBitmaps() {
		videoBitmaps = new Hashtable<ContactAvailability, Bitmap>();

		Resources rs = getResources();
		videoBitmaps.put(ContactAvailability.OFFLINE,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_offline4));
		videoBitmaps.put(ContactAvailability.BUSY, BitmapFactory.decodeResource(rs, R.drawable.presnce_video_busy4));
		videoBitmaps.put(ContactAvailability.UNAVAILABLE,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_not_available4));
		videoBitmaps.put(ContactAvailability.IDLE, BitmapFactory.decodeResource(rs, R.drawable.presnce_video_idle4));
		videoBitmaps.put(ContactAvailability.DND, BitmapFactory.decodeResource(rs, R.drawable.presnce_video_dnd4));
		videoBitmaps.put(ContactAvailability.AND_BUSY,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_busy4));
		videoBitmaps.put(ContactAvailability.AND_UNAVAILABLE,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_not_available4));
		videoBitmaps.put(ContactAvailability.AND_IDLE,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_idle4));
		videoBitmaps.put(ContactAvailability.AND_DND,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_dnd4));
		videoBitmaps.put(ContactAvailability.MAC_BUSY,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_busy4));
		videoBitmaps.put(ContactAvailability.MAC_UNAVAILABLE,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_not_available4));
		videoBitmaps.put(ContactAvailability.MAC_IDLE,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_idle4));
		videoBitmaps.put(ContactAvailability.MAC_DND,
				BitmapFactory.decodeResource(rs, R.drawable.presnce_video_dnd4));
	}

	private Bitmap getPictureBitmap() {
		return pictureBitmap;
	}

	/**
	 * Maps an IM status ordinal to a dot: ONLINE green, BUSY and IN_A_MEETING red, AWAY,
	 * BE_RIGHTBACK and OUT_OF_OFFICE yellow, DND its own icon, everything else gray. For example,
	 * 0 <= status < END selects a case, while -1 or a value at or past END logs and returns gray.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private Drawable getImStatusDrawable(int status) {
		if (status >= 0 && status < ImStatus.END.ordinal()) {
			ImStatus st = ImStatus.values()[status];
			if (st.equals(ImStatus.ONLINE)) {
				return getResources().getDrawable(R.drawable.profile_state_green4,
						getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.OFFLINE)) {
				return getResources().getDrawable(R.drawable.profile_state_gray4,
						getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.BUSY)) {
				return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.AWAY)) {
				return getResources().getDrawable(R.drawable.profile_state_yellow4,
						getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.BE_RIGHTBACK)) {
				return getResources().getDrawable(R.drawable.profile_state_yellow4,
						getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.OUT_OF_OFFICE)) {
				return getResources().getDrawable(R.drawable.profile_state_yellow4,
						getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.IN_A_MEETING)) {
				return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.USER_DEF_STATUS)) {
				return getResources().getDrawable(R.drawable.profile_state_gray4,
						getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.NOT_UCCUSER)) {
				return getResources().getDrawable(R.drawable.profile_state_gray4,
						getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.BLOCK)) {
				return getResources().getDrawable(R.drawable.profile_state_gray4,
						getApplicationContext().getTheme());
			} else if (st.equals(ImStatus.DND)) {
				return getResources().getDrawable(R.drawable.profile_state_dnd4, getApplicationContext().getTheme());
			} else {
				return getResources().getDrawable(R.drawable.profile_state_gray4,
						getApplicationContext().getTheme());
			}
		} else {
			LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
			return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
		}
	}

	private Bitmap getPhoneStatusBitmap(int status) {
		// talk states collapse to BUSY, forward states collapse to FWD
		if (status >= PhoneStatus.ICM_TALK.ordinal() && status <= PhoneStatus.BUSY.ordinal()) {
			// The talk range up to BUSY and the forward range from FWD to FWD_BUSYNA_ICR are
			// inclusive and depend on the enum's declaration order; a status inside the first
			// range becomes BUSY before the lookup.
			status = PhoneStatus.BUSY.ordinal();
		} else if (status >= PhoneStatus.FWD.ordinal() && status <= PhoneStatus.FWD_BUSYNA_ICR.ordinal()) {
			status = PhoneStatus.FWD.ordinal();
		}

		// A status at or past END gives null, and so does any in-range key that loadImBitmaps did
		// not store; the caller then keeps whatever icon was shown before.
		if (status < PhoneStatus.END.ordinal()) {
			return imBitmaps.get(PhoneStatus.values()[status]);
		} else {
			return null;
		}
	}

	private Bitmap getVideoStatusBitmap(int status) {
		// Unlike the phone icon, an out-of-range video status falls back to the UNAVAILABLE icon
		// instead of null.
		if (status < ContactAvailability.END.ordinal()) {
			return videoBitmaps.get(ContactAvailability.values()[status]);
		} else {
			return videoBitmaps.get(ContactAvailability.UNAVAILABLE);
		}
	}

	/**
	 * Opens LeaveNoteActivity for a registered member; the PREMIUM and BASIC branches match, and
	 * other client types only close the cursor.
	 */
	private void leaveANote() {
		LogUtil.debug(TAG, "@leaveANote");

		Cursor c = database.queryOrganizationMember(peerKey);
		if (c != null) {
			c.moveToFirst();

			if (settings.getClientType().equals(ClientType.PREMIUM)) {
				int isRegistered = c.getInt(c.getColumnIndex("registered"));
				String name = c.getString(c.getColumnIndex("first_name"));
				// registered equal to 1 allows the note; otherwise the warning is prefixed with
				// the member's name, or a generic message is used when the name is empty.
				if (isRegistered == 1) {
					String firstName = c.getString(c.getColumnIndex("first_name"));

					Intent intent = new Intent(OrganizationFeatureActivity.this.getApplicationContext(),
							LeaveNoteActivity.class);
					intent.putExtra("key", peerKey);
					intent.putExtra("name", firstName);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					LogUtil.error(TAG, "@leaveANote : member is not registered");
					if (!TextUtils.isEmpty(name)) {
						WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
								name + getResources().getString(R.string.not_registered_member_warning),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
								getResources().getString(R.string.you_cannot_leave_note_not_im_dev),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
					}
				}
			} else if (settings.getClientType().equals(ClientType.BASIC)) {
				int isRegistered = c.getInt(c.getColumnIndex("registered"));
				String name = c.getString(c.getColumnIndex("first_name"));
				if (isRegistered == 1) {
					Intent intent = new Intent(OrganizationFeatureActivity.this.getApplicationContext(),
							LeaveNoteActivity.class);
					intent.putExtra("key", peerKey);

					String firstName = c.getString(c.getColumnIndex("first_name"));
					intent.putExtra("name", firstName);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					LogUtil.error(TAG, "@leaveANote : member is not registered");
					if (!TextUtils.isEmpty(name)) {
						WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
								name + getResources().getString(R.string.not_registered_member_warning),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
								getResources().getString(R.string.you_cannot_leave_note_not_im_dev),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
					}
				}
			}

			c.close();
		} else {
			LogUtil.error(TAG, "@leaveANote : mCursor is null");
		}
	}

	/**
	 * Builds the action rows in a fixed order: phone numbers, IM and leave-a-note, email, detail
	 * info, add-to-presence. Each row's third value is the column index the value came from, or -1
	 * for rows without a value. A null or empty member row gives an empty list, which leaves the
	 * list view blank.
	 */
	private ArrayList<TypedStringPair> makeOrganizationFeatureMenu(int from) {
		ArrayList<TypedStringPair> items = new ArrayList<TypedStringPair>();

		Cursor cursor = database.queryOrganizationMember(peerKey);
		if (cursor == null) {
			LogUtil.error(TAG, "@makeOrganizationFeatureMenu : mCursor is null!!");
			return items;
		}

		boolean firstRecord = cursor.moveToFirst();
		if (!firstRecord) {
			cursor.close();
			LogUtil.error(TAG, "@makeOrganizationFeatureMenu : mCursor is empty");
			return items;
		}

		// Read before the client-type check, so tenantPrefix is refreshed on every rebuild,
		// including for client types that get no phone rows.
		tenantPrefix = cursor.getString(cursor.getColumnIndex("tenant_prefix"));
		// Only PREMIUM and STANDARD clients get phone rows; BASIC clients see none.
		if (settings.getClientType().equals(ClientType.PREMIUM)
				|| settings.getClientType().equals(ClientType.STANDARD)) {
			int i = cursor.getInt(cursor.getColumnIndex("phone_status"));

			// Once the member is a temporary presence member, the phone status shown comes from
			// the presence row instead of the organization row.
			if (isTempMember) {
				Cursor c = database.queryPresenceMember(peerKey, false);
				i = c.getInt(c.getColumnIndex("phone_status"));
				c.close();
			}

			phoneStatus = i;

			// Phone rows are added only while the status ordinal is below END; each number is
			// trimmed, so the list shows and dials the trimmed value.
			if (phoneStatus < PhoneStatus.END.ordinal()) {
				String name = null;

				name = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
				if (!TextUtils.isEmpty(name)) {
					items.add(new TypedStringPair(getString(R.string.make_a_call_desktop1), name.trim(), cursor
							.getColumnIndex("desktop_phone1")));
				}

				name = cursor.getString(cursor.getColumnIndex("desktop_phone2"));
				if (!TextUtils.isEmpty(name)) {
					items.add(new TypedStringPair(getString(R.string.make_a_call_desktop2), name.trim(), cursor
							.getColumnIndex("desktop_phone2")));
				}

				name = cursor.getString(cursor.getColumnIndex("desktop_phone3"));
				if (!TextUtils.isEmpty(name)) {
					items.add(new TypedStringPair(getString(R.string.make_a_call_desktop3), name.trim(), cursor
							.getColumnIndex("desktop_phone3")));
				}

				name = cursor.getString(cursor.getColumnIndex("cellular_phone"));
				if (!TextUtils.isEmpty(name)) {
					items.add(new TypedStringPair(getString(R.string.make_a_call_cellular), name.trim(), cursor
							.getColumnIndex("cellular_phone")));
				}

				name = cursor.getString(cursor.getColumnIndex("home_telephone"));
				if (!TextUtils.isEmpty(name)) {
					items.add(new TypedStringPair(getString(R.string.make_a_call_home), name.trim(), cursor
							.getColumnIndex("home_telephone")));
				}

				name = cursor.getString(cursor.getColumnIndex("office_telephone"));
				if (!TextUtils.isEmpty(name)) {
					items.add(new TypedStringPair(getString(R.string.make_a_call_office), name.trim(), cursor
							.getColumnIndex("office_telephone")));
				}
			}
		}

		// The IM row appears only after the temporary presence entry exists; until isTempMember is
		// set by a handler message the menu has no IM row.
		if (isUcsMember && isRegistered && !isUserAddMember && isTempMember) {
			items.add(new TypedStringPair(getString(R.string.im), null, -1));

			Cursor c = database.queryPresenceMember(peerKey, false);
			if (c != null) {
				// Leave-a-note is offered only while PresenceChecker reports the member as
				// OFFLINE.
				if (c.getCount() > 0) {
					int result = PresenceChecker.getPresenceStatus(c);
					if (result == ImStatus.OFFLINE.ordinal()) {
						items.add(new TypedStringPair(getString(R.string.leave_a_note), null, -1));
					}
				}
				c.close();
			}
		}

		String address = null;
		address = cursor.getString(cursor.getColumnIndex("email_address1"));
		if (!TextUtils.isEmpty(address)) {
			items.add(new TypedStringPair(getString(R.string.email), address,
					cursor.getColumnIndex("email_address1")));
		}

		// A member_key of -1 suppresses the detail-info row.
		if (cursor.getInt(cursor.getColumnIndex("member_key")) != -1) {
			items.add(new TypedStringPair(getString(R.string.detatil_inforamtion), null, cursor
					.getColumnIndex("member_key")));
		}

		if (isUcsMember) {
			items.add(new TypedStringPair(getString(R.string.add_to_presence_member), null, -1));
		}

		cursor.close();
		return items;
	}

	/**
	 * Runs on the main thread through FeatureHandler and dispatches on msg.what with an if-chain,
	 * so the first matching value wins when two constants share a value.
	 */
	private void processOrganizationFeatureHandler(Message msg) {
		if (msg.what == MSG_SERVER_REQUEST_TIMEOUT) {
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : MESSAGE_SERVER_REQUEST_TIMEOUT");

			// Acts only while the dialog is still showing; if the reply already dismissed it, the
			// late timeout does nothing.
			if (progressDialog != null && progressDialog.isShowing()) {
				LogUtil.debug(TAG, "@processOrganizationFeatureHandler : progress dialog dismissed");

				progressDialog.dismiss();
				WidgetManager.showSnackBar(OrganizationFeatureActivity.this, getResources()
						.getString(R.string.failed_request_server), Snackbar.SnackbarDuration.LENGTH_SHORT);
			}
		} else if (msg.what == MSG_PRE_MEM_ADD_EN_IND) {
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : MESSAGE_PRE_MEM_ADD_EN_IND");
			int n;

			Bundle bData = msg.getData();

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cancels the pending timeout so it cannot report failure after a reply has arrived.
			handler.removeMessages(MSG_SERVER_REQUEST_TIMEOUT);

			int rst = bData.getInt("result");
			// Result codes: 0 success, 273 member already exists, 274 member list full, anything
			// else generic failure; the chosen string is shown only for a user-requested add.
			switch (rst) {
			case 0:
				n = R.string.the_user_successfully_added;
				LogUtil.debug(TAG, "@processOrganizationFeatureHandler : success");
				break;

			case 273:
				n = R.string.member_already_exists;
				LogUtil.error(TAG,
						"@processOrganizationFeatureHandler : failed: " + OrganizationFeatureActivity.this.getString(n));
				break;

			case 274:
				n = R.string.member_list_is_full;
				LogUtil.error(TAG,
						"@processOrganizationFeatureHandler : failed: " + OrganizationFeatureActivity.this.getString(n));
				break;

			default:
				n = R.string.adding_the_user_failed;
				LogUtil.error(TAG,
						"@processOrganizationFeatureHandler : failed: " + OrganizationFeatureActivity.this.getString(n));
				break;
			}

			// When the user did not tap the add row, no snackbar is shown whatever the result; the
			// member is marked temporary and the view rebuilt, which brings in the IM row.
			if (isUserAddMember == false) {
				isTempMember = true;
				setOrganizationFeatureView();
			} else {
				WidgetManager.showSnackBar(OrganizationFeatureActivity.this, getResources().getString(n),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
			}
		} else if (msg.what == MSG_PRESENCE_NOTIFY) {
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : MESSAGE_PRESENCE_NOTIFY");

			Bundle bData = msg.getData();
			int key = bData.getInt("key");
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : mPeerKey=" + peerKey + ", key=" + key);

			// Key 0 is accepted as applying to every member; any other key must equal peerKey or
			// the message is ignored.
			if (peerKey == key || key == 0x0) {
				LogUtil.debugMessage(TAG, "@processOrganizationFeatureHandler : peer key");
			} else {
				LogUtil.debug(TAG, "@processOrganizationFeatureHandler : mismatch key");
				return;
			}

			setOrganizationFeatureView();
		} else if (msg.what == MSG_SIP_RELOGIN_RESULT) {
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : MESSAGE_SIP_RELOGIN_RESULT");

			Bundle bData = msg.getData();
			// Only a successful relogin (result 0) resends the automatic add, and only when
			// neither flag shows that a presence entry already exists.
			int result = bData.getInt("result");

			if (result != 0) {
				return;
			}

			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : relogin success");

			if (isUserAddMember || isTempMember) {
				return;
			}

			if (SIPService.commonHandler != null) {
				Message m = Message.obtain();
				m.what = 40006;
				m.arg1 = peerKey;
				m.arg2 = 0;
				SIPService.commonHandler.sendMessage(m);
			} else {
				LogUtil.error(TAG, "@processOrganizationFeatureHandler : SIPService.mHandler is null");
			}
		} else if (msg.what == MSG_USER_INFO_CHANGE_NOTIFY) {
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : MESSAGE_USER_INFO_CHANGE_NOTIFY");
			// This notification carries the key under "member_key", whereas the presence
			// notification uses "key".
			int key = msg.getData().getInt("member_key");
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : mPeerKey=" + peerKey + ", key=" + key);

			if (peerKey == key || key == 0x0) {
				LogUtil.debugMessage(TAG, "@processOrganizationFeatureHandler : peer key");
			} else {
				LogUtil.debug(TAG, "@processOrganizationFeatureHandler : mismatch key");
				return;
			}

			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : isUserAddMember=" + isUserAddMember);
			// For a user-added member the screen always hands over to the presence view and
			// finishes, even when the presence row cannot be read.
			if (isUserAddMember) {
				Cursor c = database.queryPresenceMember(peerKey, true);
				if (c != null) {
					if (c.getCount() > 0) {
						String name = c.getString(c.getColumnIndex("first_name"));
						LogUtil.debug(TAG, "@processOrganizationFeatureHandler : presence memberKey [" + peerKey
								+ "] name [" + name + "]");
						Intent intent = new Intent(OrganizationFeatureActivity.this.getApplicationContext(),
								PresenceFeatureActivity.class);

						intent.putExtra("primary_key", c.getInt(c.getColumnIndex("_id")));
						intent.putExtra("key", c.getInt(c.getColumnIndex("member_key")));
						intent.putExtra("from", 10);
						intent.putExtra("title_text", titleText);

						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						OrganizationFeatureActivity.this.startActivity(intent);
						overridePendingTransition(0, 0);
					} else {
						LogUtil.error(TAG, "@processOrganizationFeatureHandler : c is empty");
					}

					c.close();
				} else {
					LogUtil.error(TAG, "@processOrganizationFeatureHandler : c is null");
				}

				finish();
				return;
			}

			// Otherwise a row found with the flag true means the member is now in the user's
			// presence list, so the screen switches to PresenceFeatureActivity.
			Cursor c = database.queryPresenceMember(peerKey, true);
			if (c != null) {
				if (c.getCount() > 0) {
					// Set before finish so onDestroy sees a user-added member and skips the 40008
					// removal message.
					isUserAddMember = true;

					String name = c.getString(c.getColumnIndex("first_name"));
					LogUtil.debug(TAG, "@processOrganizationFeatureHandler : presence memberKey [" + peerKey
							+ "] name [" + name + "]");

					Intent intent = new Intent(OrganizationFeatureActivity.this.getApplicationContext(),
							PresenceFeatureActivity.class);

					intent.putExtra("primary_key", c.getInt(c.getColumnIndex("_id")));
					intent.putExtra("key", c.getInt(c.getColumnIndex("member_key")));
					intent.putExtra("from", 10);
					intent.putExtra("title_text", titleText);

					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					OrganizationFeatureActivity.this.startActivity(intent);
					overridePendingTransition(0, 0);

					finish();
				} else {
					LogUtil.error(TAG, "@processOrganizationFeatureHandler : c is empty");

					// No flagged presence row: the member is treated as a temporary presence
					// member and the menu is rebuilt with the IM rows.
					isTempMember = true;

					setOrganizationFeatureView();
				}

				c.close();
			} else {
				LogUtil.error(TAG, "@processOrganizationFeatureHandler : c is null");

				isTempMember = true;

				setOrganizationFeatureView();
			}
		} else if (msg.what == MSG_PRE_DELDIS_IND) {
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : MESSAGE_PRE_DELDIS_IND");
			Bundle bData = msg.getData();
			int rst = bData.getInt("result");
			bData.getBoolean("just_for_org_status");

			// Result 0 and result 18435 both count as success; either way this branch only logs.
			if (rst != 0 && rst != 18435) {
				LogUtil.error(TAG, "@processOrganizationFeatureHandler : failed");
				return;
			}

			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : success");
		} else if (msg.what == MSG_PRE_DELDIS_NOTIFY) {
			LogUtil.debug(TAG, "@processOrganizationFeatureHandler : MESSAGE_PRE_DELDIS_NOTIFY");
			msg.getData().getBoolean("just_for_org_status");
		} else {
			// Any what value not listed above, including unrelated messages posted to the shared
			// handler, is logged and dropped.
			LogUtil.error(TAG, "@processOrganizationFeatureHandler : unknown msg=" + msg.what);
		}
	}

	/**
	 * The five keys must match loadImBitmaps, because a missing key would return null and recycle
	 * would throw; clearing afterwards leaves no recycled bitmaps in the map.
	 */
	private void recycleImBitmaps() {
		imBitmaps.get(PhoneStatus.OUTOFSRV).recycle();
		imBitmaps.get(PhoneStatus.IDLE).recycle();
		imBitmaps.get(PhoneStatus.BUSY).recycle();
		imBitmaps.get(PhoneStatus.DND).recycle();
		imBitmaps.get(PhoneStatus.FWD).recycle();
		imBitmaps.clear();
	}

	/**
	 * Names the same thirteen keys as loadVideoBitmaps and then clears the map.
	 */
	private void recycleVideoBitmaps() {
		videoBitmaps.get(ContactAvailability.OFFLINE).recycle();
		videoBitmaps.get(ContactAvailability.BUSY).recycle();
		videoBitmaps.get(ContactAvailability.UNAVAILABLE).recycle();
		videoBitmaps.get(ContactAvailability.IDLE).recycle();
		videoBitmaps.get(ContactAvailability.DND).recycle();
		videoBitmaps.get(ContactAvailability.AND_BUSY).recycle();
		videoBitmaps.get(ContactAvailability.AND_UNAVAILABLE).recycle();
		videoBitmaps.get(ContactAvailability.AND_IDLE).recycle();
		videoBitmaps.get(ContactAvailability.AND_DND).recycle();
		videoBitmaps.get(ContactAvailability.MAC_BUSY).recycle();
		videoBitmaps.get(ContactAvailability.MAC_UNAVAILABLE).recycle();
		videoBitmaps.get(ContactAvailability.MAC_IDLE).recycle();
		videoBitmaps.get(ContactAvailability.MAC_DND).recycle();
		videoBitmaps.clear();
	}

	/**
	 * Reads the address from the database at tap time, not from the menu row; an empty address
	 * only logs.
	 */
	private void sendEmail() {
		LogUtil.debug(TAG, "@sendEmail : process");

		Cursor cursor = database.queryOrganizationMember(peerKey);
		if (cursor == null) {
			LogUtil.error(TAG, "@sendEmail : mCursor is null!!");
			return;
		}

		boolean firstRecord = cursor.moveToFirst();
		if (!firstRecord) {
			cursor.close();
			LogUtil.error(TAG, "@sendEmail : mCursor is empty");
			return;
		}

		String address = cursor.getString(cursor.getColumnIndex("email_address1"));
		if (!TextUtils.isEmpty(address)) {
			String[] send_address = { address };
			// ACTION_SEND with text/plain and the address in EXTRA_EMAIL, shown through a chooser
			// so the user picks the mail app.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, send_address);
			startActivity(Intent.createChooser(intent, "send email"));
		} else {
			LogUtil.error(TAG, "@sendEmail: email address is null");
		}

		cursor.close();
	}

	/**
	 * The number comes from the tapped row; the organization row is read only to confirm the
	 * member still exists.
	 */
	private void sendSms(String number) {
		LogUtil.debug(TAG, "sendSMS:" + number);
		Cursor c = database.queryOrganizationMember(peerKey);
		if (c != null) {
			if (c.moveToFirst()) {
				// An empty number shows a snackbar; the cursor is closed on this early return and
				// on every other path.
				if (TextUtils.isEmpty(number)) {
					WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
							getResources().getString(R.string.empty_phone_number),
							Snackbar.SnackbarDuration.LENGTH_SHORT);
					c.close();
					return;
				}

				Intent intent = new Intent(this.getApplicationContext(), SMSActivity.class);
				intent.putExtra("from", 10);
				intent.putExtra("key", peerKey);
				intent.putExtra("number", number);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				c.close();
			} else {
				c.close();
				LogUtil.error(TAG, "@sendSMS : mCursor is empty");
			}
		} else {
			LogUtil.error(TAG, "@sendSMS : mCursor is null!!");
		}
	}

	private void setPictureBitmap(Bitmap bitmap) {
		pictureBitmap = bitmap;
	}

	/**
	 * Rebuilds both icons and menu only when a presence row exists; with no presence row it
	 * returns and leaves the current icons and menu as they are.
	 */
	private void setOrganizationFeatureView() {
		LogUtil.debug(TAG, "@setOrganizationFeatureView : process");

		Cursor cursor = database.queryPresenceMembers(peerKey, false);

		if (cursor != null) {
			boolean firstRecord = cursor.moveToFirst();
			if (!firstRecord) {
				cursor.close();
				LogUtil.error(TAG, "@setOrganizationFeatureView : mCursor is empty");
				return;
			}

			// Icons are set and the cursor closed before the menu rebuild, which opens its own
			// cursors.
			updatePresenceStatusIcon(cursor);
			cursor.close();

			menuItems = makeOrganizationFeatureMenu(from);
			listView.setAdapter(new FeatureAdapter(this, R.layout.extra_features_row, menuItems));
		}
	}

	/**
	 * Opens DetailInfoActivity with the organization row id as a long, the member key, the server
	 * IP from CommonPrefs, and the key again as a decimal string under "owner_key".
	 */
	private void showDetailInfo() {
		LogUtil.debug(TAG, "showDetailInfo");

		Cursor c = database.queryOrganizationMember(peerKey);
		if (c == null) {
			LogUtil.error(TAG, "@showDetailInfo : mCursor is null!!");
			return;
		}

		boolean firstRecord = c.moveToFirst();
		if (!firstRecord) {
			c.close();
			LogUtil.error(TAG, "@showDetailInfo : mCursor is empty");
			return;
		}

		c.moveToFirst();
		long rowId = c.getLong(c.getColumnIndex("_id"));
		Intent intent = new Intent(this.getApplicationContext(), DetailInfoActivity.class);
		intent.putExtra("_id", rowId);
		intent.putExtra("key", peerKey);
		intent.putExtra("server_ip", CommonPrefs.getServerIp(getApplicationContext()));
		intent.putExtra("owner_key", Integer.toString(peerKey));
		intent.putExtra("from", 10);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		c.close();
	}

	/**
	 * Opens a one-to-one chat with the member after presence checks; a null cursor or a failed
	 * requery both report that the member has no presence entry.
	 */
	private void startChat() {
		LogUtil.debug(TAG, "@startChat : process");

		Cursor cursor = this.database.queryPresenceMembers(peerKey, false);

		if (cursor != null) {
			if (cursor.requery()) {
				boolean firstRecord = cursor.moveToFirst();
				if (!firstRecord) {
					cursor.close();
					LogUtil.error(TAG, "@startChat : mCursor is empty");
					return;
				}

				// Only STANDARD clients check online state here; for other client types the member
				// is treated as online.
				boolean isOnline = true;
				if (settings.getClientType().equals(ClientType.STANDARD)) {
					isOnline = PresenceChecker.isCursorOnline(cursor);
				}

				// Read before any branch so each snackbar can be prefixed with the member's name,
				// or fall back to a generic text when the name is empty.
				String name = cursor.getString(cursor.getColumnIndex("first_name"));
				if (isOnline) {
					if (settings.getClientType().equals(ClientType.PREMIUM)) {
						int i = cursor.getInt(cursor.getColumnIndex("registered"));
						if (i == 1) {
							LogUtil.debug(TAG, "@startChat : " + cursor.getInt(cursor.getColumnIndex("member_key")));
							Intent intent = new Intent(OrganizationFeatureActivity.this.getApplicationContext(),
									IMConversationActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							// The session key comes from ChatSessionManager's lookup for this
							// peer, and member_keys is a one-element array holding peerKey.
							intent.putExtra("session_key",
									ChatSessionManager.getInstance(getApplicationContext()).findSingleChatSessionKey(
											peerKey));
							intent.putExtra("member_keys", new int[] { peerKey });
							OrganizationFeatureActivity.this.startActivity(intent);
						} else {
							LogUtil.error(TAG, "@startChat : member is not registered");
							if (!TextUtils.isEmpty(name)) {
								WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
										name + getResources().getString(R.string.not_registered_member_warning),
										Snackbar.SnackbarDuration.LENGTH_SHORT);
							} else {
								WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
										getResources().getString(R.string.you_cannot_chat_not_im_dev),
										Snackbar.SnackbarDuration.LENGTH_SHORT);
							}
						}
					} else if (settings.getClientType().equals(ClientType.BASIC)) {
						int i = cursor.getInt(cursor.getColumnIndex("registered"));
						if (i == 1) {
							LogUtil.debug(TAG, "@startChat : " + cursor.getInt(cursor.getColumnIndex("member_key")));
							Intent intent = new Intent(OrganizationFeatureActivity.this.getApplicationContext(),
									IMConversationActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("session_key",
									ChatSessionManager.getInstance(getApplicationContext()).findSingleChatSessionKey(
											peerKey));
							intent.putExtra("member_keys", new int[] { peerKey });
							startActivity(intent);
						} else {
							LogUtil.error(TAG, "@startChat : member is not registered");
							if (!TextUtils.isEmpty(name)) {
								WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
										name + getResources().getString(R.string.not_registered_member_warning),
										Snackbar.SnackbarDuration.LENGTH_SHORT);
							} else {
								WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
										getResources().getString(R.string.you_cannot_chat_not_im_dev),
										Snackbar.SnackbarDuration.LENGTH_SHORT);
							}
						}
					}
				} else {
					if (TextUtils.isEmpty(name)) {
						LogUtil.error(TAG, "@startChat : member is not available for chat");
						WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
								getResources().getString(R.string.you_cannot_chat_not_im_dev),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						LogUtil.error(TAG, "@startChat : member is not online");
						WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
								name + getResources().getString(R.string.is_not_online),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
					}
				}
			} else {
				WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
						getResources().getString(R.string.you_cannot_chat_not_presence),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
			}
			cursor.close();
		} else {
			LogUtil.error(TAG, "@startChat : mCursor is null");
			WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
					getResources().getString(R.string.you_cannot_chat_not_presence),
					Snackbar.SnackbarDuration.LENGTH_SHORT);
		}
	}

	/**
	 * Returns true to block the IM action. A missing or empty presence row also blocks it, with no
	 * snackbar; only an IM status equal to DND shows a message naming the member.
	 */
	boolean checkUserStatusImDnd() {
		LogUtil.debug(TAG, "@checkUserStatusIMDnd : process");
		Cursor cursor = database.queryPresenceMembers(peerKey, false);
		if (cursor == null) {
			LogUtil.error(TAG, "@checkUserStatusIMDnd : mCursor is null!!");
			return true;
		}

		boolean firstRecord = cursor.moveToFirst();
		if (!firstRecord) {
			cursor.close();
			LogUtil.error(TAG, "@checkUserStatusIMDnd : mCursor is empty");
			return true;
		}

		if (cursor.getInt(cursor.getColumnIndex("im_status")) == ImStatus.DND.ordinal()) {
			// The name is read before close because a closed cursor cannot be read.
			String name = cursor.getString(cursor.getColumnIndex("first_name"));
			cursor.close();

			if (null != name && name.length() != 0) {
				WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
						name + getResources().getString(R.string.do_not_action_dnd),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
			}
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * Lists the member's numbers for a callback or call-through request of the given type, using
	 * two parallel lists so the tapped index selects both the shown text and the number to dial.
	 */
	public void createCallTypeDialog(final String type) {
		LogUtil.debug(TAG, "@createCallTypeDialog : " + type + " peer key [" + peerKey + "]");
		Cursor c = database.queryOrganizationMember(peerKey);
		if (c == null) {
			LogUtil.error(TAG, "@createCallTypeDialog : mCursor is null!!");
			return;
		}

		boolean firstRecord = c.moveToFirst();
		if (!firstRecord) {
			c.close();
			LogUtil.error(TAG, "@createCallTypeDialog : mCursor is empty");
			return;
		}

		// The tenant prefix is stripped from desk numbers only for display and only when both
		// prefixes are non-empty and equal; for example, with both prefixes "81" the desk number
		// "81234" is shown as "234" but dialled as "81234".
		String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
		String contactTenantPrefix = c.getString(c.getColumnIndex("tenant_prefix"));
		String numberStr1, numberStr2, numberStr3;
		String mDeskPhoneNumber1, mDeskPhoneNumber2, mDeskPhoneNumber3, mCellPhoneNumber, mHomePhoneNumber, mOfficePhoneNumber;

		mDeskPhoneNumber1 = c.getString(c.getColumnIndex("desktop_phone1"));
		if (!TextUtils.isEmpty(mDeskPhoneNumber1) && null != myTenantPrefix && !TextUtils.isEmpty(myTenantPrefix)
				&& !TextUtils.isEmpty(contactTenantPrefix) && myTenantPrefix.equals(contactTenantPrefix)
				&& mDeskPhoneNumber1.startsWith(contactTenantPrefix)) {
			numberStr1 = mDeskPhoneNumber1.substring(contactTenantPrefix.length());
		} else {
			numberStr1 = mDeskPhoneNumber1;
		}

		mDeskPhoneNumber2 = c.getString(c.getColumnIndex("desktop_phone2"));
		if (!TextUtils.isEmpty(mDeskPhoneNumber2) && null != myTenantPrefix && !TextUtils.isEmpty(myTenantPrefix)
				&& !TextUtils.isEmpty(contactTenantPrefix) && myTenantPrefix.equals(contactTenantPrefix)
				&& mDeskPhoneNumber2.startsWith(contactTenantPrefix)) {
			numberStr2 = mDeskPhoneNumber2.substring(contactTenantPrefix.length());
		} else {
			numberStr2 = mDeskPhoneNumber2;
		}

		mDeskPhoneNumber3 = c.getString(c.getColumnIndex("desktop_phone3"));
		if (!TextUtils.isEmpty(mDeskPhoneNumber3) && null != myTenantPrefix && !TextUtils.isEmpty(myTenantPrefix)
				&& !TextUtils.isEmpty(contactTenantPrefix) && myTenantPrefix.equals(contactTenantPrefix)
				&& mDeskPhoneNumber3.startsWith(contactTenantPrefix)) {
			numberStr3 = mDeskPhoneNumber3.substring(contactTenantPrefix.length());
		} else {
			numberStr3 = mDeskPhoneNumber3;
		}

		mCellPhoneNumber = c.getString(c.getColumnIndex("cellular_phone"));
		mHomePhoneNumber = c.getString(c.getColumnIndex("home_telephone"));
		mOfficePhoneNumber = c.getString(c.getColumnIndex("office_telephone"));

		LogUtil.debug(TAG, "@createCallTypeDialog : mDeskPhoneNumber1 = " + mDeskPhoneNumber1
				+ ", mDeskPhoneNumber2 = " + mDeskPhoneNumber2 + ", mDeskPhoneNumber3 = " + mDeskPhoneNumber3
				+ ", mCellPhoneNumber = " + mCellPhoneNumber + ", mHomePhoneNumber = " + mHomePhoneNumber
				+ ", mOfficePhoneNumber = " + mOfficePhoneNumber);

		// Entries are added pairwise only for non-empty numbers, so the index of a shown item
		// always matches its dial number; cell, home and office numbers are shown unchanged.
		final ArrayList<String> displayNumbers = new ArrayList<String>();
		final ArrayList<String> dialNumbers = new ArrayList<String>();
		if (!TextUtils.isEmpty(mDeskPhoneNumber1)) {
			displayNumbers.add(numberStr1);
			dialNumbers.add(mDeskPhoneNumber1);
		}
		if (!TextUtils.isEmpty(mDeskPhoneNumber2)) {
			displayNumbers.add(numberStr2);
			dialNumbers.add(mDeskPhoneNumber2);
		}
		if (!TextUtils.isEmpty(mDeskPhoneNumber3)) {
			displayNumbers.add(numberStr3);
			dialNumbers.add(mDeskPhoneNumber3);
		}
		if (!TextUtils.isEmpty(mCellPhoneNumber)) {
			displayNumbers.add(mCellPhoneNumber);
			dialNumbers.add(mCellPhoneNumber);
		}
		if (!TextUtils.isEmpty(mHomePhoneNumber)) {
			displayNumbers.add(mHomePhoneNumber);
			dialNumbers.add(mHomePhoneNumber);
		}
		if (!TextUtils.isEmpty(mOfficePhoneNumber)) {
			displayNumbers.add(mOfficePhoneNumber);
			dialNumbers.add(mOfficePhoneNumber);
		}

		String item[] = displayNumbers.toArray(new String[displayNumbers.size()]);
		for (int index = 0; index < item.length; index++) {
			LogUtil.debug(TAG, "mArray[" + index + "]:" + item[index]);
		}

		// With no numbers at all a snackbar is shown instead of an empty dialog.
		if (item.length == 0) {
			WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
					getResources().getString(R.string.cbct_dest_number_empty), Snackbar.SnackbarDuration.LENGTH_SHORT);
			c.close();
			return;
		}

		if (callTypeDialog != null && callTypeDialog.isShowing()) {
			callTypeDialog.dismiss();
		}

		// The listener dismisses through the callTypeDialog field, which is assigned before show,
		// so a tap can only happen after the field holds this dialog.
		final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.debug(TAG, "click -> " + displayNumbers.get(which));
				CallRequester.requestIpktsService(OrganizationFeatureActivity.this.getApplicationContext(), type,
						dialNumbers.get(which));
				callTypeDialog.dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(OrganizationFeatureActivity.this);
		builder.setTitle(getString(R.string.destination_number_settings));
		// -1 means no item starts selected; choosing an item sends the request at once, with no
		// confirm button.
		builder.setSingleChoiceItems(item, -1, clickListener);
		callTypeDialog = builder.create();
		callTypeDialog.setCancelable(true);
		callTypeDialog.show();

		c.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.debug(TAG, "@onConfigurationChanged : process");

		// Portrait and landscape keep the activity; any other orientation value finishes it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		} else {
			finish();
		}
	}

	/**
	 * Setup order matters: the handler is rebound first so incoming messages reach this instance,
	 * then database and settings are fetched, because the photo rules and
	 * makeOrganizationFeatureMenu both read them.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "@onCreate : process");
		super.onCreate(savedInstanceState);

		WidgetManager.applyStatusBarColor(getWindow());
		setContentView(R.layout.organization_features);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// A handler left over from an earlier instance is repointed rather than replaced, so
		// components holding the static field keep posting to the same object.
		if (handler == null) {
			handler = new FeatureHandler(this);
		} else {
			handler.setActivity(this);
		}

		database = SqliteDbAdapter.getInstance(getApplicationContext());
		settings = VersionConfig.getInstance(getApplicationContext());

		loadImBitmaps();
		loadVideoBitmaps();

		Intent intent = getIntent();
		// Missing extras give -1 for from and key, true for isUcsMember, and null strings for the
		// header fields.
		from = intent.getIntExtra("from", -1);
		peerKey = intent.getIntExtra("key", -1);
		isUcsMember = intent.getBooleanExtra("is_ucs_member", true);
		firstName = intent.getStringExtra("first_name");
		departPart = intent.getStringExtra("department");
		officeTitle = intent.getStringExtra("office_title");
		position = intent.getStringExtra("position");
		desktopPhone1 = intent.getStringExtra("desktop_phone1");
		cellularPhone = intent.getStringExtra("cellular_phone");
		isRegistered = (intent.getIntExtra("is_registered", 1) == 1) ? true : false;
		titleText = intent.getStringExtra("title_text");
		if (titleText != null) {
			setTitle(titleText);
		}

		listView = (ListView) findViewById(R.id.list_organization_feature_menu);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(this);

		listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext()
				.getTheme()));
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.list_selector_background);

		titleView = (TextView) findViewById(R.id.text_organization_feature_title);
		// Header falls back from first name to desk phone 1, then cell phone, then the
		// unknown-user string.
		if (!TextUtils.isEmpty(firstName)) {
			titleView.setText(firstName);
		} else if (!TextUtils.isEmpty(desktopPhone1)) {
			titleView.setText(desktopPhone1);
		} else if (!TextUtils.isEmpty(cellularPhone)) {
			titleView.setText(cellularPhone);
		} else {
			titleView.setText(getString(R.string.unknown_user));
		}

		subView = (TextView) findViewById(R.id.text_organization_feature_sub);
		subView.setSelected(true);
		subView.setText(position);

		departmentView = (TextView) findViewById(R.id.text_organization_feature_department);
		departmentView.setSelected(true);
		departmentView.setText(departPart);

		// Reset before the first menu build, so the initial menu never has IM rows and the
		// automatic add below always runs.
		isUserAddMember = false;
		isTempMember = false;

		imBarView = (ImageView) findViewById(R.id.image_imbar_organization_feature);
		phoneStatusView = (ImageView) findViewById(R.id.image_phonestatus_organization_feature);
		videoStatusView = (ImageView) findViewById(R.id.image_videotatus_organization_feature);

		String path = null;

		// Same path and visibility rules as updatePresenceStatusIcon, applied here before any
		// presence row has been read.
		if (isUcsMember) {
			path = CacheManager.getCacheDirPath(getApplicationContext()) + "/" + String.format("%08X", peerKey);
			imBarView.setVisibility(View.VISIBLE);
			phoneStatusView.setVisibility(View.VISIBLE);
			if (settings.isMexFeatureAvailable()
					&& settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
				videoStatusView.setVisibility(View.GONE);
			} else {
				videoStatusView.setVisibility(View.VISIBLE);
			}
		} else {
			path = CacheManager.getCacheDirPath(getApplicationContext()) + "/" + String.format("%08X", peerKey) + "_0";
			imBarView.setVisibility(View.GONE);
			phoneStatusView.setVisibility(View.GONE);
			videoStatusView.setVisibility(View.GONE);
		}

		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			LogUtil.error(TAG, "@onCreate : Bitmap is null, file path:" + path);
		} else {
			ImageView iv = (ImageView) findViewById(R.id.image_organization_feature_picture);
			iv.setImageBitmap(bitmap);
			setPictureBitmap(bitmap);
			// The zoom listener is attached only when the photo decoded here; a photo that appears
			// later in updatePresenceStatusIcon gets no tap handler.
			iv.setOnClickListener(new ImageViewClickListener());
		}

		// This branch uses the one-argument getDrawable, unlike updatePresenceStatusIcon's themed
		// call.
		if (!isRegistered && isUcsMember) {
			((ImageView) findViewById(R.id.image_organization_feature_picture)).setImageDrawable(getResources()
					.getDrawable(R.drawable.presence_thumbnail_nonucsuser));
			imBarView.setVisibility(View.GONE);
			phoneStatusView.setVisibility(View.GONE);
			videoStatusView.setVisibility(View.GONE);
		}

		// The menu is built from the organization row now; setOrganizationFeatureView in onResume
		// rebuilds it once a presence row exists.
		menuItems = makeOrganizationFeatureMenu(from);
		listView.setAdapter(new FeatureAdapter(this, R.layout.extra_features_row, menuItems));

		// Both flags were just reset, so the automatic add (40006, arg2 0) is sent on every create
		// whenever the SIP handler exists.
		if (isUserAddMember == false && isTempMember == false) {
			if (SIPService.commonHandler != null) {
				Message m = Message.obtain();
				m.what = 40006;
				m.arg1 = peerKey;
				m.arg2 = 0;
				SIPService.commonHandler.sendMessage(m);
			} else {
				LogUtil.error(TAG, "@onCreate : SIPService.mHandler is null");
			}
		}

		// Registered with ActivityStackManager here and removed in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * Cleanup after super.onDestroy: the removal message, bitmap recycling, dialog dismissal,
	 * handler detaching and unregistering.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.debug(TAG, "@onDestroy : process");
		super.onDestroy();

		// a member that was only added temporarily is removed again
		if (isUserAddMember == false && isTempMember == true) {
			if (SIPService.commonHandler != null) {
				Message m = Message.obtain();
				// Message 40008 carries 1 in arg1 and the member key in arg2, the reverse of
				// 40006, which carries the key in arg1.
				m.what = 40008;
				m.arg1 = 1;
				m.arg2 = peerKey;
				SIPService.commonHandler.sendMessage(m);
			} else {
				LogUtil.error(TAG, "@onDestroy : SIPService.mHandler is null");
			}
		}

		// Null checks cover a destroy that comes before the bitmaps were loaded.
		if (videoBitmaps != null) {
			recycleVideoBitmaps();
		}

		if (imBitmaps != null) {
			recycleImBitmaps();
		}

		if (callTypeDialog != null) {
			callTypeDialog.dismiss();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Messages are cleared only when the shared handler still points at this instance, so a
		// newer instance that has rebound it keeps its pending messages.
		if (handler != null && handler.activityRef.get() == this) {
			handler.removeMessages(MSG_SERVER_REQUEST_TIMEOUT);
			handler.removeMessages(MSG_PRE_MEM_ADD_EN_IND);
			handler.removeMessages(MSG_PRE_DELDIS_IND);
			handler.removeMessages(MSG_USER_INFO_CHANGE_NOTIFY);
			handler.removeMessages(MSG_PRESENCE_NOTIFY);
			handler.removeMessages(MSG_SIP_RELOGIN_RESULT);
			handler.removeMessages(MSG_PRE_DELDIS_NOTIFY);
			handler.clearActivity();
		}

		ActivityStackManager.getInstance().removeSubActivity(this);

		pictureBitmap = null;
	}

	/**
	 * Chooses the action by comparing the tapped row's label with string resources; the row's
	 * second value is the number or address to act on.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LogUtil.debug(TAG, "@onItemClick : mPhoneStatus=" + phoneStatus);
		if (parent == null || !parent.equals(listView)) {
			return;
		}

		LogUtil.debug(TAG, "onItemClick: position:" + position + ", string:" + menuItems.get(position).getFirst());

		if (menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop1))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop2))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop3))) {
			// Desk-phone calls are ignored while the member's phone status is OUTOFSRV; the other
			// numbers have no such check.
			if (phoneStatus == PhoneStatus.OUTOFSRV.ordinal()) {
				return;
			}

			// With MEX available and WOV_MEX call control, the "ucs_call_mode_mex_pref" preference
			// (default "3") chooses the call path; otherwise "ucs_call_mode_pref" (default "0")
			// does.
			if (settings.isMexFeatureAvailable()
					&& settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
				String callModeMex = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
						"ucs_call_mode_mex_pref", "3");
				// A saved phone state other than 0 from TelephonyHelper blocks MEX calls with a
				// failure snackbar.
				if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != 0) {
					WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
							getResources().getString(R.string.make_call_result_fail),
							Snackbar.SnackbarDuration.LENGTH_SHORT);
					return;
				}

				// Mode "2" requests call-through, "1" callback, "3" a mobile direct call; any
				// other MEX value falls out of the chain to the call-mode ask at the end.
				if ("2".equals(callModeMex)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callthrough", menuItems.get(
							position).getSecond());
					return;
				} else if ("1".equals(callModeMex)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callback", menuItems.get(
							position).getSecond());
					return;
				} else if ("3".equals(callModeMex)) {
					CallRequester.requestMobileDirectCall(getApplicationContext(), menuItems.get(position).getSecond());
					return;
				}
			} else {
				String callMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
						"ucs_call_mode_pref", "0");
				if ("2".equals(callMode)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callthrough", menuItems.get(
							position).getSecond());
					return;
				} else if ("1".equals(callMode)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callback", menuItems.get(
							position).getSecond());
					return;
				} else if ("3".equals(callMode)) {
					CallRequester.requestMobileDirectCall(getApplicationContext(), menuItems.get(position).getSecond());
					return;
				} else if ("0".equals(callMode)) {
					// Mode "0" places a VoIP call, naming the member from the organization row or
					// with an empty name when the row is missing.
					String name = null;
					Cursor cursor = database.queryOrganizationMember(peerKey);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							name = cursor.getString(cursor.getColumnIndex("first_name"));
						} else {
							LogUtil.error(TAG, "@onItemClick : mCursor is empty");
							name = "";
						}
						cursor.close();
					} else {
						LogUtil.error(TAG, "@onItemClick : mCursor is null");
						name = "";
					}
					CallRequester.requestVoipCall(getApplicationContext(), menuItems.get(position).getSecond(),
							peerKey, name);
					return;
				}
			}
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_cellular))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_office))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_home))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_other))) {
			// Same call-mode handling as the desk rows, without the out-of-service check.
			if (settings.isMexFeatureAvailable()
					&& settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
				String callModeMex = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
						"ucs_call_mode_mex_pref", "3");
				if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != 0) {
					WidgetManager.showSnackBar(OrganizationFeatureActivity.this,
							getResources().getString(R.string.make_call_result_fail),
							Snackbar.SnackbarDuration.LENGTH_SHORT);
					return;
				}

				if ("2".equals(callModeMex)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callthrough", menuItems.get(
							position).getSecond());
					return;
				} else if ("1".equals(callModeMex)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callback", menuItems.get(
							position).getSecond());
					return;
				} else if ("3".equals(callModeMex)) {
					CallRequester.requestMobileDirectCall(getApplicationContext(), menuItems.get(position).getSecond());
					return;
				}
			} else {
				String callMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
						"ucs_call_mode_pref", "0");
				if ("2".equals(callMode)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callthrough", menuItems.get(
							position).getSecond());
					return;
				} else if ("1".equals(callMode)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callback", menuItems.get(
							position).getSecond());
					return;
				} else if ("3".equals(callMode)) {
					CallRequester.requestMobileDirectCall(getApplicationContext(), menuItems.get(position).getSecond());
					return;
				} else if ("0".equals(callMode)) {
					String name = null;
					Cursor cursor = database.queryOrganizationMember(peerKey);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							name = cursor.getString(cursor.getColumnIndex("first_name"));
						} else {
							LogUtil.error(TAG, "@onItemClick : mCursor is empty");
							name = "";
						}
						cursor.close();
					} else {
						LogUtil.error(TAG, "@onItemClick : mCursor is null");
						name = "";
					}
					CallRequester.requestVoipCall(getApplicationContext(), menuItems.get(position).getSecond(),
							peerKey, name);
					return;
				}
			}
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.call_back))) {
			// Both branches open the number picker with the matching request type string.
			createCallTypeDialog("callback");
			return;
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.call_through))) {
			createCallTypeDialog("callthrough");
			return;
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.email))) {
			sendEmail();
			return;
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.detatil_inforamtion))) {
			showDetailInfo();
			return;
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.add_to_presence_member))) {
			// Set before the request so the MSG_PRE_MEM_ADD_EN_IND reply shows its snackbar and
			// onDestroy will not remove the member.
			isUserAddMember = true;
			addToPresenceMember();
			return;
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.im))) {
			// A DND member, or one without a presence row, blocks the chat before startChat runs.
			if (checkUserStatusImDnd()) {
				return;
			}
			startChat();
			return;
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.leave_a_note))) {
			leaveANote();
			return;
		} else {
			return;
		}

		// call item whose configured call mode matched none of the known modes
		CallRequester.requestCallModeAsk(getApplicationContext(), menuItems.get(position).getSecond());
	}

	/**
	 * Offers to copy a phone number or email address; rows with nothing to copy return false,
	 * leaving the long press unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent == null || !parent.equals(listView)) {
			return false;
		}

		LogUtil.debug(TAG, "@onItemLongClick: position:" + position + ", string:" + menuItems.get(position).getFirst());
		String copyString = null;
		String temp = "";
		if (menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop1))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop2))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_desktop3))) {
			String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
			String mDeskPhoneNumber = "";
			mDeskPhoneNumber = menuItems.get(position).getSecond();
			// Same prefix rule as the list display: the copied text matches what the row shows,
			// not the full dial string.
			if (null != myTenantPrefix
					&& !TextUtils.isEmpty(myTenantPrefix) && !TextUtils.isEmpty(tenantPrefix)
					&& myTenantPrefix.equals(tenantPrefix) && mDeskPhoneNumber.startsWith(tenantPrefix)) {
				temp = mDeskPhoneNumber.substring(tenantPrefix.length());
			} else {
				temp = mDeskPhoneNumber;
			}
			copyString = temp;
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_cellular))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_office))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_home))
				|| menuItems.get(position).getFirst().equals(getString(R.string.make_a_call_other))) {
			copyString = menuItems.get(position).getSecond();
		} else if (menuItems.get(position).getFirst().equals(getString(R.string.email))) {
			// The email address is read from the database at press time rather than taken from the
			// row.
			Cursor cursor = database.queryOrganizationMember(peerKey);
			if (cursor == null) {
				LogUtil.error(TAG, "@onItemLongClick : mCursor is null!!");
				return false;
			}

			boolean firstRecord = cursor.moveToFirst();
			if (!firstRecord) {
				cursor.close();
				LogUtil.error(TAG, "@onItemLongClick : mCursor is empty");
				return false;
			}

			String address = cursor.getString(cursor.getColumnIndex("email_address1"));
			cursor.close();
			copyString = address;
		}

		if (copyString == null) {
			return false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.copy_text);
		final String copyText = copyString;
		CharSequence[] item = { getString(R.string.copy) };
		builder.setItems(item, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is written through android.content.ClipboardManager.setText.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(copyText);
				dialog.dismiss();
			}
		});
		builder.show();
		return true;
	}

	/**
	 * The up button finishes the activity; true is returned for every item, including ones not
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItem = item.getItemId();
		switch (menuItem) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		LogUtil.debug(TAG, "@onPause : process");
		super.onPause();
	}

	/**
	 * On returning to this screen, a member the user has since added elsewhere hands over to the
	 * presence view, and a member with no presence row gets the automatic add again.
	 */
	@Override
	protected void onRestart() {
		LogUtil.debug(TAG, "@onRestart : process");
		super.onRestart();

		if (isUserAddMember == false) {
			// fetchPresenceMember with true looks for a flagged (user-added) row, and with false
			// for a temporary one.
			Cursor c = database.fetchPresenceMember(peerKey, true);
			if (c != null && c.getCount() > 0) {
				LogUtil.debug(TAG, "@onRestart : this user added by himself");

				// Set before finish so onDestroy skips the removal message.
				isUserAddMember = true;

				Intent intent = new Intent(OrganizationFeatureActivity.this.getApplicationContext(),
						PresenceFeatureActivity.class);

				intent.putExtra("primary_key", c.getInt(c.getColumnIndex("_id")));
				intent.putExtra("key", c.getInt(c.getColumnIndex("member_key")));
				intent.putExtra("from", 10);
				intent.putExtra("title_text", titleText);

				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				OrganizationFeatureActivity.this.startActivity(intent);
				overridePendingTransition(0, 0);

				c.close();
				finish();
			} else {
				if (c != null) {
					c.close();
				}

				c = database.fetchPresenceMember(peerKey, false);
				if (c != null && c.getCount() > 0) {
					LogUtil.debug(TAG, "@onRestart : this user temp added");
				} else {
					LogUtil.error(TAG, "@onRestart : this user is not exist");
					// Neither row exists, so the automatic add (40006, arg2 0) is sent again just
					// as onCreate does.
					if (SIPService.commonHandler != null) {
						Message m = Message.obtain();
						m.what = 40006;
						m.arg1 = peerKey;
						m.arg2 = 0;
						SIPService.commonHandler.sendMessage(m);
					} else {
						LogUtil.error(TAG, "@onRestart : SIPService.mHandler is null");
					}
				}
				if (c != null) {
					c.close();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		LogUtil.debug(TAG, "@onResume : process");
		super.onResume();

		// Runs on every resume, after onCreate and onRestart, so icons and menu follow the latest
		// presence row.
		setOrganizationFeatureView();
	}

	@Override
	protected void onStart() {
		LogUtil.debug(TAG, "@onStart : process");
		super.onStart();

		// When keep-alive is enabled, asks KeepAliveService to stop power saving one second after
		// the screen starts.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message m = Message.obtain();
				m.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				m.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(m, 1000);
			} else {
				LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		LogUtil.debug(TAG, "@onStop : process");
		super.onStop();

		// When the app's task has gone to the background, asks KeepAliveService to start power
		// saving one second later; unlike onStart this does not test isKeepAliveEnabled.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message m = Message.obtain();
				m.what = KeepAliveService.MSG_START_POWER_SAVE;
				m.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(m, 1000);
			} else {
				LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Draws the action rows over the same list as menuItems and reuses recycled row views, so each
	 * call must set every visibility and icon it depends on.
	 */
	public class FeatureAdapter extends ArrayAdapter<TypedStringPair> {
		private ArrayList<TypedStringPair> items;

		public FeatureAdapter(Context context, int textViewResourceId, ArrayList<TypedStringPair> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Inflating with a null parent is what the lint suppression covers.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			View view = v;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.extra_features_row, null);
			}
			StringPair p = items.get(position);

			if (p != null) {
				TextView name = (TextView) view.findViewById(R.id.text_extra_feature_name);
				if (name != null) {
					name.setText(p.getFirst());
				}

				TextView info = (TextView) view.findViewById(R.id.text_extra_feature_info);
				if (info != null) {
					// Only desk rows get the tenant prefix stripped, by the same rule as the copy
					// action; other values are shown as stored.
					String mDeskPhoneNumber = p.getSecond();

					if (mDeskPhoneNumber != null) {
						if (p.getFirst().equals(getString(R.string.make_a_call_desktop1))
								|| p.getFirst().equals(getString(R.string.make_a_call_desktop2))
								|| p.getFirst().equals(getString(R.string.make_a_call_desktop3))) {
							String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
							if (null != myTenantPrefix && !TextUtils.isEmpty(myTenantPrefix)
									&& !TextUtils.isEmpty(tenantPrefix) && myTenantPrefix.equals(tenantPrefix)
									&& mDeskPhoneNumber.startsWith(tenantPrefix)) {
								mDeskPhoneNumber = mDeskPhoneNumber.substring(tenantPrefix.length());
							}
						}

						info.setText(mDeskPhoneNumber);
						info.setVisibility(View.VISIBLE);
					} else {
						// Rows without a value hide the info text and give the label layout weight
						// 9, vertically centred, so the label fills the row.
						info.setVisibility(View.GONE);
						LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_extra_feature_text);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 9.0f);
						layout.setLayoutParams(params);
						layout.setGravity(Gravity.CENTER_VERTICAL);
					}
				}

				// All phone rows get a call icon plus an optional SMS button; every other row
				// takes the else branch.
				if (p.getFirst().equals(getString(R.string.make_a_call_desktop1))
						|| p.getFirst().equals(getString(R.string.make_a_call_desktop2))
						|| p.getFirst().equals(getString(R.string.make_a_call_desktop3))
						|| p.getFirst().equals(getString(R.string.make_a_call_cellular))
						|| p.getFirst().equals(getString(R.string.make_a_call_office))
						|| p.getFirst().equals(getString(R.string.make_a_call_home))) {
					ImageView iv = (ImageView) view.findViewById(R.id.image_extra_feature_call_icon);
					Bitmap b = null;

					if (p.getFirst().equals(getString(R.string.make_a_call_desktop1))
							|| p.getFirst().equals(getString(R.string.make_a_call_desktop2))
							|| p.getFirst().equals(getString(R.string.make_a_call_desktop3))) {
						LogUtil.debug(TAG, "@getView : mPhoneStatus=" + phoneStatus);
						// Desk rows show the call-off icon while phoneStatus is OUTOFSRV, matching
						// the check in onItemClick.
						if (phoneStatus == PhoneStatus.OUTOFSRV.ordinal()) {
							b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_call_off);
						} else {
							b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_call);
						}
					} else {
						b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_call);
					}

					if (b != null) {
						iv.setImageBitmap(b);
					}

					View divider = view.findViewById(R.id.divider);
					ImageView smsIcon = (ImageView) view.findViewById(R.id.image_extra_feature_icon);

					// The SMS button appears unless the "enable_sms_pref" int is 0; it defaults to
					// 1, so it is shown when the preference is missing.
					boolean isSupport = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
							.getInt("enable_sms_pref", 1) == 0) ? false : true;

					if (isSupport) {
						divider.setVisibility(View.VISIBLE);
						smsIcon.setVisibility(View.VISIBLE);
						// The position is kept in the view tag and read back on click, so a
						// recycled view sends the number of the row it currently shows.
						smsIcon.setTag(Integer.valueOf(position));
						smsIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								LogUtil.debug(TAG, "ImageView : onClick, position:" + position);
								sendSms(items.get(position).getSecond());
							}
						});
					} else {
						divider.setVisibility(View.GONE);
						smsIcon.setVisibility(View.GONE);
					}
				} else {
					ImageView iv = (ImageView) view.findViewById(R.id.image_extra_feature_call_icon);
					Bitmap b = null;

					// Non-phone rows hide the divider and SMS button that a recycled phone-row
					// view may still show.
					view.findViewById(R.id.divider).setVisibility(View.GONE);
					((ImageView) view.findViewById(R.id.image_extra_feature_icon)).setVisibility(View.GONE);

					if (p.getFirst().equals(getString(R.string.im))) {
						b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_im);
					} else if (p.getFirst().equals(getString(R.string.leave_a_note))) {
						b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_note);
					} else if (p.getFirst().equals(getString(R.string.email))) {
						b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_email);
					} else if (p.getFirst().equals(getString(R.string.add_to_presence_member))) {
						b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_add);
					} else if (p.getFirst().equals(getString(R.string.detatil_inforamtion))) {
						b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_info);
					}

					if (b != null) {
						iv.setImageBitmap(b);
					}

				}
			}

			return view;
		}
	}

	/**
	 * Static, holding only a WeakReference, so pending messages do not keep a destroyed activity
	 * alive.
	 */
	public static class FeatureHandler extends Handler {
		private WeakReference<OrganizationFeatureActivity> activityRef;

		public FeatureHandler(OrganizationFeatureActivity a) {
			activityRef = new WeakReference<OrganizationFeatureActivity>(a);
		}

		/**
		 * After clearing, handleMessage drops every message until setActivity binds a new
		 * instance.
		 */
		private void clearActivity() {
			activityRef.clear();
		}

		/**
		 * Used by onCreate to move the shared handler to the newest instance.
		 */
		public void setActivity(OrganizationFeatureActivity a) {
			activityRef.clear();
			activityRef = new WeakReference<OrganizationFeatureActivity>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A cleared or collected reference makes the message a no-op.
			if (activityRef != null) {
				OrganizationFeatureActivity a = activityRef.get();
				if (a != null) {
					a.processOrganizationFeatureHandler(msg);
				}
			}
		}
	}

	/**
	 * Attached to the photo only when onCreate decoded it; the null check still guards a bitmap
	 * dropped in onDestroy.
	 */
	private class ImageViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LogUtil.debug(TAG, "@ImageViewClickListener: onClick : ");
			if (getPictureBitmap() != null) {
				Intent intent = new Intent(OrganizationFeatureActivity.this.getApplicationContext(),
						ImageZoomActivity.class);
				// The Bitmap itself is put into the intent as a Parcelable extra under
				// "image_zoom".
				intent.putExtra("image_zoom", getPictureBitmap());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				OrganizationFeatureActivity.this.startActivity(intent);
			} else {
				LogUtil.error(TAG, "@ImageViewClickListener: onClick : image is null ");
			}
		}
	}
}
