package app.usage

import android.graphics.drawable.Drawable

/**
 * One app's reading time on a day, in milliseconds.
 */
data class AppEntry(
    val packageName: String,
    val label: String,
    val icon: Drawable,
    val usage: Long
)
