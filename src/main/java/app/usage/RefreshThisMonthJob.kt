/*
 * Steps back over each day of the current month calling DataRepository.getUsageOfDate, then
 * updates nowMillis and clears the caller's refreshing flag.
 */
package app.usage

import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow

class RefreshThisMonthJob(
    private val refreshing: MutableStateFlow<Boolean>
) {
    suspend fun run() {
        val dayOfMonth = LocalDate.now().dayOfMonth

        // On the 5th, it runs from 0 to 4, which covers the 5th back to the 1st.
        repeat (dayOfMonth) {
            val date = LocalDate.now().minusDays(it.toLong())
            DataRepository.getUsageOfDate(date)
        }

        DataRepository.nowMillis.value = System.currentTimeMillis()
        refreshing.value = false
    }
}
