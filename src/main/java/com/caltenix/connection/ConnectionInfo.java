/*
 * Parcelable value holder for one connection: network type, port, three address strings and an
 * integer flag word, with plain getters and setters. The parcel layout is netType, port,
 * ipAddress, localIp, serverIp, flags. writeToParcel writes the fields in that exact order and
 * readFromParcel reads them back the same way.
 */
package com.caltenix.connection;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionInfo implements Parcelable {
	private String localIp;
	private String ipAddress;
	private String serverIp;
	private int netType;
	private int flags;
	private int port;

	public String getLocalIp() {
		return localIp;
	}

	public ConnectionInfo() {

	}

	public ConnectionInfo(int netType, int port, String ipAddress, String localIp, String serverIP, int flags) {
		this.netType = netType;
		this.port = port;
		this.ipAddress = ipAddress;
		this.localIp = localIp;
		this.serverIp = serverIP;
		this.flags = flags;
	}

	public ConnectionInfo(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Must read fields in the same order and types that writeToParcel writes them; swapping two
	 * string reads would silently exchange the addresses.
	 */
	private void readFromParcel(Parcel source) {
		netType = source.readInt();
		port = source.readInt();
		ipAddress = source.readString();
		localIp = source.readString();
		serverIp = source.readString();
		flags = source.readInt();
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getServerIp() {
		return serverIp;
	}

	public int getNetType() {
		return netType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getFlags() {
		return flags;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * The flags parameter is Parcelable's write hint and is not stored; this.flags is needed
	 * because the parameter hides the field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(netType);
		dest.writeInt(port);
		dest.writeString(ipAddress);
		dest.writeString(localIp);
		dest.writeString(serverIp);
		dest.writeInt(this.flags);

	}

	/**
	 * Required by Parcelable; createFromParcel goes through the Parcel constructor, and newArray
	 * returns an array of nulls.
	 */
	public static final Parcelable.Creator<ConnectionInfo> CREATOR = new Creator<ConnectionInfo>() {

		@Override
		public ConnectionInfo createFromParcel(Parcel source) {
			return new ConnectionInfo(source);
		}

		@Override
		public ConnectionInfo[] newArray(int size) {
			return new ConnectionInfo[size];
		}

	};

}
