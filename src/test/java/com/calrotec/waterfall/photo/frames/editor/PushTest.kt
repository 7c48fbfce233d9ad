/*
 * Tests MyFirebaseMessagingService with data messages built in code. A local HTTP server serves
 * the same generated PNG for every path, so the icon and feature URLs resolve without outside
 * network. receive builds a message from the five keys, leaving out any it is told to, hands it to
 * the service and runs the main looper. The shadow NotificationManager then reports what was
 * posted. Each test gets a new service and server, and stopServer frees the port afterwards.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.calrotec.waterfall.photo.frames.editor.puchnotification.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTest {
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    private val notifications = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val promoted = "com.example.promoted"
    /**
     * Port 0 lets the system choose a free port, which receive reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        val png = TestImages.write(File(service.cacheDir, "served.png")).readBytes()
        // Every request gets status 200 and the PNG bytes with their exact length.
        createContext("/") { exchange -> exchange.sendResponseHeaders(200, png.size.toLong()); exchange.responseBody.use { it.write(png) } }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun receive(vararg without: String) {
        val url = "http://127.0.0.1:" + server.address.port
        val data = mapOf("icon" to "$url/icon.png", "title" to "Promoted", "short_desc" to "Short text",
            "feature" to "$url/feature.png", "app_url" to "https://play.google.com/store/apps/details?id=$promoted")
        val message = RemoteMessage.Builder("sender")
        // Keys named in without are skipped, to test messages that lack them.
        for ((key, value) in data) if (key !in without) message.addData(key, value)
        service.onMessageReceived(message.build())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun imagesShown(): Boolean {
        // Inflates the posted notification's custom view into a throwaway parent to inspect its
        // two images. single fails unless exactly one notification exists.
        val shown = notifications.allNotifications.single().contentView.apply(service, FrameLayout(service))
        return shown.findViewById<ImageView>(R.id.iv_icon).drawable != null && shown.findViewById<ImageView>(R.id.iv_feature).drawable != null
    }

    @Test
    fun dataMessagePostsNotificationWithServedImages() {
        receive()
        val extras = notifications.allNotifications.single().extras
        assertEquals("Promoted", extras.getString("android.title"))
        assertEquals("Short text", extras.getCharSequence("android.text").toString())
        // The images can appear after the notification. This polls up to 100 times, 50 ms apart,
        // idling the looper each time so posted updates run.
        for (i in 1..100) {
            if (imagesShown()) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(imagesShown())
    }

    @Test
    fun noNotificationWhenKeyMissingPremiumOrAppInstalled() {
        // Three messages must each post nothing: one without the feature key, one while the
        // premium flag is true, and one after the promoted package is installed.
        receive("feature")
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean(MyFirebaseMessagingService.IS_PREMIUM, true).commit()
        receive()
        // The preferences are cleared so the last case is blocked only by the installed package.
        PreferenceManager.getDefaultSharedPreferences(service).edit().clear().commit()
        shadowOf(service.packageManager).installPackage(PackageInfo().apply { packageName = promoted })
        receive()
        assertEquals(0, notifications.size())
    }
}
