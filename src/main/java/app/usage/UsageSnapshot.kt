package app.usage

/**
 * A day's reading: totalTime is its total time in milliseconds, usages its apps, longest first.
 */
data class UsageSnapshot(
    val totalTime: Long,
    val usages: List<AppEntry>
)
