/*
 * Turns Firebase Cloud Messaging events into local notifications. A refreshed token is logged and
 * handed to sendRegistrationToServer. Each incoming message becomes a notification whose text is
 * the message's notification title and body, while the data entries "video_id" and "is_live"
 * decide whether tapping it opens a player and which one. showNotification builds that tap intent,
 * registers the "All" channel on Android 8 and later, and posts the result under a time-based id.
 */
package com.braviria.keytosucessapp.firebasePush

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.braviria.guptaClasses.R
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Log.d("MyFirebaseMsgService", "Refreshed token Called ")
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String?) {

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e("MyFirebaseMsgService","YoooooNew Notification Recive")
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body
        // A data-only message has no notification part, so title and body are null and the
        // notification is still posted without text. Only the exact text "1" marks a live video; a
        // missing or other value picks the Exo player.
        showNotification(title,body,remoteMessage.data["video_id"],remoteMessage.data["is_live"]=="1")

        if (remoteMessage.data.isNotEmpty()){
            Log.e("MyFirebaseMsgService","YoooooNew DATA Recive")
        }

        remoteMessage.notification?.let {
            Log.d("MyFirebaseMsgService", "DATA IN @ Notification Body: " + it.body)
        }
    }

    private fun showNotification(
        notifTitle: String?,
        notifBody: String?,
        videoId: String?,
        isLive: Boolean
    ) {
        var pendingIntent: PendingIntent? = null
        // A missing or blank video id leaves pendingIntent null, so the notification gets no tap
        // action.
        if (!videoId.isNullOrBlank()) {
            val intent = Intent(
                this,
                if (isLive) YoutubePlayerActivityOldJSLib::class.java else YoutubePlayerActivityExo::class.java
            ).apply {
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK
                // empties that task so the player is the only activity in it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("VIDEO_ID", videoId)
                putExtra("IS_LIVE", isLive)
            }
             // Request code 0 with FLAG_CANCEL_CURRENT means each new notification cancels the
             // previous pending intent, so older notifications stop opening their video.
             // Android 12 and later refuse a pending intent that does not say it is immutable.
             pendingIntent = PendingIntent.getActivity(
                this, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        // The builder and the channel must share this id; creating a channel that already exists
        // does not duplicate it, so doing it on every message is harmless.
        val channelId = "All"
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setSmallIcon(R.drawable.logo_splash)
        builder.setContentTitle(notifTitle)
        builder.setContentText(notifBody)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(notifBody)
        builder.setStyle(bigTextStyle)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setContentIntent(pendingIntent)
        builder.setDefaults(Notification.DEFAULT_VIBRATE)
        builder.setDefaults(Notification.DEFAULT_SOUND)
        builder.setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(channelId, "Notification Imp", importance)
            notificationChannel.description = "All IMP Notification Of APP"
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val notificationManager = NotificationManagerCompat.from(this)
        // The id is the current time in milliseconds cut to its low 32 bits (it may be negative),
        // so notifications normally get distinct ids and pile up instead of replacing each other.
        notificationManager.notify(applicationContext?.packageName, System.currentTimeMillis().toInt(), builder.build())
    }
}
