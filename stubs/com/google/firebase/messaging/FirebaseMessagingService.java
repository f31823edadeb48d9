// Stands in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (the Firebase
// client can't run under Robolectric here): the service Android starts with the MESSAGING_EVENT
// intent of a received push, or with NEW_TOKEN when the token changes, and hands them to the
// subclass's callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                String type = intent.getStringExtra("message_type");
                if (type == null || "gcm".equals(type)) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                } else if ("deleted_messages".equals(type)) {
                    onDeletedMessages();
                } else if ("send_event".equals(type)) {
                    onMessageSent(intent.getStringExtra("google.message_id"));
                } else if ("send_error".equals(type)) {
                    onSendError(intent.getStringExtra("google.message_id"),
                            new Exception(intent.getStringExtra("error")));
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
