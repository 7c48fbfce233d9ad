// Stand-in for the CutOut library's screen (not served): the user picks a photo with the system's
// image picker; pixels close to the photo's corner colour become transparent, and the result is
// saved as a PNG whose URI is returned. A cancelled pick returns RESULT_CANCELED.
package com.github.gabrielbb.cutout

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.FileOutputStream

class CutOutActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val picked = data?.data
        if (resultCode != RESULT_OK || picked == null) {
            setResult(RESULT_CANCELED)
        } else {
            val photo = contentResolver.openInputStream(picked)!!.use { BitmapFactory.decodeStream(it) }.copy(Bitmap.Config.ARGB_8888, true)
            val pixels = IntArray(photo.width * photo.height)
            photo.getPixels(pixels, 0, photo.width, 0, 0, photo.width, photo.height)
            val background = pixels[0]
            for (i in pixels.indices) {
                val distance = Math.abs(Color.red(pixels[i]) - Color.red(background)) +
                        Math.abs(Color.green(pixels[i]) - Color.green(background)) +
                        Math.abs(Color.blue(pixels[i]) - Color.blue(background))
                if (distance < TOLERANCE) pixels[i] = Color.TRANSPARENT
            }
            photo.setPixels(pixels, 0, photo.width, 0, 0, photo.width, photo.height)
            val file = File(cacheDir, "cutout.png")
            FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
            setResult(RESULT_OK, Intent().putExtra(CutOut.CUTOUT_EXTRA_RESULT, Uri.fromFile(file)))
        }
        finish()
    }

    companion object {
        private const val PICK_IMAGE = 1
        private const val TOLERANCE = 96
    }
}
