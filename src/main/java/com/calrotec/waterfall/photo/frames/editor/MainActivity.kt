/*
 * Home screen that launches the CutOut picker and passes its result to the background-frame screen
 * through GlobalFunction.tempUri. The other buttons open the store listing, a share chooser, or
 * MyWork after a short spinner, and the back key raises an exit dialog instead of closing the
 * screen.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.Toast
import com.calrotec.waterfall.photo.frames.editor.Editor.CustomDialogExit
import com.github.gabrielbb.cutout.CutOut
import com.kaopiz.kprogresshud.KProgressHUD

class MainActivity : BaseActivty() {
    lateinit var gallery: ImageView
    lateinit var share: ImageView
    lateinit var rate: ImageView
    lateinit var more: ImageView
    internal var work: ImageView? = null
    internal var result: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        showBanner()

        gallery = findViewById<ImageView>(R.id.gallery)
        share = findViewById<ImageView>(R.id.share)
        rate = findViewById<ImageView>(R.id.rate)
        more = findViewById<ImageView>(R.id.more)

        // Starts CutOut with its intro screen; the outcome comes back through onActivityResult
        // under CUTOUT_ACTIVITY_REQUEST_CODE.
        gallery.setOnClickListener { CutOut.activity().intro().start(this@MainActivity) }
        share.setOnClickListener { Share() }
        rate.setOnClickListener { rateUs() }
        more.setOnClickListener { moreApps() }
    }

    /**
     * Only an OK result from CutOut is handled. The URI is stored globally before
     * Select_Background_Frame starts, so that screen can read it, and any exception here is caught
     * and dropped, leaving the user on this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CutOut.CUTOUT_ACTIVITY_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    try {
                        GlobalFunction.tempUri = CutOut.getUri(data)
                        startActivity(Intent(this, Select_Background_Frame::class.java))
                    } catch (e: Exception) {

                    }

                }
            }

        }


    }

    fun rateUs() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
    }

    fun moreApps() {
        val progress = KProgressHUD(this)
        progress
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setAutoDismiss(true)
                .show()


        // After 2300 ms the next screen opens only if the spinner is still showing, so cancelling
        // the spinner first skips MyWork.
        Handler().postDelayed({
            if (progress.isShowing()) {
                progress.dismiss()
                showAdsAndNextActivity(MyWork::class.java)
            }
        }, 2300)
    }

    fun Share() {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            var shareMessage = "\nTry This Application\n\n"
            shareMessage = shareMessage + "market://details?id=" + packageName + "\n\n"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(shareIntent, "Choose One"))
        } catch (e: Exception) {
            Toast.makeText(applicationContext, "Sorry, Something Went Wrong", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Shows the exit dialog rather than calling super, so the back key alone never finishes this
     * activity.
     */
    override fun onBackPressed() {
        CustomDialogExit(this).show()
    }
}
