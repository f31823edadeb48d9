/*
 * Shows the actions available for one device contact. onCreate takes "contacts_id" from the
 * launching intent, and buildFeatureList reads that contact's provider rows into the phone and
 * email fields and the header name and photo. It returns label/value pairs that FeatureAdapter
 * draws and the click handlers act on. Rows are told apart by comparing the label with string
 * resources, so the adapter and handlers must use the same resources as buildFeatureList. onStart
 * and onStop post delayed power-save messages to the KeepAliveService handler.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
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
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.StringPair;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.telephony.TelephonyHelper;
import com.nispok.snackbar.Snackbar;

import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;

import callcontrol.CallRequester;

import java.util.ArrayList;

/**
 * The activity is its own item and long-click listener; onCreate registers it on listView, and
 * both handlers first check that the event came from that list.
 */
public class ContactsFeatureActivity extends Activity implements OnItemClickListener,
		OnItemLongClickListener {
	private static final String LOG_TAG = "ContactsFeatureActivity";
	private ListView listView;
	/**
	 * contactsId comes from the intent extra in onCreate; displayName and email are filled by
	 * buildFeatureList, where each matching provider row overwrites the previous value, so the
	 * last row read wins.
	 */
	private String displayName, contactsId, email;
	/**
	 * One slot per number category, filled by buildFeatureList; several provider types share a
	 * slot, so a later row of a shared category replaces an earlier number.
	 */
	private String homePhone, cellPhone, officePhone, desktopPhone, otherPhone;
	/**
	 * Built once in onCreate; the same list object is handed to FeatureAdapter, so adapter
	 * positions and the positions used in onItemClick and onItemLongClick index the same entries.
	 */
	private ArrayList<StringPair> features;
	private VersionConfig settings;
	/**
	 * Kept so that showCallTypeDialog can dismiss a dialog still showing before it opens a new
	 * one, and so onDestroy can dismiss it.
	 */
	private AlertDialog callTypeDialog = null;
	/**
	 * Set only when the header photo decodes; the header click listener reads it at click time,
	 * and onDestroy clears it.
	 */
	private Bitmap photo = null;

	/**
	 * Draws each StringPair as a row and picks the row kind, icons and SMS shortcut by matching
	 * getFirst() against string resources.
	 */
	public class FeatureAdapter extends ArrayAdapter<StringPair> {

		private ArrayList<StringPair> features;

		public FeatureAdapter(Context context, int resourceId,
				ArrayList<StringPair> features) {
			super(context, resourceId, features);
			this.features = features;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, which is why each branch below sets the divider and side-icon
			// visibility explicitly rather than relying on the layout defaults.
			View rowView = convertView;

			// reuse views
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.extra_features_row, null);
			}

			StringPair feature = features.get(position);
			if (feature != null) {
				TextView featureName = (TextView) rowView
						.findViewById(R.id.text_extra_feature_name);
				if (featureName != null) {
					featureName.setText(feature.getFirst());
				}

				TextView featureInfo = (TextView) rowView
						.findViewById(R.id.text_extra_feature_info);
				if (featureInfo != null) {
					// A null second value marks a label-only row, which buildFeatureList creates
					// for the detail-information entry; the text block is then widened (weight 9)
					// and centred vertically because there is no info line under the label.
					String info = feature.getSecond();
					if (info != null) {
						featureInfo.setText(info);
						featureInfo.setVisibility(View.VISIBLE);
					} else {
						featureInfo.setVisibility(View.GONE);
						LinearLayout textLayout = (LinearLayout) rowView
								.findViewById(R.id.layout_extra_feature_text);
						textLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 9.0f));
						textLayout.setGravity(Gravity.CENTER_VERTICAL);
					}
				}

				// Call rows are recognised by these five labels; they must match the labels
				// buildFeatureList uses for the phone numbers.
				if (feature.getFirst().equals(getString(R.string.make_a_call_desktop1))
						|| feature.getFirst().equals(getString(R.string.make_a_call_cellular))
						|| feature.getFirst().equals(getString(R.string.make_a_call_home))
						|| feature.getFirst().equals(getString(R.string.make_a_call_office))
						|| feature.getFirst().equals(getString(R.string.make_a_call_other))) {
					ImageView callIcon = (ImageView) rowView
							.findViewById(R.id.image_extra_feature_call_icon);

					Bitmap callIconImage = BitmapFactory.decodeResource(
							getResources(), R.drawable.ic_list_call);
					if (callIconImage != null)
						callIcon.setImageBitmap(callIconImage);

					View divider = rowView.findViewById(R.id.divider);
					ImageView callPhoneByCallTypeIcon = (ImageView) rowView.findViewById(
							R.id.image_extra_feature_icon);
					// "enable_sms_pref" defaults to 1, so the SMS shortcut is shown unless the
					// preference is explicitly 0.
					if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
							getInt("enable_sms_pref", 1) == 0) {

						divider.setVisibility(View.GONE);
						callPhoneByCallTypeIcon.setVisibility(View.GONE);

					} else {
						divider.setVisibility(View.VISIBLE);
						callPhoneByCallTypeIcon.setVisibility(View.VISIBLE);

						// The position is stored in the tag and read back on click, because a
						// recycled view may be bound to a different row than when the listener was
						// first attached.
						callPhoneByCallTypeIcon.setTag(position);
						LogUtil.debug(LOG_TAG, "bindView, cursor pos:" + position);
						callPhoneByCallTypeIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								LogUtil.debug(LOG_TAG, "ImageView : onClick, position:"
										+ position);

								// The row's second value is the trimmed phone number, so this
								// opens SMS to that number.
								sendSms(features.get(position).getSecond());
							}
						});
					}
				} else {
					// Non-call rows hide the divider and SMS shortcut; only email and detail rows
					// get an icon, and for any other label the call-icon view is left as it is.
					ImageView imageView = (ImageView) rowView
							.findViewById(R.id.image_extra_feature_call_icon);
					Bitmap icon = null;

					View divider = rowView.findViewById(R.id.divider);
					ImageView image = (ImageView) rowView
							.findViewById(R.id.image_extra_feature_icon);
					divider.setVisibility(View.GONE);
					image.setVisibility(View.GONE);

					if (feature.getFirst().equals(getString(R.string.email))) {
						Resources res = ContactsFeatureActivity.this.getResources();
						icon = BitmapFactory.decodeResource(res, R.drawable.ic_list_email);
					} else if (feature.getFirst().equals(
							getString(R.string.detatil_inforamtion))) {
						Resources res = ContactsFeatureActivity.this.getResources();
						icon = BitmapFactory.decodeResource(res, R.drawable.ic_list_info);
					}

					if (icon != null) {
						imageView.setImageBitmap(icon);
					}
				}

			}

			return rowView;
		}
	}

	/**
	 * Read by the header photo listener so that it sees the current field value when clicked, not
	 * the bitmap at the time the listener was made.
	 */
	private Bitmap getPhoto() {
		return photo;
	}

	/**
	 * Must run after setContentView, because it looks up the header title and image views. It
	 * queries every Data row of contactsId, fills the fields, and returns the list in this order:
	 * call rows, then email, then the detail row.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private ArrayList<StringPair> buildFeatureList() {
		ArrayList<StringPair> features = new ArrayList<StringPair>();
		String photoId = null;
		String selection = ContactsContract.Data.CONTACT_ID + "=?";
		Cursor cursor = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, selection,
				new String[] { String.valueOf(contactsId) }, null);

		// Every Data row carries the contact-wide display name and photo id, so these are
		// overwritten on each pass; the mime type decides whether the row adds a phone number, an
		// email, or nothing.
		while (cursor.moveToNext()) {
			displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
			photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID));

			String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

			if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
				int type = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				String phone = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				LogUtil.debug(LOG_TAG, "@makeContactsFeatureMenu : [" + contactsId + "] " + phone + "("
						+ type + ")");

				// Types not listed here, such as fax numbers, are read but not stored.
				switch (type) {
				case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
					homePhone = phone;
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
					cellPhone = phone;
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
					officePhone = phone;
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
					desktopPhone = phone;
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
					otherPhone = phone;
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
					otherPhone = phone;
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
					cellPhone = phone;
					break;
				}
			}
			if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
				email = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
			}
		}
		cursor.close();
		
		// Call rows are added only for PREMIUM or STANDARD clients. Their order (desktop,
		// cellular, office, home, other) sets the list positions the handlers later index.
		if (!VersionConfig.getInstance(getApplicationContext()).getClientType()
				.equals(ClientType.PREMIUM)
				&& !VersionConfig.getInstance(getApplicationContext()).getClientType()
						.equals(ClientType.STANDARD)) {
			/* Don't add make a call menu item */
		} else {
			if (desktopPhone != null)
				features.add(new StringPair(getString(R.string.make_a_call_desktop1), desktopPhone.trim()));
			if (cellPhone != null) {
				features.add(new StringPair(getString(R.string.make_a_call_cellular), cellPhone
						.trim()));
			}
			if (officePhone != null)
				features.add(new StringPair(getString(R.string.make_a_call_office), officePhone
						.trim()));
			if (homePhone != null)
				features.add(new StringPair(getString(R.string.make_a_call_home), homePhone.trim()));
			if (otherPhone != null)
				features.add(new StringPair(getString(R.string.make_a_call_other), otherPhone
						.trim()));
		}

		if (email != null) {
			features.add(new StringPair(getString(R.string.email), email));
		}

		// Always the last row, with a null value so the adapter shows it as a label only.
		features.add(new StringPair(getString(R.string.detatil_inforamtion), null));
		if (displayName != null) {
			TextView tv = (TextView) findViewById(R.id.text_contacts_ldap_feature_title);
			tv.setText(displayName);
		}

		ImageView iv = (ImageView) findViewById(R.id.image_contacts_ldap_feature_title);
		// The header becomes clickable only if the photo id resolves to a decodable bitmap, and
		// that path returns early; without a photo id, or when decoding yields null, it falls
		// through to the default thumbnail.
		if (photoId != null) {
			Bitmap bm = loadPhoto(photoId);
			if (bm != null) {
				iv.setImageBitmap(bm);
				setPhoto(bm);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						LogUtil.debug(LOG_TAG, "@ImageViewClickListener: onClick : ");
						if (getPhoto() != null) {
							Intent jumpToImageZoomActivity = new Intent(getApplicationContext(), ImageZoomActivity.class);
							// The bitmap itself is sent as a parcelable extra for the zoom screen.
							jumpToImageZoomActivity.putExtra("image_zoom", getPhoto());
							jumpToImageZoomActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(jumpToImageZoomActivity);
						} else {
							LogUtil.error(LOG_TAG, "@ImageViewClickListener: onClick : image is null ");
						}
					}
				});
				return features;
			} else {
				LogUtil.error(LOG_TAG, "Bitmap is null");
			}
		}
		
		iv.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4, getApplicationContext().getTheme()));
		return features;
	}

	/**
	 * Looks up the Data row whose _id equals the contact's photo id and decodes its PHOTO blob;
	 * returns null when no row matches.
	 */
	private Bitmap loadPhoto(String photoId) {
		Cursor cursor = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, // URI
				new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, // projection
				"_id=?", // selection
				new String[] { photoId }, // selectionArgs
				null); // sortOrder
		Bitmap bitmap = null;
		if (cursor.moveToFirst()) {
			byte[] photoBytes = cursor.getBlob(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
			bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
		}
		cursor.close();
		return bitmap;
	}

	/**
	 * Puts the stored address into EXTRA_EMAIL as a one-element array, because that extra takes a
	 * String array, and lets the user pick a mail app.
	 */
	private void sendEmail() {
		LogUtil.debug(LOG_TAG, "sendEmail");
		String[] to = new String[] { email };

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		startActivity(Intent.createChooser(intent, "send email")); // mail program picker
	}

	/**
	 * A null or empty number shows a snackbar and returns without starting SMSActivity; otherwise
	 * the number and contact id are passed along with "from" set to 2, as in showDetailInfo.
	 */
	private void sendSms(String contactInfo) {
		LogUtil.debug(LOG_TAG, "sendSMS:" + contactInfo);
		if (TextUtils.isEmpty(contactInfo)) {
			WidgetManager.showSnackBar(this, getString(R.string.empty_phone_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
			return;
		}

		Intent sendSmsActivity = new Intent(getApplicationContext(), SMSActivity.class);
		sendSmsActivity.putExtra("from", 2);
		sendSmsActivity.putExtra("contacts_id", contactsId);
		sendSmsActivity.putExtra("number", contactInfo);
		sendSmsActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(sendSmsActivity);
	}

	private void setPhoto(Bitmap bitmap) {
		photo = bitmap;
	}

	/**
	 * Passes only the contact id; the detail screen works out the rest from that id.
	 */
	private void showDetailInfo() {
		LogUtil.debug(LOG_TAG, "showDetailInfo:" + contactsId);
		Intent detailInfoActivity = new Intent(getApplicationContext(), DetailInfoActivity.class);
		detailInfoActivity.putExtra("from", 2);
		detailInfoActivity.putExtra("contacts_id", contactsId);
		detailInfoActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(detailInfoActivity);
	}

	/**
	 * Offers every non-empty stored number (desktop, cellular, home, office, other, in that order)
	 * for the given call type. With no numbers it shows a snackbar instead of a dialog.
	 */
	public void showCallTypeDialog(final String callType) {
		LogUtil.debug(LOG_TAG, "createCallTypeDialog(): " + callType);

		final ArrayList<String> numbers = new ArrayList<String>();

		if (!TextUtils.isEmpty(desktopPhone))
			numbers.add(desktopPhone.trim());
		if (!TextUtils.isEmpty(cellPhone))
			numbers.add(cellPhone.trim());
		if (!TextUtils.isEmpty(homePhone))
			numbers.add(homePhone.trim());
		if (!TextUtils.isEmpty(officePhone))
			numbers.add(officePhone.trim());
		if (!TextUtils.isEmpty(otherPhone))
			numbers.add(otherPhone.trim());

		// mArray is used for logging and for the empty check; numberList is a second copy of the
		// same list, so a chosen index maps straight back into numbers.
		String[] mArray = numbers.toArray(new String[numbers.size()]);
		for (int i = 0; i < mArray.length; i++) {
			LogUtil.debug(LOG_TAG, "mArray[" + i + "]:" + mArray[i]);
		}

		if (mArray.length == 0) {
			WidgetManager.showSnackBar(this, getString(R.string.cbct_dest_number_empty), Snackbar.SnackbarDuration.LENGTH_SHORT);
		} else {
			// Dismisses a dialog still showing before the field is replaced, so only one chooser
			// stays open.
			if (callTypeDialog != null && callTypeDialog.isShowing()) {
				callTypeDialog.dismiss();
			}

			String[] numberList = numbers.toArray(new String[numbers.size()]);

			DialogInterface.OnClickListener chooseCallTypeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LogUtil.debug(LOG_TAG, "click -> " + numbers.get(which));
					// which is the index of the tapped choice, e.g. 1 picks the second non-empty
					// number in the order above; the dialog is dismissed through the field, which
					// holds this dialog because it is assigned before show().
					CallRequester.requestIpktsService(getApplicationContext(), callType, numbers.get(which));
					callTypeDialog.dismiss();
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.destination_number_settings));
			builder.setSingleChoiceItems(numberList, -1, chooseCallTypeListener);
			callTypeDialog = builder.create();
			callTypeDialog.setCancelable(true);
			callTypeDialog.show();

		}
	}

	/**
	 * Landscape and portrait are handled by doing nothing; any other orientation value closes the
	 * screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.debug(LOG_TAG, "@onConfigurationChanged : process");

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * The order matters: contactsId must be read before buildFeatureList queries by it, the layout
	 * must be set before buildFeatureList looks up header views, and features must exist before
	 * the adapter wraps it.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(LOG_TAG, "onCreate");
		WidgetManager.applyStatusBarColor(getWindow());
		settings = VersionConfig.getInstance(getApplicationContext());

		Intent intent = getIntent();
		contactsId = intent.getStringExtra("contacts_id");

		setContentView(R.layout.contacts_ldap_features);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		features = buildFeatureList();
		listView = (ListView) findViewById(R.id.list_contacts_ldap_feature);
		listView.setAdapter(new FeatureAdapter(this, R.layout.extra_features_row, features));
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.list_selector_background);

		// Registered with the activity stack manager here and removed again in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debug(LOG_TAG, "onDestroy");
		if (callTypeDialog != null) {
			callTypeDialog.dismiss();
		}
		ActivityStackManager.getInstance().removeSubActivity(this);

		photo = null;
	}

	/**
	 * Dispatches on the tapped row's label. Call rows take the MEX branch when MEX is available
	 * and the control mode is WOV_MEX; otherwise they take the plain branch. Both branches read a
	 * call-mode preference string: "1" gives callback, "2" callthrough, "3" a mobile direct call,
	 * and any other value asks the user.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent != null && parent.equals(listView)) {
			LogUtil.debug(LOG_TAG, "onItemClick: position:" + position + ", string:"
					+ features.get(position).getFirst());

			if (features.get(position).getFirst().equals(getString(R.string.make_a_call_desktop1))
					|| features.get(position).getFirst().equals(getString(R.string.make_a_call_cellular))
					|| features.get(position).getFirst().equals(getString(R.string.make_a_call_office))
					|| features.get(position).getFirst().equals(getString(R.string.make_a_call_home))
					|| features.get(position).getFirst().equals(getString(R.string.make_a_call_other))) {
				if (settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
					// Defaults to "3", so with no saved preference a MEX call becomes a mobile
					// direct call to the row's number.
					String callMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
							"ucs_call_mode_mex_pref",
							"3");

					// Only the MEX branch checks the saved phone state; unless it is idle, the
					// call is refused with a snackbar.
					if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != TelephonyManager.CALL_STATE_IDLE) {
						WidgetManager.showSnackBar(this, getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
						return;
					}

					if ("1".equals(callMode)) {
						CallRequester.requestIpktsService(getApplicationContext(), "callback", features
								.get(position).getSecond());
					} else if ("2".equals(callMode)) {
						CallRequester.requestIpktsService(getApplicationContext(), "callthrough", features
								.get(position).getSecond());
					} else if ("3".equals(callMode)) {
						CallRequester.requestMobileDirectCall(getApplicationContext(),
								features
								.get(position).getSecond());
					} else
						CallRequester.requestCallModeAsk(getApplicationContext(), features
								.get(position).getSecond());
				} else {
					// Defaults to "0", which only this branch maps to a VoIP call, passing -1 and
					// the contact's display name along with the number.
					String callMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
							.getString("ucs_call_mode_pref", "0");

					if ("0".equals(callMode)) {
						CallRequester.requestVoipCall(getApplicationContext(), features
								.get(position).getSecond(), -1, displayName);
					} else if ("1".equals(callMode)) {
						CallRequester.requestIpktsService(getApplicationContext(), "callback", features
								.get(position).getSecond());
					} else if ("2".equals(callMode)) {
						CallRequester.requestIpktsService(getApplicationContext(), "callthrough", features
								.get(position).getSecond());
					} else if ("3".equals(callMode)) {
						CallRequester.requestMobileDirectCall(getApplicationContext(),
								features
								.get(position).getSecond());
					} else
						CallRequester.requestCallModeAsk(getApplicationContext(), features
								.get(position).getSecond());
				}
			} else if (features.get(position).getFirst().equals(getString(R.string.call_back))) {
				showCallTypeDialog("callback");
			} else if (features.get(position).getFirst().equals(getString(R.string.call_through))) {
				showCallTypeDialog("callthrough");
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

	/**
	 * Offers a copy dialog for call rows (their phone number) and the email row (the email field).
	 * Other rows return false, so the long click is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent != null && parent.equals(listView)) {
			LogUtil.debug(LOG_TAG, "onItemLongClick: position:" + position + ", string:"
					+ features.get(position).getFirst());

			String text = null;
			if (features.get(position).getFirst().equals(getString(R.string.make_a_call_desktop1))
					|| features.get(position).getFirst().equals(getString(R.string.make_a_call_cellular))
					|| features.get(position).getFirst().equals(getString(R.string.make_a_call_office))
					|| features.get(position).getFirst().equals(getString(R.string.make_a_call_home))
					|| features.get(position).getFirst().equals(getString(R.string.make_a_call_other))) {
				text = features.get(position).getSecond();
			} else if (features.get(position).getFirst().equals(getString(R.string.email))) {
				text = email;
			}

			if (text == null) {
				return false;
			}

			final String data = text;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.copy_text);
			builder.setItems(new CharSequence[] { getString(R.string.copy) },
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// setText is the older text-only clipboard call, hence the deprecation
							// suppression; it copies the captured value, not the row as it may
							// later be.
							ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							cm.setText(data);

							dialog.dismiss();
						}
					});

			builder.show();
			return true;
		}

		return false;
	}

	/**
	 * Home/up closes the screen; every item, handled or not, is reported as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug(LOG_TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.debug(LOG_TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug(LOG_TAG, "onResume");
	}

	/**
	 * When keep-alive is enabled, asks its handler to stop power saving one second later and
	 * passes the application context as the message object.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.debug(LOG_TAG, "onStart");

		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message resumeMsg = Message.obtain();
				resumeMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				resumeMsg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(resumeMsg, 1000);
			} else {
				LogUtil.error(LOG_TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.debug(LOG_TAG, "onStop");

		// Only when the app's whole task has gone to the background is start-power-save posted,
		// again after one second; unlike onStart, this does not check isKeepAliveEnabled.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message pauseMsg = Message.obtain();
				pauseMsg.what = KeepAliveService.MSG_START_POWER_SAVE;
				pauseMsg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(pauseMsg, 1000);
			} else {
				LogUtil.error(LOG_TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}
}
