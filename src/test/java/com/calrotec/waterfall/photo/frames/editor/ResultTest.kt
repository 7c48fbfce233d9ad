/*
 * Tests FinalImageResult opened the way the app opens it. A JPEG written into the "Water Fall"
 * folder becomes the only entry in MyWork, and clicking it yields the intent used to build the
 * result screen. The tests then check sharing through the file provider, deletion with its toast
 * and return home, and the toast shown when sharing to a missing app.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import com.calrotec.waterfall.photo.frames.editor.Editor.FinalImageResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResultTest {
    /**
     * Written before MyWork is built, because MyWork lists the folder only once, in onCreate.
     */
    private val saved = TestImages.write(File(Environment.getExternalStorageDirectory(), "Water Fall/WaterFall-test.jpg"), Bitmap.CompressFormat.JPEG)

    // Opens the saved image from MyWork, as the app does.
    private val result: FinalImageResult = run {
        val myWork = Robolectric.buildActivity(MyWork::class.java).setup().get()
        // Child 0 is the newest file. Here it is the only one, since each test starts with empty
        // storage.
        myWork.findViewById<LinearLayout>(R.id.imageList).getChildAt(0).performClick()
        val open = shadowOf(myWork).nextStartedActivity
        assertEquals(FinalImageResult::class.java.name, open.component!!.className)
        assertEquals(saved.absolutePath, open.getStringExtra("imgUri"))
        Robolectric.buildActivity(FinalImageResult::class.java, open).setup().get()
    }

    @Test
    fun myWorkOpensSavedImageWhichSharesThroughProvider() {
        TestImages.forgetProviderRoots()
        result.findViewById<View>(R.id.imageButton2).performClick()
        TestImages.assertSharesImage(shadowOf(result).nextStartedActivity)
    }

    @Test
    fun deleteRemovesFileAndGoesHome() {
        // Delete must remove the file, show the toast and start MainActivity.
        result.findViewById<View>(R.id.imageButton).performClick()
        assertFalse(saved.exists())
        assertEquals("File Deleted Successfully.", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
    }

    @Test
    fun sharingToMissingAppAsksToInstallIt() {
        // Called directly with a package that is not installed.
        result.shareImgOnApp("com.example.missing")
        assertEquals("Please install app first", ShadowToast.getTextOfLatestToast())
    }
}
