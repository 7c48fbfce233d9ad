/*
 * Drives the editor screen the way the app reaches it. A generated photo goes into
 * GlobalFunction.tempUri, the first frame is tapped in Select_Background_Frame, and the intent
 * that screen started is used to build Edit_Screen. Each test then works on the real views: it
 * clicks buttons, sets sliders and sends MotionEvents through TestImages.touch. It then checks the
 * view tree, the photo matrix, the started intents or the written file. Native graphics mode gives
 * real bitmap pixels and real JPEG bytes. JUnit creates a new instance for each test, so every
 * test gets a freshly built editor.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.calrotec.waterfall.photo.frames.editor.Editor.Edit_Screen
import com.calrotec.waterfall.photo.frames.editor.Editor.FinalImageResult
import com.calrotec.waterfall.photo.frames.editor.TestImages.touch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    // As the app opens it: the cut-out photo's URI in GlobalFunction.tempUri, then the first frame picked.
    private val editor: Edit_Screen = run {
        // Reset first so the check that frame_1 was stored can't pass on a value left over from
        // another test class.
        GlobalFunction.imgRes = 0
        GlobalFunction.tempUri = Uri.fromFile(TestImages.write(File(RuntimeEnvironment.getApplication().cacheDir, "cutout.png")))
        val frames = Robolectric.buildActivity(Select_Background_Frame::class.java).setup().get()
        frames.findViewById<LinearLayout>(R.id.imageList).getChildAt(0).performClick()
        // Reusing the intent the frame screen started gives Edit_Screen the same extras the app
        // would give it.
        Robolectric.buildActivity(Edit_Screen::class.java, shadowOf(frames).nextStartedActivity).setup().get()
    }
    private val root = editor.findViewById<ViewGroup>(R.id.editor_root)
    private val photo = editor.findViewById<ImageView>(R.id.img)

    @Test
    fun pickedFrameOpensEditorWithPhotoOverIt() {
        assertEquals(R.drawable.frame_1, GlobalFunction.imgRes)
        // The top-left pixel of the root's background bitmap must equal this opaque colour. That
        // shows the picked frame became the background.
        assertEquals(0xFF4FC3F7.toInt(), (root.background as BitmapDrawable).bitmap.getPixel(0, 0))
        assertTrue(photo.drawable is BitmapDrawable)
    }

    private fun matrixValues() = FloatArray(9).also { photo.imageMatrix.getValues(it) }
    /**
     * A matrix scaled by s and turned by θ holds s·cosθ in MSCALE_X and s·sinθ in MSKEW_Y. hypot
     * recovers s and atan2 recovers θ whatever the other value is.
     */
    private fun scale() = matrixValues().let { Math.hypot(it[Matrix.MSCALE_X].toDouble(), it[Matrix.MSKEW_Y].toDouble()) }
    private fun degrees() = matrixValues().let { Math.toDegrees(Math.atan2(it[Matrix.MSKEW_Y].toDouble(), it[Matrix.MSCALE_X].toDouble())) }
    /**
     * POINTER_DOWN with pointer index 1 packed into the index bits, as the system reports a second
     * finger landing.
     */
    private val secondDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)

    @Test
    fun photoMovesScalesAndRotatesUnderFingers() {
        touch(photo, MotionEvent.ACTION_DOWN, 100f, 100f)
        val before = matrixValues()
        // A move of (20, 40) from the press point must shift the translation by exactly that much.
        touch(photo, MotionEvent.ACTION_MOVE, 120f, 140f)
        assertEquals(20f, matrixValues()[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f)
        assertEquals(40f, matrixValues()[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01f)
        touch(photo, MotionEvent.ACTION_UP, 120f, 140f)

        val startScale = scale()
        touch(photo, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(photo, secondDown, 100f, 100f, 200f, 100f)
        // The fingers go from 100 apart to 200 apart, so the scale must double.
        touch(photo, MotionEvent.ACTION_MOVE, 50f, 100f, 250f, 100f)
        assertEquals(2 * startScale, scale(), 0.001)
        touch(photo, MotionEvent.ACTION_UP, 50f, 100f)

        val startDegrees = degrees()
        touch(photo, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(photo, secondDown, 100f, 100f, 200f, 100f)
        // The second finger moves from (200,100) to (100,200), which keeps the spacing at 100. The
        // turn is -270°, normalised by +360 and %360 to 90°, and the scale stays doubled.
        touch(photo, MotionEvent.ACTION_MOVE, 100f, 100f, 100f, 200f)
        assertEquals(90.0, (degrees() - startDegrees + 360) % 360, 0.01)
        assertEquals(2 * startScale, scale(), 0.001)
    }

    @Test
    fun opacityPanelTogglesAndSliderSetsPhotoAlpha() {
        val panel = editor.findViewById<View>(R.id.seekbarLayout)
        editor.findViewById<View>(R.id.btnOpacity).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals("OPACITY", editor.findViewById<TextView>(R.id.txtHeading).text.toString())
        // Progress 70 must give the photo an alpha of 0.7.
        editor.findViewById<SeekBar>(R.id.SBopacity).progress = 70
        assertEquals(0.7f, photo.alpha, 0.001f)
        editor.findViewById<View>(R.id.btnOpacity).performClick()
        assertEquals(View.GONE, panel.visibility)
    }

    /**
     * Opens the add-text dialog and types the text. The dialog is returned still open so each test
     * chooses OK or Cancel itself.
     */
    private fun textDialog(text: String): AlertDialog {
        editor.findViewById<View>(R.id.btnAddText).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.etAddText).setText(text)
        return dialog
    }

    @Test
    fun okAddsTextAsPreviewedAndCancelAddsNone() {
        val dialog = textDialog("Hello")
        dialog.findViewById<SeekBar>(R.id.seekBarTextSize).progress = 40
        dialog.findViewById<View>(R.id.btnColor).performClick()
        val colors = dialog.findViewById<SeekBar>(R.id.colorSlider)
        // With the colour slider at its maximum, the added text is expected to be white.
        colors.progress = colors.max
        dialog.findViewById<View>(R.id.btnFont).performClick()
        // Runs the work posted by the font button before the spinner is set. The second idle lets
        // the spinner deliver its posted selection callback, which updates the preview's typeface.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<Spinner>(R.id.spinnerFont).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        val preview = dialog.findViewById<TextView>(R.id.tvAddText)
        val font = editor.resources.getFont(R.font.dejavu_serif_italic)
        assertEquals("Hello", preview.text.toString())
        assertEquals(font, preview.typeface)
        dialog.findViewById<View>(R.id.btnOpcOK).performClick()
        // The new text view is appended as the root's last child.
        val added = root.getChildAt(root.childCount - 1) as TextView
        assertEquals("Hello", added.text.toString())
        // A size slider at 40 must give the added text a text size of 40.
        assertEquals(40f, added.textSize)
        assertEquals(Color.WHITE, added.currentTextColor)
        assertEquals(font, added.typeface)
        assertFalse(dialog.isShowing)

        // Cancel must leave the root with the same number of children.
        val count = root.childCount
        textDialog("Nope").findViewById<View>(R.id.btnOpcCancel).performClick()
        assertEquals(count, root.childCount)
    }

    @Test
    fun addedTextDragsAndDeleteRemovesLastTouched() {
        textDialog("Drag").findViewById<View>(R.id.btnOpcOK).performClick()
        val text = root.getChildAt(root.childCount - 1)
        touch(text, MotionEvent.ACTION_DOWN, 5f, 5f)
        // A press at (5,5) moved to (55,65) must become margins of 50 and 60, the offset from the
        // press point.
        touch(text, MotionEvent.ACTION_MOVE, 55f, 65f)
        val params = text.layoutParams as RelativeLayout.LayoutParams
        assertEquals(50, params.leftMargin)
        assertEquals(60, params.topMargin)
        val delete = editor.findViewById<View>(R.id.btnDelete)
        // Touching a text shows the delete button. Clicking it detaches that view and hides the
        // button again.
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        assertNull(text.parent)
        assertEquals(View.GONE, delete.visibility)
    }

    @Test
    fun saveWritesJpegOpensResultAndShares() {
        // Needed because saving shares the file through a FileProvider content URI.
        TestImages.forgetProviderRoots()
        editor.findViewById<View>(R.id.btnSaveImg).performClick()
        // Saving starts two activities: the share chooser first, then FinalImageResult.
        // nextStartedActivity returns them in that order.
        TestImages.assertSharesImage(shadowOf(editor).nextStartedActivity)
        val result = shadowOf(editor).nextStartedActivity
        assertEquals(FinalImageResult::class.java.name, result.component!!.className)
        val saved = File(result.getStringExtra("imgUri")!!)
        assertEquals(File(Environment.getExternalStorageDirectory(), "Water Fall"), saved.parentFile)
        // FF D8 is the JPEG start-of-image marker, so the file must be a JPEG whatever its name.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), saved.readBytes().copyOf(2))
    }

    @Test
    fun backAsksBeforeClosingEditor() {
        editor.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("CLOSING EDITOR", shadowOf(dialog).title)
        // The negative button must leave the editor open. The idle runs the work the dialog posts
        // on the main looper.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(editor.isFinishing)
        editor.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
    }
}
