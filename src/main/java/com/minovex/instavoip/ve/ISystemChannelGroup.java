package com.minovex.instavoip.ve;

/**
 * What every system channel group offers, whichever driver (JNI, OpenSL ES, PortAudio, analog,
 * Telechips) stands behind it: the main and the other analog channels, where their audio goes, and
 * start/stop of the group.
 */
public interface ISystemChannelGroup
{
	AnalogChannel getMainChannel()
		throws Exception;
	AnalogChannel getOtherChannel(int id)
		throws Exception;
	boolean isStarted();
	void setMainChannelDestination(int destination);
	void setOtherChannelDestination(int id, int destination)
		throws Exception;
	void start()
		throws Exception;
	void stop()
		throws Exception;
}
