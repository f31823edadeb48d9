/*
 * Holds one call's quality record and lets it travel in a Parcel or Bundle as a Parcelable. The
 * record covers the start parameters, end time and duration, average and worst packet loss and
 * delay, and the time, connection type and address at which each worst value was seen, plus a
 * handover count. Values arrive through the six-argument constructor and the setters. CREATOR and
 * the Parcel constructor rebuild an instance by reading the fields in exactly the order
 * writeToParcel wrote them. No method derives one field from another, so duration is whatever the
 * caller stores.
 */
package com.caltenix.call.statistics;

import android.os.Parcel;
import android.os.Parcelable;

public class CallStatistics implements Parcelable {
	
	/**
	 * The first five fields have no setters, so after construction they change only when an
	 * instance is read back from a Parcel.
	 */
	private long startTime;					//seconds
	private int jitterBufferSize;
	private int codecType;
	private String startIpAddress;
	private int connectionType;
	private long endTime;					//seconds
	private long duration;					//endTime-startTime
	/**
	 * Averages and worst values are stored exactly as given; this class makes no range check on
	 * them.
	 */
	private int averagePacketLoss;
	private int averageDelay;
	private int worstPacketLoss;
	private long worstPacketLossTime;		//seconds
	private int worstPacketLossConnType;
	private String worstPacketLossIp;
	private int worstPacketDelay;
	private long worstPacketDelayTime;
	private int worstPacketDelayConnType;
	private String worstPacketDelayIp;
	private int handoverTimes;
	private String localIp;
	
	/**
	 * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of the
	 * requested size, every slot null.
	 */
	public static final Parcelable.Creator<CallStatistics> CREATOR = new Parcelable.Creator<CallStatistics>() {
		@Override
		public CallStatistics createFromParcel(Parcel in) {
			return new CallStatistics(in);
		}
		@Override
		public CallStatistics[] newArray(int size) {
			return new CallStatistics[size];
		}
	};
	
	/**
	 * Leaves every number at zero and every string null.
	 */
	public CallStatistics() {
		//empty
	}
	
	/**
	 * Sets only the call-start values plus localIp; end time, duration, averages, worst values and
	 * handover count stay zero or null until their setters run.
	 */
	public CallStatistics(long startTime, int jitterSize, int codecType, String startIp, int connectionType, String localIp) {
		this.startTime = startTime;
		this.jitterBufferSize = jitterSize;
		this.codecType = codecType;
		this.startIpAddress = startIp;
		this.connectionType = connectionType;
		this.localIp = localIp;
	}
	
	/**
	 * Used by CREATOR; the Parcel's read position must sit at the start of data written by
	 * writeToParcel.
	 */
	public CallStatistics(Parcel source) {
		readFromParcel(source);
	}
	
	/**
	 * Reads nineteen values with the same types and in the same order as writeToParcel writes
	 * them; a field added, removed or moved in one method but not the other shifts every later
	 * read and scrambles the record.
	 */
	private void readFromParcel(Parcel source) {
		startTime = source.readLong();
		jitterBufferSize = source.readInt();
		codecType = source.readInt();
		startIpAddress = source.readString();
		connectionType = source.readInt();
		endTime = source.readLong();
		duration = source.readLong();
		averagePacketLoss = source.readInt();
		averageDelay = source.readInt();
		worstPacketLoss = source.readInt();
		worstPacketLossTime = source.readLong();
		worstPacketLossConnType = source.readInt();
		worstPacketLossIp = source.readString();
		worstPacketDelay = source.readInt();
		worstPacketDelayTime = source.readLong();
		worstPacketDelayConnType = source.readInt();
		worstPacketDelayIp = source.readString();
		handoverTimes = source.readInt();
		localIp = source.readString();
	}
	
	public void setWorstPacketDelay(int value) {
		worstPacketDelay = value;
	}
	
	public void setWorstPacketDelayConnType(int value) {
		worstPacketDelayConnType = value;
	}
	
	public void setWorstPacketDelayIp(String value) {
		worstPacketDelayIp = value;
	}
	
	public void setWorstPacketDelayTime(long value) {
		worstPacketDelayTime = value;
	}
	
	public void setWorstPacketLoss(int value) {
		worstPacketLoss = value;
	}
	
	public void setWorstPacketLossConnType(int value) {
		worstPacketLossConnType = value;
	}
	
	public void setWorstPacketLossIp(String value) {
		worstPacketLossIp = value;
	}
	
	public void setWorstPacketLossTime(long value) {
		worstPacketLossTime = value;
	}
	
	public int getAverageDelay() {
		return averageDelay;
	}
	
	public int getAveragePacketLoss() {
		return averagePacketLoss;
	}
	
	public int getCodecType() {
		return codecType;
	}
	
	public long getDuration() {
		return duration;
	}
	
	/**
	 * Returns 0 because the record holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public int getHandoverTimes() {
		return handoverTimes;
	}
	
	public int getJitterBufferSize() {
		return jitterBufferSize;
	}
	
	public String getLocalIp() {
		return localIp;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public int getConnectionType() {
		return connectionType;
	}
	
	public String getStartIpAddress() {
		return startIpAddress;
	}
	
	public int getWorstPacketDelay() {
		return worstPacketDelay;
	}
	
	public int getWorstPacketDelayConnType() {
		return worstPacketDelayConnType;
	}
	
	public String getWorstPacketDelayIp() {
		return worstPacketDelayIp;
	}
	
	public long getWorstPacketDelayTime() {
		return worstPacketDelayTime;
	}
	
	public int getWorstPacketLoss() {
		return worstPacketLoss;
	}
	
	public int getWorstPacketLossConnType() {
		return worstPacketLossConnType;
	}
	
	public String getWorstPacketLossIp() {
		return worstPacketLossIp;
	}
	
	public long getWorstPacketLossTime() {
		return worstPacketLossTime;
	}
	
	public void setAverageDelay(int value) {
		averageDelay = value;
	}
	
	public void setAveragePacketLoss(int value) {
		averagePacketLoss = value;
	}
	
	public void setDuration(long value) {
		duration = value;
	}
	
	public void setEndTime(long value) {
		endTime = value;
	}
	
	public void setHandoverTimes(int value) {
		handoverTimes = value;
	}
	
	public void setLocalIp(String value) {
		localIp = value;
	}
	
	/**
	 * Null strings are written as null and come back as null through readString; flags is not
	 * consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(startTime);
		dest.writeInt(jitterBufferSize);
		dest.writeInt(codecType);
		dest.writeString(startIpAddress);
		dest.writeInt(connectionType);
		dest.writeLong(endTime);
		dest.writeLong(duration);
		dest.writeInt(averagePacketLoss);
		dest.writeInt(averageDelay);
		dest.writeInt(worstPacketLoss);
		dest.writeLong(worstPacketLossTime);
		dest.writeInt(worstPacketLossConnType);
		dest.writeString(worstPacketLossIp);
		dest.writeInt(worstPacketDelay);
		dest.writeLong(worstPacketDelayTime);
		dest.writeInt(worstPacketDelayConnType);
		dest.writeString(worstPacketDelayIp);
		dest.writeInt(handoverTimes);
		dest.writeString(localIp);
	}
}
