/*
 * A Room entity with one row per calendar date, keyed by year, month and day together.
 */
package app.usage

import androidx.room.Entity

/**
 * A day's reading time in the picked apps, in milliseconds; month and day count from 1.
 */
@Entity(primaryKeys = ["year", "month", "day"])
class AppUsageDay {
    var year = 0
    var month = 0
    var day = 0
    var time = 0L
}
