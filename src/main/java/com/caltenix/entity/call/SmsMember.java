/*
 * Builds an SMS recipient from one cursor row, filling a name, up to six phone numbers and a
 * primary number according to the search type. A typed number that matches one of the user's own
 * numbers instead turns the member into the user's profile. The internal flag picks which three
 * numbers count: the desk phones for internal messages, otherwise the cellular, office and home
 * numbers. getNumbers builds a filtered list of those, setNumberPosition stores an index into it,
 * and getSelectedNumber and sendSms read through that index. sendSms passes the dialing string and
 * encoded text to the PhoneService handler.
 */
package com.caltenix.entity.call;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import account.CommonPrefs;
import callcontrol.DialRuleInfo;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.service.PhoneService;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class SmsMember {

	private static final String TAG = "SMSMember";

	private String name;
	private String cellularPhone;
	private String officePhone;
	private String homePhone;
	/**
	 * Column indices of the source cursor, set by loadColumnIndices along with the desk-phone
	 * indices below; they stay 0 when no cursor is given and are -1 for any column the cursor
	 * lacks.
	 */
	private int cellularColumn;
	private int officeColumn;
	private int homeColumn;
	/**
	 * Stays -1 unless a shared, presence, conversation-peer or own-profile member supplies a key.
	 */
	private int memberKey = -1;
	private int recordId;
	private boolean sending;
	private Context context;
	/**
	 * Index into the filtered list from getNumbers, not into the six number fields; 0 selects the
	 * first non-empty number of the current kind.
	 */
	private int numberPosition = 0;
	private boolean internalSms;
	private int smsStatus;
	private int searchType;
	private String contactId;

	private String desktopPhone1;
	private String desktopPhone2;
	private String desktopPhone3;
	private int desktopPhone1Column;
	private int desktopPhone2Column;
	private int desktopPhone3Column;

	/**
	 * Fallback for getName; each search type sets it differently, and it stays null when no branch
	 * assigns it.
	 */
	private String primaryNumber;


	/**
	 * Only getters are called on the cursor, so a non-null cursor must already sit on the row to
	 * read; strNumber is read only for search types 4 and 6.
	 */
	public SmsMember(Context context, Cursor cursor, int smsStatus,
			boolean isInternalSMS, int searchType, String strNumber) {

		DebugLogger.LogUtil.debug(TAG, "@SMSMember : smsStatus=" + smsStatus);
		DebugLogger.LogUtil.debug(TAG, "@SMSMember : isInternalSMS="
				+ isInternalSMS);

		DebugLogger.LogUtil.debug(TAG, "@SMSMember : searchType=" + searchType);
		DebugLogger.LogUtil.debug(TAG, "@SMSMember : strNumber=" + strNumber);

		this.smsStatus = smsStatus;
		this.internalSms = isInternalSMS;
		this.searchType = searchType;
		this.sending = false;
		this.numberPosition = 0;

		loadColumnIndices(cursor);

		this.context = context;

		if (cursor != null) {
			if (searchType == 0) {
				// shared member
				memberKey = cursor.getInt(cursor
						.getColumnIndex("user_key"));

				name = cursor.getString(cursor
						.getColumnIndex("first_name"));
				desktopPhone1 = cursor.getString(cursor
						.getColumnIndex("desktop_phone1"));
				desktopPhone2 = cursor.getString(cursor
						.getColumnIndex("desktop_phone2"));
				desktopPhone3 = cursor.getString(cursor
						.getColumnIndex("desktop_phone3"));
				cellularPhone = cursor.getString(cursor
						.getColumnIndex("cellular_phone"));
				officePhone = cursor.getString(cursor
						.getColumnIndex("office_telephone"));
				homePhone = cursor.getString(cursor
						.getColumnIndex("home_telephone"));

				// Shared, speed-dial and presence rows all make the first desk phone primary,
				// whatever the internal flag says.
				primaryNumber = desktopPhone1;
				return;

			} else {
				// Speed-dial rows supply _id as the record id, so memberKey keeps its -1 default.
				if (searchType == 5) {
					// speed dial entry
					recordId = cursor.getInt(cursor
							.getColumnIndex("_id"));
					name = cursor.getString(cursor
							.getColumnIndex("first_name"));
					desktopPhone1 = cursor
							.getString(cursor
									.getColumnIndex("desktop_phone1"));
					desktopPhone2 = cursor
							.getString(cursor
									.getColumnIndex("desktop_phone2"));
					desktopPhone3 = cursor
							.getString(cursor
									.getColumnIndex("desktop_phone3"));
					cellularPhone = cursor
							.getString(cursor
									.getColumnIndex("cellular_phone"));
					officePhone = cursor
							.getString(cursor
									.getColumnIndex("office_telephone"));
					homePhone = cursor
							.getString(cursor
									.getColumnIndex("home_telephone"));
					primaryNumber = desktopPhone1;
					return;

				} else if (searchType == 1) {
					// phone contact

					contactId = Integer
							.valueOf(
									cursor.getInt(cursor
											.getColumnIndex("contact_id")))
							.toString();

					name = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					String number;
					String numberType;
					int type;

					DebugLogger.LogUtil.debug(TAG, "@SMSMember : mContactID :"
							+ contactId + "mName :" + name);
					// Numbers come from a second query on the phone data table, limited to rows
					// with this contact id.
					Cursor phoneCursor = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + "\'" + contactId + "\'", null, null);

					if (phoneCursor == null) {
						DebugLogger.LogUtil.error(TAG,
								"@SMSMember : phoneCursor is null");
						return;
					}

					// Each phone row fills at most one slot by its type, and a later row of the
					// same type overwrites an earlier one, so with two mobile numbers the last one
					// read is kept.
					while (phoneCursor.moveToNext()) {
						number = phoneCursor
								.getString(phoneCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						numberType = phoneCursor
								.getString(phoneCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						DebugLogger.LogUtil.debug(TAG, "@SMSMember : number :"
								+ number + "numberType :" + numberType);

						// A TYPE that is not a decimal integer, null included, skips only that row
						// and the loop goes on.
						try {
							type = Integer.parseInt(numberType);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							continue;
						}

						switch (type) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							homePhone = number;
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							cellularPhone = number;
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							officePhone = number;
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
							desktopPhone1 = number;
							break;

						// These types are matched but not stored; only types outside both lists
						// reach the logging default.
						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
						case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
						case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
						case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
						case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
						case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
						case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
						case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
						case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
						case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
						case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
						case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
						case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
							break;

						default:
							DebugLogger.LogUtil.debug(TAG,
									"[" + contactId + "] " + number + "("
											+ numberType + ")");
							break;

						}
					}
					phoneCursor.close();

					// Cellular is primary; a null or empty cellular number hands the role to the
					// office number, which may itself be empty.
					primaryNumber = cellularPhone;

					if (!TextUtils.isEmpty(primaryNumber)) {
						return;
					} else {
						primaryNumber = officePhone;
					}
					return;

				} else if (searchType == 2) {
					// directory (LDAP) entry

					recordId = cursor.getInt(cursor
							.getColumnIndex("_id"));
					name = cursor
							.getString(cursor.getColumnIndex("first_name"));
					cellularPhone = cursor.getString(cursor
							.getColumnIndex("cellular_phone"));
					officePhone = cursor.getString(cursor
							.getColumnIndex("office_telephone"));

					// Same cellular-then-office choice as for contacts; directory rows fill no
					// desk or home numbers, so for internal messages getNumbers returns an empty
					// list.
					primaryNumber = cellularPhone;

					if (!TextUtils.isEmpty(primaryNumber)) {
						return;
					} else {
						primaryNumber = officePhone;
					}
					return;

				} else if (searchType == 4) {
					// manually entered number; own numbers fall back to the user's profile

					if (isInternalSMS) {
						// A typed number that is none of the user's own desk numbers becomes a
						// one-number member; a match leaves this branch and ends in the profile
						// fill at the end. External messages compare against cell, office and home
						// and store the number as cellular.
						if (!strNumber.equals(CommonPrefs
								.getDesktopPhone1(context))
								&& !strNumber.equals(CommonPrefs
										.getDesktopPhone2(context))
								&& !strNumber.equals(CommonPrefs
										.getDesktopPhone3(context))) {
							name = strNumber;
							desktopPhone1 = strNumber;
							primaryNumber = strNumber;
							return;
						}
					} else {
						if (!strNumber.equals(CommonPrefs
								.getCellPhone(context))
								&& !strNumber.equals(CommonPrefs
										.getOfficePhone(context))
								&& !strNumber.equals(CommonPrefs
										.getHomePhone(context))) {
							name = strNumber;
							cellularPhone = strNumber;
							primaryNumber = strNumber;
							return;
						}
					}
				} else if (searchType == 6) {
					// peer of a conversation
					name = cursor.getString(cursor
							.getColumnIndex("first_name"));
					memberKey = cursor.getInt(cursor
							.getColumnIndex("peer_key"));

					// When isStationNumberCo accepts strNumber it goes into the first desk slot,
					// otherwise into the cellular slot; either way it becomes the primary number.
					if (DialRuleInfo.getInstance().isStationNumberCo(strNumber,
							context)) {
						desktopPhone1 = strNumber;
						primaryNumber = strNumber;
						return;
					} else {
						cellularPhone = strNumber;
						primaryNumber = strNumber;
						return;
					}

				} else {
					// presence member
					memberKey = cursor.getInt(cursor
							.getColumnIndex("member_key"));
					name = cursor.getString(cursor
							.getColumnIndex("first_name"));
					desktopPhone1 = cursor
							.getString(cursor
									.getColumnIndex("desktop_phone1"));
					desktopPhone2 = cursor
							.getString(cursor
									.getColumnIndex("desktop_phone2"));
					desktopPhone3 = cursor
							.getString(cursor
									.getColumnIndex("desktop_phone3"));
					cellularPhone = cursor
							.getString(cursor
									.getColumnIndex("cellular_phone"));
					officePhone = cursor
							.getString(cursor
									.getColumnIndex("office_telephone"));
					homePhone = cursor
							.getString(cursor
									.getColumnIndex("home_telephone"));
					primaryNumber = desktopPhone1;
					return;
				}
			}
		} else {
			// Without a cursor only a typed number can build a member; any other type returns with
			// every field at its default, memberKey -1 and name null.
			if (searchType == 4) {

				if (isInternalSMS) {
					if (!strNumber.equals(CommonPrefs
							.getDesktopPhone1(context))
							&& !strNumber.equals(CommonPrefs
									.getDesktopPhone2(context))
							&& !strNumber.equals(CommonPrefs
									.getDesktopPhone3(context)))

					{
						name = strNumber;
						desktopPhone1 = strNumber;
						primaryNumber = strNumber;
						return;
					}
				} else {
					if (!strNumber.equals(CommonPrefs.getCellPhone(context))
							&& !strNumber.equals(CommonPrefs
									.getOfficePhone(context))
							&& !strNumber.equals(CommonPrefs
									.getHomePhone(context))) {
						name = strNumber;
						cellularPhone = strNumber;
						primaryNumber = strNumber;
						return;
					}
				}
			} else {
				return;
			}
		}

		// Reached only for search type 4 when the typed number equals one of the user's own
		// numbers of the chosen kind; the member then takes the user's whole profile from
		// CommonPrefs.
		memberKey = CommonPrefs.getUserKey(context);
		name = CommonPrefs.getFirstName(context);
		desktopPhone1 = CommonPrefs.getDesktopPhone1(context);
		desktopPhone2 = CommonPrefs.getDesktopPhone2(context);
		desktopPhone3 = CommonPrefs.getDesktopPhone3(context);
		cellularPhone = CommonPrefs.getCellPhone(context);
		officePhone = CommonPrefs.getOfficePhone(context);
		homePhone = CommonPrefs.getHomePhone(context);

		// Primary follows the message kind: desk phone 1 for internal, cellular otherwise.
		if (isInternalSMS) {
			primaryNumber = desktopPhone1;
		} else {
			primaryNumber = cellularPhone;
		}

	}

	private void loadColumnIndices(Cursor c) {

		if (c != null) {
			desktopPhone1Column = c
					.getColumnIndex("desktop_phone1");
			desktopPhone2Column = c
					.getColumnIndex("desktop_phone2");
			desktopPhone3Column = c
					.getColumnIndex("desktop_phone3");
			cellularColumn = c
					.getColumnIndex("cellular_phone");
			officeColumn = c
					.getColumnIndex("office_telephone");
			homeColumn = c.getColumnIndex("home_telephone");
		}

	}

	/**
	 * Maps a number back to its cursor column by comparing it with the current kind's three
	 * numbers; anything matching neither of the first two, even a number not stored at all, gets
	 * the third column. number must not be null.
	 */
	public int columnForNumber(String number) {
		if (internalSms) {
			if (number.equals(desktopPhone1))
				return desktopPhone1Column;
			else if (number.equals(desktopPhone2))
				return desktopPhone2Column;
			else
				return desktopPhone3Column;
		} else {
			if (number.equals(cellularPhone))
				return cellularColumn;
			else if (number.equals(officePhone))
				return officeColumn;
			else
				return homeColumn;
		}
	}

	public String getContactId() {
		return contactId;
	}

	public int getMemberKey() {
		return memberKey;
	}

	/**
	 * A null or empty name returns primaryNumber, which may be null. A name equal to the localized
	 * unknown_user string is overwritten in the field by a non-empty primary number, so later
	 * calls return that number at once.
	 */
	public String getName() {

		DebugLogger.LogUtil.debug(TAG, "@getName : mName=" + name
				+ ", primaryNumber=" + primaryNumber);

		if (TextUtils.isEmpty(name)) {
			return primaryNumber;
		} else if (name.compareTo(context.getString(R.string.unknown_user)) == 0) {
			if (!TextUtils.isEmpty(primaryNumber)) {
				name = primaryNumber;
				DebugLogger.LogUtil.debug(TAG, "@getName : unknown_uer - name ["
						+ name + "]");
			}
		}

		return name;
	}

	/**
	 * Builds a fresh list on each call, in fixed order and skipping null or empty fields, so
	 * positions shift past empty slots: internal desk numbers null, "200", "300" give ["200",
	 * "300"], and "300" sits at position 1.
	 */
	public ArrayList<String> getNumbers() {
		ArrayList<String> list = new ArrayList<String>();

		if (internalSms) {
			if (!TextUtils.isEmpty(desktopPhone1)) {
				list.add(desktopPhone1);
			}
			if (!TextUtils.isEmpty(desktopPhone2)) {
				list.add(desktopPhone2);
			}
			if (!TextUtils.isEmpty(desktopPhone3)) {
				list.add(desktopPhone3);
			}
		} else {
			if (!TextUtils.isEmpty(cellularPhone)) {
				list.add(cellularPhone);
			}
			if (!TextUtils.isEmpty(officePhone)) {
				list.add(officePhone);
			}
			if (!TextUtils.isEmpty(homePhone)) {
				list.add(homePhone);
			}
		}

		return list;
	}

	public int getRecordId() {
		return recordId;
	}

	public int getSmsStatus() {
		return smsStatus;
	}

	public int getSearchType() {
		return searchType;
	}

	/**
	 * Returns "" for a negative position or an empty list; otherwise the entry at numberPosition
	 * in a freshly built getNumbers list.
	 */
	public String getSelectedNumber() {
		DebugLogger.LogUtil.debug(TAG, "@getSelectNumber : mNumberSelPos = "
				+ numberPosition);

		if (numberPosition < 0) {
			return "";
		} else {
			ArrayList<String> list = getNumbers();
			if (list != null) {
				if (list.size() > 0) {
					return list.get(numberPosition);
				}
			}
		}

		return "";
	}

	public boolean isInternalSms() {
		return internalSms;
	}

	public boolean isSending() {
		return sending;
	}

	/**
	 * Sets the sending flag, which only setSending clears, and returns 1 once DialRuleInfo yields
	 * a dialing string. It returns 0 when the selected number or message is missing, the dialing
	 * string is null, or the charset name is unsupported.
	 */
	public int sendSms(Context context, String message, Charset charset) {
		int result = 0;
		this.sending = true;
		if (getSelectedNumber() != null && getSelectedNumber().length() > 0
				&& message != null) {
			try {
				String strDgtNumber = DialRuleInfo.getInstance()
						.makeDialingString(getSelectedNumber(), context);
				DebugLogger.LogUtil.debug(TAG,
						"@sendSMS : strDgtNumber=" + strDgtNumber);

				if (strDgtNumber != null) {
					// Tell the PhoneService to send an SMS.
					if (PhoneService.commonMsgHandler != null) {
						// The bundle carries the dialing string as bytes in the platform default
						// charset under "number", the text encoded with the given charset under
						// "data", and the internal flag under "is_internal".
						Message msg = Message.obtain();
						msg.what = 40032;
						Bundle bundle = new Bundle();
						bundle.putByteArray("number",
								strDgtNumber.getBytes());
						bundle.putByteArray("data",
								message.getBytes(charset.name()));
						bundle.putBoolean("is_internal", this.internalSms);
						msg.setData(bundle);
						PhoneService.commonMsgHandler.sendMessage(msg);

					} else {
						DebugLogger.LogUtil
								.error(TAG,
										"@sendSMS : PhoneService.mCommonMsgHandler is null");
					}

					result = 1;
				} else {
					DebugLogger.LogUtil
							.error(TAG, "Failed to SendSMS: Digit Number is null");
					result = 0;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			DebugLogger.LogUtil.error(TAG,
					"SendSMS: Failed, Number of Message is null, number:"
							+ getSelectedNumber() + ", message:" + message);

			result = 0;
		}

		return result;
	}

	public void setSending(boolean sending) {
		this.sending = sending;
	}

	/**
	 * Tries an exact match first, then the first stored number that contains the argument: with
	 * ["01234", "555"], "1234" selects 0. No match or a null argument both end at position 0, so
	 * the position is never left negative.
	 */
	public void setNumberPosition(String number) {

		DebugLogger.LogUtil.debug(TAG, "@setNumberPosition : number = " + number);

		if (number != null) {
			numberPosition = getNumbers().indexOf(number);

			if (numberPosition == -1) {
				for (int i = 0; i < getNumbers().size(); i++) {
					if (getNumbers().get(i) != null) {
						if (getNumbers().get(i).contains(number)) {
							numberPosition = i;
							break;
						}
					}
				}
			}
		} else {

			numberPosition = -1;

		}

		if (numberPosition < 0)
			numberPosition = 0;

		DebugLogger.LogUtil.debug(TAG, "@setNumberPosition : mNumberSelPos = "
				+ numberPosition);

	}

	public void setSmsStatus(int smsStatus) {
		this.smsStatus = smsStatus;
	}

}
