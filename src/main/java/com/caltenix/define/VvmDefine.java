/*
 * Groups small enums naming voicemail list change kinds, log read and download states, and play or
 * pause.
 */
package com.caltenix.define;

public final class VvmDefine {
	public enum CHANGE_TYPE { 	CHANGE_ADD, CHANGE_DEL, CHANGE_DELALL, CHANGE_STATE }
	public enum LOGS_READ_STATE { LOG_READSTART, LOG_UNREAD, LOG_READ }
	public enum LOGS_DOWNLOADED_STATE { LOG_NOTDOWNLOADED, LOG_DOWNLOADED, LOG_LOCALDOWNLOADED }
	public enum PLAY_PAUSE { PLAY, PAUSE }

}
