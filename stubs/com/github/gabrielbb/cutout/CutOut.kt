// Stand-in for the CutOut library (not served): starts CutOutActivity for request code 368 and
// reads the cut-out's URI back from its result.
package com.github.gabrielbb.cutout

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CutOut {
    const val CUTOUT_ACTIVITY_REQUEST_CODE = 368
    const val CUTOUT_EXTRA_RESULT = "CUTOUT_EXTRA_RESULT"

    fun activity(): ActivityBuilder = ActivityBuilder()

    fun getUri(data: Intent?): Uri? = data?.getParcelableExtra(CUTOUT_EXTRA_RESULT)

    class ActivityBuilder {
        // This stand-in has no intro pages.
        fun intro(): ActivityBuilder = this

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CutOutActivity::class.java), CUTOUT_ACTIVITY_REQUEST_CODE)
        }
    }
}
