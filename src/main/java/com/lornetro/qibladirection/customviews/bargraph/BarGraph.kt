package com.lornetro.qibladirection.customviews.bargraph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Vertical bars with their names below. Quran tracker bars are scaled to the largest value;
 * salah tracker bars to a month of prayers (31 days of five), so a full month fills the height.
 */
class BarGraph @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var isQuranTracker = true
    var showBarText = true
    private var bars: List<Bar> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setBars(bars: ArrayList<Bar>) {
        this.bars = bars
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (bars.isEmpty()) return
        val textSize = resources.displayMetrics.density * 11
        paint.textSize = textSize
        val max = if (isQuranTracker) bars.maxOf { it.value }.coerceAtLeast(1) else 31 * 5
        val slot = width.toFloat() / bars.size
        val bottom = height - textSize * 1.5f
        val top = if (showBarText) textSize * 1.5f else 0f
        bars.forEachIndexed { i, bar ->
            val left = slot * i + slot * 0.2f
            val barTop = bottom - (bottom - top) * bar.value.coerceAtMost(max) / max
            paint.color = bar.color
            canvas.drawRect(left, barTop, left + slot * 0.6f, bottom, paint)
            paint.color = Color.DKGRAY
            canvas.drawText(bar.name, slot * i + slot / 2, height - textSize * 0.3f, paint)
            if (showBarText) canvas.drawText(bar.value.toString(), slot * i + slot / 2, barTop - textSize * 0.3f, paint)
        }
    }
}
