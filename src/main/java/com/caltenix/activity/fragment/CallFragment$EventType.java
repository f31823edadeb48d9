/*
 * Enumerates call event types, covering video alert and progress timeouts, video TX and RX
 * disconnects, forced and network disconnects, SRTP changes, failed calls, call-button changes and
 * MEX transfer-control dialog changes.
 */
package com.caltenix.activity.fragment;

/**
* Event types
*/
public enum CallFragment$EventType {
    NONE,
    EVT_VIDEO_ALERT_TIME_OUT,
    EVT_VIDEO_PROGRESS_TIME_OUT,
    EVT_VIDEO_RECEIVE_ASK_TX,
    EVT_VIDEO_TX_DISCONNECT,   
    EVT_VIDEO_RX_DISCONNECT,
    EVT_FORCE_DISCONNECT,
    EVT_NETWORK_DISCONNECT,
    EVT_CHANGE_SRTP,
    EVT_DISCONNECT_FOR_VCC,
    EVT_DISCONNECT_FOR_MOBILE,
    EVT_MISSED_FOR_MOBILE,
    EVT_MAKE_CALL_FAIL,
    EVT_CHANGE_CALL_BUTTON,
    EVT_CREATE_MEX_TRANSFER_CONTROL_DIALOG,
    EVT_DISMISS_MEX_TRANSFER_CONTROL_DIALOG
}
