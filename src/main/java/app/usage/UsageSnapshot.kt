package app.usage

/**
 * A day's reading: timestamp is its total time in milliseconds, usages its apps, longest first.
 */
data class UsageSnapshot(
    val timestamp: Long,
    val usages: List<AppEntry>
)
