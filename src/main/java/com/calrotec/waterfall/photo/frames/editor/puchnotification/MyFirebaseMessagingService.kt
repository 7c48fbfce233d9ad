/*
 * Turns incoming data messages into a custom notification that promotes another app.
 * onMessageReceived needs the icon, title, short_desc, feature and app_url entries, and takes a
 * package name from app_url. It posts customNotification to the main thread only when that package
 * is not installed and the stored premium flag is false. customNotification fills a RemoteViews
 * layout with the text, builds the notification on a fixed channel and posts it. Glide then loads
 * the icon and feature images into it asynchronously. Notification ids come from a shared
 * AtomicInteger, so each message gets a distinct id within the process.
 */
package com.calrotec.waterfall.photo.frames.editor.puchnotification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.v4.app.NotificationCompat
import android.view.View
import android.widget.RemoteViews
import com.calrotec.waterfall.photo.frames.editor.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.atomic.AtomicInteger

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        if (!data.isEmpty()) {
            val iconURL = data[ICON_KEY]
            val title = data[APP_TITLE_KEY]
            val shortDesc = data[SHORT_DESC_KEY]
            val longDesc = data[LONG_DESC_KEY]
            val appFeature = data[APP_FEATURE_KEY]
            val appURL = data[APP_URL_KEY]
            // The id is taken before validation, so rejected messages still use up numbers.
            val notificationId = nextInt
            // long_desc is optional. If any of the other fields is missing, the message is dropped
            // silently.
            if (iconURL != null && title != null && shortDesc != null && appFeature != null && appURL != null) {
                // Any exception in this block is swallowed and no notification is shown. For
                // example, substring throws when app_url is shorter than 46 characters.
                try {
                    // package name follows the store URL prefix
                    val packageName = appURL.substring(46)
                    if (!isAppInstalled(packageName, this@MyFirebaseMessagingService) && !TinyDB.getInstance(this@MyFirebaseMessagingService).getBoolean(IS_PREMIUM)) {
                        // Runs the notification build and the Glide calls on the main thread,
                        // because Glide's into() must be called there and this callback is not on
                        // it.
                        Handler(mainLooper).post { customNotification(iconURL, title, shortDesc, longDesc, appFeature, appURL, notificationId) }
                    }
                } catch (ignored: Exception) { }
            }
        }
    }

    private fun customNotification(iconURL: String, title: String, shortDesc: String, longDesc: String?, appFeature: String, appURL: String, notificationId: Int) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appURL))
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val appLayout = RemoteViews(packageName, R.layout.ad__layout)

        appLayout.setTextViewText(R.id.tv_title, title)
        appLayout.setTextViewText(R.id.tv_short_desc, shortDesc)
        appLayout.setTextViewText(R.id.tv_long_desc, longDesc)
        // Hides the long description row when it is null or empty, so the layout shows no blank
        // line.
        appLayout.setViewVisibility(R.id.tv_long_desc, if (longDesc != null && longDesc.isNotEmpty()) View.VISIBLE else View.GONE)

        // Channels exist only from API 26. Calling this on every message is allowed, because
        // creating a channel id that already exists does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val NOTIFICATION_CHANNEL_ID = "channel-01"
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // This channel id must equal the one created above, or the notification will not appear on
        // API 26 and later.
        val notification = NotificationCompat.Builder(this, "channel-01")
                .setPriority(Notification.PRIORITY_MIN)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentTitle(title)
                .setContentText(shortDesc)
                .setSmallIcon(R.drawable.ic_ad_small)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setCustomContentView(appLayout)
                .setCustomBigContentView(appLayout)
                .build()
        // Each target posts the notification again under notificationId once its bitmap arrives.
        // So the notify call below first shows the text, and the images appear later.
        val targetIcon = NotificationTarget(this, R.id.iv_icon, appLayout, notification, notificationId)
        val targetFeature = NotificationTarget(this, R.id.iv_feature, appLayout, notification, notificationId)
        Glide.with(this)
                .asBitmap()
                .load(iconURL)
                .into(targetIcon)
        Glide.with(this)
                .asBitmap()
                .load(appFeature)
                .into(targetFeature)
        notificationManager.notify(notificationId, notification)
    }

    fun isAppInstalled(packageName: String, context: Context): Boolean {
        val pm = context.packageManager
        var appInstalled = false
        try {
            // An app that is installed but disabled counts as not installed, because only the
            // enabled flag is returned.
            appInstalled = pm.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            appInstalled = false
        }
        return appInstalled
    }

    companion object {
        val ICON_KEY = "icon"
        val APP_TITLE_KEY = "title"
        val SHORT_DESC_KEY = "short_desc"
        val LONG_DESC_KEY = "long_desc"
        val APP_FEATURE_KEY = "feature"
        val APP_URL_KEY = "app_url"
        const val IS_PREMIUM = "is_premium"

        /**
         * Shared by all instances in the process. It starts at 0, so the first id handed out is 1.
         */
        private val seed = AtomicInteger()
        val nextInt: Int
            get() = seed.incrementAndGet()
    }
}
