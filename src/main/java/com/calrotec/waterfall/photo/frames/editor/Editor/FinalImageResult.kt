/*
 * Shows a finished image whose file path arrives in the "imgUri" intent extra, loads two banner
 * ads, and lets the user share or delete that file. onCreate has to run first because it stores
 * the path that the share and delete methods read later. Sharing wraps the path in a FileProvider
 * content URI and sends it through an ACTION_SEND chooser, optionally limited to one package.
 * Deleting removes the file and opens MainActivity. Both deleteImage and back navigation call
 * showInterstitialAd first.
 */
package com.calrotec.waterfall.photo.frames.editor.Editor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.calrotec.waterfall.photo.frames.editor.BaseActivty
import com.calrotec.waterfall.photo.frames.editor.MainActivity
import com.calrotec.waterfall.photo.frames.editor.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.io.File

class FinalImageResult : BaseActivty(), View.OnClickListener{
    private var imageResult: ImageView? = null
    lateinit var context: Context
    private var resultAd1: AdView? = null
    private var resultAd2: AdView? = null
    private var path: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.final_result_image)
        context = applicationContext
        imageResult = findViewById(R.id.imageView)
        // The stored string is shown here as a URI, and shareImg, shareImgOnApp and deleteImage
        // later pass it to File(path).
        path = intent.getStringExtra("imgUri")
        imageResult!!.setImageURI(Uri.parse(path))
        resultAd1 = findViewById(R.id.resultAd1)
        resultAd2 = findViewById(R.id.resultAd2)
        resultAd1!!.loadAd(AdRequest.Builder().build())
        resultAd2!!.loadAd(AdRequest.Builder().build())

    }

    /**
     * Clicks from any view other than the two image buttons are ignored.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.imageButton2) {
            shareImg()
        } else if(view.id == R.id.imageButton) {
            deleteImage()
        }
    }

    fun shareImg() {
        try {
            Toast.makeText(this, "processing...", Toast.LENGTH_SHORT).show()
            val share = Intent()
            val file = File(path)
            // The authority is the package name plus a fixed suffix and must match a provider
            // declared for the app. Otherwise getUriForFile throws, and the catch below shows the
            // error toast.
            val uri: Uri = FileProvider.getUriForFile(
                    this,
                    applicationContext.packageName + ".my.package.name.provider",
                    file)
            share.action = Intent.ACTION_SEND
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share.type = "image/*"
            share.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(share, "Share image using"))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(this, "File share error", Toast.LENGTH_SHORT).show()
        }
    }

    fun shareImgOnApp(pkg: String) {
        try {
            // A null launch intent is taken to mean the package is not installed, so no share is
            // attempted and only a toast is shown.
            if (packageManager.getLaunchIntentForPackage(pkg) != null) {
                Toast.makeText(this, "processing...", Toast.LENGTH_SHORT).show()
                val share = Intent()
                val file = File(path)
                val uri: Uri = FileProvider.getUriForFile(
                        this,
                        applicationContext.packageName + ".my.package.name.provider",
                        file)
                share.action = Intent.ACTION_SEND
                // With the package set, the chooser offers only that app's matching activities.
                share.setPackage(pkg)
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share.type = "image/*"
                share.putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(Intent.createChooser(share, "Image"))
            } else {
                showToast("Please install app first")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(this, "File share error", Toast.LENGTH_SHORT).show()
        }
    }

    fun deleteImage() {
        showInterstitialAd()
        val file = File(path)
        // If the file is already gone, nothing happens: there is no toast and no navigation.
        if (file.exists()) {
            if (file.delete()) {
                showToast("File Deleted Successfully.")
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                showToast("File Delete Error")
            }
        }
    }

    fun showToast(s : String){
        // Uses the application context stored in onCreate, so this must not be called before
        // onCreate has run.
        Toast.makeText(context.applicationContext,s,Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        showInterstitialAd()
        super.onBackPressed()
    }
}
