/*
 * Wraps an upstream flow of per-day usage lists and re-emits each list, in order, with zero-time
 * days dropped.
 */
package app.usage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppUsageYearCollector(
    private val flow: Flow<List<AppUsageDay>>
) : Flow<List<AppUsageDay>> {
    override suspend fun collect(collector: FlowCollector<List<AppUsageDay>>) {
        flow.collect { usageList ->
            val nonZeroUsageList = usageList.filter { it.time > 0L }

            // A list whose days are all zero is still emitted, as an empty list.
            collector.emit(nonZeroUsageList)
        }
    }
}
