/*
 * Converts milliseconds to whole minutes, dropping any remainder, then splits them into hours and
 * minutes; 5,430,000 ms gives 90 minutes, worded as 1 and 30.
 */
package me.galdafen.reading.util

import android.content.Context
import java.util.concurrent.TimeUnit
import me.galdafen.reading.R

/**
 * Words a time in milliseconds as hours and minutes.
 */
fun formatTime(ms: Long, context: Context): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(ms)
    return context.getString(R.string.hours_minutes, minutes / 60, minutes % 60)
}

fun Long.formatReadingTime(context: Context): String = formatTime(this, context)
