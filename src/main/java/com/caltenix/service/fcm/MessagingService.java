/*
 * Receives FCM callbacks and hands them to PushManager or TaskRootActivity. PushManager.isRingPush
 * splits incoming messages. Ring pushes take a 60000 wake lock and launch TaskRootActivity with
 * the message attached, while others take a 30000 wake lock and go to
 * PushManager.processReceivedPushMsg; both paths require a logged-in UI and otherwise drop the
 * message. Token changes arrive through onNewToken, which waits for the Firebase installation ID
 * before saving the token and sending it to the server, while retrieveFcmToken fetches the current
 * token on demand and only saves it.
 */
package com.caltenix.service.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.caltenix.activity.TaskRootActivity;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.push.PushManager;

/**
 * FCM push 메시지를 수신받을 경우
 * PushManager 클래스를 이용하여 필요한 처리들을 손쉽게 할 수 있도록
 * 사용되는 FirebaseMessagingService 클래스임
 *
 */
public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "MessagingService";

    /**
     * Asynchronous: this returns at once and the token is stored later in the completion listener;
     * a null context returns before any request is made.
     */
    public static void retrieveFcmToken(final Context context) {
        DebugLogger.LogUtil.debug(TAG, "@retrieveFcmToken");

        if (context == null) {
            return;
        }

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // On failure nothing is saved and the previously stored token stays.
            if (!task.isSuccessful()) {
                DebugLogger.LogUtil.error(TAG, "@retrieveFcmToken : failed to get token " + task.getException());
                return;
            }

            final String refreshedToken = task.getResult();
            DebugLogger.LogUtil.debug(TAG, "@retrieveFcmToken : retrieved token=" + refreshedToken);

            /* Save the app current FCM's token externally */
            final String oldToken = PushManager.getInstance(context).getMyToken(context);
            // The old token is read only for logging; the save overwrites it without comparison
            // and, unlike handleInstanceId, does not notify the server.
            DebugLogger.LogUtil.debug(TAG, "@retrieveFcmToken : old token=" + oldToken);
            PushManager.getInstance(context).saveMyToken(context, refreshedToken);
        });
    }

    /**
     * When receiving a message with a non-ring push,
     * start the handling way of processing other push messages.
     */
    private void startOtherPushHandling(final Context context, final RemoteMessage msg) {
        DebugLogger.LogUtil.debug(TAG, "@startOtherPushHandling");

        // Login is checked before the wake lock, so a logged-out device takes no wake lock for the
        // push.
        if (!TaskManager.isUiLogin(getApplicationContext())) {
            DebugLogger.LogUtil.error(TAG, "@startOtherPushHandling : UI not login state");
            return;
        }

        // Push counters are reset before a new wake lock is requested; the ring path passes a
        // longer duration, 60000 against 30000 here.
        WakeLockHelper.resetPushTimes();
        WakeLockHelper.setCpuWakeLockOnPush(context, 30000);

        /* Let PushManager process the received push message */
        PushManager.getInstance(getApplicationContext()).processReceivedPushMsg(msg);
    }

    /**
     * When receiving a ring push message with data,
     * process the follwoing actions.
     * <ul>
     * <li>Obtaining a CPU WakeLock</li>
     * <li>Starting TaskRootActivity with the push message</li>
     * </ul>
     */
    private void startRingPushHandling(final Context context, final RemoteMessage msg) {
        DebugLogger.LogUtil.debug(TAG, "@startRingPushHandling");

        if (!TaskManager.isUiLogin(getApplicationContext())) {
            DebugLogger.LogUtil.error(TAG, "@startRingPushHandling : UI not login state");
            return;
        }

        WakeLockHelper.resetPushTimes();
        WakeLockHelper.setCpuWakeLockOnPush(context, 60000);

        /* Hand the push message over to TaskRootActivity */
        final Intent intent = new Intent(context, TaskRootActivity.class);
        intent.setAction("com.caltenix.intent.action.ACTION_FCM_PUSH");
        // RemoteMessage is Parcelable, so the whole message travels in the extra for
        // TaskRootActivity to read under remote_message.
        intent.putExtra("remote_message", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs when the installation ID lookup completes; the ID is only logged, and the token is
     * saved and sent to the server whether or not the lookup succeeded.
     */
    private void handleInstanceId(final String refreshedToken, final Task<String> task) {
        if (!task.isSuccessful()) {
            DebugLogger.LogUtil.error(TAG, "@onNewToken : failed to get instance id " + task.getException());
        } else {
            final String instanceId = task.getResult();
            DebugLogger.LogUtil.debug(TAG, "@onNewToken : instance id=" + instanceId);
        }

        /* Save the app current FCM's token externally */
        final String oldToken = PushManager.getInstance(getApplicationContext()).getMyToken(getApplicationContext());
        DebugLogger.LogUtil.debug(TAG, "@onNewToken : oldToken=" + oldToken);
        // Saving comes before sendUpdatedTokenToServer, which is given only a context and not the
        // token.
        PushManager.getInstance(getApplicationContext()).saveMyToken(getApplicationContext(), refreshedToken);

        /* Send the updated token details to the server */
        PushManager.getInstance(getApplicationContext()).sendUpdatedTokenToServer(getApplicationContext());
    }

    @Override
    public void onDeletedMessages() {
        DebugLogger.LogUtil.debug(TAG, "@onDeletedMessages");

        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(final RemoteMessage msg) {
        DebugLogger.LogUtil.debug(TAG, "@onMessageReceived");

        super.onMessageReceived(msg);
        // Routing hinges on isRingPush; both branches receive the application context rather than
        // the service.
        if (PushManager.getInstance(getApplicationContext()).isRingPush(msg)) {
            /* Ring push message */
            startRingPushHandling(getApplicationContext(), msg);
        } else {
            startOtherPushHandling(getApplicationContext(), msg);
        }
    }

    @Override
    public void onMessageSent(String s) {
        DebugLogger.LogUtil.debug(TAG, "@onMessageSent : s=" + s);

        super.onMessageSent(s);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        DebugLogger.LogUtil.debug(TAG, "@onNewToken : refreshed token: " + s);
        // Saving and upload are deferred to the installation ID listener, so they happen after
        // onNewToken has returned.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task ->
                handleInstanceId(s, task));
    }

    @Override
    public void onSendError(String s, Exception e) {
        DebugLogger.LogUtil.debug(TAG, "@onSendError");
        super.onSendError(s, e);
    }
}
