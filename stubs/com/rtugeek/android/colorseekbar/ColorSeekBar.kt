// Stand-in for the ColorSeekBar library (not served): a slider whose position picks a colour along
// a range of colours and hands it to OnColorChangeListener.
package com.rtugeek.android.colorseekbar

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.SeekBar

class ColorSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {
    interface OnColorChangeListener {
        fun onColorChangeListener(color: Int)
    }

    private val colors = intArrayOf(Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE)

    init {
        progressDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
    }

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                listener.onColorChangeListener(colorAt(progress.toFloat() / max))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun colorAt(position: Float): Int {
        val scaled = position * (colors.size - 1)
        val index = Math.min(scaled.toInt(), colors.size - 2)
        return ArgbEvaluator().evaluate(scaled - index, colors[index], colors[index + 1]) as Int
    }
}
