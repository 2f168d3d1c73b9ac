/*
 * Derives count, total and integer average from days, so days of 10, 20 and 31 ms give 3, 61 and
 * 20.
 */
package app.stats

import app.home.UsageStats
import app.usage.AppUsageDay

/**
 * The number of days, their total time and their average per day; zeros for no day.
 */
val List<AppUsageDay>.toUsageStats: UsageStats
    get() {
        if (isEmpty()) return UsageStats(0, 0L, 0L)
        val total = sumOf { it.time }
        return UsageStats(size, total, total / size)
    }
