/*
 * Resolves the launcher activity from the package manager, builds it through Robolectric's full
 * lifecycle, and draws its decor view into a bitmap of the same size. The bitmap is written as a
 * PNG under target, relative to the working directory. Native graphics mode makes the drawing
 * produce real pixels.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): launches the app as the launcher does and writes its screen to
 * target/home-screen.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Looked up by name, so it follows whatever activity the manifest declares as launcher.
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        // setup runs create, start and resume and makes the window visible, so the decor view has
        // a laid-out size before it is drawn.
        val screen = Robolectric.buildActivity(activityClass, launch).setup().get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/home-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen written to " + png.absolutePath)
    }
}
