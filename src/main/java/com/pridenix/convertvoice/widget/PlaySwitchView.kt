/*
 * isPlaying redraws on every assignment. A tap goes through performClick, which flips the state
 * and reports it before the base click handling runs. Code that calls pause() or assigns isPlaying
 * directly can match the view to the player without triggering the callback. Drawing puts the
 * drawPlayMark mark over a filled circle.
 */
package com.pridenix.convertvoice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/** Round play/pause switch. A tap toggles it and tells the listener; setting isPlaying or pause() does not. */
class PlaySwitchView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnPlayStatusListener {
        fun onPlayStatusChanged(isPlaying: Boolean)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var listener: OnPlayStatusListener? = null

    var isPlaying = false
        set(value) {
            field = value
            invalidate()
        }

    init {
        // Clickable so that a tap reaches performClick even without an OnClickListener.
        isClickable = true
    }

    fun setOnPlayStatusListener(listener: OnPlayStatusListener?) {
        this.listener = listener
    }

    fun pause() {
        isPlaying = false
    }

    override fun performClick(): Boolean {
        isPlaying = !isPlaying
        listener?.onPlayStatusChanged(isPlaying)
        // super.performClick then calls any OnClickListener, after the listener has already seen
        // the new state.
        return super.performClick()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        if (size <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        // With no ring stroke to allow for, the circle fills the full half of the shorter side.
        val radius = size / 2f

        paint.style = Paint.Style.FILL
        paint.color = CIRCLE_COLOR
        canvas.drawCircle(cx, cy, radius, paint)

        paint.color = MARK_COLOR
        // The mark is radius/2.5 here, smaller than PlayButtonView's radius/2.
        drawPlayMark(canvas, paint, path, cx, cy, radius / 2.5f, isPlaying)
    }

    private companion object {
        const val CIRCLE_COLOR = 0xFF5B7CFF.toInt()
        const val MARK_COLOR = 0xFFFFFFFF.toInt()
    }
}
