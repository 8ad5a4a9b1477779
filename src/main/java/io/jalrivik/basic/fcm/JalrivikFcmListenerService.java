/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived parses the
 * data payload's "message" entry as JSON into a NotificationRequest and passes it to
 * sendNotification. sendNotification builds a tap intent for MainActivity that carries the message
 * id, and posts the notification under that same id.
 */
package io.jalrivik.basic.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import io.jalrivik.basic.R;
import io.jalrivik.basic.activity.MainActivity;

import java.util.Map;

public class JalrivikFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "JalrivikFcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map data = message.getData();
        NotificationRequest notificationRequest;
        // The payload must carry a "message" key whose value is JSON matching NotificationRequest;
        // no other data entry is read.
        notificationRequest = new Gson().fromJson((String)data.get("message"), NotificationRequest.class);
        sendNotification(notificationRequest);
    }

    /**
     * Create and show a simple notification containing the received message.
     * @param requestMessage message received.
     */
    private void sendNotification(NotificationRequest requestMessage) {

        Intent intent = new Intent(this, MainActivity.class);
        // Passes the message id to MainActivity when the user taps the notification.
        intent.putExtra("GCM_MESSAGE_ID", requestMessage.getMessageId());

        String message = requestMessage.getMessage();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses the message id as the request code, so messages with different ids get separate
        // PendingIntents instead of sharing one with stale extras. The int cast keeps the low 32
        // bits, so 4294967297 becomes 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) requestMessage.getMessageId(),
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id matches the request code, so a later message with the same id
        // replaces the shown notification rather than adding one.
        notificationManager.notify((int) requestMessage.getMessageId(), notificationBuilder.build());
    }
}
