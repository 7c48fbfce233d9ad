package com.calrotec.waterfall.photo.frames.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.support.v4.content.FileProvider
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.io.File

/** Small photos the tests make for themselves, touches, and the check of an image share. */
object TestImages {
    fun write(file: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File {
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        Canvas(bitmap).drawRect(10f, 10f, 30f, 30f, Paint().apply { color = Color.RED })
        file.outputStream().use { bitmap.compress(format, 100, it) }
        return file
    }

    /** Sends a touch with one pointer per (x, y) pair. */
    fun touch(view: View, action: Int, vararg points: Float) {
        val count = points.size / 2
        val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1] } }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every test
     * a new external storage folder: clear it before a share.
     */
    fun forgetProviderRoots() {
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    fun assertSharesImage(chooser: Intent) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.calrotec.waterfall.photo.frames.editor.my.package.name.provider", uri.authority)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
