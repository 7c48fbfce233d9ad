/*
 * Builds a dialog without a title bar from the exit layout and wires its two buttons. Yes
 * dismisses the dialog, then ends the activity it was given.
 */
package com.calrotec.waterfall.photo.frames.editor.Editor

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import com.calrotec.waterfall.photo.frames.editor.R

/**
 * The home screen's exit dialog: Yes closes the app, No closes the dialog.
 */
class CustomDialogExit(private val activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_exit)
        findViewById<View>(R.id.btnYes).setOnClickListener {
            dismiss()
            // finishAffinity finishes this activity and every activity below it in the task that
            // shares its affinity. Yes therefore closes the whole app, not only the home screen.
            activity.finishAffinity()
        }
        findViewById<View>(R.id.btnNo).setOnClickListener { dismiss() }
    }
}
