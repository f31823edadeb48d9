/*
 * Keeps received push messages in a static map, keyed by message id, and hands each one to the
 * phone service, the SIP service or the UC PBX manager handler. The target is chosen from the
 * client type and the notification type. Public calls post their work to one background
 * HandlerThread, so map changes and routing run there in queue order, and nothing happens until
 * startPushServiceHandler has created that thread and its handler. Each delivery arms a delayed
 * TIMEOUT for the id on the same handler, and services answer through reportPushResult with OK or
 * FAIL. processServiceCallback then drops the entry on success, or counts an attempt and resends
 * to the same destination on a failure or timeout, giving up on RING once its attempt count passes
 * one.
 */
package com.caltenix.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import account2.VersionConfig;

import androidx.annotation.Nullable;

import com.caltenix.connection.ConnectionManager;
import com.caltenix.debug.DebugLogger;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PushMsgHandler {

	private static final String TAG = "PushMsgHandler";

	/**
	 * Message.what codes shared by service reports and internal timers: OK and FAIL come from
	 * reportPushResult, TIMEOUT is armed by the send methods, and NO_ID is only logged.
	 */
	public static final int MSG_PROCESS_OK = 1;
	public static final int MSG_PROCESS_FAIL = 2;
	public static final int MSG_PROCESS_TIMEOUT = 3;
	public static final int MSG_PROCESS_NO_ID = 4;

	/**
	 * Carried in Message.arg1 to name which destination handled a push, so a failure or timeout is
	 * resent to that same destination.
	 */
	public static final int DEST_SIP_SERVICE = 1;
	public static final int DEST_PHONE_SERVICE = 2;
	public static final int DEST_UCPBX = 3;

	/**
	 * Extra delay before resending after a FAIL; a timeout resends at once. Timers add a fixed
	 * 2000 ms on top of the send delay, so a FAIL resend is timed out 4000 ms after it is queued.
	 */
	private static final int RESEND_DELAY_MS = 2000;

	/**
	 * Pending messages by id. An entry stays until a success, a RING give-up, a clear or a forced
	 * removal. It is changed only in runnables posted to the push thread or in
	 * processServiceCallback, which also runs there.
	 */
	private static HashMap<String, PushMessage> pushMsgMap = new HashMap<>();

	private static HandlerThread pushServiceThread;
	/**
	 * Null until startPushServiceHandler runs; each public entry point checks it and, when it is
	 * missing, only logs and drops the call.
	 */
	public static PushServiceHandler pushServiceHandler; // Run on push service thread

	/**
	 * Add push message to local memory
	 * 
	 * @param pushMessage
	 *            : received message from gcm
	 */
	public static void addPushMsg(final PushMessage pushMessage) {
		// The put is posted rather than done inline so it is ordered with the other queued map
		// work; a sendPushMsg for the same id called after this one finds the entry. An id already
		// present is replaced.
		if (pushServiceHandler != null) {
			pushServiceHandler.post(new Runnable() {
				@Override
				public void run() {
					if (null != pushMsgMap) {
						DebugLogger.LogUtil.debug(TAG, "@addPushMsg : message id=" + pushMessage.getMessageId());
						pushMsgMap.put(pushMessage.getMessageId(), pushMessage);

						String notiType = pushMessage.getPushMsgNotiType();
						String dataCategory = pushMessage.getPushDataCategory();
						int retryCount = pushMessage.getAttemptCount();

						DebugLogger.LogUtil.debug(TAG, "@addPushMsg : notiType=" + notiType);
						DebugLogger.LogUtil.debug(TAG, "@addPushMsg : dataCategory=" + dataCategory);
						DebugLogger.LogUtil.debug(TAG, "@addPushMsg : retryCount=" + retryCount);
					}
				}
			});
		} else {
			DebugLogger.LogUtil.error(TAG, "@addPushMsg : mPushServiceHandler is null");
		}
	}

	/**
	 * Check the pending push message and process the request internal components of UCS
	 * 
	 * @param context
	 */
	public static void arrangePendingPushMsg(final Context context) {

		DebugLogger.LogUtil.debug(TAG, "arrangePendingPushMsg : process");

		if (null == context) {
			return;
		}

		if (pushServiceHandler != null) {
			pushServiceHandler.post(new Runnable() {
				@Override
				public void run() {

					if (null != pushMsgMap) {
						// Each id goes to sendPushMsg, which posts a new runnable, so the routing
						// runs after this loop ends and the map is not changed while it is being
						// iterated.
						Iterator<String> iterator = pushMsgMap.keySet().iterator();

						String traceLog = null;
						traceLog = "arrangePendingPushMsg : pending size=" + pushMsgMap.size();
						DebugLogger.LogUtil.error(TAG, traceLog);

						while (iterator.hasNext()) {
							String messageId = iterator.next();
							if (messageId == null) {
								DebugLogger.LogUtil.error(TAG, "arrangePendingPushMsg : messageId is null");
								continue;
							}

							sendPushMsg(context, messageId);
						}
					} else {
						DebugLogger.LogUtil.error(TAG, "arrangePendingPushMsg : mPushMsgMap is null");
					}
				}
			});
		} else {
			DebugLogger.LogUtil.error(TAG, "@arrangePendingPushMsg : mPushServiceHandler is null");
		}

	}

	/**
	 * Clear push message map
	 */
	public static void clearPushMsgMap() {
		if (pushServiceHandler != null) {
			pushServiceHandler.post(new Runnable() {
				@Override
				public void run() {
					if (null != pushMsgMap) {
						pushMsgMap.clear();
					}
				}
			});
		} else {
			DebugLogger.LogUtil.error(TAG, "@clearPushMsgMap : mPushServiceHandler is null");
		}

		// Posted after the clear, so on the FIFO queue it runs once the map is empty and removes
		// every queued result and timer message.
		clearPushServiceHandlerMessage();
	}

	/**
	 * Clear push service thread and handler if all received message has done.
	 */
	private static void clearPushServiceHandlerMessage() {
		DebugLogger.LogUtil.debug(TAG, "@clearPushServiceHandlerMessage : process");

		if (null != pushServiceHandler) {
			pushServiceHandler.post(new Runnable() {
				@Override
				public void run() {
					// An empty map means no delivery is outstanding, so messages of all four codes
					// are removed for every id. Posted runnables carry none of these codes and are
					// untouched. The thread itself keeps running.
					if (pushMsgMap == null || (pushMsgMap != null && pushMsgMap.size() <= 0)) {
						DebugLogger.LogUtil.debug(TAG, "@clearPushServiceHandlerMessage : all push messages finish");

						if (pushServiceThread != null) {
							DebugLogger.LogUtil.debug(TAG,
									"@clearPushServiceHandlerMessage : mPushServiceThread state [" + pushServiceThread.getState() + "]");
						}

						if (pushServiceHandler != null) {
							pushServiceHandler.removeMessages(MSG_PROCESS_NO_ID);
							pushServiceHandler.removeMessages(MSG_PROCESS_OK);
							pushServiceHandler.removeMessages(MSG_PROCESS_TIMEOUT);
							pushServiceHandler.removeMessages(MSG_PROCESS_FAIL);
						}
					} else {
						// Entries remain, so no timer is cancelled; each remaining entry is only
						// logged.
						DebugLogger.LogUtil.error(TAG, "@clearPushServiceHandlerMessage : push message is still remain!!, size=" + pushMsgMap.size());

						Iterator<String> iterator = pushMsgMap.keySet().iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							PushMessage message = pushMsgMap.get(key);

							String notiType = message.getPushMsgNotiType();
							String messageId = message.getMessageId();
							String notiTime = message.getPushNotiTimeFromServer();

							DebugLogger.LogUtil.error(TAG, "@clearPushServiceHandlerMessage : notiType=" + notiType);
							DebugLogger.LogUtil.error(TAG, "@clearPushServiceHandlerMessage : messageId=" + messageId);
							DebugLogger.LogUtil.error(TAG, "@clearPushServiceHandlerMessage : notiTime=" + notiTime);
						}
					}
				}
			});
		} else {
			DebugLogger.LogUtil.error(TAG, "@clearPushServiceHandlerMessage : mPushServiceHandler is null");
		}
	}

	/**
	 * Find message from local memory
	 * 
	 * @param messageId
	 * @return
	 */
	@Nullable
	public synchronized static PushMessage getPushMsg(String messageId) {
		// Returns null when the id is unknown, including after its entry was dropped by a success,
		// a RING give-up or a clear.
		PushMessage pushMessage = null;
		if (null != pushMsgMap) {
			pushMessage = pushMsgMap.get(messageId);
		}
		return pushMessage;
	}

	/**
	 * A service reports how it handled a push (MSG_PROCESS_OK or _FAIL) from its destination
	 * (DEST_*): the message id goes back as the same String, since the timers are cancelled by it.
	 */
	public static void reportPushResult(PushMessage pushMessage, int result, int fromService) {
		if (pushServiceHandler == null) {
			DebugLogger.LogUtil.error(TAG, "@reportPushResult : pushServiceHandler is null");
			return;
		}
		// Sent rather than posted, so the result reaches processServiceCallback through
		// handleMessage, where the entry is looked up again by id.
		Message message = Message.obtain();
		message.what = result;
		message.obj = pushMessage.getMessageId();
		message.arg1 = fromService;
		pushServiceHandler.sendMessage(message);
	}

	/**
	 * Received process result from and handles the result from the internal components of UCS if the callback is error,send to others
	 * component.
	 * 
	 * @param msgResult
	 *            : this result of push message
	 */
	private static void processServiceCallback(Message msgResult) {

		if (msgResult == null) {
			DebugLogger.LogUtil.error(TAG, "@processServiceCallback : msg is null");
			return;
		}

		// NO_ID may come without an id; every other code needs one, because it is used to find the
		// entry and cancel its timers.
		if (msgResult.obj == null && msgResult.what != MSG_PROCESS_NO_ID) {
			DebugLogger.LogUtil.error(TAG, "@processServiceCallback : msg has no gcm message id");
			return;
		}

		String messageId = (String) msgResult.obj;
		int fromService = msgResult.arg1;

		DebugLogger.LogUtil.debug(TAG, "@processServiceCallback : messageId=" + messageId);
		DebugLogger.LogUtil.debug(TAG, "@processServiceCallback : fromService=" + fromService);

		// make sure we don't fire the timeout for the same notification twice or more
		if (msgResult.what == MSG_PROCESS_OK) {
			DebugLogger.LogUtil.debug(TAG, "@processServiceCallback : MESSAGE_CALLBACK_PUSH_PROCESS_OK");

			// A success for an unknown id, for example one already removed by a forced removal, is
			// only logged.
			PushMessage pushMessage = getPushMsg(messageId);

			if (null != pushMessage) {
				String msgType = pushMessage.getPushMsgNotiType();

				// An IM or ADM_MSG that the phone service has finished is passed on to the UCPBX
				// manager and stays in the map. Its queued TIMEOUT or FAIL for this id is
				// cancelled first, so the UCPBX send arms its own timer.
				if (("IM".equals(msgType) && fromService == DEST_PHONE_SERVICE)
						|| ("ADM_MSG".equals(msgType) && fromService == DEST_PHONE_SERVICE)) {

					if (pushServiceHandler != null) {
						pushServiceHandler.removeMessages(MSG_PROCESS_TIMEOUT, messageId);
						pushServiceHandler.removeMessages(MSG_PROCESS_FAIL, messageId);
					}

					sendPushMsgToUCPBXManager(pushMessage, 0L);
					return;
				}

				// Any other success ends the delivery: the id's timers are cancelled first, then
				// removePushMsg drops the entry and queues the empty-map check.
				if (pushServiceHandler != null) {
					pushServiceHandler.removeMessages(MSG_PROCESS_TIMEOUT, messageId);
					pushServiceHandler.removeMessages(MSG_PROCESS_FAIL, messageId);
				}

				removePushMsg(messageId);

			} else {
				DebugLogger.LogUtil.error(TAG, "@processServiceCallback : pushMsg is null");
			}

		} else if (msgResult.what == MSG_PROCESS_FAIL) {
			DebugLogger.LogUtil.error(TAG, "@processServiceCallback : MESSAGE_CALLBACK_PUSH_PROCESS_FAIL");

			PushMessage pushMessage = getPushMsg(messageId);

			if (null != pushMessage) {
				// Each failure counts one attempt. If the count starts at 0, a RING's first
				// failure raises it to 1 and it is resent; the second raises it to 2, passes the
				// limit and the push is dropped. Other types keep being resent.
				pushMessage.incrementAttemptCount();
				int retryCount = pushMessage.getAttemptCount();

				if ("RING".equals(pushMessage.getPushMsgNotiType()) && retryCount > 1) {

					DebugLogger.LogUtil.error(TAG, "@processServiceCallback : retry count over for RING -> cancel");

					if (pushServiceHandler != null) {
						pushServiceHandler.removeMessages(MSG_PROCESS_TIMEOUT, messageId);
						pushServiceHandler.removeMessages(MSG_PROCESS_FAIL, messageId);
					}

					removePushMsg(messageId);
					return;
				}

				// Re-puts the same object under its id through a posted runnable; the resend below
				// does not wait for it, since it is handed the object directly.
				addPushMsg(pushMessage);

				// The queued TIMEOUT is cancelled so the resend arms a fresh one. The FAIL being
				// handled is already off the queue, so the send methods' hasMessages check lets
				// the new timer through, and it fires at 2000 + 2000 = 4000 ms.
				if (pushServiceHandler != null) {
					pushServiceHandler.removeMessages(MSG_PROCESS_TIMEOUT, messageId);
				}
				resendPushMsgToService(pushMessage, fromService, RESEND_DELAY_MS);

			} else {
				DebugLogger.LogUtil.error(TAG, "@processServiceCallback : pushMsg is null");
			}

		} else if (msgResult.what == MSG_PROCESS_TIMEOUT) {
			DebugLogger.LogUtil.error(TAG, "@processServiceCallback : MESSAGE_CALLBACK_PUSH_PROCESS_TIMEOUT");

			PushMessage pushMessage = getPushMsg(messageId);

			if (null != pushMessage) {
				// Same attempt counting and RING limit as a failure, but the resend goes out at
				// once and its timer fires 2000 ms later. If a FAIL is still queued for the id,
				// that new timer is not armed.
				pushMessage.incrementAttemptCount();
				int retryCount = pushMessage.getAttemptCount();

				if ("RING".equals(pushMessage.getPushMsgNotiType()) && retryCount > 1) {

					DebugLogger.LogUtil.error(TAG, "@processServiceCallback : retry count over for RING -> cancel");

					if (pushServiceHandler != null) {
						pushServiceHandler.removeMessages(MSG_PROCESS_TIMEOUT, messageId);
						pushServiceHandler.removeMessages(MSG_PROCESS_FAIL, messageId);
					}

					removePushMsg(messageId);
					return;
				}

				addPushMsg(pushMessage);

				resendPushMsgToService(pushMessage, fromService, 0L);

			} else {
				DebugLogger.LogUtil.error(TAG, "@processServiceCallback : pushMsg is null");
			}

		} else if (msgResult.what == MSG_PROCESS_NO_ID) {
			// Only logged; no entry or timer is touched.
			DebugLogger.LogUtil.error(TAG, "@processServiceCallback : MESSAGE_CALLBACK_PUSH_PROCESS_NO_ID");

		} else {
			DebugLogger.LogUtil.error(TAG, "@processServiceCallback : invalid msg=" + msgResult.what);
		}
	}

	/**
	 * Remove already attempted SMS, VM, RING and POLLING messages
	 */
	public static void removePbxPushMsgForcefully() {
		DebugLogger.LogUtil.error(TAG, "@removePbxPushMsgForcefully : process");

		if (pushServiceHandler != null) {
			pushServiceHandler.post(new Runnable() {
				@Override
				public void run() {
					if (null != pushMsgMap) {
						// Ids are gathered first and removed after the loop, since removing from a
						// HashMap while its key set is iterated throws
						// ConcurrentModificationException.
						Set<String> keySet = pushMsgMap.keySet();
						List<String> candidateList = new ArrayList<String>();

						Iterator<String> iterator = keySet.iterator();
						while (iterator.hasNext()) {
							String messageId = iterator.next();
							PushMessage pushMsg = pushMsgMap.get(messageId);

							// Only entries with at least one counted attempt qualify. Timers
							// already queued for them stay; when one fires it finds no entry and
							// only logs.
							if (pushMsg != null && pushMsg.getAttemptCount() > 0) {
								if ("SMS".equals(pushMsg.getPushMsgNotiType())
										|| "VM".equals(pushMsg.getPushMsgNotiType())
										|| "RING".equals(pushMsg.getPushMsgNotiType())
										|| "POLLING".equals(pushMsg.getPushMsgNotiType())) {

									DebugLogger.LogUtil.error(TAG, "@removePbxPushMsgForcefully : remove message type=" + pushMsg.getPushMsgNotiType());
									DebugLogger.LogUtil.error(TAG, "@removePbxPushMsgForcefully : remove message id=" + messageId);

									candidateList.add(messageId);
								}
							}
						}

						iterator = candidateList.iterator();
						while (iterator.hasNext()) {
							String messageId = iterator.next();
							pushMsgMap.remove(messageId);
						}
					}
				}
			});
		} else {
			DebugLogger.LogUtil.error(TAG, "@removePbxPushMsgForcefully : mPushServiceHandler is null");
		}
	}

	/**
	 * Remove specific message from local memory
	 * 
	 * @param messageId
	 */
	private static void removePushMsg(String messageId) {
		// A null or empty id removes nothing. Runs from processServiceCallback on the push thread,
		// so the map is changed directly, and the follow-up check is posted to run after the
		// current message.
		if (TextUtils.isEmpty(messageId)) {
			DebugLogger.LogUtil.error(TAG, "@removePushMsg : messageId=" + messageId);
			return;
		}

		if (null != pushMsgMap) {

			if (pushMsgMap.containsKey(messageId)) {
				DebugLogger.LogUtil.debug(TAG, "@removePushMsg : this message contained");
			}

			pushMsgMap.remove(messageId);

			clearPushServiceHandlerMessage();
		}
	}

	/**
	 * Remove already attempted IM and ADM messages
	 */
	public static void removeUcPushMsgForcefully() {
		DebugLogger.LogUtil.error(TAG, "@removeUcPushMsgForcefully : process");

		if (pushServiceHandler != null) {
			pushServiceHandler.post(new Runnable() {
				@Override
				public void run() {
					if (null != pushMsgMap) {
						Set<String> keySet = pushMsgMap.keySet();
						List<String> candidateList = new ArrayList<String>();

						Iterator<String> iterator = keySet.iterator();
						while (iterator.hasNext()) {
							String messageId = iterator.next();
							PushMessage pushMsg = pushMsgMap.get(messageId);

							// Same two-pass removal as removePbxPushMsgForcefully, limited to IM
							// and ADM_MSG entries whose attempt count is above zero.
							if (pushMsg != null && pushMsg.getAttemptCount() > 0) {
								if ("IM".equals(pushMsg.getPushMsgNotiType())
										|| "ADM_MSG".equals(pushMsg.getPushMsgNotiType())) {

									DebugLogger.LogUtil.error(TAG, "@removeUcPushMsgForcefully : remove message type=" + pushMsg.getPushMsgNotiType());
									DebugLogger.LogUtil.error(TAG, "@removeUcPushMsgForcefully : remove message id=" + messageId);

									candidateList.add(messageId);
								}
							}
						}

						iterator = candidateList.iterator();
						while (iterator.hasNext()) {
							String messageId = iterator.next();
							pushMsgMap.remove(messageId);
						}
					}
				}
			});
		} else {
			DebugLogger.LogUtil.error(TAG, "@removeUcPushMsgForcefully : mPushServiceHandler is null");
		}
	}

	/**
	 * Sends a retry back to the destination named by fromService, which comes from arg1 of the
	 * result or timer. An unknown value is only logged, and the push is not resent.
	 */
	private static void resendPushMsgToService(PushMessage pushMessage, int fromService, long delay) {
		DebugLogger.LogUtil.debug(TAG, "@resendPushMsgToService : fromService=" + fromService);

		if (null == pushMessage) {
			return;
		}

		String notiType = pushMessage.getPushMsgNotiType();
		String dataCategory = pushMessage.getPushDataCategory();
		int retryCount = pushMessage.getAttemptCount();

		DebugLogger.LogUtil.debug(TAG, "@resendPushMsgToService : notiType=" + notiType);
		DebugLogger.LogUtil.debug(TAG, "@resendPushMsgToService : dataCategory=" + dataCategory);
		DebugLogger.LogUtil.debug(TAG, "@resendPushMsgToService : retryCount=" + retryCount);

		if (fromService == DEST_SIP_SERVICE) {
			sendPushMsgToSIPService(pushMessage, delay);
		} else if (fromService == DEST_PHONE_SERVICE) {
			sendPushMsgToPhoneService(pushMessage, delay);
		} else if (fromService == DEST_UCPBX) {
			sendPushMsgToUCPBXManager(pushMessage, delay);
		} else {
			DebugLogger.LogUtil.error(TAG, "@resendPushMsgToService : unknown destination");
		}
	}

	/**
	 * purpose = distribute push message to each components of UCS according to the notification type according to the UCS variant
	 * 
	 * @param context
	 * @param messageId
	 *            : gcm message if received from server
	 */
	public static void sendPushMsg(final Context context, final String messageId) {

		if (null == context) {
			return;
		}

		if (TextUtils.isEmpty(messageId)) {
			return;
		}

		if (pushServiceHandler != null) {
			pushServiceHandler.post(new Runnable() {
				@Override
				public void run() {

					if (null != pushMsgMap) {
						DebugLogger.LogUtil.debug(TAG, "@sendPushMsg : messageId=" + messageId);

						// A push left unrouted below, such as TEST on STANDARD or BASIC, an
						// unknown type or an unmatched client type, gets no timer and stays in the
						// map.
						PushMessage pushMessage = pushMsgMap.get(messageId);

						if (null != pushMessage) {
							String notiType = pushMessage.getPushMsgNotiType();
							String dataCategory = pushMessage.getPushDataCategory();
							int retryCount = pushMessage.getAttemptCount();
							String msgServerUniqueId = pushMessage.getPushServerUniqueId();

							DebugLogger.LogUtil.debug(TAG, "@sendPushMsg : notiType=" + notiType);
							DebugLogger.LogUtil.debug(TAG, "@sendPushMsg : dataCategory=" + dataCategory);
							DebugLogger.LogUtil.debug(TAG, "@sendPushMsg : retryCount=" + retryCount);
							DebugLogger.LogUtil.debug(TAG, "@sendPushMsg : serverUniqueId=" + msgServerUniqueId);

							// Routing table by client type. PREMIUM: RING, SMS, VM, REGISTER, TEST
							// and POLLING go to the phone service, and IM and ADM_MSG go to the
							// SIP service. STANDARD: LOGOUT goes to the UC PBX manager, TEST goes
							// nowhere, and the other known types go to the phone service. BASIC:
							// IM, ADM_MSG and LOGOUT go to the SIP service.
							if (VersionConfig.getInstance(context).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {

								if ("RING".equals(notiType) || //
										"SMS".equals(notiType) || //
										"VM".equals(notiType) //
								) {
									sendPushMsgToPhoneService(pushMessage, 0L);

								} else if ("IM".equals(notiType) || "ADM_MSG".equals(notiType)) {

									sendPushMsgToSIPService(pushMessage, 0L);

								} else if ("REGISTER".equals(notiType)) {
									sendPushMsgToPhoneService(pushMessage, 0L);

								} else if ("LOGOUT".equals(notiType)) {
									ConnectionManager conn = ConnectionManager.getInstance(context);

									// With a UC PBX connection, the server unique id picks the
									// target: a match with the UCS id goes to the SIP service, a
									// match with the PBX id goes to the UC PBX manager, and no
									// match sends nothing. Without the connection, LOGOUT goes to
									// the SIP service.
									if (conn.isUcPbxConnected()) {
										String ucsServerUniqueId = VersionConfig.getInstance(context).getUcsServerUniqueId();
										String pbxServerUniqueId = VersionConfig.getInstance(context).getPbxUniqueId();

										if (ucsServerUniqueId.equals(msgServerUniqueId)) {

											sendPushMsgToSIPService(pushMessage, 0L);

										} else if (pbxServerUniqueId.equals(msgServerUniqueId)) {

											sendPushMsgToUCPBXManager(pushMessage, 0L);
										}

									} else {
										sendPushMsgToSIPService(pushMessage, 0L);
									}

								} else if ("TEST".equals(notiType) || "POLLING".equals(notiType)) {
									sendPushMsgToPhoneService(pushMessage, 0L);

								} else {
									DebugLogger.LogUtil.error(TAG, "@sendPushMsg : invalid pushMsg");
								}

							} else if (VersionConfig.getInstance(context).getClientType().equals(VersionConfig.ClientType.STANDARD)) {
								if ("RING".equals(notiType) || //
										"SMS".equals(notiType) || //
										"VM".equals(notiType) || //
										"IM".equals(notiType) || //
										"ADM_MSG".equals(notiType) || //
										"REGISTER".equals(notiType)) {
									sendPushMsgToPhoneService(pushMessage, 0L);

								} else if ("LOGOUT".equals(notiType)) {
									sendPushMsgToUCPBXManager(pushMessage, 0L);

								} else if ("TEST".equals(notiType)) {
									// do nothing

								} else if ("POLLING".equals(notiType)) {
									sendPushMsgToPhoneService(pushMessage, 0L);

								} else {
									DebugLogger.LogUtil.error(TAG, "@sendPushMsg : invalid pushMsg");
								}

							} else if (VersionConfig.getInstance(context).getClientType().equals(VersionConfig.ClientType.BASIC)) {

								if ("IM".equals(notiType) || "ADM_MSG".equals(notiType)
										|| "LOGOUT".equals(notiType)) {

									sendPushMsgToSIPService(pushMessage, 0L);

								} else if ("TEST".equals(notiType)) {
									// do nothing

								} else {
									DebugLogger.LogUtil.error(TAG, "@sendPushMsg : invalid pushMsg");
								}

							}
						} else {
							DebugLogger.LogUtil.error(TAG, "@sendPushMsg : pushMsg is null");
						}
					} else {
						DebugLogger.LogUtil.error(TAG, "@sendPushMsg : mPushMsgMap is null");
					}
				}
			});
		} else {
			DebugLogger.LogUtil.error(TAG, "@sendPushMsg : mPushServiceHandler is null");
		}

	}

	/**
	 * Delivers a push message to phone service
	 * 
	 * @param pushMessage
	 * @param delay
	 */
	private static void sendPushMsgToPhoneService(PushMessage pushMessage, long delay) {
		if (PhoneService.commonMsgHandler != null) {
			Message msg = Message.obtain();
			msg.what = 40053;
			// The PushMessage object itself is handed to the service's handler, with the same
			// delay that the timer below is based on.
			msg.obj = pushMessage;
			PhoneService.commonMsgHandler.sendMessageDelayed(msg, delay);

			// REGISTER and POLLING get no timer, so only a reported result can end or retry them.
			if ("REGISTER".equals(pushMessage.getPushMsgNotiType())) {
				DebugLogger.LogUtil.error(TAG, "@sendPushMsgToPhoneService : PUSH_NOTI_TYPE_REGISTER, do not trigger timeout");
			} else if ("POLLING".equals(pushMessage.getPushMsgNotiType())) {
				DebugLogger.LogUtil.error(TAG, "@sendPushMsgToPhoneService : PUSH_NOTI_TYPE_POLLING, do not trigger timeout");
			} else {
				if (pushServiceHandler != null) {
					// A timer is armed only if no FAIL and no TIMEOUT is already queued for this
					// id. The lookup matches obj by identity, which is why results must carry the
					// same id String. It fires 2000 ms after the delivery, for example at 2000 ms
					// for delay 0, and its arg1 sends any retry back to the phone service.
					if (!pushServiceHandler.hasMessages(MSG_PROCESS_FAIL, pushMessage.getMessageId())) {
						if (!pushServiceHandler.hasMessages(MSG_PROCESS_TIMEOUT, pushMessage.getMessageId())) {
							Message m = Message.obtain();
							m.what = MSG_PROCESS_TIMEOUT;
							m.obj = pushMessage.getMessageId();
							m.arg1 = DEST_PHONE_SERVICE;

							pushServiceHandler.sendMessageDelayed(m, delay + 2000L);
						}
					}
				}
			}

		} else {
			DebugLogger.LogUtil.error(TAG, "@sendPushMsgToPhoneService : PhoneService.mCommonMsgHandler is null");
		}
	}

	private static void sendPushMsgToSIPService(PushMessage pushMessage, long delay) {

		// Same pattern as sendPushMsgToPhoneService, but every notification type gets a timer, and
		// its arg1 points retries back to the SIP service.
		if (SIPService.commonHandler != null) {
			Message msg = Message.obtain();
			msg.what = 40041;
			msg.obj = pushMessage;
			SIPService.commonHandler.sendMessageDelayed(msg, delay);

			if (pushServiceHandler != null) {
				if (!pushServiceHandler.hasMessages(MSG_PROCESS_FAIL, pushMessage.getMessageId())) {
					if (!pushServiceHandler.hasMessages(MSG_PROCESS_TIMEOUT, pushMessage.getMessageId())) {
						Message m = Message.obtain();
						m.what = MSG_PROCESS_TIMEOUT;
						m.obj = pushMessage.getMessageId();
						m.arg1 = DEST_SIP_SERVICE;

						pushServiceHandler.sendMessageDelayed(m, delay + 2000L);
					}
				}
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@sendPushMsgToSIPService : SIPService.mCommonMsgHandler is null");
		}
	}

	private static void sendPushMsgToUCPBXManager(PushMessage pushMessage, long delay) {
		// Same pattern again; timers carry DEST_UCPBX, so retries return to the UC PBX manager,
		// including IM and ADM_MSG passed on after phone service success.
		if (UcPbxManager.commonHandler != null) {
			Message msg = Message.obtain();
			msg.what = 2041;
			msg.obj = pushMessage;
			UcPbxManager.commonHandler.sendMessageDelayed(msg, delay);

			if (pushServiceHandler != null) {
				if (!pushServiceHandler.hasMessages(MSG_PROCESS_FAIL, pushMessage.getMessageId())) {
					if (!pushServiceHandler.hasMessages(MSG_PROCESS_TIMEOUT, pushMessage.getMessageId())) {
						Message m = Message.obtain();
						m.what = MSG_PROCESS_TIMEOUT;
						m.obj = pushMessage.getMessageId();
						m.arg1 = DEST_UCPBX;

						pushServiceHandler.sendMessageDelayed(m, delay + 2000L);
					}
				}
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@sendPushMsgToUCPBXManager : UCPBXManager.mCommonMsgHandler is null");
		}
	}

	/**
	 * Launch the thread to deliver push msg to internal components of UCS.
	 */
	public static void startPushServiceHandler() {

		// The thread must be started before the handler is built, because the handler's
		// constructor takes the thread's looper. Repeat calls reuse both.
		if (pushServiceThread == null) {
			pushServiceThread = new HandlerThread("UCS_PushThread", Process.THREAD_PRIORITY_BACKGROUND);
			pushServiceThread.start();
		} else {
			DebugLogger.LogUtil.debug(TAG, "@startPushServiceHandler : mPushServiceThread is not null");
		}

		if (pushServiceHandler == null) {
			pushServiceHandler = new PushServiceHandler();
		} else {
			DebugLogger.LogUtil.debug(TAG, "@startPushServiceHandler : mPushServiceHandler is not null");
		}

		DebugLogger.LogUtil.debug(TAG, "@startPushServiceHandler : push thread is alive ? =" + pushServiceThread.isAlive());
	}

	/**
	 * Push Handler for push service Thread
	 */
	public static class PushServiceHandler extends Handler {
		public PushServiceHandler() {
			// Reads the static thread, so it can only be built after startPushServiceHandler has
			// created and started it.
			super(pushServiceThread.getLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Only Messages from reportPushResult and the timers reach here; posted runnables are
			// run directly and skip handleMessage.
			processServiceCallback(msg);
		}
	}

}
