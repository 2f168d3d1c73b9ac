// Stand-in for MPAndroidChart's PieDataSet: slices, drawn in colors by order.
package com.github.mikephil.charting.data

class PieDataSet(val entries: List<PieEntry>, val label: String) {
    /**
     * Empty by default, so nothing draws until set; MPAndroidChart starts with one default colour.
     */
    var colors: List<Int> = emptyList()

    /**
     * This stand-in writes no values on the slices.
     */
    fun setDrawValues(enabled: Boolean) {}
}
