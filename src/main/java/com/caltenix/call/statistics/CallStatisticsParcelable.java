/*
 * Holds one call's statistics and carries them between Android components as a Parcel. The
 * constructor takes only the values fixed at call start, and the setters fill in the end-of-call,
 * average, worst-case and handover values later. writeToParcel flattens all nineteen fields in a
 * fixed order. CREATOR rebuilds an instance through the Parcel constructor, which hands off to
 * readFromParcel to read them back in that same order, so the two sequences must always be edited
 * together.
 */
package com.caltenix.call.statistics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class for managing call statistics data instance 
 * 
 *
 */
public class CallStatisticsParcelable implements Parcelable{
	private long startCallTime;
	private int jitterBufSize;
	private int codecType;
	private String startIpAddress;
	private int startConnectionType;
	private long endCallTime;
	private long duration;
	private int averagePacketLoss;
	private int averagePacketDelay;
	private int worstPacketLoss;
	private long worstPacketLossTime;
	private int worstPacketLossConnType;
	private String worstPacketLossIpaddress;
	private int worstPacketDelay;
	private long worstPacketDelayTime;
	private int worstPacketDelayConnType;
	private String worstPacketDelayIpaddress;
	private int handoverTimes;
	private String peerIp;
	
	/**
	 * Android unmarshalling finds a Parcelable's factory through this public static field named
	 * CREATOR. It is declared with the raw type but holds a ParcelableCreator.
	 */
	public static final Parcelable.Creator CREATOR = new ParcelableCreator();
	
	
	/**
	 * Leaves numbers at zero and strings null. Parcel string writes and reads accept null, so an
	 * empty instance still round-trips.
	 */
	public CallStatisticsParcelable(){
		
	}
	
	/**
	 * The start connection type, start IP, codec and jitter buffer size have no setters, so they
	 * can only be set here or by reading a parcel. peerIp is the only argument that setPeer_ip can
	 * overwrite later.
	 */
	public CallStatisticsParcelable(long start_call_time, 
								    int jitter_buf_size,
								    int codec_type,
								    String start_ip_address,
								    int start_connection_type,
								    String peer_ip){
		this.startCallTime = start_call_time;
		this.jitterBufSize = jitter_buf_size;
		this.codecType = codec_type;
		this.startIpAddress = start_ip_address;
		this.startConnectionType = start_connection_type;
		this.peerIp = peer_ip;
	}
	
	/**
	 * Reached from ParcelableCreator.createFromParcel; the parcel must be positioned at data
	 * produced by writeToParcel.
	 */
	public CallStatisticsParcelable(Parcel in){
		readFromParcel(in);
	}
	
	/**
	 * Parcel stores no field names, so each read must match writeToParcel in both order and type.
	 * For example, reading endCallTime with readInt instead of readLong would take 4 of its 8
	 * bytes and shift every later field.
	 */
	private void readFromParcel(Parcel in){
		startCallTime = in.readLong();
		jitterBufSize = in.readInt();
		codecType = in.readInt();
		startIpAddress = in.readString();
		startConnectionType = in.readInt();
		endCallTime = in.readLong();
		duration = in.readLong();
		averagePacketLoss = in.readInt();
		averagePacketDelay = in.readInt();
		worstPacketLoss = in.readInt();
		worstPacketLossTime = in.readLong();
		worstPacketLossConnType = in.readInt();
		worstPacketLossIpaddress = in.readString();
		worstPacketDelay = in.readInt();
		worstPacketDelayTime = in.readLong();
		worstPacketDelayConnType = in.readInt();
		worstPacketDelayIpaddress = in.readString();
		handoverTimes = in.readInt();
		peerIp = in.readString();
	}
	
	public int getAverage_packet_delay() {
	    return averagePacketDelay;
	}
	
	public int getAverage_packet_loss() {
	    return averagePacketLoss;
	}
	
	public int getCodec_type() {
	    return codecType;
	}
	
	public long getDuration() {
	    return duration;
	}
	
	public long getEnd_call_time() {
	    return endCallTime;
	}
	
	public int getHandover_times() {
	    return handoverTimes;
	}
	
	public int getJitter_buf_size() {
	    return jitterBufSize;
	}
	
	/**
	 * May differ from the constructor argument if setPeer_ip was called afterwards.
	 */
	public String getPeer_ip() {
	    return peerIp;
	}
	
	public long getStart_call_time() {
	    return startCallTime;
	}
	
	public int getStart_connection_type() {
	    return startConnectionType;
	}
	
	public String getStart_ip_address() {
	    return startIpAddress;
	}
	
	public int getWorst_packet_delay() {
	    return worstPacketDelay;
	}
	
	public int getWorst_packet_delay_conn_type() {
	    return worstPacketDelayConnType;
	}
	
	public String getWorst_packet_delay_ipaddress() {
	    return worstPacketDelayIpaddress;
	}
	
	public long getWorst_packet_delay_time() {
	    return worstPacketDelayTime;
	}
	
	public int getWorst_packet_loss() {
	    return worstPacketLoss;
	}
	
	public int getWorst_packet_loss_conn_type() {
	    return worstPacketLossConnType;
	}
	
	public String getWorst_packet_loss_ipaddress() {
	    return worstPacketLossIpaddress;
	}
	
	public long getWorst_packet_loss_time() {
	    return worstPacketLossTime;
	}
	
	/**
	 * Values are stored as given; no range check is done on any setter.
	 */
	public void setAverage_packet_delay(int avg_packet_delay) {
	    this.averagePacketDelay = avg_packet_delay;
	}
	
	public void setAverage_packet_loss(int avg_packet_loss) {
	    this.averagePacketLoss = avg_packet_loss;
	}
	
	public void setDuration(long duration) {
	    this.duration = duration;
	}
	
	public void setEnd_call_time(long end_call_time) {
	    this.endCallTime = end_call_time;
	}
	
	public void setHandover_times(int handover_times) {
	    this.handoverTimes = handover_times;
	}
	
	public void setPeer_ip(String peer_ip) {
	    this.peerIp = peer_ip;
	}
	
	public void setWorst_packet_delay(int worst_packet_delay) {
	    this.worstPacketDelay = worst_packet_delay;
	}
	
	public void setWorst_packet_delay_conn_type(int worst_packet_delay_conn_type) {
	    this.worstPacketDelayConnType = worst_packet_delay_conn_type;
	}
	
	public void setWorst_packet_delay_ipaddress(
	        String worst_packet_delay_ipaddress) {
	    this.worstPacketDelayIpaddress = worst_packet_delay_ipaddress;
	}
	
	public void setWorst_packet_delay_time(long worst_packet_delay_time) {
	    this.worstPacketDelayTime = worst_packet_delay_time;
	}
	
	public void setWorst_packet_loss(int worst_packet_loss) {
	    this.worstPacketLoss = worst_packet_loss;
	}
	
	public void setWorst_packet_loss_conn_type(int worst_packet_loss_conn_type) {
	    this.worstPacketLossConnType = worst_packet_loss_conn_type;
	}
	
	public void setWorst_packet_loss_ipaddress(String worst_packet_loss_ipaddress) {
	    this.worstPacketLossIpaddress = worst_packet_loss_ipaddress;
	}
	
	public void setWorst_packet_loss_time(long worst_packet_loss_time) {
	    this.worstPacketLossTime = worst_packet_loss_time;
	}
	
	/**
	 * Returns 0 because no field is a file descriptor or other special object.
	 */
	@Override
	public int describeContents() {
	    return 0;
	}

	/**
	 * Flags are ignored. The order is: start values, then end time and duration, then the two
	 * averages, then the worst-loss group (value, time, connection type, IP), then the worst-delay
	 * group in the same shape, then the handover count and peer IP last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(startCallTime);
		dest.writeInt(jitterBufSize);
		dest.writeInt(codecType);
		dest.writeString(startIpAddress);
		dest.writeInt(startConnectionType);
		dest.writeLong(endCallTime);
		dest.writeLong(duration);
		dest.writeInt(averagePacketLoss);
		dest.writeInt(averagePacketDelay);
		dest.writeInt(worstPacketLoss);
		dest.writeLong(worstPacketLossTime);
		dest.writeInt(worstPacketLossConnType);
		dest.writeString(worstPacketLossIpaddress);
		dest.writeInt(worstPacketDelay);
		dest.writeLong(worstPacketDelayTime);
		dest.writeInt(worstPacketDelayConnType);
		dest.writeString(worstPacketDelayIpaddress);
		dest.writeInt(handoverTimes);
		dest.writeString(peerIp);
	}

	/** Builds instances from parcels written by writeToParcel. */
	static class ParcelableCreator implements Parcelable.Creator<CallStatisticsParcelable> {
		@Override
		public CallStatisticsParcelable createFromParcel(Parcel in) {
			return new CallStatisticsParcelable(in);
		}

		@Override
		public CallStatisticsParcelable[] newArray(int size) {
			// Returns an array of nulls; the Parcel machinery fills it element by element.
			return new CallStatisticsParcelable[size];
		}
	}
}
