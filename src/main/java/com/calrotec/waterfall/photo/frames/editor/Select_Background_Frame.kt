/*
 * Fills the list layout with one ImageView per frame drawable. A tap stores that drawable's id in
 * the shared GlobalFunction.imgRes and then starts Edit_Screen, so the editor learns the chosen
 * frame through that field and not through the intent.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.calrotec.waterfall.photo.frames.editor.Editor.Edit_Screen

/**
 * Shows the frames; the one picked becomes the editor's background through GlobalFunction.imgRes.
 */
class Select_Background_Frame : BaseActivty() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_list)
        val frameList = findViewById<LinearLayout>(R.id.imageList)
        for (frame in intArrayOf(R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3)) {
            val frameView = ImageView(this)
            frameView.setImageResource(frame)
            frameView.setOnClickListener {
                // The id is stored before the start so it is already in place when the editor is
                // created. It stays set after this screen is left.
                GlobalFunction.imgRes = frame
                startActivity(Intent(this, Edit_Screen::class.java))
            }
            frameList.addView(frameView)
        }
    }
}
