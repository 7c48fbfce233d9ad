/*
 * Companion-held global state shared between screens, plus a dp-to-pixel helper that needs
 * mmContext to be set first.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue

class GlobalFunction {
    companion object {
        var mmContext: Context? = null
        var mBitmap: Bitmap? = null
        var mPath: String = ""
        var tempBitmap: Bitmap? = null
        var tempUri: Uri? = null

        var imgW: Int = 0
        var imgH: Int = 0
        var imgRes: Int = 0
        var isCrop: Boolean = false
        var isFrmCrop: Boolean = false
        var isTouch: Boolean = false


        var mImageUri: Uri? = null


        /**
         * Scales dp by the display density and rounds, so 8 dp at density 2.0 gives 16 px; it
         * throws if mmContext is still null.
         */
        fun dpToPx(dp: Int): Int {
            val r = mmContext!!.resources
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics))
        }
    }
}
