// Stand-in for MPAndroidChart's PieChart, which no registry here serves: only the members that
// HomeFragment calls. It draws the ring of its data's slices in the data set's colours.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.ComponentBase
import com.github.mikephil.charting.data.PieData

class PieChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val description = ComponentBase()
    val legend = ComponentBase()
    var isHighlightPerTapEnabled = true

    /**
     * The hole's radius in percent of the chart's radius.
     */
    var holeRadius = 50F
    var data: PieData? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    /**
     * This stand-in never rotates by touch.
     */
    fun setRotationEnabled(enabled: Boolean) {}

    /**
     * This stand-in draws no transparent circle around the hole.
     */
    fun setTransparentCircleRadius(percent: Float) {}

    override fun onDraw(canvas: Canvas) {
        // With no data this stub draws nothing, unlike MPAndroidChart, which shows its no-data
        // text.
        val set = data?.dataSet ?: return
        val total = set.entries.sumOf { it.value.toDouble() }.toFloat()
        if (total <= 0F || set.colors.isEmpty()) return
        val radius = minOf(width, height) / 2F
        bounds.set(width / 2F - radius, height / 2F - radius, width / 2F + radius, height / 2F + radius)
        var angle = -90F
        set.entries.forEachIndexed { i, entry ->
            val sweep = 360F * entry.value / total
            paint.color = set.colors[i % set.colors.size]
            canvas.drawArc(bounds, angle, sweep, true, paint)
            angle += sweep
        }
        paint.color = Color.WHITE
        canvas.drawCircle(width / 2F, height / 2F, radius * holeRadius / 100F, paint)
    }
}
