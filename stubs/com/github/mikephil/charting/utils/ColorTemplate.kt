// Stand-in for MPAndroidChart's ColorTemplate: a set of slice colours of this project's own choosing.
package com.github.mikephil.charting.utils

import android.graphics.Color

object ColorTemplate {
    @JvmField
    val JOYFUL_COLORS = intArrayOf(
        Color.rgb(230, 90, 60), Color.rgb(250, 180, 40), Color.rgb(80, 170, 90),
        Color.rgb(60, 130, 220), Color.rgb(160, 90, 200)
    )
}
