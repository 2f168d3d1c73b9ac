package app.home

/**
 * Figures of a list of days: count is how many, time their total and averageTime their average per
 * day, in milliseconds.
 */
data class UsageStats(
    val count: Int,
    val time: Long,
    val averageTime: Long
)
