/*
 * Builds one conference participant from a search-result row, choosing the columns it reads by an
 * integer search type, and then provides the participant's name, phone numbers and one selected
 * number. The constructor fills the phone fields once. getPhoneNumbers rebuilds an ordered list of
 * the non-empty numbers on every call, and getSelectedNumber and setNumberPosition both work on
 * positions in that list. Cached column indexes let a chosen number be mapped back to its cursor
 * column. For search type 1 the constructor also queries the contacts provider for that contact's
 * phone rows.
 */
package com.caltenix.entity.call;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;

import java.util.ArrayList;

public class ConferenceMember {

	private final static String TAG = "ConferenceMember";

	private String cellularPhone;
	private String contactId;
	private String desktopPhone1;
	private String desktopPhone2;
	private String desktopPhone3;
	private String firstName;
	private String homePhone;
	/**
	 * Stays -1 unless search type 0, or a type handled by the default branch, reads a key from a
	 * non-null cursor.
	 */
	private int memberKey = -1;
	private String officePhone;
	private String primaryNumber;
	private int searchType;

	/**
	 * Filled by loadColumnIndexes. Android's Cursor.getColumnIndex gives -1 for a column the
	 * cursor lacks, and all of these stay 0 when the cursor is null.
	 */
	private int desktopPhone1Index;
	private int desktopPhone2Index;
	private int desktopPhone3Index;
	private int cellularPhoneIndex;
	private int officePhoneIndex;
	private int homePhoneIndex;

	/**
	 * A position in the getPhoneNumbers list, not a column index; it starts at 0, so the first
	 * non-empty number is selected by default.
	 */
	private int numberSelPos = 0;

	private int memberId;
	private int phoneStatus;

	public ConferenceMember(Context context, Cursor dbCursor, int searchType,
			String strNumber) {

		DebugLogger.LogUtil.debug(TAG, "@ConferenceMember : searchType="
				+ searchType);
		DebugLogger.LogUtil.debug(TAG, "@ConferenceMember : strNumber="
				+ strNumber);

		numberSelPos = 0;

		this.searchType = searchType;

		loadColumnIndexes(dbCursor);

		// Types 0, 5, 1 and 2 each read their own column set, and type 4 uses strNumber alone.
		// Every other value, such as 3, falls to the default branch, which also reads member_key
		// and phone_status.
		switch (searchType) {
		case 0:
			if (dbCursor == null) {
				DebugLogger.LogUtil.debug(TAG, " shared search cursor is null");
				// Returning early leaves the name and numbers null and memberKey at -1.
				return;
			}
			memberKey = dbCursor.getInt(dbCursor.getColumnIndex("user_key"));

			firstName = dbCursor.getString(dbCursor.getColumnIndex("first_name"));
			desktopPhone1 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone1"));
			desktopPhone2 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone2"));
			desktopPhone3 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone3"));
			cellularPhone = dbCursor.getString(dbCursor.getColumnIndex("cellular_phone"));
			officePhone = dbCursor.getString(dbCursor.getColumnIndex("office_telephone"));
			homePhone = dbCursor.getString(dbCursor.getColumnIndex("home_telephone"));
			primaryNumber = desktopPhone1;

			break;

		case 5:
			if (dbCursor == null) {
				DebugLogger.LogUtil.debug(TAG, " shared search cursor is null");
				return;
			}
			// Unlike type 0, the row is identified by its _id, which is stored in memberId, and
			// memberKey stays -1.
			memberId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

			firstName = dbCursor.getString(dbCursor.getColumnIndex("first_name"));
			desktopPhone1 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone1"));
			desktopPhone2 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone2"));
			desktopPhone3 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone3"));
			cellularPhone = dbCursor.getString(dbCursor.getColumnIndex("cellular_phone"));
			officePhone = dbCursor.getString(dbCursor.getColumnIndex("office_telephone"));
			homePhone = dbCursor.getString(dbCursor.getColumnIndex("home_telephone"));
			primaryNumber = desktopPhone1;

			break;

		case 1:

			if (dbCursor != null) {

				// The id is kept as a string because it is spliced, quoted, into the selection of
				// the phone-row query below.
				contactId = Integer.valueOf(dbCursor.getInt(dbCursor.getColumnIndex("contact_id"))).toString();
				firstName = dbCursor
						.getString(dbCursor.getColumnIndex("display_name"));

				ContentResolver cResolver = context.getContentResolver();
				Cursor contactData = cResolver.query(Phone.CONTENT_URI, null,
						Data.CONTACT_ID + "=" + "'" + contactId + "'", null,
						null);

				try {
				// Each phone row overwrites the field for its type, so when a contact has two
				// mobile numbers the later row wins.
				while (contactData.moveToNext()) {
					String number = contactData.getString(contactData
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
					String typeStr = contactData
							.getString(contactData
									.getColumnIndex(ContactsContract.Contacts.Data.DATA2));
					// A missing type is treated as custom; no case lists custom, so the row
					// reaches the default branch and is only logged.
					int type = typeStr == null ? CommonDataKinds.Phone.TYPE_CUSTOM
							: Integer.parseInt(typeStr);

					switch (type) {
					case CommonDataKinds.Phone.TYPE_HOME:
						homePhone = number;
						break;
					case CommonDataKinds.Phone.TYPE_WORK:
						officePhone = number;
						break;
					case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
						desktopPhone1 = number;
						break;
					case CommonDataKinds.Phone.TYPE_MOBILE:
						cellularPhone = number;
						break;
					case CommonDataKinds.Phone.TYPE_FAX_WORK:
					case CommonDataKinds.Phone.TYPE_FAX_HOME:
					case CommonDataKinds.Phone.TYPE_PAGER:
					case CommonDataKinds.Phone.TYPE_OTHER:
					case CommonDataKinds.Phone.TYPE_CALLBACK:
					case CommonDataKinds.Phone.TYPE_CAR:
					case CommonDataKinds.Phone.TYPE_OTHER_FAX:
					case CommonDataKinds.Phone.TYPE_ISDN:
					case CommonDataKinds.Phone.TYPE_MAIN:
					case CommonDataKinds.Phone.TYPE_RADIO:
					case CommonDataKinds.Phone.TYPE_TELEX:
					case CommonDataKinds.Phone.TYPE_TTY_TDD:
					case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
					case CommonDataKinds.Phone.TYPE_WORK_PAGER:
					case CommonDataKinds.Phone.TYPE_ASSISTANT:
					case CommonDataKinds.Phone.TYPE_MMS:
						// These known types have no matching field, so their numbers are dropped
						// and never appear in getPhoneNumbers.
						break;
					default:
						DebugLogger.LogUtil.debug(TAG, "[" + contactId + "] "
								+ number + "(" + typeStr + ")");
						break;
					}
				}
				} finally {
					// Closing in finally releases the provider cursor even if parsing a type
					// throws.
					contactData.close();
				}

				// The mobile number is preferred; returning here skips only the office fallback
				// below.
				primaryNumber = cellularPhone;
				if (!TextUtils.isEmpty(primaryNumber)) {
					return;
				}

				// Reached only when the contact has no mobile number; the office number may itself
				// be null.
				primaryNumber = officePhone;

			} else {
				DebugLogger.LogUtil.debug(TAG, " contact search cursor is null");
			}

			break;

		case 2:
			if (dbCursor != null) {
				// This source supplies only the name, mobile and office columns, so the desktop
				// and home fields stay null.
				memberId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

				firstName = dbCursor.getString(dbCursor.getColumnIndex("first_name"));
				cellularPhone = dbCursor.getString(dbCursor.getColumnIndex("cellular_phone"));
				officePhone = dbCursor.getString(dbCursor.getColumnIndex("office_telephone"));

				primaryNumber = cellularPhone;
				if (!TextUtils.isEmpty(primaryNumber)) {
					return;
				}

				primaryNumber = officePhone;

			} else {
				DebugLogger.LogUtil.debug(TAG, " ldap search cursor is null");
			}
			break;
		case 4:
			// With no cursor, the given number serves as the name, the primary number and the only
			// phone number.
			firstName = strNumber;
			primaryNumber = strNumber;
			desktopPhone1 = strNumber;
			break;

		default:
			if (dbCursor != null) {
				memberKey = dbCursor.getInt(dbCursor.getColumnIndex("member_key"));

				firstName = dbCursor.getString(dbCursor.getColumnIndex("first_name"));
				desktopPhone1 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone1"));
				desktopPhone2 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone2"));
				desktopPhone3 = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone3"));
				cellularPhone = dbCursor.getString(dbCursor.getColumnIndex("cellular_phone"));
				officePhone = dbCursor.getString(dbCursor.getColumnIndex("office_telephone"));
				homePhone = dbCursor.getString(dbCursor.getColumnIndex("home_telephone"));
				primaryNumber = dbCursor.getString(dbCursor.getColumnIndex("desktop_phone1"));
				// Only this branch reads a phone status; for every other type getPhoneStatus
				// returns 0.
				phoneStatus = dbCursor.getInt(dbCursor.getColumnIndex("phone_status"));
			} else {
				DebugLogger.LogUtil.debug(TAG, " presence search cursor is null");
			}
			break;
		}
	}

	/**
	 * Returns on a null cursor, so the constructor can call it before any type checks the cursor.
	 */
	private void loadColumnIndexes(Cursor dbCursor) {
		if (dbCursor == null) {
			return;
		}

		desktopPhone1Index = dbCursor.getColumnIndex("desktop_phone1");
		desktopPhone2Index = dbCursor.getColumnIndex("desktop_phone2");
		desktopPhone3Index = dbCursor.getColumnIndex("desktop_phone3");
		cellularPhoneIndex = dbCursor.getColumnIndex("cellular_phone");
		officePhoneIndex = dbCursor.getColumnIndex("office_telephone");
		homePhoneIndex = dbCursor.getColumnIndex("home_telephone");
	}

	public String getContactId() {
		return contactId;
	}

	public int getMemberKey() {
		return memberKey;
	}

	/**
	 * Falls back to the primary number when the name is null or empty; a type 4 member, for
	 * example, shows the number it was built from.
	 */
	public String getName() {

		DebugLogger.LogUtil.debug(TAG, "@getName : mName=" + firstName
				+ ", primaryNumber=" + primaryNumber);

		if (TextUtils.isEmpty(firstName)) {
			return primaryNumber;
		}

		return firstName;
	}

	/**
	 * The order is fixed: the three desktop phones, then mobile, office and home. Null or empty
	 * numbers are skipped and duplicates are kept, so stored positions refer to this order.
	 */
	public ArrayList<String> getPhoneNumbers() {
		ArrayList<String> phoneNumbers = new ArrayList<String>();

		if (!TextUtils.isEmpty(desktopPhone1)) {
			phoneNumbers.add(desktopPhone1);
		}
		if (!TextUtils.isEmpty(desktopPhone2)) {
			phoneNumbers.add(desktopPhone2);
		}
		if (!TextUtils.isEmpty(desktopPhone3)) {
			phoneNumbers.add(desktopPhone3);
		}
		if (!TextUtils.isEmpty(cellularPhone)) {
			phoneNumbers.add(cellularPhone);
		}
		if (!TextUtils.isEmpty(officePhone)) {
			phoneNumbers.add(officePhone);
		}
		if (!TextUtils.isEmpty(homePhone)) {
			phoneNumbers.add(homePhone);
		}

		return phoneNumbers;
	}

	public int getPhoneStatus() {
		return phoneStatus;
	}

	/**
	 * Tests the fields in the same order as getPhoneNumbers and returns the cached index of the
	 * first match. A number that matches none of the first five returns the home index, and a null
	 * number throws NullPointerException.
	 */
	public int getColumnIndexForNumber(String number) {
		if (number.equals(desktopPhone1)) {
			return desktopPhone1Index;
		} else if (number.equals(desktopPhone2)) {
			return desktopPhone2Index;
		} else if (number.equals(desktopPhone3)) {
			return desktopPhone3Index;
		} else if (number.equals(cellularPhone)) {
			return cellularPhoneIndex;
		} else if (number.equals(officePhone)) {
			return officePhoneIndex;
		} else {
			return homePhoneIndex;
		}
	}

	public int getMemberId() {
		return memberId;
	}

	public int getSearchType() {
		return searchType;
	}

	/**
	 * Rebuilds the list on each call; an empty list gives an empty string rather than null.
	 */
	public String getSelectedNumber() {
		DebugLogger.LogUtil.debug(TAG, "@getSelectNumber : mNumberSelPos = "
				+ numberSelPos);
		if (numberSelPos < 0) // default selection.
			return "";

		ArrayList<String> numbers = getPhoneNumbers();
		if (numbers != null && numbers.size() > 0)
			return numbers.get(numberSelPos);
		else
			return "";
	}

	/**
	 * Stores the position of the number in getPhoneNumbers: an exact match first, then the first
	 * entry that contains it, otherwise 0. For example, with numbers 3100 and 7201, passing 201
	 * has no exact match, but 7201 contains it, so the position becomes 1.
	 */
	public void setNumberPosition(String number) {
		DebugLogger.LogUtil.debug(TAG, "@setNumberPosition : number = " + number);

		if (number != null) {
			/* search positiot of number in ConferencneMember list */
			numberSelPos = getPhoneNumbers().indexOf(number);

			/* if can't find number then search positiot of number in String */
			if (numberSelPos == -1) {
				for (int i = 0; i < getPhoneNumbers().size(); i++) {

					String tmpnumber = getPhoneNumbers().get(i);

					if (tmpnumber != null && tmpnumber.contains(number)) {
						numberSelPos = i;
						break;
					}
				}
			}
		} else {
			// A null number counts as not found and ends at the default position 0 below.
			numberSelPos = -1;
		}

		/* if can't find number then selects default number */
		if (numberSelPos < 0) // default selection.
			numberSelPos = 0;

		DebugLogger.LogUtil.debug(TAG, "@setNumberPosition : mNumberSelPos = "
				+ numberSelPos);
	}
}
