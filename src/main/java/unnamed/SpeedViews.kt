package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Display
import android.view.View
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/** The speed test's drawn views and the display probe. */

/**
 * A speed dial: an arc filled on a log scale up to 300 Mbit/s (green from 25, yellow from 8, red below),
 * the value in the middle and a caption under it.
 */
class GaugeView(context: Context) : View(context) {
    private var mbits = -1.0
    private var caption = ""
    private val density = resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 18 * density; strokeCap = Paint.Cap.ROUND; color = 0x22FFFFFF
    }
    private val fill = Paint(track)
    private val valueText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt(); textAlign = Paint.Align.CENTER; textSize = 44 * density; isFakeBoldText = true
    }
    private val captionText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF9298AD.toInt(); textAlign = Paint.Align.CENTER; textSize = 16 * density
    }
    private val arc = RectF()

    fun setCaption(text: String) {
        caption = text
        invalidate()
    }

    /** The speed shown; -1 empties the dial. */
    fun setMbits(value: Double) {
        mbits = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The 240° arc stands 1.5 radii high: its ends are half a radius below the centre.
        val stroke = track.strokeWidth
        val r = min(width / 2f - stroke, (height - stroke * 2) / 1.5f)
        if (r <= 0) return
        val cx = width / 2f
        val cy = stroke + r
        arc.set(cx - r, cy - r, cx + r, cy + r)
        canvas.drawArc(arc, 150f, 240f, false, track)
        if (mbits >= 0) {
            val share = min(1.0, ln(1 + mbits) / ln(301.0)).toFloat()
            fill.color = when {
                mbits >= 25 -> 0xFF2ECC71.toInt()
                mbits >= 8 -> 0xFFF6C453.toInt()
                else -> 0xFFE0483E.toInt()
            }
            canvas.drawArc(arc, 150f, max(1f, 240f * share), false, fill)
            canvas.drawText(if (mbits >= 10) "%.0f".format(mbits) else "%.1f".format(mbits), cx, cy, valueText)
            canvas.drawText("Мбит/с", cx, cy + 26 * density, captionText)
        }
        canvas.drawText(caption, cx, cy + r / 2 + stroke / 2, captionText)
    }
}

/** The speed of each slice of the payload as bars, left to right, the whole payload's slices across. */
class BarChartView(context: Context) : View(context) {
    val samples = ArrayList<Double>()
    private var expectedBytes = -1L
    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF5B8CFF.toInt() }
    private val rect = RectF()

    /** The slices measured so far; with a known payload size the chart leaves room for all its slices. */
    fun setSamples(values: List<Double>, expectedBytes: Long) {
        samples.clear()
        samples.addAll(values)
        this.expectedBytes = expectedBytes
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (samples.isEmpty()) return
        val slots = if (expectedBytes > 0) max(SPEED_SLICES, samples.size) else samples.size
        val top = samples.max().takeIf { it > 0 } ?: return
        val step = width.toFloat() / slots
        val gap = min(step * 0.25f, 3 * resources.displayMetrics.density)
        samples.forEachIndexed { i, v ->
            val h = max(2f, (height * (v / top)).toFloat())
            rect.set(i * step + gap / 2, height - h, (i + 1) * step - gap / 2, height.toFloat())
            canvas.drawRoundRect(rect, gap, gap, bar)
        }
    }
}

/** What the display can show: its modes (the largest picture) and its HDR formats. */
class DisplayProbe(private val modes: List<Display.Mode>, private val hdr: List<Int>) {

    /** The picture height of the largest mode (the shorter side), 0 when the display tells none. */
    fun maxHeight(): Int = modes.maxOfOrNull { min(it.physicalWidth, it.physicalHeight) } ?: 0

    fun label(): String {
        val best = modes.maxByOrNull { it.physicalWidth.toLong() * it.physicalHeight } ?: return "Экран не сообщил свои режимы"
        val rate = modes.filter { it.physicalWidth == best.physicalWidth && it.physicalHeight == best.physicalHeight }
            .maxOf { it.refreshRate }
        val formats = hdr.mapNotNull {
            when (it) {
                Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION -> "Dolby Vision"
                Display.HdrCapabilities.HDR_TYPE_HDR10 -> "HDR10"
                Display.HdrCapabilities.HDR_TYPE_HLG -> "HLG"
                Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS -> "HDR10+"
                else -> null
            }
        }
        return "Лучший режим %d×%d, %.0f Гц · %s".format(best.physicalWidth, best.physicalHeight, rate,
            if (formats.isEmpty()) "без HDR" else formats.joinToString(", "))
    }

    companion object {
        @Suppress("DEPRECATION")
        fun detect(activity: Activity): DisplayProbe {
            val display = activity.windowManager.defaultDisplay
            // A display that lists no modes is taken at its current one.
            val modes = display.supportedModes.toList().ifEmpty { listOfNotNull(display.mode) }
            return DisplayProbe(modes, display.hdrCapabilities?.supportedHdrTypes?.toList().orEmpty())
        }
    }
}
