// Stand-in for the KProgressHUD library (not served): a spinner dialog with a label, built on the
// platform's ProgressDialog. It has one style and the platform's own animation speed.
package com.kaopiz.kprogresshud

import android.app.ProgressDialog
import android.content.Context

class KProgressHUD(context: Context) {
    enum class Style { SPIN_INDETERMINATE }

    private val dialog = ProgressDialog(context)

    fun setStyle(style: Style): KProgressHUD = this

    fun setLabel(label: String): KProgressHUD {
        dialog.setMessage(label)
        return this
    }

    fun setCancellable(cancellable: Boolean): KProgressHUD {
        dialog.setCancelable(cancellable)
        return this
    }

    fun setAnimationSpeed(scale: Int): KProgressHUD = this

    fun setDimAmount(dimAmount: Float): KProgressHUD {
        dialog.window!!.setDimAmount(dimAmount)
        return this
    }

    // Auto-dismiss applies to determinate progress reaching its end; a spinner has none.
    fun setAutoDismiss(autoDismiss: Boolean): KProgressHUD = this

    fun show(): KProgressHUD {
        dialog.show()
        return this
    }

    fun isShowing(): Boolean = dialog.isShowing

    fun dismiss() = dialog.dismiss()
}
