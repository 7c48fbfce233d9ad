/*
 * Tests MainActivity, the home screen, which is opened through Robolectric's full lifecycle for
 * each test. The tests cover the launcher intent, the gallery path through CutOutActivity into
 * frame selection, the share and rate intents, the delayed spinner before MyWork, and the exit
 * dialog. Robolectric records started activities instead of running them, so pickPhoto hands
 * results back by hand with receiveResult.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.github.gabrielbb.cutout.CutOutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    private val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun launcherOpensHomeWithItsButtons() {
        val launch = home.packageManager.getLaunchIntentForPackage(home.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        for (id in intArrayOf(R.id.gallery, R.id.share, R.id.rate, R.id.more))
            assertEquals(View.VISIBLE, home.findViewById<View>(id).visibility)
    }

    // Returns the cut-out screen's result to home and what home opened then.
    private fun pickPhoto(resultCode: Int, picked: Intent?): Intent? {
        home.findViewById<View>(R.id.gallery).performClick()
        val cutOutRequest = shadowOf(home).nextStartedActivityForResult
        // 368 is CutOut.CUTOUT_ACTIVITY_REQUEST_CODE, the code home's result handling is keyed on.
        assertEquals(368, cutOutRequest.requestCode)
        val cutOut = Robolectric.buildActivity(CutOutActivity::class.java, cutOutRequest.intent).setup().get()
        // Answers the cut-out screen's own picker request with the given code and intent, which
        // makes it set its result and finish.
        shadowOf(cutOut).receiveResult(shadowOf(cutOut).nextStartedActivityForResult.intent, resultCode, picked)
        assertTrue(cutOut.isFinishing)
        // Cleared so that the intent returned below is only what home starts in answer to the
        // result, or null when it starts nothing.
        shadowOf(home).clearNextStartedActivities()
        // The cut-out screen's recorded result is delivered to home under the original request.
        shadowOf(home).receiveResult(cutOutRequest.intent, shadowOf(cutOut).resultCode, shadowOf(cutOut).resultIntent)
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun galleryCutsOutPickedPhotoAndOpensFrames() {
        // Cleared so the check below only passes if home set the value from this pick.
        GlobalFunction.tempUri = null
        val photo = TestImages.write(File(home.cacheDir, "picked.png"))
        val next = pickPhoto(Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))!!
        assertEquals(Select_Background_Frame::class.java.name, next.component!!.className)
        // The file behind tempUri must be the non-empty PNG the cut-out screen wrote.
        assertTrue(File(GlobalFunction.tempUri!!.path!!).length() > 0)
    }

    @Test
    fun cancelledPickOpensNothing() {
        assertNull(pickPhoto(Activity.RESULT_CANCELED, null))
    }

    @Test
    fun shareOffersStoreLinkOfThisApp() {
        home.findViewById<View>(R.id.share).performClick()
        val text = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("market://details?id=" + home.packageName))
    }

    @Test
    fun rateOpensStorePage() {
        home.findViewById<View>(R.id.rate).performClick()
        val view = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://play.google.com/store/apps/details?id=" + home.packageName, view.dataString)
    }

    @Test
    fun moreOpensMyWorkAfterSpinnerUnlessCancelled() {
        home.findViewById<View>(R.id.more).performClick()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        // Advancing the main looper by 2300 ms must be enough for home to close the spinner and
        // start MyWork.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300))
        assertFalse(progress.isShowing)
        assertEquals(MyWork::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        home.findViewById<View>(R.id.more).performClick()
        // Cancelling the spinner must stop the delayed start, so nothing is started after the same
        // wait.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300))
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun backAsksAndYesClosesApp() {
        home.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        exit.findViewById<View>(R.id.btnNo).performClick()
        // No closes only the dialog and leaves home running.
        assertFalse(exit.isShowing || home.isFinishing)
        home.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        // Yes must finish home, since the dialog calls finishAffinity on it.
        assertTrue(home.isFinishing)
    }
}
