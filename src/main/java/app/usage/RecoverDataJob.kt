/*
 * Calls DataRepository.getUsageOfDate for today and the nine previous days, then stamps the
 * current time into nowMillis.
 */
package app.usage

import java.time.LocalDate

class RecoverDataJob {
    suspend fun run() {
        repeat (10) {
            val date = LocalDate.now().minusDays(it.toLong())
            DataRepository.getUsageOfDate(date)
        }

        DataRepository.nowMillis.value = System.currentTimeMillis()
    }
}
