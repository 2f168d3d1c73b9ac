/*
 * Sorts by usage descending, comparing b against a to reverse order.
 */
package app.usage

/**
 * Puts the longest usage first.
 */
object UsageTimeComparator : Comparator<AppEntry> {
    override fun compare(a: AppEntry, b: AppEntry) = b.usage.compareTo(a.usage)
}
