package app.home

/**
 * count days with time milliseconds in all, weekTime of them a day on average.
 */
data class UsageStats(
    val count: Int,
    val time: Long,
    val weekTime: Long
)
