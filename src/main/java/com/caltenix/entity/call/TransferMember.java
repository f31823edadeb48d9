/*
 * Builds a selectable member from one search-cursor row, reading a key or id and up to six phone
 * numbers according to the search type. Shared, speed-dial and presence rows read their
 * identifier, then fall through to a shared read of the name and all six numbers. Contact,
 * directory and typed-number members return early with their own choice of primary number.
 * getNumbers lists every non-empty number in one fixed order, and setNumberPosition and
 * getSelectedNumber store and read an index into that list.
 */
package com.caltenix.entity.call;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;

import java.util.ArrayList;

public class TransferMember {

	private static final String TAG = "TransferMember";

	private String name;
	/**
	 * Stays -1 unless a shared or presence row supplies a key.
	 */
	private int memberKey = -1;
	private int searchType;
	private int numberPosition = 0;
	private int recordId;
	private String contactId;

	private String desktopPhone1;
	private String desktopPhone2;
	private String desktopPhone3;
	private String cellularPhone;
	private String officePhone;
	private String homePhone;

	/**
	 * Indices into the source cursor used by columnForNumber; 0 when no cursor was given and -1
	 * for columns the cursor lacks.
	 */
	private int desktopPhone1Column;
	private int desktopPhone2Column;
	private int desktopPhone3Column;
	private int cellularColumn;
	private int officeColumn;
	private int homeColumn;

	private String primaryNumber;

	/**
	 * A non-null cursor must already sit on the row to read. A null cursor leaves every field at
	 * its default, except for search type 4, which uses only strNumber.
	 */
	public TransferMember(Context context, Cursor c, int searchType, String strNumber) {

		DebugLogger.LogUtil.debug(TAG, "@TransferMember : searchType=" + searchType);
		DebugLogger.LogUtil.debug(TAG, "@TransferMember : strNumber=" + strNumber);

		this.numberPosition = 0;

		this.searchType = searchType;

		loadColumnIndices(c);

		if (searchType == 0) {
			// shared member
			if (c != null) {
				memberKey = c.getInt(c.getColumnIndex("user_key"));
			} else {
				DebugLogger.LogUtil.debug(TAG, " shared search cursor is null");
				return;
			}
		} else if (searchType == 5) {
			// speed dial entry
			if (c != null) {
				recordId = c.getInt(c.getColumnIndex("_id"));
			} else {
				DebugLogger.LogUtil.debug(TAG, " speed search cursor is null");
				return;
			}
		} else if (searchType == 1) {
			// phone contact
			if (c != null) {

				contactId = Integer.valueOf(c.getInt(c.getColumnIndex("contact_id"))).toString();
				name = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				String number;
				String numberType;
				int type;

				// Numbers come from a second query on the phone data table for this contact id;
				// the finally block closes that cursor even if reading a row throws.
				Cursor phoneCursor = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + "\'" + contactId + "\'", null, null);

				try {
				while (phoneCursor.moveToNext()) {
					number = phoneCursor.getString(phoneCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					numberType = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

					// A null TYPE maps to TYPE_CUSTOM, which is in neither list below and so
					// reaches the logging default; a non-numeric TYPE throws NumberFormatException
					// out of the constructor after the cursor is closed.
					type = numberType == null ? ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM
							: Integer.parseInt(numberType);

					// Later rows of the same type overwrite earlier ones, so only the last home,
					// mobile, work or company-main number is kept.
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
						DebugLogger.LogUtil.debug(TAG, "[" + contactId + "] " + number + "(" + numberType + ")");
						break;

					}
				}
				} finally {
					phoneCursor.close();
				}

				// Cellular is primary; a null or empty cellular number passes the role to the
				// office number.
				primaryNumber = cellularPhone;

				if (!TextUtils.isEmpty(primaryNumber)) {
					return;
				} else {
					primaryNumber = officePhone;
				}
				return;
			} else {
				DebugLogger.LogUtil.debug(TAG, " contact search cursor is null");
				return;
			}
		} else if (searchType == 2) {
			// directory (LDAP) entry
			if (c != null) {
				recordId = c.getInt(c.getColumnIndex("_id"));
				name = c.getString(c.getColumnIndex("first_name"));
				cellularPhone = c.getString(c.getColumnIndex("cellular_phone"));
				officePhone = c.getString(c.getColumnIndex("office_telephone"));
				primaryNumber = cellularPhone;

				if (!TextUtils.isEmpty(primaryNumber)) {
					return;
				} else {
					primaryNumber = officePhone;
				}
				return;
			} else {
				DebugLogger.LogUtil.debug(TAG, " ldap search cursor is null");
				return;
			}

		} else if (searchType == 4) {
			// manually entered number
			name = strNumber;
			// Stored as desk phone 1, so getNumbers lists only this number and position 0 selects
			// it.
			desktopPhone1 = strNumber;
			primaryNumber = strNumber;
			return;

		} else {
			// presence member
			if (c != null) {
				memberKey = c.getInt(c.getColumnIndex("member_key"));
			} else {
				DebugLogger.LogUtil.debug(TAG, " presence search cursor is null");
				return;
			}
		}

		// Only shared, speed-dial and presence rows get here, always with a non-null cursor; they
		// all read the name and six numbers, and desk phone 1 becomes primary.
		name = c.getString(c.getColumnIndex("first_name"));
		desktopPhone1 = c.getString(c.getColumnIndex("desktop_phone1"));
		desktopPhone2 = c.getString(c.getColumnIndex("desktop_phone2"));
		desktopPhone3 = c.getString(c.getColumnIndex("desktop_phone3"));
		cellularPhone = c.getString(c.getColumnIndex("cellular_phone"));
		officePhone = c.getString(c.getColumnIndex("office_telephone"));
		homePhone = c.getString(c.getColumnIndex("home_telephone"));

		primaryNumber = desktopPhone1;

	}

	private void loadColumnIndices(Cursor c) {

		if (c != null) {
			desktopPhone1Column = c.getColumnIndex("desktop_phone1");
			desktopPhone2Column = c.getColumnIndex("desktop_phone2");
			desktopPhone3Column = c.getColumnIndex("desktop_phone3");
			cellularColumn = c.getColumnIndex("cellular_phone");
			officeColumn = c.getColumnIndex("office_telephone");
			homeColumn = c.getColumnIndex("home_telephone");
		}

	}

	public String getContactId() {
		return contactId;
	}

	public int getMemberKey() {
		return memberKey;
	}

	/**
	 * A null or empty name returns primaryNumber, which may be null; no unknown-user substitution
	 * happens here.
	 */
	public String getName() {

		DebugLogger.LogUtil.debug(TAG, "@getName : mName=" + name + ", primaryNumber=" + primaryNumber);

		if (TextUtils.isEmpty(name)) {
			return primaryNumber;
		}

		return name;
	}

	/**
	 * Fresh list per call in the order desk 1 to 3, cellular, office, home, skipping null or empty
	 * fields; with only cellular "500" and office "600" the list is ["500", "600"], so position 1
	 * is the office number.
	 */
	public ArrayList<String> getNumbers() {
		ArrayList<String> list = new ArrayList<String>();

		if (!TextUtils.isEmpty(desktopPhone1)) {
			list.add(desktopPhone1);
		}
		if (!TextUtils.isEmpty(desktopPhone2)) {
			list.add(desktopPhone2);
		}
		if (!TextUtils.isEmpty(desktopPhone3)) {
			list.add(desktopPhone3);
		}
		if (!TextUtils.isEmpty(cellularPhone)) {
			list.add(cellularPhone);
		}
		if (!TextUtils.isEmpty(officePhone)) {
			list.add(officePhone);
		}
		if (!TextUtils.isEmpty(homePhone)) {
			list.add(homePhone);
		}

		return list;
	}

	/**
	 * Checks the six numbers in getNumbers order and returns the first matching column; an
	 * unmatched number gets the home column. number must not be null.
	 */
	public int columnForNumber(String number) {
		if (number.equals(desktopPhone1)) {
			return desktopPhone1Column;
		}
		if (number.equals(desktopPhone2)) {
			return desktopPhone2Column;
		}
		if (number.equals(desktopPhone3)) {
			return desktopPhone3Column;
		}
		if (number.equals(cellularPhone)) {
			return cellularColumn;
		}
		if (number.equals(officePhone)) {
			return officeColumn;
		}
		return homeColumn;
	}

	public int getRecordId() {
		return recordId;
	}

	public int getSearchType() {
		return searchType;
	}

	/**
	 * Returns "" for a negative position or an empty list, otherwise the entry at numberPosition
	 * in a freshly built list.
	 */
	public String getSelectedNumber() {
		DebugLogger.LogUtil.debug(TAG, "@getSelectNumber : mNumberSelPos [" + numberPosition + "]");

		if (numberPosition < 0)
			return "";

		ArrayList<String> list = getNumbers();

		if (list != null) {
			if (list.size() > 0)
				return list.get(numberPosition);
		}

		return "";
	}

	/**
	 * Tries an exact match, then the first stored number containing the argument; no match or a
	 * null argument leaves position 0.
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

		DebugLogger.LogUtil.debug(TAG, "@setNumberPosition : mNumberSelPos = " + numberPosition);
	}
}
