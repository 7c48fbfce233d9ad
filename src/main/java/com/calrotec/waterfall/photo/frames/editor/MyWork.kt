/*
 * Reads the files in the "Water Fall" folder of external storage, sorts them by last-modified time
 * so the newest comes first, and adds one ImageView per file to the list layout. Clicking a view
 * opens FinalImageResult with that file's absolute path in the "imgUri" extra.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.LinearLayout
import com.calrotec.waterfall.photo.frames.editor.Editor.FinalImageResult
import java.io.File

/**
 * Lists the images the editor saved in its "Water Fall" folder, newest first; tapping one opens it
 * in FinalImageResult.
 */
class MyWork : BaseActivty() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_list)
        val workList = findViewById<LinearLayout>(R.id.imageList)
        // listFiles returns null when the folder is missing or can't be read. The empty array then
        // leaves the list blank instead of throwing.
        val saved = File(Environment.getExternalStorageDirectory().toString() + "/Water Fall").listFiles() ?: arrayOf()
        for (file in saved.sortedByDescending { it.lastModified() }) {
            val imageView = ImageView(this)
            imageView.setImageURI(Uri.parse(file.absolutePath))
            imageView.setOnClickListener {
                startActivity(Intent(this, FinalImageResult::class.java).putExtra("imgUri", file.absolutePath))
            }
            workList.addView(imageView)
        }
    }
}
