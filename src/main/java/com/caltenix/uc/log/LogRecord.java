package com.caltenix.uc.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call log entry passed to the service as a Parcelable ("logs" in the message bundle) and read
 * back by CallStatsMsgMaker: service type, peer key, date, time, destination number and the used
 * CO line. writeToParcel and readFromParcel keep the same field order.
 */
public class LogRecord implements Parcelable {

	private int type;
	private int peerKey;
	private String date;
	private String time;
	private String destNumber;
	private String coLine;

	/**
	 * Android looks up this field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<LogRecord> CREATOR = new Parcelable.Creator<LogRecord>() {
		@Override
		public LogRecord createFromParcel(Parcel in) {
			return new LogRecord(in);
		}
		@Override
		public LogRecord[] newArray(int size) {
			return new LogRecord[size];
		}
	};

	public LogRecord(int type, int peerKey, String date, String time, String destNumber, String coLine) {
		this.type = type;
		this.peerKey = peerKey;
		this.date = date;
		this.time = time;
		this.destNumber = destNumber;
		this.coLine = coLine;
	}

	public LogRecord(Parcel source) {
		readFromParcel(source);
	}

	private void readFromParcel(Parcel source) {
		// Read in exactly the order writeToParcel writes.
		type = source.readInt();
		peerKey = source.readInt();
		date = source.readString();
		time = source.readString();
		destNumber = source.readString();
		coLine = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(peerKey);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(destNumber);
		dest.writeString(coLine);
	}

	public int getType() {
		return type;
	}

	public int getPeerKey() {
		return peerKey;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getDestNumber() {
		return destNumber;
	}

	public String getCoLine() {
		return coLine;
	}
}
