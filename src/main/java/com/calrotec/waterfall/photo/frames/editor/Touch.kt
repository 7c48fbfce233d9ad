/*
 * Rebuilds one Matrix on every touch event and writes it to the ImageView. A press copies the
 * matrix into savedMatrix and records the start point. A second finger records the spacing, angle
 * and midpoint of the first two pointers. Each move resets the matrix to savedMatrix and applies
 * the whole change since then, so small steps don't compound. Lifting a finger sets the mode to
 * NONE.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

/**
 * Moves (one finger), zooms (pinch) and rotates (two-finger turn) a photo through its image matrix.
 */
class Touch(context: Context, private val imageView: ImageView) : View.OnTouchListener {
    private val matrix = Matrix()
    private val savedMatrix = Matrix()
    private val start = PointF()
    private val mid = PointF()
    private var mode = NONE
    /**
     * Starts at 1, and the zoom branch is skipped when it is 0. Two fingers landing on one point
     * therefore never cause a division by zero.
     */
    private var oldDist = 1f
    private var oldAngle = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The first touch takes over the fitted placement, so the photo doesn't jump.
                if (imageView.scaleType != ImageView.ScaleType.MATRIX) {
                    matrix.set(imageView.imageMatrix)
                    imageView.scaleType = ImageView.ScaleType.MATRIX
                }
                savedMatrix.set(matrix)
                start.set(event.x, event.y)
                mode = DRAG
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = spacing(event)
                oldAngle = angle(event)
                savedMatrix.set(matrix)
                // The pinch and the turn pivot on the midpoint the fingers had when the second one
                // went down, not where they move later.
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                mode = ZOOM
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> mode = NONE
            MotionEvent.ACTION_MOVE -> {
                matrix.set(savedMatrix)
                if (mode == DRAG) {
                    matrix.postTranslate(event.x - start.x, event.y - start.y)
                } else if (mode == ZOOM && oldDist > 0f) {
                    // Example: fingers 100 apart that spread to 200 give a scale of 2 about mid.
                    // The angle for pointers at (100,100) and (200,100) is 180°, and for (100,100)
                    // and (100,200) it is -90°. The rotation of -270° equals +90°.
                    val scale = spacing(event) / oldDist
                    matrix.postScale(scale, scale, mid.x, mid.y)
                    matrix.postRotate(angle(event) - oldAngle, mid.x, mid.y)
                }
            }
        }
        // The matrix is written back after every event, including a lift.
        imageView.imageMatrix = matrix
        // Returning true claims the gesture, so the moves and lifts that follow keep reaching this
        // listener.
        return true
    }

    private fun spacing(event: MotionEvent): Float =
        Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()

    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(Math.atan2((event.getY(0) - event.getY(1)).toDouble(), (event.getX(0) - event.getX(1)).toDouble())).toFloat()

    companion object {
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
    }
}
