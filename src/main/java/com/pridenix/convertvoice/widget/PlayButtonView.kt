/*
 * onDraw draws a ring, a progress arc over it from the top clockwise, and the play or pause mark
 * from drawPlayMark, which PlaySwitchView shares. Every size comes from the shorter side of the
 * view, so the button stays round in a view that is not square. Each setter stores its value and
 * calls invalidate, so the next draw uses it.
 */
package com.pridenix.convertvoice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/** Round play button: a ring, a progress arc (progress / max) and a play or pause mark. */
class PlayButtonView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()
    private val path = Path()

    private var playing = false
    private var maxValue = 100
    private var progressValue = 0

    fun setPlaying(playing: Boolean) {
        this.playing = playing
        invalidate()
    }

    fun setMax(max: Int) {
        maxValue = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        progressValue = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        // A view that is not laid out, or has a zero side, draws nothing.
        if (size <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        // The radius is pulled in by half a stroke so the ring stays inside the bounds: at 120 px
        // the stroke is 10 and the radius 55, putting the outer edge at 60.
        val stroke = size / 12f
        val radius = (size - stroke) / 2f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = RING_COLOR
        canvas.drawCircle(cx, cy, radius, paint)

        paint.color = MARK_COLOR
        // With no progress or a max of zero or less there is no arc, which also keeps the division
        // below away from zero.
        if (maxValue > 0 && progressValue > 0) {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
            // Progress is capped at max and the sweep starts at -90 degrees, the top: 25 of 100
            // sweeps 90 degrees. 360f makes the product a float, so the division does not
            // truncate.
            canvas.drawArc(oval, -90f, 360f * min(progressValue, maxValue) / maxValue, false, paint)
        }

        paint.style = Paint.Style.FILL
        // The mark's half-height is half the ring radius.
        drawPlayMark(canvas, paint, path, cx, cy, radius / 2f, playing)
    }

    private companion object {
        const val RING_COLOR = 0xFFE6E6E6.toInt()
        const val MARK_COLOR = 0xFF5B7CFF.toInt()
    }
}

/** Pause bars while playing, else a play triangle, centred on (cx, cy) with half-height mark. */
internal fun drawPlayMark(canvas: Canvas, paint: Paint, path: Path, cx: Float, cy: Float, mark: Float, playing: Boolean) {
    if (playing) {
        // Each bar is mark/2.5 wide, with outer edges 0.6*mark either side of centre: with mark 20
        // each bar is 8 wide and the left one spans -12 to -4.
        val bar = mark / 2.5f
        canvas.drawRect(cx - mark * 0.6f, cy - mark, cx - mark * 0.6f + bar, cy + mark, paint)
        canvas.drawRect(cx + mark * 0.6f - bar, cy - mark, cx + mark * 0.6f, cy + mark, paint)
    } else {
        // The shared Path is reset so that the previous frame's triangle is not drawn again.
        path.reset()
        // The triangle's back edge sits 0.6*mark left of centre and its tip mark to the right,
        // making it 1.6*mark wide and 2*mark tall.
        path.moveTo(cx - mark * 0.6f, cy - mark)
        path.lineTo(cx - mark * 0.6f, cy + mark)
        path.lineTo(cx + mark, cy)
        path.close()
        canvas.drawPath(path, paint)
    }
}
