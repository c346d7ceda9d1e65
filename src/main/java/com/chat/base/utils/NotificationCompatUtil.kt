/*
 * Builds, shows and cancels notifications that belong to a named channel.
 * createNotificationBuilder first registers the channel on Android 8 and later, then fills a
 * NotificationCompat builder with the same importance, sound, vibration and lock-screen settings,
 * so that older versions, which have no channels, behave alike. It adds a tap intent when one is
 * given. notify and cancel act on the system NotificationManager by id.
 */
package com.chat.base.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * Notifications on a named channel: builds them (creating the channel on Android 8+), shows and
 * cancels them.
 */
class NotificationCompatUtil {

    /** A notification channel as it is created on Android 8+ (sound and vibrate may be null). */
    class Channel(
        val channelId: String,
        val name: CharSequence,
        val importance: Int,
        val description: String?,
        val lockScreenVisibility: Int,
        val sound: Uri?,
        val vibrate: LongArray?,
    )

    companion object {
        // Each content intent gets its own request code, so one notification's extras never
        // replace another's.
        private val requestCodes = AtomicInteger()

        private fun manager(context: Context): NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        fun createNotificationBuilder(
            context: Context,
            channel: Channel,
            title: CharSequence?,
            text: CharSequence?,
            intent: Intent?,
        ): NotificationCompat.Builder {
            // Notification channels exist only from API 26. Below that, the builder's priority,
            // sound and vibrate calls further down carry the same settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nc = NotificationChannel(channel.channelId, channel.name, channel.importance)
                nc.description = channel.description
                nc.lockscreenVisibility = channel.lockScreenVisibility
                if (channel.sound != null) nc.setSound(channel.sound, Notification.AUDIO_ATTRIBUTES_DEFAULT)
                if (channel.vibrate != null) {
                    nc.enableVibration(true)
                    nc.vibrationPattern = channel.vibrate
                }
                // This runs on every build. Creating a channel id that already exists is accepted,
                // but Android keeps that channel's importance and sound, so later changes to those
                // for the same id do not take effect.
                manager(context).createNotificationChannel(nc)
            }
            // When the application declares no icon this is 0, and a system icon is used so the
            // notification still has a small icon.
            val icon = context.applicationInfo.icon
            // The priority is mapped from importance around IMPORTANCE_DEFAULT. For example, HIGH
            // (4) becomes 1, MIN (1) becomes -2, and NONE (0) gives -3, which is clamped to -2.
            val builder = NotificationCompat.Builder(context, channel.channelId)
                .setSmallIcon(if (icon != 0) icon else android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority((channel.importance - NotificationManager.IMPORTANCE_DEFAULT).coerceIn(-2, 2))
                .setVisibility(channel.lockScreenVisibility)
            if (channel.sound != null) builder.setSound(channel.sound)
            if (channel.vibrate != null) builder.setVibrate(channel.vibrate)
            if (intent != null) {
                // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE. FLAG_UPDATE_CURRENT
                // refreshes the extras of a PendingIntent that matches the same request code.
                builder.setContentIntent(
                    PendingIntent.getActivity(
                        context, requestCodes.incrementAndGet(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    )
                )
            }
            return builder
        }

        fun notify(context: Context, id: Int, notification: Notification) {
            manager(context).notify(id, notification)
        }

        fun cancel(context: Context, id: Int) {
            manager(context).cancel(id)
        }
    }
}
